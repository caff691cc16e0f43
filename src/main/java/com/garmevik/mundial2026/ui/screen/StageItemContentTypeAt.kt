/*
 * Maps a list index to the content type of the stage pair at that index.
 */
package com.garmevik.mundial2026.ui.screen

class StageItemContentTypeAt(
    val contentType: (Pair<String, String>) -> Any?,
    val items: List<Pair<String, String>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
