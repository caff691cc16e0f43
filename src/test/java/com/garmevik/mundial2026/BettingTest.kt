package com.garmevik.mundial2026

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.garmevik.mundial2026.data.betting.AppDatabase
import com.garmevik.mundial2026.data.betting.BetEntity
import com.garmevik.mundial2026.stubs.GoogleSignInProvider
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

/** Jobs 6 and 7: bets from a match card through BettingDialog, and guest bets on sign-in. */
@Config(qualifiers = "+h2000dp")
class BettingTest : AppTest() {

    /** Opens the dialog from the card's "Typuj" and enters [home]:[away] for the two teams. */
    private fun bet(home: Int, away: Int, teams: List<String> = listOf("Brazylia", "Niemcy")) {
        // onNodeWithText fails when more than one node matches, so this relies on only one card
        // offering Typuj at a time.
        waitForText("Typuj")
        compose.onNodeWithText("Typuj").performClick()
        // Each tap raises that team's count by one from zero, so bet(2, 1) taps the home plus
        // twice and the away plus once. The descriptions use the Polish names the app shows, not
        // the English ones stored in Firestore.
        repeat(home) { compose.onNodeWithContentDescription("Więcej goli: ${teams[0]}").performClick() }
        repeat(away) { compose.onNodeWithContentDescription("Więcej goli: ${teams[1]}").performClick() }
        compose.onNodeWithText("Zapisz typ").performClick()
    }

    /** Empties the bets the app stored: the host hands every test's view models the first test's Application, so its database file. */
    /** Lets the app's pending main-thread work run, then reads (the stand-in answers at once). */
    private fun cloudBet(id: String) = compose.waitForIdle().let { Firebase.firestore.collection("bets").document(id).get().result }

    @Test
    fun guestBetIsKeptLocallyAndShownOnTheCard() {
        putMatchStatus("m1", "Brazil", "Germany", "SCHEDULED")
        enterAsGuest()
        bet(2, 1)
        waitForText("Twój typ:")
        compose.onNodeWithText("2 : 1").assertExists()
        compose.onNodeWithText("(Wygra: Brazylia)").assertExists()
        // An empty bets collection shows that the guest bet never reached the cloud.
        assertEquals(0, await(Firebase.firestore.collection("bets").get()).documents.size)
    }

    @Test
    fun signedInBetReachesFirestore() {
        val uid = signInToAuth()
        put("users", uid, mapOf("uid" to uid))
        putMatchStatus("m1", "Brazil", "Germany", "SCHEDULED")
        launch()
        bet(0, 3)
        // The upload is asynchronous, so the test polls the document named by uid and match id
        // until it exists.
        compose.waitUntil(5_000) { cloudBet("${uid}_m1").exists() }
        val doc = cloudBet("${uid}_m1")
        // Firestore hands stored integers back as Long, hence 0L and 3L.
        assertEquals(listOf(0L, 3L, uid), listOf(doc.getLong("homeGoals"), doc.getLong("awayGoals"), doc.getString("userId")))
        // Reopened, the dialog starts from the stored bet.
        waitForText("Zmień")
        compose.onNodeWithText("Zmień").performClick()
        // The away counter shows 3 as soon as the dialog opens, with no taps.
        compose.onNodeWithText("3").assertExists()
    }

    @Test
    fun unsyncedLocalEditOutlivesTheOlderCloudCopy() {
        val uid = signInToAuth()
        put("users", uid, mapOf("uid" to uid))
        put("bets", "${uid}_m1", mapOf("matchId" to "m1", "homeGoals" to 1, "awayGoals" to 0, "userId" to uid, "updatedAt" to 1L))
        put("bets", "${uid}_m2", mapOf("matchId" to "m2", "homeGoals" to 0, "awayGoals" to 0, "userId" to uid, "updatedAt" to 1L))
        // An edit whose upload failed: newer than the cloud copy and not synced.
        val dao = AppDatabase.getInstance(context).betDao()
        // This is stored before launch, so the local edit is already present when HOME pulls the
        // account's bets.
        runBlocking { dao.upsert(BetEntity("m1", 3, 3, userId = uid, synced = false)) }
        launch()
        // HOME fetches the account's bets from the cloud, m1 before m2.
        compose.waitUntil(5_000) { runBlocking { dao.getForMatch("m2") } != null }
        val local = runBlocking { dao.getForMatch("m1") }!!
        assertEquals(listOf(3, 3, false), listOf(local.homeGoals, local.awayGoals, local.synced))
    }

