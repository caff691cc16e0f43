/*
 * Builds the match details page from a schedule entry and an optional live snapshot. The snapshot
 * feeds three views. matchEvents merges goals, bookings and substitutions into one minute-sorted
 * list for TimelineEventUI. statisticRows pairs labels with getters that StatisticRow shows side
 * by side. LineupCard lists each side's players. A tab index decides which view is emitted into
 * the LazyColumn under the match card, and each view falls back to a placeholder item when its
 * data is missing. Betting goes through a local showBetting flag and the onPlaceBet callback; the
 * screen keeps no bet of its own.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garmevik.mundial2026.data.GoalTeam
import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchEvent
import com.garmevik.mundial2026.data.MatchPlayer
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.TeamLineup
import com.garmevik.mundial2026.data.TeamStatistics
import com.garmevik.mundial2026.data.betting.BetEntity
import com.garmevik.mundial2026.data.getPolishTeamName

/**
 * Each entry pairs a label with a getter. The statistics tab emits one row per entry in this
 * order, applying the getter to home and away separately, so adding a statistic means adding one
 * pair here.
 */
private val statisticRows = listOf<Pair<String, (TeamStatistics) -> Int>>(
    "Posiadanie piłki (%)" to { it.ball_possession },
    "Strzały" to { it.shots },
    "Strzały celne" to { it.shots_on_goal },
    "Rzuty rożne" to { it.corner_kicks },
    "Faule" to { it.fouls },
    "Żółte kartki" to { it.yellow_cards },
    "Czerwone kartki" to { it.red_cards },
    "Obrony" to { it.saves }
)

