/*
 * Draws one selectable nationality row for a lazy list, with the flag emoji before the name. The
 * row is highlighted and ticked when its flag-prefixed text equals currentNationality, and a tap
 * passes that same text to onSelect.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garmevik.mundial2026.data.getFlagEmoji

internal class NationalityItemContent(
    val items: List<String>,
    val currentNationality: String,
    val onSelect: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The label is the flag emoji, a space, then the name, and this whole string is what gets
        // compared and reported.
        val fullText = "${getFlagEmoji(item)} $item"
        // currentNationality must hold this same flag, space and name form for a row to show as
        // selected.
        val isSelected = fullText == currentNationality

        Row(verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .background(if (isSelected) AccentGreen.copy(alpha = 0.15f) else Color.Transparent)
                .clickable { onSelect(fullText) }
                .padding(horizontal = 24.dp, vertical = 16.dp)) {
            Text(text = fullText,
                color = if (isSelected) AccentGreen else TextPrimary,
                fontSize = 16.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal)

            if (isSelected) {
                // The weighted spacer pushes the check icon to the row's end, and unselected rows
                // get neither spacer nor icon.
                Spacer(modifier = Modifier.weight(1f))
                Icon(imageVector = Icons.Default.Check,
                    contentDescription = "Wybrano",
                    tint = AccentGreen)
            }
        }
        // Only unselected rows get a divider, so the highlighted row has no separator below it.
        if (!isSelected) {
            HorizontalDivider(modifier = Modifier.padding(horizontal = 24.dp), color = BgCardBorder)
        }
    }
}
