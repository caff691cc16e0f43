/*
 * Checks that a launch with no signed-in user opens the login screen, with a guest entry as well.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun signedOutUserStartsOnLogin() {
        launch()
        waitForText("Zaloguj się przez Google")
        compose.onNodeWithText("Wejdź jako Gość (Offline)").assertExists()
    }
}
