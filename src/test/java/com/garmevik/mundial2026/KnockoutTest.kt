/*
 * Checks the knockout screen's two views. Round chips show one round at a time, opening on the
 * round of 32, and the group match never appears. The Przełącz widok button switches to a bracket
 * that shows every round together.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.robolectric.annotation.Config

// A tall screen, so that a whole list is composed and what is filtered out can be told absent.
@Config(qualifiers = "+h2000dp")
class KnockoutTest : AppTest() {

    @Test
    fun roundChipsShowOneRoundAndTheBracketShowsAll() {
        putMatch("r32", "Brazil", "Morocco", 1, stage = "ROUND_OF_32")
        putMatch("r16", "Spain", "Japan", 5, stage = "ROUND_OF_16")
        putMatch("g1", "Mexico", "South Africa", 0, group = "A")
        openAsGuest("Pucharowa")
        // The short codes stand for the home teams of r32, r16 and the group match, so each code
        // tells which match is on screen.
        waitForText("BRA")
        compose.onNodeWithText("HIS").assertDoesNotExist()
        compose.onNodeWithText("MEK").assertDoesNotExist()

        // Picking the 1/8 Finału chip swaps the round of 32 for the round of 16.
        compose.onNodeWithText("1/8 Finału").performClick()
        waitForText("HIS")
        compose.onNodeWithText("BRA").assertDoesNotExist()

        // The bracket lists both knockout rounds under their own headings.
        compose.onNodeWithContentDescription("Przełącz widok").performClick()
        waitForText("ROUND OF 32")
        compose.onNodeWithText("ROUND OF 16").assertExists()
        compose.onNodeWithText("BRA").assertExists()
        compose.onNodeWithText("HIS").assertExists()
    }
}
