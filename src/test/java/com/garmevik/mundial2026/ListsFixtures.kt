package com.garmevik.mundial2026

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.google.firebase.Timestamp
import java.util.Date

/** A match as the backend writes it into worldCup2026, starting [days] from now. */
internal fun AppTest.putMatch(
    id: String, home: String, away: String, days: Int, stage: String = "GROUP", group: String? = null,
    venue: String = "Estadio Azteca", city: String = "Mexico City"
) = put("worldCup2026", id, mapOf(
    "homeTeam" to home, "awayTeam" to away, "stage" to stage, "group" to group, "venue" to venue, "city" to city,
    "startDateMatch" to Timestamp(Date(System.currentTimeMillis() + days * 86_400_000L)), "status" to "SCHEDULED"
))

/** Starts the app and enters as a guest (HOME). */
internal fun AppTest.enterAsGuest() {
    launch()
    waitForText("Wejdź jako Gość (Offline)")
    compose.onNodeWithText("Wejdź jako Gość (Offline)").performClick()
    waitForText("Harmonogram")
}

/** Enters as a guest and taps [button] in HOME's dashboard row. */
internal fun AppTest.openAsGuest(button: String) {
    enterAsGuest()
    // The dashboard is HOME's first horizontal list.
    compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))[0]
        .performScrollToNode(hasText(button))
    compose.onNodeWithText(button).performClick()
}

/** The top edge of the first node showing [text], for order checks. */
internal fun AppTest.top(text: String, substring: Boolean = false) =
    compose.onAllNodes(hasText(text, substring))[0].fetchSemanticsNode().boundsInRoot.top
