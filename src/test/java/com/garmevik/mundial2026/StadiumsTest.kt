/*
 * Checks that the stadiums screen lists StadiumRepository.stadiumList in its own order. It also
 * checks that a stadium's detail shows its data and only the matches played there.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.garmevik.mundial2026.data.StadiumRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

// A tall screen, so that a whole list is composed and what is filtered out can be told absent.
@Config(qualifiers = "+h2000dp")
class StadiumsTest : AppTest() {

    @Test
    fun listInRepositoryOrderAndADetailWithItsMatches() {
        putMatch("m1", "Mexico", "South Africa", 1, group = "A")
        putMatch("m2", "Brazil", "Morocco", 2, group = "C", venue = "MetLife Stadium")
        openAsGuest("Stadiony")
        val stadiums = StadiumRepository.stadiumList
        assertEquals(16, stadiums.size)
        waitForText(stadiums[0].name)
        val list = compose.onNode(hasScrollToIndexAction())
        // Each neighbouring pair is compared after scrolling to the first of the two. Stopping
        // before lastIndex still covers all 16 stadiums, and the name serves as the failure
        // message.
        for (i in 0 until stadiums.lastIndex) {
            list.performScrollToIndex(i)
            assertTrue(stadiums[i].name, top(stadiums[i].name) < top(stadiums[i + 1].name))
        }

        list.performScrollToIndex(0)
        compose.onNodeWithText("Estadio Azteca").performClick()
        waitForText("SZCZEGÓŁY")
        // Capacity is shown as plain digits, with no grouping separator.
        compose.onNodeWithText("87000").assertExists()
        compose.onNodeWithText("Mexico City", substring = true).assertExists()

        // m2 is placed at MetLife Stadium, so it must not be listed here, while m1 is.
        compose.onNodeWithText("MECZE NA TYM STADIONIE").performClick()
        waitForText("RPA 🇿🇦")
        compose.onNodeWithText("Brazylia", substring = true).assertDoesNotExist()
    }
}
