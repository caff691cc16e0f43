package com.garmevik.mundial2026

import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.garmevik.mundial2026.stubs.GoogleSignInProvider
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.firestore
import org.robolectric.annotation.Config

/**
 * Helpers of the account tests (leagues, profile, settings): a signed-in user and taps by text. The
 * window keeps Robolectric's default width, written out so no earlier test's screen carries over:
 * wider than 320dp, a text field in a dialog never lets Compose get idle there.
 */
@Config(qualifiers = "w320dp-h470dp")
abstract class AccountTest : AppTest() {

    /** Signs in, writes the user's profile as the app creates it (data/User.kt) with [fields] over it, and starts the app on HOME. */
    fun startSignedIn(vararg fields: Pair<String, Any?>): String {
        val uid = signInToAuth()
        putUser(uid, GoogleSignInProvider.NAME, *fields)
        launch()
        waitForText("Harmonogram")
        return uid
    }

    fun putUser(uid: String, name: String, vararg fields: Pair<String, Any?>) = put(
        "users", uid, mapOf(
            "uid" to uid, "email" to "$uid@example.com", "displayName" to name, "createdAt" to Timestamp.now(),
            "totalPoints" to 0, "exactHits" to 0, "resultHits" to 0, "unlockedBadges" to emptyMap<String, Any>(),
            "notificationPreferences" to mapOf("pointsAndBadges" to true, "unbetReminders" to true, "liveMatches" to false)
        ) + fields
    )

    fun doc(collection: String, id: String): DocumentSnapshot = await(Firebase.firestore.collection(collection).document(id).get())

    /** Waits until [check] holds for the stored document. */
    fun waitForDoc(collection: String, id: String, check: (DocumentSnapshot) -> Boolean) =
        compose.waitUntil(5_000) { check(doc(collection, id)) }

    /** Taps a text, first scrolling the screen's list or column to it when it is off screen. */
    fun click(text: String, substring: Boolean = false) {
        if (compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty()) {
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring)) }
        }
        waitForText(text, substring)
        compose.onNodeWithText(text, substring).apply { runCatching { performScrollTo() } }.performClick()
    }

    fun clickIcon(description: String) {
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(description).performClick()
    }

    /** Taps a HOME dashboard button, scrolling the dashboard row to it first. */
    fun openFromHome(label: String) {
        compose.onNode(hasScrollToNodeAction() and hasAnyChild(hasText("Harmonogram"))).performScrollToNode(hasText(label))
        click(label)
    }
}
