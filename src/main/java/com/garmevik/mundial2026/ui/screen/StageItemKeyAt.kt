/*
 * Maps a list index to the key computed for the stage pair there.
 */
package com.garmevik.mundial2026.ui.screen

class StageItemKeyAt(
    val key: (Pair<String, String>) -> Any,
    val items: List<Pair<String, String>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
