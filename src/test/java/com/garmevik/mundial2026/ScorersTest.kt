/*
 * Checks that the scorers screen shows its empty state for an empty ranking list, then follows a
 * rewrite of that same document.
 */
package com.garmevik.mundial2026

import org.junit.Assert.assertTrue
import org.junit.Test

class ScorersTest : AppTest() {

    private fun scorer(name: String, team: String, goals: Int) =
        mapOf("playerName" to name, "teamName" to team, "goals" to goals, "playedMatches" to 3)

    @Test
    fun scorersAppearInRankingOrderAfterTheEmptyState() {
        put("topScorers", "ranking", mapOf("list" to emptyList<Any>()))
        openAsGuest("Strzelcy")
        waitForText("Brak zarejestrowanych strzelców")

        put("topScorers", "ranking", mapOf("list" to listOf(
            scorer("Harry Kane", "England", 6), scorer("Kylian Mbappé", "France", 5), scorer("Lionel Messi", "Argentina", 4)
        )))
        waitForText("Lionel Messi")
        // Vertical positions must follow the stored list order, which here is also falling goal
        // count.
        assertTrue(top("Harry Kane") < top("Kylian Mbappé") && top("Kylian Mbappé") < top("Lionel Messi"))
        // The team name is shown in Polish next to playedMatches, which scorer fixes at 3.
        waitForText("Francja • 3 m.")
    }
}
