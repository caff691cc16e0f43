/*
 * Load state of the match list: loading, rows on success, or an error message.
 */
package com.garmevik.mundial2026.data

sealed class MatchListState {
    object Loading : MatchListState()
    data class Success(val items: List<MatchListItem>) : MatchListState()
    data class Error(val message: String) : MatchListState()
}
