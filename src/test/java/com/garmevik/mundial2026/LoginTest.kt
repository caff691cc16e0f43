package com.garmevik.mundial2026

import android.content.ComponentName
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.garmevik.mundial2026.stubs.GoogleSignInProvider
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 2 and 3: guest mode and Google sign-in from LOGIN. */
class LoginTest : AppTest() {

    @Test
    fun guestEntersHomeAndBannerLeadsBackToLogin() {
        launch()
        waitForText("Wejdź jako Gość (Offline)")
        compose.onNodeWithText("Wejdź jako Gość (Offline)").performClick()
        waitForText("Tryb offline")
        // Wkrótce on the guest banner leads back to LOGIN.
        compose.onAllNodesWithText("Wkrótce").onFirst().performClick()
        waitForText("Zaloguj się przez Google")
    }

    @Test
    fun googleSignInCreatesProfileWithDefaultsAndToken() {
        launch()
        waitForText("Zaloguj się przez Google")
        compose.onNodeWithText("Zaloguj się przez Google").performClick()
        waitForText("Harmonogram")
        val profile = Firebase.firestore.collection("users").document(GoogleSignInProvider.SUB)
        // The profile and token are written after HOME appears, so the test polls, idling first,
        // until fcmToken is set.
        compose.waitUntil(5_000) { compose.waitForIdle(); profile.get().result.getString("fcmToken") != null }
        val doc = await(profile.get())
        assertEquals(GoogleSignInProvider.EMAIL, doc.getString("email"))
        // A new account has points-and-badges alerts and unbet reminders on, and live match alerts
        // off.
        assertEquals(mapOf("pointsAndBadges" to true, "unbetReminders" to true, "liveMatches" to false), doc.get("notificationPreferences"))
        assertEquals(emptyMap<String, Any>(), doc.get("unlockedBadges"))
        // The stored token must equal the one that FirebaseMessaging hands out.
        assertEquals(await(FirebaseMessaging.getInstance().token), doc.getString("fcmToken"))
    }

    @Test
    fun signInWithoutAnyProviderShowsTheLibraryError() {
        // A device without the framework service (AppTest) on which no provider is installed either.
        shadowOf(context.packageManager).removeService(ComponentName(context, GoogleSignInProvider::class.java))
        launch()
        waitForText("Zaloguj się przez Google")
        compose.onNodeWithText("Zaloguj się przez Google").performClick()
        waitForText("UPS, COŚ POSZŁO NIE TAK")
        // The library's own message appears under the app's heading; it is matched as a substring.
        waitForText("no provider dependencies found", substring = true)
        // Retrying brings back the sign-in button.
        compose.onNodeWithText("SPRÓBUJ PONOWNIE").performClick()
        waitForText("Zaloguj się przez Google")
    }
}
