/*
 * Adapts a per-badge content-type function into a lookup by index over the given items.
 */
package com.garmevik.mundial2026.ui.screen

class BadgeContentType(
    private val contentType: (BadgeDefinition) -> Any?,
    private val items: List<BadgeDefinition>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
