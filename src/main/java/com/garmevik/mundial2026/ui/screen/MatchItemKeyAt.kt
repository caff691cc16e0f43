/*
 * Turns a list index into the key that key computes for the match at that index.
 */
package com.garmevik.mundial2026.ui.screen

import com.garmevik.mundial2026.data.MatchSchedule

class MatchItemKeyAt(
    val key: (MatchSchedule) -> Any,
    val items: List<MatchSchedule>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
