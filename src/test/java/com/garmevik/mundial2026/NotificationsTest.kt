/*
 * Tests a signed-in user's notifications under users/{uid}/notifications. It covers the unread
 * count on HOME's notifications icon, the list ordered newest first, and how tapping marks a note
 * read and opens its match. It also covers deleting one note or all of them, and the view models
 * dropping their data once the activity closes. start must run before note or notes, because both
 * need uid.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.garmevik.mundial2026.viewModel.AuthViewModel
import com.garmevik.mundial2026.viewModel.MatchScheduleViewModel
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.firestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.Date

/** Notifications (job 19): users/{uid}/notifications of a signed-in user. */
class NotificationsTest : AppTest() {

    private lateinit var uid: String

    private fun notes() = Firebase.firestore.collection("users").document(uid).collection("notifications")

    /**
     * Writes one note timestamped minutesAgo minutes in the past; its body is built from the
     * title.
     */
    private fun note(id: String, title: String, minutesAgo: Long, read: Boolean = false, type: String? = null, targetId: String? = null) =
        await(notes().document(id).set(mapOf(
            "title" to title, "body" to "Treść $title", "read" to read, "type" to type, "targetId" to targetId,
            "timestamp" to Timestamp(Date(System.currentTimeMillis() - minutesAgo * 60_000))
        )))

    private fun start() {
        uid = signInToAuth()
        put("users", uid, mapOf("uid" to uid, "displayName" to "Jan Kowalski"))
    }

    /**
     * Waits for a single node that is both the notifications icon and shows the count.
     */
    private fun unreadBadge(count: Int) =
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasContentDescription("Powiadomienia") and hasText("$count")).fetchSemanticsNodes().isNotEmpty()
        }

    private fun openList(firstTitle: String) {
        compose.onNodeWithContentDescription("Powiadomienia").performClick()
        waitForText(firstTitle)
        compose.waitForIdle()
    }

    /**
     * Unlike the shared top helper, this needs exactly one node with the title.
     */
    private fun top(title: String) = compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun newestFirstAndTappingUnreadMatchNoteMarksItReadAndOpensTheMatch() {
        start()
        put("worldCup2026", "m1", mapOf("homeTeam" to "Brazil", "awayTeam" to "France", "status" to "SCHEDULED",
            "startDateMatch" to Timestamp(Date(System.currentTimeMillis() + 86_400_000))))
        note("n1", "Nowa odznaka", minutesAgo = 120, type = "BADGE")
        note("n2", "Mecz za godzinę", minutesAgo = 5, type = "MATCH", targetId = "m1")
        note("n3", "Punkty przyznane", minutesAgo = 60, read = true)
        launch()
        // n1 and n2 are unread and n3 is read, so the badge shows 2.
        unreadBadge(2)

        openList("Mecz za godzinę")
        // Order follows the timestamp, not read state: 5, then 60, then 120 minutes old.
        assertTrue(top("Mecz za godzinę") < top("Punkty przyznane"))
        assertTrue(top("Punkty przyznane") < top("Nowa odznaka"))

        compose.onNodeWithText("Mecz za godzinę").performClick()
        waitForText("Szczegóły meczu")
        // The tap has set n2's read flag in Firestore.
        assertEquals(true, await(notes().document("n2").get()).getBoolean("read"))

        compose.waitForIdle()
        // Two presses of Wróć: from details back to the notifications list, then from the list to
        // HOME, where n1 alone is still unread.
        compose.onNodeWithContentDescription("Wróć").performClick()
        waitForText("POWIADOMIENIA")
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Wróć").performClick()
        unreadBadge(1)
    }

    @Test
    fun deleteOneThenClearAll() {
        start()
        note("n1", "Pierwsze", minutesAgo = 1)
        note("n2", "Drugie", minutesAgo = 2)
        launch()
        openList("Pierwsze")

        // The delete button inside the Pierwsze row, told apart from the one on the Drugie row.
        compose.onNode(hasContentDescription("Usuń") and hasAnyAncestor(hasText("Pierwsze"))).performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Pierwsze")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Drugie").assertExists()
        // Only n2 is left in the collection.
        assertEquals(listOf("n2"), await(notes().get()).documents.map { it.id })

        // Clearing all empties both the list and the collection.
        compose.onNodeWithContentDescription("Usuń wszystkie").performClick()
        waitForText("Brak powiadomień")
        assertTrue(await(notes().get()).documents.isEmpty())
    }

    @Test
    fun closedAppStopsListening() {
        start()
        launch()
        waitForText("Harmonogram")
        // The view models are captured while the activity lives, so their state can still be read
        // after it closes.
        lateinit var models: Pair<AuthViewModel, MatchScheduleViewModel>
        scenario!!.onActivity { ViewModelProvider(it).run { models = get(AuthViewModel::class.java) to get(MatchScheduleViewModel::class.java) } }
        scenario!!.close()
        // A note and a live update are written only after close.
        note("n1", "Po zamknięciu", minutesAgo = 0)
        put("worldCup2026_live", "m1", mapOf("minute" to "10"))
        // Runs pending main-thread callbacks, so any listener still attached would have delivered
        // these writes by now.
        ShadowLooper.idleMainLooper()
        // Empty notifications and live scores show that neither listener received the writes.
        assertEquals(emptyList<Any>(), models.first.notifications.value)
        assertEquals(emptyMap<String, Any>(), models.second.liveScores.value)
    }
}
