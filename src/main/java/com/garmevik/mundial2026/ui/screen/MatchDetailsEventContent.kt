/*
 * Renders the match event at the given list index through TimelineEventUI, serving as the indexed
 * item lambda of a lazy list.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.garmevik.mundial2026.data.MatchEvent

/**
 * Draws one timeline row.
 */
internal class MatchDetailsEventContent(val items: List<MatchEvent>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val event = items[index]

        TimelineEventUI(event)
    }
}
