/*
 * Turns a list index into the content type that contentType gives its item.
 */
package com.garmevik.mundial2026.ui.screen

internal class GroupFilterContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
