/*
 * Draws one match card in a lazy list. It joins the match at the index with the bet and live score
 * stored under its matchId in two observed maps. Bet clicks put the match into the shared
 * matchToBet state, and match clicks build a details route for onNavigate.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.betting.BetEntity

// Content para los items de partido del grupo seleccionado
@Composable
internal fun LazyItemScope.MatchItemContent(
    items: List<MatchSchedule>,
    index: Int,
    bets: androidx.compose.runtime.State<Map<String, BetEntity>>,
    liveScores: androidx.compose.runtime.State<Map<String, LiveScore>>,
    matchToBet: MutableState<MatchSchedule?>,
    onNavigate: (String) -> Unit
) {
    val match = items[index]
    // A missing entry gives null, so the card shows no existing bet.
    val bet = bets.value[match.matchId]
    // A match with no live score passes null in the same way.
    val liveScore = liveScores.value[match.matchId]

    // If onMatchClick receives "m1", the route is "MATCH_DETAILS/m1".
    MatchCardUI(
        match = match,
        existingBet = bet,
        liveScore = liveScore,
        onBetClick = { matchToBet.value = it },
        onMatchClick = { onNavigate("MATCH_DETAILS/${it}") }
    )
}
