/*
 * Records one substitution's minute, team and players; minute defaults to 0, the others to null.
 */
package com.garmevik.mundial2026.data

data class MatchSubstitution(
    val minute: Int = 0,
    val team: GoalTeam? = null,
    val playerOut: GoalPlayer? = null,
    val playerIn: GoalPlayer? = null
)
