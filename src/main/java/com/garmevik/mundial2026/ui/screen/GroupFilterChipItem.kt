/*
 * Draws one filter chip for a given index of a lazy list, as a composable function object that the
 * list calls with its item scope and index. Each chip reads the shared selectedGroup state to
 * decide whether it is highlighted, and writes its own group back on click. Every chip built from
 * the same state therefore recomposes when the selection changes, so only the matching chip stays
 * selected.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class GroupFilterChipItem(
    private val items: List<String>,
    private val selectedGroup: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        val group = items[index]
        // Selection is plain string equality, so two equal names in items would both show as
        // selected.
        val selected = selectedGroup.value == group
        // A one-character name such as "A" is labelled "Grupa A", while longer names are shown
        // unchanged.
        FilterChip(
            selected = selected,
            onClick = { selectedGroup.value = group },
            label = {
                Text(
                    if (group.length == 1) "Grupa $group" else group,
                    color = if (selected) Color.Black else TextPrimary,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )
            },
            shape = RoundedCornerShape(16.dp),
            colors = FilterChipDefaults.filterChipColors(
                containerColor = BgDark,
                labelColor = TextPrimary,
                selectedContainerColor = AccentGreen,
                selectedLabelColor = Color.Black
            ),
            border = FilterChipDefaults.filterChipBorder(
                borderColor = if (selected) AccentGreen else BgCardBorder,
                enabled = true,
                selected = selected
            )
        )
    }
}
