/*
 * Draws one group selector button in a lazy list. It takes the group name at the given index,
 * compares it with the shared selected-group state, and colors the button to show whether that
 * group is the current one. A click writes the group into that shared state, so every item that
 * reads it picks up the new highlight.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content para los items de selector de grupo
@Composable
internal fun LazyItemScope.GroupItemContent(
    items: List<String>,
    index: Int,
    selectedGroup: MutableState<String>
) {
    // The index must fall inside items, or the lookup throws.
    val group = items[index]
    // This is an exact string match, so a selected value of "A" highlights only the item named
    // "A".
    val isSelected = group == selectedGroup.value

    // A selected button gets AccentGreen with black text; the others get BgCard with
    // TextSecondary.
    Button(
        onClick = { selectedGroup.value = group },
        modifier = Modifier.defaultMinSize(minWidth = 50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isSelected) AccentGreen else BgCard,
            contentColor = if (isSelected) Color.Black else TextSecondary
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // The label puts a prefix before the name, so "A" reads "Grupa A".
        Text(
            text = "Grupa $group",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
