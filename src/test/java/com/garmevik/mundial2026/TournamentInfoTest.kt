/*
 * Checks that HOME's progress banner opens the tournament info screen, and that its list holds the
 * hosts and all three cards.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Test

class TournamentInfoTest : AppTest() {

    @Test
    fun theBannerOpensTheHostsAndTheThreeCards() {
        enterAsGuest()
        // HOME's progress banner (the tournament has started by the test's date) leads here.
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Wkrótce"))
        // More than one node reads Wkrótce, and the banner's is the last of them.
        compose.onAllNodesWithText("Wkrótce").onLast().performClick()
        waitForText("O Turnieju")
        val list = compose.onNode(hasScrollToIndexAction())
        for (text in listOf("Gospodarze Turnieju", "🇺🇸", "USA", "Meksyk", "Kanada", "Nowy Format: 48 Drużyn", "Zasady Awansu i Grupy")) {
            // performScrollToNode fails when no node matches, so each scroll also asserts that the
            // text is in the list.
            list.performScrollToNode(hasText(text))
        }
    }
}
