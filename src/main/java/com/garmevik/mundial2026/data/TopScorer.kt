/*
 * Holds one player's scoring record; the team label and flag are derived from teamName on every
 * read.
 */
package com.garmevik.mundial2026.data

data class TopScorer(
    val playerId: String = "",
    val playerName: String = "",
    val teamName: String = "",
    val teamCrest: String = "",
    val playedMatches: Int = 0,
    val goals: Int = 0,
    val assists: Int = 0,
    val penalties: Int = 0
) {
    // Polish display name of the team
    val teamLabel: String
        get() = getPolishTeamName(teamName)

    /**
     * Uses teamLabel rather than teamName.
     */
    val teamFlag: String
        get() = getFlagEmoji(teamLabel)
}
