/*
 * Bundles one match's live details by matchId; score, statistics and lineups default to null and
 * event lists to empty when not supplied.
 */
package com.garmevik.mundial2026.data

data class LiveScore(
    val matchId: String = "",
    val minute: String = "",
    val score: ScoreDetails? = null,
    val goals: List<MatchGoal> = emptyList(),
    val bookings: List<MatchBooking> = emptyList(),
    val substitutions: List<MatchSubstitution> = emptyList(),
    val statistics: MatchStatisticsWrapper? = null,
    val referees: List<MatchReferee> = emptyList(),
    val lineups: MatchLineups? = null
)
