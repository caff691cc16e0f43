/*
 * Pairs home and away lineups, either of which may be null.
 */
package com.garmevik.mundial2026.data

data class MatchLineups(
    val home: TeamLineup? = null,
    val away: TeamLineup? = null,
)