/**
 * The match card on top shows the teams, the score, the minute and the bet, and opens the betting
 * dialog under the card's own rule. Below it the tabs show the live document's events, statistics
 * and lineups.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MatchDetailsScreen(
    match: MatchSchedule,
    liveScoreData: LiveScore?,
    initialBet: BetEntity?,
    onPlaceBet: (Int, Int, String?) -> Unit,
    onBackClicked: () -> Unit
) {
    // Set by the card's bet action and cleared by the dialog. With plain remember it resets if the
    // screen leaves composition.
    var showBetting by remember { mutableStateOf(false) }
    // 0 shows events, 1 shows statistics, and any other value falls to the lineups branch of the
    // when below.
    var tab by remember { mutableIntStateOf(0) }
    // Keyed on both the snapshot and the match, so the merge and sort rerun only when either
    // changes. With no snapshot the list is empty and the events placeholder shows.
    val events = remember(liveScoreData, match) { liveScoreData?.let { matchEvents(it, match) } ?: emptyList() }
    // Statistics count as present when at least one side has them. If both sides are null the
    // placeholder shows; if only one is present, the other side's column shows "-".
    val statistics = liveScoreData?.statistics?.takeIf { it.home != null || it.away != null }
    // The same rule applies to lineups: if both sides are null the placeholder shows, otherwise
    // only the present sides get cards.
    val lineups = liveScoreData?.lineups?.takeIf { it.home != null || it.away != null }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsMatchDetailsScreen.topBarTitle,
                navigationIcon = {
                    IconButton(onClick = onBackClicked, content = ComposableSingletonsMatchDetailsScreen.backIcon)
                },
                actions = ComposableSingletonsMatchDetailsScreen.noActions,
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(bottom = 16.dp)
        ) {
            // onMatchClick is a no-op here, so tapping the card body does nothing and only the bet
            // action opens the dialog.
            item {
                MatchCardUI(
                    match = match,
                    existingBet = initialBet,
                    liveScore = liveScoreData,
                    showDate = true,
                    onBetClick = { showBetting = true },
                    onMatchClick = {}
                )
            }
            // The tab row is an ordinary list item, so it scrolls with the content rather than
            // staying pinned.
            item {
                // tab is only ever set to an index of the three titles, so positions[tab] in the
                // indicator stays in range.
                TabRow(
                    selectedTabIndex = tab,
                    containerColor = BgDark,
                    contentColor = AccentGreen,
                    indicator = { positions ->
                        with(TabRowDefaults) { SecondaryIndicator(Modifier.tabIndicatorOffset(positions[tab]), color = AccentGreen) }
                    },
                    divider = { HorizontalDivider(thickness = 0.5.dp, color = BgCardBorder) }
                ) {
                    // The order of these titles fixes the indices that the when(tab) below relies
                    // on.
                    listOf("Zdarzenia", "Statystyki", "Składy").forEachIndexed { index, title ->
                        Tab(
                            selected = tab == index,
                            onClick = { tab = index },
                            text = { Text(title, color = if (tab == index) AccentGreen else TextSecondary) }
                        )
                    }
                }
            }
            // The branch decides which items the list emits, so switching tabs replaces everything
            // below the tab row.
            when (tab) {
                // With no events, a single placeholder item stands in for the timeline.
                0 -> if (events.isEmpty()) {
                    item(content = ComposableSingletonsMatchDetailsScreen.noEventsItem)
                } else {
                    // The row content is built once from the events list and called for each
                    // index. The content-type function is given MatchDetailsNullContentType, which
                    // returns null for every item. No key is passed, so rows are identified by
                    // position.
                    val eventContent = MatchDetailsEventContent(events)
                    items(
                        count = events.size,
                        contentType = MatchDetailsContentTypeProvider(MatchDetailsNullContentType, events)
                    ) { index -> eventContent(this, index) }
                }
                1 -> if (statistics == null) {
                    item(content = ComposableSingletonsMatchDetailsScreen.noStatisticsItem)
                } else {
                    // Each pair is destructured into label and getter. A missing side gives null,
                    // and StatisticRow shows "-" for it; home possession 55 with no away data
                    // shows "55", the label, "-".
                    items(statisticRows) { (label, value) ->
                        StatisticRow(label, statistics.home?.let(value), statistics.away?.let(value))
                    }
                }
                else -> if (lineups == null) {
                    item(content = ComposableSingletonsMatchDetailsScreen.noLineupsItem)
                } else {
                    // Each present side adds its own card, so a single card appears when only one
                    // lineup is known. The header uses the schedule's flag and label, not the
                    // lineup data.
                    lineups.home?.let { item { LineupCard("${match.teamAFlag} ${match.teamALabel}", it) } }
                    lineups.away?.let { item { LineupCard("${match.teamBFlag} ${match.teamBLabel}", it) } }
                }
            }
        }
    }

    // The dialog is placed outside the Scaffold and is drawn over it. initialBet is a parameter,
    // so the card shows a newly placed bet only once the caller passes the updated value back in.
    if (showBetting) {
        BettingDialog(
            match = match,
            existingBet = initialBet,
            onDismiss = { showBetting = false },
            onConfirm = { home, away, advancingTeam ->
                onPlaceBet(home, away, advancingTeam)
                showBetting = false
            }
        )
    }
}

/**
 * Goals, bookings and substitutions in minute order. An event belongs to the home side when its
 * team's name gives the same Polish label as the match's home team.
 */
private fun matchEvents(live: LiveScore, match: MatchSchedule): List<MatchEvent> {
    // A null team counts as away. Otherwise the event is home when the team name translates to the
    // same Polish label as teamALabel; if the translations differ, the event lands on the away
    // side.
    fun isHome(team: GoalTeam?) = team != null && getPolishTeamName(team.name) == match.teamALabel
    // Missing scorer or player names become empty strings, while the assist stays nullable. A
    // booking is red whenever its card text contains "RED" in any case, so "YELLOW_RED" also
    // counts as red. sortedBy is stable, so events at the same minute keep the order goals, cards,
    // then substitutions.
    return (live.goals.map { MatchEvent.Goal(it.minute, isHome(it.team), it.scorer?.name ?: "", it.assist?.name, it.type) } +
        live.bookings.map { MatchEvent.Card(it.minute, isHome(it.team), it.player?.name ?: "", it.card.contains("RED", ignoreCase = true)) } +
        live.substitutions.map { MatchEvent.Sub(it.minute, isHome(it.team), it.playerIn?.name ?: "", it.playerOut?.name ?: "") }
        ).sortedBy { it.minute }
}

