/*
 * Holds one team's match statistics as integers, each defaulting to zero.
 */
package com.garmevik.mundial2026.data

data class TeamStatistics(
    val ball_possession: Int = 0,
    val shots: Int = 0,
    val shots_on_goal: Int = 0,
    val corner_kicks: Int = 0,
    val fouls: Int = 0,
    val yellow_cards: Int = 0,
    val red_cards: Int = 0,
    val saves: Int = 0
)
