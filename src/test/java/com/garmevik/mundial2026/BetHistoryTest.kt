package com.garmevik.mundial2026

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Test

class BetHistoryTest : AppTest() {

    @Test
    fun historyListsAPlacedBetWithItsMatch() {
        putMatch("m1", "Mexico", "South Africa", 1, group = "A")
        signInToAuth()
        launch()
        waitForText("Harmonogram")
        compose.onNodeWithText("Harmonogram").performClick()
        waitForText("Typuj")
        compose.onNodeWithText("Typuj").performClick()
        // Two taps on Mexico's plus, with France untouched, give the 2 : 0 that the history row
        // must show later.
        repeat(2) { compose.onNodeWithContentDescription("Więcej goli: Meksyk").performClick() }
        compose.onNodeWithText("Zapisz typ").performClick()
        waitForText("Zmień")
        // The arrow leaves the schedule for HOME, which holds the Profil icon.
        compose.onNodeWithText("←").performClick()

        waitForText("Harmonogram")
        compose.onNodeWithContentDescription("Profil").performClick()
        waitForText("Historia Twoich typów")
        // The history entry can sit below the visible part of the profile, so it is scrolled into
        // view before the click.
        compose.onNodeWithText("Historia Twoich typów").performScrollTo().performClick()
        waitForText("🇲🇽 MEX  vs  RSA 🇿🇦")
        compose.onNodeWithText("2 : 0").assertExists()
    }
}
