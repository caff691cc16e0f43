/*
 * Turns a per-badge key function into a key lookup by index over the items.
 */
package com.garmevik.mundial2026.ui.screen

class BadgeItemKey(
    private val key: (BadgeDefinition) -> Any?,
    private val items: List<BadgeDefinition>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
