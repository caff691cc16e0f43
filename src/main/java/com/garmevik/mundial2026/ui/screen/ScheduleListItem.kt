/*
 * Draws one row of the schedule list for a given index, choosing a date header, a stage pill or a
 * match card by the item's kind. For match rows it looks up the bet and the live score by matchId
 * in two state maps. Those maps are read during composition, so a change to either recomposes the
 * row. Taps leave the row only through matchToBet and onNavigate.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.betting.BetEntity

internal class ScheduleListItem(
    private val items: List<MatchListItem>,
    private val onNavigate: (String) -> Unit,
    private val bets: State<Map<String, BetEntity>>,
    private val liveScores: State<Map<String, LiveScore>>,
    private val matchToBet: MutableState<MatchSchedule?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        when (item) {
            is MatchListItem.DateHeader -> DateSectionHeader(item.label)
            is MatchListItem.StageSubHeader -> StagePill(item.label)
            is MatchListItem.MatchItem -> {
                val match = item.match
                // A match with no bet or no live score gets null here, and that null is passed to
                // the card as is.
                val bet = bets.value[item.match.matchId]
                val liveScore = liveScores.value[item.match.matchId]
                // A bet tap stores the match in matchToBet, and details navigate to
                // "MATCH_DETAILS/<matchId>".
                MatchCardUI(
                    match = match,
                    existingBet = bet,
                    liveScore = liveScore,
                    onBetClick = { m -> matchToBet.value = m },
                    onMatchClick = { matchId -> onNavigate("MATCH_DETAILS/$matchId") }
                )
            }
        }
    }
}
