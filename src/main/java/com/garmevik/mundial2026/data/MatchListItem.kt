/*
 * Row types of a flattened match list: date headers, stage subheaders and matches.
 */
package com.garmevik.mundial2026.data

sealed class MatchListItem {
    data class DateHeader(val label: String) : MatchListItem()
    data class StageSubHeader(val label: String) : MatchListItem()
    data class MatchItem(val match: MatchSchedule) : MatchListItem()
}
