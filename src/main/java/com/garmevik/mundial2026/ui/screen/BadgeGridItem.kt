/*
 * Renders one grid cell per index by looking up the badge, deciding whether it is unlocked and
 * giving BadgeItemUI a click handler.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class BadgeGridItem(
    private val items: List<BadgeDefinition>,
    private val userUnlockedBadges: Map<String, Any>,
    private val selectedBadge: MutableState<BadgeDefinition?>
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val badge = items[index]
        // Only the presence of the key counts; the map's values are never read.
        val isUnlocked = userUnlockedBadges.containsKey(badge.id)

        BadgeItemUI(
            badge,
            isUnlocked,
            {
                // A click stores this badge in the state object supplied by the caller.
                selectedBadge.value = badge
            }
        )
    }
}
