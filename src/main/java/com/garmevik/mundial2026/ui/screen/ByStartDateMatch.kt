/*
 * Orders MatchSchedule values ascending by startDateMatch; compareValues ranks a null before any
 * non-null value.
 */
package com.garmevik.mundial2026.ui.screen

import com.garmevik.mundial2026.data.MatchSchedule

class ByStartDateMatch<T> : Comparator<MatchSchedule> {
    override fun compare(
        a: MatchSchedule,
        b: MatchSchedule
    ): Int = compareValues(a.startDateMatch, b.startDateMatch)
}
