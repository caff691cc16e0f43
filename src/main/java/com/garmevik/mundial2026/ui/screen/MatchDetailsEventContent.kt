package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.garmevik.mundial2026.data.MatchEvent

/**
 * Draws one timeline row. Every entry of items must be a MatchEvent, or the cast throws.
 */
internal class MatchDetailsEventContent(val items: List<Any?>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val event = items[p2] as MatchEvent

        TimelineEventUI(event)
    }
}
