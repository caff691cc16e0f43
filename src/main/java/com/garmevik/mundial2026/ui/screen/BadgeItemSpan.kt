/*
 * Adapts a badge span function into a grid span lookup by index over the given items.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class BadgeItemSpan(
    private val span: LazyGridItemSpanScope.(BadgeDefinition) -> GridItemSpan,
    private val items: List<BadgeDefinition>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * with(scope) makes the scope the receiver, so the span function can use values such as
     * maxLineSpan.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        with(scope) {
            span(items[index])
        }
}
