/*
 * Drives the profile screen of a signed-in account and checks both the screen and the stored users
 * document. It covers a nick edit, a nationality pick that unlocks the identity badge, and a
 * guest's route to the login screen.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

class ProfileTest : AccountTest() {

    @Test
    fun blankNickCannotBeSavedAndNewNickIsStored() {
        val uid = startSignedIn("nickName" to "Stary")
        clickIcon("Profil")
        click("Zmień swój Nick")
        // Whitespace only must count as blank, so Zapisz stays disabled until a real nick replaces
        // it.
        compose.onNode(hasSetTextAction()).performTextReplacement("   ")
        compose.onNodeWithText("Zapisz").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("Snajper")
        click("Zapisz")
        waitForDoc("users", uid) { it.getString("nickName") == "Snajper" }
        waitForText("Snajper")
    }

    @Test
    fun nationalityCompletesProfileAndUnlocksIdentityBadge() {
        val uid = startSignedIn("nickName" to "Kibic")
        clickIcon("Profil")
        click("Wybierz narodowość")
        click("Polska", substring = true)
        // Once unlocked, the badge field holds a Timestamp, so the test waits for that type rather
        // than for any value.
        waitForDoc("users", uid) { it.get("unlockedBadges.identity") is Timestamp }
        assertEquals("\uD83C\uDDF5\uD83C\uDDF1 Polska", doc("users", uid).getString("nationality"))
        click("NAJCENNIEJSZE TROFEA")
        waitForText("1 / 17")
        click("Twarz z Okładki")
        val unlocked = doc("users", uid).getTimestamp("unlockedBadges.identity")!!.toDate()
        // The expected date is built from the stored timestamp with a Polish day, short month and
        // year pattern, then uppercased. It therefore matches whatever moment the unlock was
        // written.
        waitForText("ZDOBYTO: " + SimpleDateFormat("dd MMM yyyy", Locale("pl", "PL")).format(unlocked).uppercase())
        click("Zamknij")
        click("Hitman")
        waitForText("ZABLOKOWANE")
    }

    @Test
    fun guestProfileShowsLoginPrompt() {
        launch()
        click("Wejdź jako Gość (Offline)")
        clickIcon("Profil")
        waitForText("Brak zalogowanego profilu")
        click("ZALOGUJ SIĘ")
        waitForText("Zaloguj się przez Google")
    }
}
