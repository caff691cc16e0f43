/*
 * Tests leagues, reached from HOME's Ranking. Guests are sent to LOGIN, and a created league gets
 * a five-character join code with its creator as the only member. Joining accepts a lower-case
 * code and ranks the members, and a user already in three leagues cannot create a fourth but can
 * leave one and delete their own. Leagues are written straight into the leagues collection by
 * putLeague, and each result is checked both on screen and in the stored documents.
 */
package com.garmevik.mundial2026

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.garmevik.mundial2026.stubs.GoogleSignInProvider
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LeaguesTest : AccountTest() {

    private fun putLeague(id: String, name: String, code: String, owner: String, vararg members: String) =
        put("leagues", id, mapOf("id" to id, "name" to name, "joinCode" to code, "ownerId" to owner, "memberIds" to members.toList()))

    /**
     * Gives the vertical position used for ranking order; it fails unless exactly one node shows
     * the text.
     */
    private fun y(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y

    /**
     * Opens the dialog, taps the labelled field so it takes the text, types the value and
     * confirms.
     */
    private fun dialog(button: String, field: String, value: String, confirm: String) {
        click(button)
        click(field)
        compose.onNodeWithText(field).performTextInput(value)
        click(confirm)
    }

    @Test
    fun guestIsBlockedAndSentToLogin() {
        launch()
        click("Wejdź jako Gość (Offline)")
        openFromHome("Ranking")
        waitForText("Ligi wymagają konta")
        click("ZALOGUJ SIĘ")
        waitForText("Zaloguj się przez Google")
    }

    @Test
    fun createdLeagueHasCodeAndTheUserAsOnlyMember() {
        // The user's profile starts with 7 points, which the new league's table must show.
        val uid = startSignedIn("totalPoints" to 7)
        openFromHome("Ranking")
        waitForText("Nie należysz do żadnej ligi")
        dialog("Utwórz ligę", "Nazwa ligi", "Rodzina", "Utwórz")
        waitForText("Kod zaproszenia:", substring = true)
        compose.onNodeWithText("Jan Kowalski").assertExists()
        compose.onNodeWithText("7 pkt").assertExists()
        val league = await(Firebase.firestore.collection("leagues").whereArrayContains("memberIds", uid).get()).documents.single()
        val code = league.getString("joinCode")!!
        // If the code is not five upper-case letters or digits, the assertion message shows the
        // actual code.
        assertTrue(code, code.matches(Regex("[A-Z0-9]{5}")))
        assertEquals(listOf(uid), league.get("memberIds"))
        compose.onNodeWithText("Kod zaproszenia: $code").assertExists()
    }

    @Test
    fun joinByLowerCaseCodeRanksMembersAndWrongCodeIsRejected() {
        putLeague("L1", "Biuro", "AB12C", "u2", "u2", "u3")
        putUser("u2", "Anna", "totalPoints" to 12, "exactHits" to 1)
        putUser("u3", "Piotr", "totalPoints" to 12, "exactHits" to 3)
        val uid = startSignedIn("totalPoints" to 20)
        openFromHome("Ranking")
        // A code that matches no league shows an error, and the user returns to the list from
        // there.
        dialog("Dołącz kodem", "Kod ligi", "zzzzz", "Dołącz")
        waitForText("Błędny kod!")
        click("Wróć do lig")
        // The lower-case ab12c still finds L1, which is stored as AB12C.
        dialog("Dołącz kodem", "Kod ligi", "ab12c", "Dołącz")
        waitForText("Biuro")
        // 20 points first; Piotr and Anna tie on points, so more exact hits goes higher.
        assertTrue(y("Jan Kowalski") < y("Piotr") && y("Piotr") < y("Anna"))
        compose.onNodeWithText("Dokładne wyniki: 3").assertExists()
        // Joining appends the user after the existing members.
        assertEquals(listOf("u2", "u3", uid), doc("leagues", "L1").get("memberIds"))
    }

    @Test
    fun limitOfThreeThenLeaveAndDelete() {
        val uid = GoogleSignInProvider.SUB
        putUser("u2", "Anna")
        putLeague("A", "Moja", "AAAAA", uid, uid, "u2")
        putLeague("B", "Obca", "BBBBB", "u2", "u2", uid)
        putLeague("C", "Trzecia", "CCCCC", "u2", "u2", uid)
        startSignedIn()
        openFromHome("Ranking")
        dialog("Utwórz ligę", "Nazwa ligi", "Czwarta", "Utwórz")
        // Three memberships reach the limit, so a fourth league is refused.
        waitForText("Osiągnięto limit! Możesz należeć do max 3 lig.")
        click("Wróć do lig")
        click("Obca")
        click("Opuść ligę")
        click("Tak")
        // Leaving removes only the user from B, and u2 stays.
        waitForDoc("leagues", "B") { it.get("memberIds") == listOf("u2") }
        // The first remaining league, the user's own, is shown; its owner may delete it.
        waitForText("Kod zaproszenia: AAAAA")
        click("Usuń ligę")
        click("Tak")
        // Deleting removes A's document entirely. C, where the user is a plain member, is shown
        // next and keeps both members.
        waitForDoc("leagues", "A") { !it.exists() }
        waitForText("Kod zaproszenia: CCCCC")
        assertEquals(listOf("u2", uid), doc("leagues", "C").get("memberIds"))
    }
}
