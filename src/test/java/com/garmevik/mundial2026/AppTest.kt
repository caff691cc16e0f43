package com.garmevik.mundial2026

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.garmevik.mundial2026.data.betting.AppDatabase
import com.garmevik.mundial2026.stubs.GoogleSignInProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager
import kotlin.concurrent.thread

/**
 * Base of the app tests: each test gets an empty back end (the Firestore and Auth stand-ins), a
 * fresh bets database, and starts MainActivity itself once its data is written, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    var scenario: ActivityScenario<MainActivity>? = null
        private set

    val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun resetHost() {
        // The host is a device without the framework credential service, so androidx.credentials
        // falls back to the provider that the manifest names (the Google sign-in stand-in).
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        Firebase.firestore.clearPersistence()
        Firebase.auth.signOut()
    }

    @After
    fun closeApp() {
        scenario?.close()
        // The database is a process-wide singleton that outlives the test's Application; each
        // test starts with an empty one (Room refuses clearAllTables on the main thread).
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.let { db -> thread { db.clearAllTables() }.join(); db.close() }
        field.set(null, null)
    }

    /** Starts the app, with the extras a notification would put on the intent. */
    fun launch(type: String? = null, targetId: String? = null) {
        val intent = Intent(context, MainActivity::class.java)
            .putExtra("type", type)
            .putExtra("targetId", targetId)
        scenario = ActivityScenario.launch(intent)
    }

    /** Signs the stand-in's Google account in to Auth, as an earlier session would have; returns its uid. */
    fun signInToAuth(): String {
        val credential = GoogleAuthProvider.getCredential(GoogleSignInProvider.idToken(), null)
        await(Firebase.auth.signInWithCredential(credential))
        return GoogleSignInProvider.SUB
    }

    /** Writes a document into the Firestore stand-in, as the backend would. */
    fun put(collection: String, id: String, data: Map<String, Any?>) {
        await(Firebase.firestore.collection(collection).document(id).set(data))
    }

    fun <T> await(task: Task<T>): T {
        // Idling lets the app's queued main-thread work run before the task is checked.
        compose.waitUntil(5_000) { compose.waitForIdle(); task.isComplete }
        return task.result
    }

    fun waitForText(text: String, substring: Boolean = false) {
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
