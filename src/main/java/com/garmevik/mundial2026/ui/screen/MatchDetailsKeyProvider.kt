/*
 * Maps a list index, cast from Any? through Number to Int, to the key of that item.
 */
package com.garmevik.mundial2026.ui.screen

private class MatchDetailsKeyProvider(val key: (Any?) -> Any?, val items: List<Any?>) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        return invoke((index as Number).toInt())
    }
    operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
