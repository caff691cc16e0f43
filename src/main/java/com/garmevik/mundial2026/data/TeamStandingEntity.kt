/*
 * Holds one team's table row; every field has a default, so it can be built without arguments.
 */
package com.garmevik.mundial2026.data

data class TeamStandingEntity(
    val teamId: String = "",
    val position: Int = 0, val played: Int = 0, val won: Int = 0, val drawn: Int = 0, val lost: Int = 0,
    val points: Int = 0, val goalsFor: Int = 0, val goalsAgainst: Int = 0, val goalDifference: Int = 0
)
