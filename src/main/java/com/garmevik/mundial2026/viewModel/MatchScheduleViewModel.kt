/*
 * Backs the match schedule screens by keeping Firestore snapshot listeners on matches, live
 * scores, group standings and the top-scorer ranking, and turning each snapshot into a StateFlow
 * the UI collects. Match documents are mapped on a background dispatcher into a flat list of date
 * headers, stage sub-headers and match rows. Bets come from a local repository and are keyed by
 * the current user id, which onSessionChanged switches and which falls back to "GUEST".
 * checkHasGuestBets reports whether guest bets exist, and claimGuestBets or
 * discardGuestBetsAndFetchCloud then merge or drop them for a signed-in user. Every listener is
 * removed in onCleared.
 */
package com.garmevik.mundial2026.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.garmevik.mundial2026.data.GroupStandingResponse
import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchListState
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.MatchStatus
import com.garmevik.mundial2026.data.TeamStandingEntity
import com.garmevik.mundial2026.data.TopScorersRanking
import com.garmevik.mundial2026.data.betting.AppDatabase
import com.garmevik.mundial2026.data.betting.BetEntity
import com.garmevik.mundial2026.data.betting.BetRepository
import com.google.firebase.Firebase
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class MatchScheduleViewModel(app: Application) : AndroidViewModel(app) {
    private val db = Firebase.firestore
    private val betRepo = BetRepository(AppDatabase.getInstance(app).betDao())

    private val _matchState = MutableStateFlow<MatchListState>(MatchListState.Loading)
    val matchState = _matchState.asStateFlow()

    private val _standings = MutableStateFlow<Map<String, List<TeamStandingEntity>>>(emptyMap())
    val standings: StateFlow<Map<String, List<TeamStandingEntity>>> = _standings.asStateFlow()

    /**
     * Starts as "GUEST", so bets are observed before any sign-in; only onSessionChanged changes
     * it.
     */
    private val currentUserId = MutableStateFlow("GUEST")

    private val _liveScores = MutableStateFlow<Map<String, LiveScore>>(emptyMap())
    val liveScores: StateFlow<Map<String, LiveScore>> = _liveScores.asStateFlow()

    //TOP Strzelcy
    private val _topScorers = MutableStateFlow<TopScorersRanking?>(null)
    val topScorers = _topScorers.asStateFlow()

    // Snapshot listeners, removed when the view model is cleared; the match listener also on a reload.
    private var matchesListener: ListenerRegistration? = null
    /**
     * Holds the live-score, standings and top-scorer registrations, which are added once from init
     * and never replaced.
     */
    private val listeners = mutableListOf<ListenerRegistration>()
    /**
     * Mapping coroutine for the latest match snapshot; it is cancelled when the next snapshot
     * arrives.
     */
    private var matchesMapping: Job? = null

    /**
     * flatMapLatest drops the previous user's bet flow on each id change, and associateBy keys
     * bets by matchId, so when two bets share a matchId the later one in the list wins. Eager
     * sharing starts collecting at construction, with an empty map until the first emission.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val bets: StateFlow<Map<String, BetEntity>> = currentUserId
        .flatMapLatest { userId -> betRepo.observeBets(userId) }
        .map { list -> list.associateBy { it.matchId } }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyMap()
        )

    /**
     * loadMatches sets Loading before its listener is attached; it is the only loader that can be
     * called again later.
     */
    init {
        loadMatches()
        loadStandings()
        observeLiveScores()
        fetchTopScorers()
    }

    fun loadMatches() {
        _matchState.value = MatchListState.Loading

        // Removing the old registration first keeps a repeated call from leaving two listeners
        // writing into the same state.
        matchesListener?.remove()
        matchesListener = db.collection("worldCup2026")
            .orderBy("startDateMatch")
            .addSnapshotListener { snapshot, error ->
            if (error != null || snapshot == null) {
                // Also reached when both error and snapshot are null, in which case the fixed
                // fallback message is shown.
                _matchState.value = MatchListState.Error(error?.message ?: "Błąd pobierania meczów")
                return@addSnapshotListener
            }

                // Mapping and grouping run off the main thread. Only the finished list is
                // published, and only if no newer snapshot has arrived meanwhile.
                matchesMapping?.cancel()
                // withContext checks for cancellation on entry, so a job cancelled by a newer
                // snapshot exits before it can write to _matchState.
                matchesMapping = viewModelScope.launch(Dispatchers.Default) {
                    val matches = snapshot.documents.mapNotNull { doc ->
                        doc.toObject(MatchSchedule::class.java)?.copy(matchId = doc.id)
                    }

                    val items = mutableListOf<MatchListItem>()
                    var currentDay = ""
                    var currentStage = ""

                    // A header is added whenever a label differs from the previous match's label.
                    // Example: two matches on day A in one stage, then one on day B in the same
                    // stage, give DateHeader(A), StageSubHeader, Match, Match, DateHeader(B),
                    // StageSubHeader, Match; clearing currentStage on a new day is what repeats
                    // the sub-header.
                    for (match in matches) {
                        val day = match.dayLabel()

                        val stage = match.stageLabel

                        if (day != currentDay) {
                            items.add(MatchListItem.DateHeader(day))
                            currentDay = day
                            currentStage = "" // reset etapu przy zmianie dnia
                        }

                        if (stage != currentStage) {
                            items.add(MatchListItem.StageSubHeader(stage))
                            currentStage = stage
                        }

                        items.add(MatchListItem.MatchItem(match))
                    }

                    withContext(Dispatchers.Main) { _matchState.value = MatchListState.Success(items) }

                }
            }
    }

    //Live mecze
    private fun observeLiveScores() {
        // Each snapshot rebuilds the map from scratch, so a live document deleted on the server
        // drops out of liveScores. On an error, the last map stays.
        listeners += db.collection("worldCup2026_live")
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null) return@addSnapshotListener

                val map = mutableMapOf<String, LiveScore>()
                for (doc in snapshot.documents) {
                    val live = doc.toObject(LiveScore::class.java)?.copy(matchId = doc.id)
                    // Documents that fail to map are skipped, and each entry is keyed by its
                    // document id.
                    if (live != null && live.matchId.isNotEmpty()) map[live.matchId] = live
                }
                _liveScores.value = map
            }
    }

    //TOP Strzelcy
    private fun fetchTopScorers() {
        listeners += db.collection("topScorers").document("ranking")
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null || !snapshot.exists()) return@addSnapshotListener

                // A missing ranking document leaves the previous value, so topScorers stays null
                // until the document first exists.
                _topScorers.value = snapshot.toObject(TopScorersRanking::class.java)
            }
    }

    private fun loadStandings() {
        listeners += db.collection("groupStandings").addSnapshotListener { snapshot, error ->
            if (error != null || snapshot == null) return@addSnapshotListener

            val map = mutableMapOf<String, List<TeamStandingEntity>>()

            for (doc in snapshot.documents) {
                val groupData = doc.toObject(GroupStandingResponse::class.java) ?: continue

                // Example: id "group_a" becomes "A", and "Group_B " becomes "B". If two ids
                // normalize to the same key, only the later document is kept.
                val groupKey = doc.id
                    .replace("group_", "", ignoreCase = true)
                    .uppercase()
                    .trim()

                map[groupKey] = groupData.table
            }

            _standings.value = map
        }
    }

    fun placeBet(matchId: String,
                 home: Int,
                 away: Int,
                 advancingTeam: String?,
                 userId: String?) {

        // Runs on viewModelScope's main dispatcher, and the nullable userId is passed to the
        // repository unchanged.
        viewModelScope.launch {
            betRepo.saveBet(
                matchId = matchId,
                homeGoals = home,
                awayGoals = away,
                advancingTeam = advancingTeam,
                userId = userId
            )
        }
    }

    fun onSessionChanged(userId: String?) {
        // A new value makes the bets flow switch over to that user's bets.
        currentUserId.value = userId ?: "GUEST"
    }

    suspend fun checkHasGuestBets(): Boolean {
        return betRepo.getGuestBetsCount() > 0
    }

    fun claimGuestBets(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Pobierz typy użytkownika z chmury
            betRepo.fetchBetsFromCloud(userId)
            try {
            val currentTime = System.currentTimeMillis()
                val snapshot = db.collection("worldCup2026").get().await()
                // tylko mecze, które już się rozpoczęły lub nie są zaplanowane
                val cloudMatchIds = snapshot.documents.mapNotNull { doc ->
                    val match = doc.toObject(MatchSchedule::class.java)?.copy(matchId = doc.id)
                        ?: return@mapNotNull null
                    // A match without a start timestamp gets 0, so currentTime >= startTime holds
                    // and the match is always included. A SCHEDULED or TIMED match is left out
                    // only while its start is still in the future.
                    val startTime = doc.getTimestamp("startDateMatch")?.toDate()?.time ?: 0L
                    if ((match.matchStatus != MatchStatus.SCHEDULED && match.matchStatus != MatchStatus.TIMED) || currentTime >= startTime) {
                        match.matchId
                    } else null
                }
                // A failure in either the fetch or the merge is swallowed, and syncPendingBets
                // below still runs.
                betRepo.mergeGuestBetsWithUser(userId, cloudMatchIds)
            } catch (e: Exception) {
                // ignoruj
            }
            betRepo.syncPendingBets(userId)
        }
    }

    fun discardGuestBetsAndFetchCloud(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Both calls run one after the other in a single coroutine on the IO dispatcher.
            betRepo.clearGuestBets()
            betRepo.fetchBetsFromCloud(userId)
        }
    }

    /**
     * The framework cancels viewModelScope, and with it any mapping job and the bets flow; only
     * the Firestore registrations need to be removed explicitly.
     */
    override fun onCleared() {
        matchesListener?.remove()
        listeners.forEach { it.remove() }
    }

    /**
     * Unlike the other bet operations here, this one takes no user id.
     */
    fun clearAllLocalBets() {
        viewModelScope.launch(Dispatchers.IO) {
            betRepo.clearAllLocalBets()
        }
    }
}
