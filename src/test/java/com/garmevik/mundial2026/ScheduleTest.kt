/*
 * Seeds three matches and checks that the schedule's text search and its group and stage chips
 * each narrow the list. It also checks that a search with no hits shows the empty message.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Test
import org.robolectric.annotation.Config

// A tall screen, so that a whole list is composed and what is filtered out can be told absent.
@Config(qualifiers = "+h2000dp")
class ScheduleTest : AppTest() {

    @Test
    fun searchAndGroupChipsNarrowTheSchedule() {
        // Teams are stored in English but shown in Polish, so the checks below look for Brazylia,
        // Meksyk and Hiszpania.
        putMatch("m1", "Mexico", "South Africa", 1, group = "A")
        putMatch("m2", "Brazil", "Morocco", 2, group = "C", venue = "MetLife Stadium", city = "East Rutherford, New Jersey")
        putMatch("m3", "Spain", "Japan", 3, stage = "ROUND_OF_32")
        openAsGuest("Harmonogram")
        waitForText("Brazylia", substring = true)
        val search = compose.onNode(hasSetTextAction())

        // The text is searched over teams, stadium and city.
        search.performTextInput("rutherford")
        // Only m2's city contains the typed text, so it alone must remain.
        waitForText("Brazylia", substring = true)
        compose.onNodeWithText("Meksyk", substring = true).assertDoesNotExist()
        search.performTextClearance()

        // Only m1 is in group A; m3 is a knockout match with no group.
        compose.onNodeWithText("Grupa A").performClick()
        waitForText("Meksyk", substring = true)
        compose.onNodeWithText("Brazylia", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Hiszpania", substring = true).assertDoesNotExist()

        // The chip row scrolls sideways, so the knockout chip is brought into view before it is
        // clicked. Picking it replaces the group A choice, which is why Meksyk must then be gone.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).performScrollToNode(hasText("Faza Pucharowa"))
        compose.onNodeWithText("Faza Pucharowa").performClick()
        waitForText("Hiszpania", substring = true)
        compose.onNodeWithText("Meksyk", substring = true).assertDoesNotExist()

        // This is typed while the knockout chip stays picked, so the empty message shows that
        // search and chip filters apply together.
        search.performTextInput("zzz")
        waitForText("Brak meczów spełniających kryteria.")
    }
}
