package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.betting.BetEntity

/**
 * Draws one row of a mixed list: date header, stage pill or match card.
 */
internal class ScheduleListItem(
    private val items: List<Any?>,
    private val onNavigate: (String) -> Unit,
    private val betsDelegate: State<Map<String, BetEntity>>,
    private val liveScoresDelegate: State<Map<String, LiveScore>>,
    private val matchToBetDelegate: MutableState<MatchSchedule?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        // Every element must be a MatchListItem, or this cast throws.
        val item = items[index] as MatchListItem
        when (item) {
            is MatchListItem.DateHeader -> DateSectionHeader(item.label)
            is MatchListItem.StageSubHeader -> StagePill(item.label)
            is MatchListItem.MatchItem -> {
                val match = item.match
                // A match missing from either map gets null for its bet or live score.
                val bet = betsDelegate.value[item.match.matchId]
                val liveScore = liveScoresDelegate.value[item.match.matchId]
                // A bet tap stores the match in matchToBetDelegate, and details navigate to
                // "MATCH_DETAILS/<matchId>".
                MatchCardUI(
                    match = match,
                    existingBet = bet,
                    liveScore = liveScore,
                    onBetClick = { m -> matchToBetDelegate.value = m },
                    onMatchClick = { matchId -> onNavigate("MATCH_DETAILS/$matchId") }
                )
            }
        }
    }
}
