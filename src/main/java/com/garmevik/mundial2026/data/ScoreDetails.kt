/*
 * Holds a match result: an optional winner, a duration defaulting to "REGULAR", and nullable
 * per-period scores.
 */
package com.garmevik.mundial2026.data

data class ScoreDetails(
    val winner: String? = null,
    val duration: String = "REGULAR",
    val fullTime: TeamScore? = null,
    val halfTime: TeamScore? = null,
    val regularTime: TeamScore? = null,
    val extraTime: TeamScore? = null,
    val penalties: TeamScore? = null
)
