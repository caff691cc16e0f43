package com.garmevik.mundial2026

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import java.util.Date

/** A `worldCup2026` document as the backend writes it, starting [hours] from now. */
internal fun AppTest.putMatch(id: String, home: String, away: String, status: String, hours: Long = 24, stage: String = "GROUP") =
    put("worldCup2026", id, mapOf(
        "homeTeam" to home, "awayTeam" to away, "status" to status, "stage" to stage,
        "group" to if (stage == "GROUP") "C" else null, "venue" to "Hard Rock Stadium", "city" to "Miami",
        "startDateMatch" to Timestamp(Date(System.currentTimeMillis() + hours * 3_600_000))
    ))

internal fun AppTest.enterAsGuest() {
    launch()
    waitForText("Wejdź jako Gość (Offline)")
    compose.onNodeWithText("Wejdź jako Gość (Offline)").performClick()
}

/** Job 5: HOME builds its pagers from the matches and their live documents (a screen tall enough for all three). */
@Config(qualifiers = "h1600dp")
class HomeTest : AppTest() {

    @Test
    fun homeListsLiveUpcomingAndFinishedTodayMatches() {
        putMatch("live", "Brazil", "Germany", "IN_PLAY", hours = 0)
        put("worldCup2026_live", "live", mapOf("minute" to "67", "score" to mapOf("fullTime" to mapOf("home" to 2, "away" to 1))))
        putMatch("next", "France", "Japan", "TIMED")
        putMatch("done", "Spain", "Morocco", "FINISHED", hours = 0)
        put("worldCup2026_live", "done", mapOf("score" to mapOf("fullTime" to mapOf("home" to 0, "away" to 3))))
        enterAsGuest()
        waitForText("Na żywo 🔥")
        for (text in listOf("🇧🇷 Brazylia", "67'", "2 : 1", "Najbliższe do rozpoczęcia ⏳", "🇫🇷 Francja",
                "Zakończone dzisiaj 🏁", "🇪🇸 Hiszpania", "ZAKOŃCZONY", "0 : 3")) {
            compose.onNodeWithText(text).assertExists()
        }
        // Only the match that has not started offers a bet; the other two are closed to betting.
        assertEquals(1, compose.onAllNodesWithText("Typuj").fetchSemanticsNodes().size)
        assertEquals(2, compose.onAllNodesWithText("Przegapiono").fetchSemanticsNodes().size)
    }
}
