/*
 * Maps a list index to the content type that contentType gives for the match at that index.
 */
package com.garmevik.mundial2026.ui.screen

import com.garmevik.mundial2026.data.MatchSchedule

class MatchItemContentTypeAt(
    val contentType: (MatchSchedule) -> Any?,
    val items: List<MatchSchedule>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
