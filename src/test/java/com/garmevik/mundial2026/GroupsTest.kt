/*
 * Checks the groups screen, opened as a guest from HOME's dashboard. The first group's table is
 * shown in position order even when it is stored out of order, with each team's points on its own
 * row, and only that group's matches are listed. Choosing another group swaps in that group's
 * table and matches.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

// A tall screen, so that a whole list is composed and what is filtered out can be told absent.
@Config(qualifiers = "+h2000dp")
class GroupsTest : AppTest() {

    /**
     * Builds one standings row; the goal fields stay zero because only position, played, results
     * and points matter here.
     */
    private fun row(team: String, position: Int, played: Int, won: Int, drawn: Int, lost: Int, points: Int) = mapOf(
        "teamId" to team, "position" to position, "played" to played, "won" to won, "drawn" to drawn, "lost" to lost,
        "points" to points, "goalsFor" to 0, "goalsAgainst" to 0, "goalDifference" to 0
    )

    @Test
    fun aGroupShowsItsTableInPositionOrderAndItsMatches() {
        // The backend's table list need not be in position order.
        put("groupStandings", "group_a", mapOf("groupName" to "Group A", "table" to listOf(
            row("South Africa", 2, 3, 1, 1, 1, 4), row("Mexico", 1, 3, 3, 0, 0, 9)
        )))
        put("groupStandings", "group_b", mapOf("groupName" to "Group B", "table" to listOf(row("Canada", 1, 1, 1, 0, 0, 3))))
        putMatch("a1", "Mexico", "South Africa", 1, group = "A")
        putMatch("b1", "Canada", "Qatar", 1, group = "B")
        openAsGuest("Grupy")
        waitForText("RPA 🇿🇦")

        // Rows are compared by top edge: Mexico, at position 1, sits above South Africa even
        // though it is listed second. Equal tops tie each points figure to its team's row.
        assertTrue(top("🇲🇽 Meksyk") < top("🇿🇦 RPA"))
        assertEquals(top("🇲🇽 Meksyk"), top("9"))
        assertEquals(top("🇿🇦 RPA"), top("4"))
        compose.onNodeWithText("Katar 🇶🇦").assertDoesNotExist()

        // The Grupa B chip replaces group A's table and matches rather than adding to them.
        compose.onNodeWithText("Grupa B").performClick()
        waitForText("Katar 🇶🇦")
        assertEquals(top("🇨🇦 Kanada"), top("3"))
        compose.onNodeWithText("🇲🇽 Meksyk").assertDoesNotExist()
        compose.onNodeWithText("RPA 🇿🇦").assertDoesNotExist()
    }
}
