/*
 * Pairs a scorer list with an optional Firebase timestamp, which is null when unset.
 */
package com.garmevik.mundial2026.data

import com.google.firebase.Timestamp

data class TopScorersRanking(
    val lastUpdated: Timestamp? = null,
    val list: List<TopScorer> = emptyList()
)
