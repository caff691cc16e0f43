/*
 * Maps a list index, cast from Any? through Number to Int, to the content type of that item.
 */
package com.garmevik.mundial2026.ui.screen

internal class MatchDetailsContentTypeProvider(val contentType: (Any?) -> Any?, val items: List<Any?>) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        return invoke((index as Number).toInt())
    }
    operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
