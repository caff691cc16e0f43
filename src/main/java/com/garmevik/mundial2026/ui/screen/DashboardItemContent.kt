/*
 * Renders one dashboard entry as a rounded button labelled with its title, and tapping it passes
 * the paired route to onNavigate. An instance acts as the item-content lambda of a lazy list,
 * which calls it with the item scope and an index into items.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class DashboardItemContent(
    private val items: List<Pair<String, String>>,
    private val onNavigate: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Each pair is read as title first, then route; an index outside items throws.
        val (title, route) = items[index]
        Button(
            onClick = { onNavigate(route) },
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = BgCard
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
        ) {
            // The button shows only the title; the route stays hidden and is used only on click.
            Text(
                text = title,
                color = TextPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
