package com.garmevik.mundial2026

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.google.firebase.Timestamp
import org.junit.Test
import java.util.Date

/** Match details (job 15) and starting from a notification (job 23). */
class MatchDetailsTest : AppTest() {

    private fun signedIn() = signInToAuth().also { put("users", it, mapOf("uid" to it, "displayName" to "Jan Kowalski")) }

    private fun putMatch(id: String, status: String, startsInHours: Long) = put("worldCup2026", id, mapOf(
        "homeTeam" to "Brazil", "awayTeam" to "France", "stage" to "GROUP", "group" to "C", "status" to status,
        "venue" to "MetLife Stadium", "city" to "New York",
        "startDateMatch" to Timestamp(Date(System.currentTimeMillis() + startsInHours * 3_600_000))
    ))

    private fun team(name: String) = mapOf("name" to name)
    private fun player(name: String) = mapOf("name" to name)

    private fun open(id: String) {
        launch(type = "MATCH", targetId = id)
        waitForText("Szczegóły meczu")
        compose.waitForIdle()
    }

    /** Scrolls the details list to the text, which must then be on screen. */
    private fun seen(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    private fun tab(title: String) = seen(title).also { compose.onNodeWithText(title).performClick() }

    @Test
    fun matchNotificationOpensDetailsWithLiveDataAndBackReturnsHome() {
        signedIn()
        putMatch("m1", "IN_PLAY", -1)
        put("worldCup2026_live", "m1", mapOf(
            "minute" to "67",
            "score" to mapOf("duration" to "REGULAR", "fullTime" to mapOf("home" to 2, "away" to 1)),
            "goals" to listOf(
                mapOf("minute" to 23, "type" to "REGULAR", "team" to team("Brazil"), "scorer" to player("Vinicius Junior"), "assist" to player("Rodrygo")),
                mapOf("minute" to 55, "type" to "PENALTY", "team" to team("France"), "scorer" to player("Kylian Mbappe"))
            ),
            "bookings" to listOf(mapOf("minute" to 40, "team" to team("France"), "player" to player("N'Golo Kante"), "card" to "YELLOW")),
            "substitutions" to listOf(mapOf("minute" to 60, "team" to team("Brazil"), "playerIn" to player("Endrick"), "playerOut" to player("Raphinha"))),
            "statistics" to mapOf(
                "home" to mapOf("ball_possession" to 58, "shots" to 14),
                "away" to mapOf("ball_possession" to 42, "shots" to 9)
            ),
            "lineups" to mapOf("home" to mapOf(
                "coach" to "Carlo Ancelotti", "formation" to "4-3-3",
                "starting" to listOf(mapOf("name" to "Alisson", "position" to "Goalkeeper", "shirtNumber" to 1)),
                "bench" to listOf(mapOf("name" to "Ederson", "shirtNumber" to 23))
            ))
        ))
        open("m1")

        seen("2 : 1")
        seen("67'")
        seen("Vinicius Junior\nasysta: Rodrygo")
        seen("23'")
        seen("Kylian Mbappe (k.)")
        seen("N'Golo Kante")
        seen("🟨")
        seen("↑ Endrick\n↓ Raphinha")

        tab("Statystyki")
        seen("Posiadanie piłki (%)")
        seen("58")
        seen("42")

        tab("Składy")
        seen("🇧🇷 Brazylia (4-3-3)")
        seen("Trener: Carlo Ancelotti")
        seen("1 Alisson (Goalkeeper)")
        seen("23 Ederson")

        compose.onNodeWithContentDescription("Wróć").performClick()
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithContentDescription("Powiadomienia").assertExists() }.isSuccess }
        compose.onNodeWithText("Szczegóły meczu").assertDoesNotExist()
    }

    @Test
    fun matchWithoutLiveDataShowsEmptyTexts() {
        signedIn()
        putMatch("m2", "SCHEDULED", 48)
        open("m2")

        seen("vs")
        seen("Brak zdarzeń do wyświetlenia.")
        tab("Statystyki")
        seen("Statystyki nie są dostępne.")
        tab("Składy")
        seen("Składy nie zostały jeszcze podane.")
    }

    @Test
    fun badgeNotificationOpensBadges() {
        signedIn()
        launch(type = "BADGE")
        waitForText("Sala Trofeów")
    }
}