/**
 * One timeline row: the minute, an icon and the players. Home events stand on the left, away
 * events on the right.
 */
@Composable
fun TimelineEventUI(event: MatchEvent) {
    // Because `to` binds more loosely than `+`, the goal text is the player name plus a suffix
    // plus the assist line. Scorer "A" with type "PENALTY" and assist "B" gives "A (k.)" followed
    // by a line "asysta: B". Any other type adds no suffix.
    val (icon, text) = when (event) {
        is MatchEvent.Goal -> "⚽" to event.player + when (event.type) {
            "PENALTY" -> " (k.)"
            "OWN" -> " (sam.)"
            else -> ""
        } + (event.assist?.let { "\nasysta: $it" } ?: "")
        is MatchEvent.Card -> (if (event.isRed) "🟥" else "🟨") to event.player
        is MatchEvent.Sub -> "🔄" to "↑ ${event.playerIn}\n↓ ${event.playerOut}"
    }
    // Home rows pack to the start edge and away rows to the end edge.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = if (event.isHome) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The minute and the text are local composable lambdas so the same two pieces can be laid
        // out in mirrored order below.
        val minute = @Composable {
            Text("${event.minute}'", color = AccentGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(40.dp),
                textAlign = if (event.isHome) TextAlign.Start else TextAlign.End)
        }
        val body = @Composable {
            Text(text, color = TextPrimary, fontSize = 14.sp, textAlign = if (event.isHome) TextAlign.Start else TextAlign.End)
        }
        // The away order is reversed, so the minute sits at the outer edge on both sides and the
        // icon always stays between minute and text.
        if (event.isHome) {
            minute(); Text(icon, Modifier.padding(horizontal = 8.dp)); body()
        } else {
            body(); Text(icon, Modifier.padding(horizontal = 8.dp)); minute()
        }
    }
}

@Composable
private fun StatisticRow(label: String, home: Int?, away: Int?) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both numbers take a fixed 40dp and the label takes the remaining width. A null value
        // shows "-".
        Text(home?.toString() ?: "-", color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.width(40.dp))
        Text(label, color = TextSecondary, fontSize = 13.sp, textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
        Text(away?.toString() ?: "-", color = TextPrimary, fontWeight = FontWeight.Bold, textAlign = TextAlign.End, modifier = Modifier.width(40.dp))
    }
}

@Composable
private fun LineupCard(team: String, lineup: TeamLineup) {
    // Joins only the non-null parts with spaces: shirt 9, name "N" and position "F" give "9 N
    // (F)". A missing number or position is simply left out.
    fun player(p: MatchPlayer) = listOfNotNull(p.shirtNumber?.toString(), p.name, p.position?.let { "($it)" }).joinToString(" ")
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = BgCard)
    ) {
        Column(Modifier.padding(14.dp)) {
            // The formation, when known, is appended to the team header in parentheses.
            Text(team + (lineup.formation?.let { " ($it)" } ?: ""), color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            lineup.coach?.let { Text("Trener: $it", color = TextSecondary, fontSize = 12.sp) }
            // The starting heading is always shown, even when the starting list is empty.
            Text("Wyjściowa jedenastka", color = AccentGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 10.dp))
            lineup.starting.forEach { Text(player(it), color = TextPrimary, fontSize = 13.sp) }
            // The bench heading and list appear only when the bench has at least one player.
            if (lineup.bench.isNotEmpty()) {
                Text("Rezerwowi", color = AccentGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 10.dp))
                lineup.bench.forEach { Text(player(it), color = TextSecondary, fontSize = 13.sp) }
            }
        }
    }
}
