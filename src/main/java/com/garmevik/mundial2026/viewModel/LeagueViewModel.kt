/*
 * Manages the signed-in user's leagues in Firestore and publishes them through two StateFlows, one
 * for the list of leagues and one for the league shown on screen. Create, join, leave and delete
 * each set Loading, write to the leagues collection, and then call fetchMyLeagues. fetchMyLeagues
 * reloads every league whose memberIds contains the user. It reads each member's user document one
 * at a time and picks the league to show. The league limit is checked against the cached list, so
 * that list must have been loaded before creating or joining.
 */
package com.garmevik.mundial2026.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garmevik.mundial2026.data.League
import com.garmevik.mundial2026.data.LeagueEntity
import com.garmevik.mundial2026.data.LeagueMember
import com.garmevik.mundial2026.data.LeagueState
import com.google.firebase.Firebase
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.firestore

import java.security.SecureRandom

import kotlin.random.asKotlinRandom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class LeagueViewModel : ViewModel() {
    private val db = Firebase.firestore
    private val leaguesCollection = db.collection("leagues")
    private val usersCollection = db.collection("users")

    /**
     * Starts as Loading, and each operation sets it to Loading again before it finishes as
     * Success, NoLeague or Error.
     */
    private val _leagueState = MutableStateFlow<LeagueState>(LeagueState.Loading)
    val leagueState: StateFlow<LeagueState> = _leagueState.asStateFlow()

    /**
     * Holds the leagues from the last completed reload, and the limit checks in createLeague and
     * joinLeague read it.
     */
    private val _userLeagues = MutableStateFlow<List<League>>(emptyList())
    val userLeagues: StateFlow<List<League>> = _userLeagues.asStateFlow()

    private val MAX_LEAGUES = 3

    /**
     * Builds one LeagueMember per id in input order. User documents that are missing or fail to
     * load are dropped, so the result can be shorter than memberIds.
     */
    private suspend fun fetchMembersDetails(memberIds: List<String>): List<LeagueMember> {
        val members = mutableListOf<LeagueMember>()

        for (id in memberIds) {
            // Pobieramy pojedynczo, żeby mieć kontrolę nad błędami
            val member = try {
                val doc = usersCollection.document(id).get().await()
                if (doc.exists()) {
                    // Falls back to the first four characters of the id, so id "abcd1234" becomes
                    // "Gracz abcd".
                    val name = doc.getString("displayName") ?: "Gracz ${id.take(4)}"
                    val points = doc.getLong("totalPoints")?.toInt() ?: 0
                    LeagueMember(id, name, points, doc.getLong("exactHits")?.toInt() ?: 0)
                } else null
            } catch (e: Exception) {
                null
            }

            if (member != null) {
                members.add(member)
            }
        }
        return members
    }

    fun fetchMyLeagues(userId: String, activeLeagueId: String? = null) {
        // Runs in its own coroutine, so callers return without waiting for the reload.
        viewModelScope.launch(Dispatchers.IO) {
            _leagueState.value = LeagueState.Loading
            try {
                val snapshot = leaguesCollection
                    .whereArrayContains("memberIds", userId)
                    .get()
                    .await()

                // An empty result clears the cached list and reports NoLeague, so first() below is
                // never called on an empty query.
                if (snapshot.isEmpty) {
                    _userLeagues.value = emptyList()
                    _leagueState.value = LeagueState.NoLeague
                    return@launch
                }

                // Documents that don't map to LeagueEntity are skipped. Members are sorted by
                // points, then exactHits, both descending, so (10,2), (12,0), (10,3) becomes
                // (12,0), (10,3), (10,2).
                val myLeagues = snapshot.documents.mapNotNull { doc ->
                    val entity = doc.toObject(LeagueEntity::class.java)
                    if (entity != null) {
                        // Pobieramy użytkowników
                        val members = fetchMembersDetails(entity.memberIds)
                                .sortedWith(
                                    compareByDescending<LeagueMember> { it.points }
                                .thenByDescending { it.exactHits })

                        League(
                            id = entity.id,
                            name = entity.name,
                            joinCode = entity.joinCode,
                            ownerId = entity.ownerId,
                            members = members
                        )
                    } else null
                }

                _userLeagues.value = myLeagues

                // Decyzja co pokazać na start
                // Szukamy ligi o przekazanym ID
                val targetLeague = myLeagues.find { it.id == activeLeagueId }
                    ?: myLeagues.first() // Jeśli null, bierzemy pierwszą z listy

                _leagueState.value = LeagueState.Success(targetLeague)

            } catch (e: Exception) {
                _leagueState.value = LeagueState.Error(e.message ?: "Błąd pobierania lig")
            }
        }
    }

    fun createLeague(leagueName: String, userId: String) {
        // Sprawdzamy limit LOKALNIE (szybko).
        if (_userLeagues.value.size >= MAX_LEAGUES) {
            _leagueState.value = LeagueState.Error("Osiągnięto limit! Możesz należeć do max $MAX_LEAGUES lig.")
            return
        }

        viewModelScope.launch {
            _leagueState.value = LeagueState.Loading
            try {
                // document() generates the id before the write, so the id can be stored in the
                // entity and passed as the league to show.
                val newLeagueRef = leaguesCollection.document()
                val newLeague = LeagueEntity(
                    id = newLeagueRef.id,
                    name = leagueName,
                    joinCode = generateRandomCode(),
                    ownerId = userId,
                    memberIds = listOf(userId)
                )
                newLeagueRef.set(newLeague).await()
                // Launches the reload and returns at once, so the state stays Loading until that
                // reload publishes its result.
                fetchMyLeagues(userId, newLeagueRef.id) // Odśwież dane
            } catch (e: Exception) {
                _leagueState.value = LeagueState.Error(e.message ?: "Nie udało się utworzyć ligi")
            }
        }
    }

    fun joinLeague(joinCode: String, userId: String) {
        if (_userLeagues.value.size >= MAX_LEAGUES) {
            _leagueState.value = LeagueState.Error("Osiągnięto limit 3 lig.")
            return
        }

        viewModelScope.launch {
            _leagueState.value = LeagueState.Loading
            try {
                // Firebase is case-sensitive, upewnijmy się, że wyszukujemy uppercase
                val cleanCode = joinCode.trim().uppercase()

                val querySnapshot = leaguesCollection
                    .whereEqualTo("joinCode", cleanCode)
                    .limit(1)
                    .get()
                    .await()

                if (querySnapshot.isEmpty) {
                    _leagueState.value = LeagueState.Error("Błędny kod!")
                    return@launch
                }

                val doc = querySnapshot.documents.first()
                val leagueId = doc.id

                // Sprawdzanie memberIds
                val currentMemberIds = doc.get("memberIds") as? List<String> ?: emptyList()

                if (currentMemberIds.contains(userId)) {
                    _leagueState.value = LeagueState.Error("Jesteś już w tej lidze!")
                    // The Error is replaced by Loading as soon as this reload starts, and then by
                    // Success for this league.
                    fetchMyLeagues(userId, leagueId)
                    return@launch
                }

                // arrayUnion adds userId only if it is not already in the array.
                doc.reference.update("memberIds", FieldValue.arrayUnion(userId)).await()

                fetchMyLeagues(userId, leagueId)

            } catch (e: Exception) {
                _leagueState.value = LeagueState.Error("Błąd dołączania")
            }
        }
    }

    /**
     * Makes no Firestore call and only switches which of the loaded leagues is shown.
     */
    fun selectLeagueAsActive(league: League) {
        _leagueState.value = LeagueState.Success(league)
    }

    fun leaveLeague(leagueId: String, userId: String) {
        viewModelScope.launch {
            _leagueState.value = LeagueState.Loading
            try {
                // The reload passes no active id, so it shows the first remaining league, or
                // NoLeague if none are left.
                leaguesCollection.document(leagueId).update("memberIds", FieldValue.arrayRemove(userId)).await()
                fetchMyLeagues(userId)
            } catch (e: Exception) {
                _leagueState.value = LeagueState.Error(e.message ?: "Błąd podczas opuszczania ligi")
            }
        }
    }

    fun deleteLeague(leagueId: String, userId: String) {
        viewModelScope.launch {
            _leagueState.value = LeagueState.Loading
            try {
                // Removes the whole league document. The reload then shows the first remaining
                // league or NoLeague.
                leaguesCollection.document(leagueId).delete().await()
                fetchMyLeagues(userId)
            } catch (e: Exception) {
                _leagueState.value = LeagueState.Error(e.message ?: "Błąd podczas usuwania ligi")
            }
        }
    }
    /**
     * Draws five characters from a 36-symbol alphabet, which gives 36^5 = 60,466,176 possible
     * codes.
     */
    private fun generateRandomCode(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // Kod dołączania daje dostęp do ligi, więc losujemy go bezpiecznym generatorem
        val random = SecureRandom().asKotlinRandom()

        return (1..5)
            .map { chars.random(random) }
            .joinToString("")
    }
}
