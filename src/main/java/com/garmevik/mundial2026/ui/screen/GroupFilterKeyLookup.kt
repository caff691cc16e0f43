/*
 * Turns a list index into the key computed for its item.
 */
package com.garmevik.mundial2026.ui.screen

internal class GroupFilterKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? { override fun invoke(index: Int): Any? = key(items[index]) }
