/*
 * Checks the settings screen of a signed-in account: notification switches that write to the users
 * document and the messaging topic, the about page, and account deletion with and without a recent
 * sign-in. Deletion seeds data owned by the account and by another user. The shared check then
 * asserts exactly which of that data goes.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.onNodeWithText
import com.garmevik.mundial2026.stubs.GoogleSignInProvider
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

class SettingsTest : AccountTest() {

    private fun openSettings() {
        clickIcon("Profil")
        clickIcon("Ustawienia")
        waitForText("POWIADOMIENIA")
    }

    @Test
    fun switchesAreStoredAndAboutOpensCredits() {
        // Starting unsubscribed makes the later topic check prove that the switch did the
        // subscribing.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("live_matches")
        val uid = startSignedIn()
        openSettings()
        click("Mecze na żywo")
        waitForDoc("users", uid) { it.getBoolean("notificationPreferences.liveMatches") == true }
        assertTrue("live_matches" in FirebaseMessaging.getInstance().subscribedTopics)
        compose.onNodeWithText("Mecze na żywo").assertIsOn()
        // This switch is expected to start on, so one click must store false.
        click("Punkty i odznaki")
        waitForDoc("users", uid) { it.getBoolean("notificationPreferences.pointsAndBadges") == false }
        compose.onNodeWithText("Punkty i odznaki").assertIsOff()
        click("O aplikacji i licencje")
        waitForText("Estadio Azteca")
        compose.onNodeWithText("Licencja: CC BY 4.0").assertExists()
    }

    /** The user's bet, a league they own, another user's league they are in, and that user's bet. */
    private fun startWithUserData(): String {
        val uid = GoogleSignInProvider.SUB
        put("bets", "${uid}_M1", mapOf("matchId" to "M1", "homeGoals" to 2, "awayGoals" to 1, "advancingTeam" to null, "userId" to uid, "updatedAt" to 1L))
        put("bets", "u2_M1", mapOf("matchId" to "M1", "homeGoals" to 0, "awayGoals" to 0, "advancingTeam" to null, "userId" to "u2", "updatedAt" to 1L))
        put("leagues", "own", mapOf("id" to "own", "name" to "Moja", "joinCode" to "AAAAA", "ownerId" to uid, "memberIds" to listOf(uid, "u2")))
        put("leagues", "other", mapOf("id" to "other", "name" to "Obca", "joinCode" to "BBBBB", "ownerId" to "u2", "memberIds" to listOf("u2", uid)))
        put("users/$uid/notifications", "n1", mapOf("title" to "Nowa odznaka", "read" to false))
        startSignedIn()
        openSettings()
        // This opens the deletion dialog but leaves its final confirmation to each test, so one
        // test can age the sign-in first.
        click("Usuń konto")
        click("Usuń moje konto na zawsze")
        return uid
    }

    private fun assertAccountDeleted(uid: String) {
        waitForText("Zaloguj się przez Google")
        assertNull(Firebase.auth.currentUser)
        assertFalse(doc("users", uid).exists())
        assertFalse(doc("users/$uid/notifications", "n1").exists())
        assertFalse(doc("bets", "${uid}_M1").exists())
        // The other user's bet must survive. Their league must stay too, with the deleted account
        // dropped from its memberIds.
        assertTrue(doc("bets", "u2_M1").exists())
        assertFalse(doc("leagues", "own").exists())
        assertEquals(listOf("u2"), doc("leagues", "other").get("memberIds"))
    }

    @Test
    fun deletionRemovesAccountAndItsData() {
        val uid = startWithUserData()
        click("Tak, usuń wszystko")
        assertAccountDeleted(uid)
    }

    @Test
    fun oldSignInAsksToSignInAgainThenDeletes() {
        val uid = startWithUserData()
        // Six minutes passes the five-minute recent sign-in limit in FirebaseUser.delete(), so the
        // first deletion is refused. It goes through only after signing in again with Zaloguj i
        // usuń.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
        click("Tak, usuń wszystko")
        click("Zaloguj i usuń")
        assertAccountDeleted(uid)
    }
}
