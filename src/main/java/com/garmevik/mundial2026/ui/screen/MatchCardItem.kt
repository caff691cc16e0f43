/*
 * Draws the match card for one list index, joining the match from items with any bet and live
 * score stored under its matchId. A bet click stores whatever match MatchCardUI passes back in
 * matchToBet, and a card click calls onNavigate with "MATCH_DETAILS/" followed by the id.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.betting.BetEntity

class MatchCardItem(
    val items: List<MatchSchedule>,
    val onNavigate: (String) -> Unit,
    val bets: State<Map<String, BetEntity>>,
    private val liveScores: State<Map<String, LiveScore>>,
    val matchToBet: MutableState<MatchSchedule?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val match = items[index]
        // Reading .value here makes this item recompose when the map changes, and an absent
        // matchId gives null.
        val bet = bets.value[match.matchId]
        val liveScore = liveScores.value[match.matchId]
        MatchCardUI(
            match = match,
            existingBet = bet,
            liveScore = liveScore,
            onBetClick = { matchToBet.value = it },
            onMatchClick = { id -> onNavigate("MATCH_DETAILS/$id") },
        )
    }
}