    @Test
    fun knockoutDrawAsksForTheAdvancingTeam() {
        putMatchStatus("m1", "Brazil", "Germany", "SCHEDULED", stage = "ROUND_OF_16")
        enterAsGuest()
        waitForText("Typuj")
        compose.onNodeWithText("Typuj").performClick()
        waitForText("Kto awansuje?")
        // The dialog opens at 0 : 0, which is a draw in a ROUND_OF_16 match, so saving stays
        // disabled until a team is picked.
        compose.onNodeWithText("Zapisz typ").assertIsNotEnabled()
        compose.onNodeWithText("Niemcy").performClick()
        compose.onNodeWithText("Zapisz typ").performClick()
        waitForText("(Awans: Niemcy)")
    }

    /** Two guest bets; then the second match starts and the guest signs in with Google. */
    private fun guestBetsThenSignIn() {
        putMatchStatus("m1", "Brazil", "Germany", "SCHEDULED")
        putMatchStatus("m2", "France", "Japan", "SCHEDULED", hours = 48)
        enterAsGuest()
        bet(1, 0)
        waitForText("Twój typ:")
        // Swiping the first card left brings up m2, the next card in the pager.
        compose.onNodeWithText("🇧🇷 Brazylia").performTouchInput { swipeLeft() }
        bet(0, 2, listOf("Francja", "Japonia"))
        waitForText("0 : 2")
        // Rewriting m2 as IN_PLAY with kickoff now turns it into a started match before sign-in.
        putMatchStatus("m2", "France", "Japan", "IN_PLAY", hours = 0)
        // Wkrótce leads from the guest screen back to LOGIN; onFirst copes with more than one node
        // showing it.
        compose.onAllNodesWithText("Wkrótce").onFirst().performClick()
        waitForText("Zaloguj się przez Google")
        compose.onNodeWithText("Zaloguj się przez Google").performClick()
        // This prompt appears after sign-in only because guest bets are stored locally.
        waitForText("Typy z trybu gościa")
    }

    @Test
    fun claimMovesNotStartedGuestBetToTheAccount() {
        guestBetsThenSignIn()
        // Only m1, which has not started, is moved: it ends up in Firestore and locally under the
        // account's uid, while the started m2 is dropped from both.
        compose.onNodeWithText("Przenieś typy").performClick()
        val uid = GoogleSignInProvider.SUB
        compose.waitUntil(5_000) { cloudBet("${uid}_m1").exists() }
        val dao = AppDatabase.getInstance(context).betDao()
        // A guest count of zero means the local side of the claim has finished.
        compose.waitUntil(5_000) { runBlocking { dao.getGuestBetsCount() } == 0 }
        assertEquals(uid, runBlocking { dao.getForMatch("m1") }?.userId)
        assertEquals(null, runBlocking { dao.getForMatch("m2") })
        assertFalse(cloudBet("${uid}_m2").exists())
    }

    @Test
    fun discardDropsAllGuestBets() {
        guestBetsThenSignIn()
        // Discarding removes every guest bet locally, the not-started m1 as well as the started
        // m2.
        compose.onNodeWithText("Odrzuć").performClick()
        val dao = AppDatabase.getInstance(context).betDao()
        compose.waitUntil(5_000) { runBlocking { dao.getGuestBetsCount() } == 0 }
        assertEquals(listOf(null, null), listOf("m1", "m2").map { runBlocking { dao.getForMatch(it) } })
    }
}
