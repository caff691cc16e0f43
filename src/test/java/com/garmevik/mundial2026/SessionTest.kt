package com.garmevik.mundial2026

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.garmevik.mundial2026.data.betting.AppDatabase
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test

/** Jobs 4 and 22: a signed-in user's session restored at start, and sign-out. */
class SessionTest : AppTest() {

    @Test
    fun restoreLoadsStoredProfileAndRetriesAFailedRead() {
        val uid = signInToAuth()
        put("users", uid, mapOf("uid" to uid, "displayName" to "Jan Kowalski", "nickName" to "Kowal"))
        await(Firebase.firestore.disableNetwork())
        launch()
        waitForText("Wystąpił błąd")
        await(Firebase.firestore.enableNetwork())
        compose.onNodeWithText("SPRÓBUJ PONOWNIE").performClick()
        waitForText("Harmonogram")
        compose.onNodeWithContentDescription("Profil").performClick()
        waitForText("Kowal")
    }

    @Test
    fun signOutClearsLocalBetsAndTokenAndReturnsToLogin() {
        val uid = signInToAuth()
        put("users", uid, mapOf("uid" to uid, "displayName" to "Jan Kowalski"))
        // The account's bet in the cloud, fetched into the local database when HOME opens.
        put("bets", "${uid}_m1", mapOf("matchId" to "m1", "homeGoals" to 1, "awayGoals" to 0, "userId" to uid))
        val dao = AppDatabase.getInstance(context).betDao()
        val profile = Firebase.firestore.collection("users").document(uid)
        launch()
        // Sign-out is tried only once the bet has reached the local database and an fcmToken is
        // stored. Otherwise their absence afterwards would prove nothing.
        compose.waitUntil(5_000) { compose.waitForIdle(); runBlocking { dao.getForMatch("m1") } != null && profile.get().result.getString("fcmToken") != null }
        compose.onNodeWithContentDescription("Profil").performClick()
        compose.onNodeWithText("Wyloguj się").performScrollTo().performClick()
        compose.onNodeWithText("Wyloguj").performClick()
        waitForText("Zaloguj się przez Google")
        // The local bet can go after the login screen shows, so this waits up to five seconds
        // instead of checking once.
        compose.waitUntil(5_000) { runBlocking { dao.getForMatch("m1") } == null }
        // Sign-out must also remove the push token from the profile document.
        assertNull(await(profile.get()).getString("fcmToken"))
    }
}
