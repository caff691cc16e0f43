/*
 * Records one card event in a match; team and player default to null.
 */
package com.garmevik.mundial2026.data

data class MatchBooking(
    val minute: Int = 0,
    val team: GoalTeam? = null,
    val player: GoalPlayer? = null,
    val card: String = ""
)
