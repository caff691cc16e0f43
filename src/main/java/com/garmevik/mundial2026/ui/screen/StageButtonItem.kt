/*
 * Draws one stage selector button per list index, where each item pairs a stage key with its
 * label. The button whose key equals selectedStageKey uses AccentGreen with black text, and the
 * others use BgCard with TextSecondary. Clicking any button writes its key into selectedStageKey,
 * so this shared state alone decides which button is highlighted.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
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

class StageButtonItem(
    val items: List<Pair<String, String>>,
    val selectedStageKey: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val (stage, labelStage) = items[index]
        // The match is by key, not label, so if two items share a key, both are highlighted.
        val selected = stage == selectedStageKey.value
        Button(
            onClick = { selectedStageKey.value = stage },
            modifier = Modifier.height(40.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (selected) AccentGreen else BgCard,
                contentColor = if (selected) Color.Black else TextSecondary
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(labelStage, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
