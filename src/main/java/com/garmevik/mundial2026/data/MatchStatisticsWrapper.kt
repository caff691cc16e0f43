/*
 * Holds optional home and away TeamStatistics, each defaulting to null when absent.
 */
package com.garmevik.mundial2026.data

data class MatchStatisticsWrapper(
    val home: TeamStatistics? = null,
    val away: TeamStatistics? = null
)
