/*
 * One team's lineup, with nullable coach and formation and player lists that default to empty.
 */
package com.garmevik.mundial2026.data

data class TeamLineup(
    val coach: String? = null,
    val formation: String? = null,
    val starting: List<MatchPlayer> = emptyList(),
    val bench: List<MatchPlayer> = emptyList()
)
