/*
 * Renders the knockout phase in two modes that read the same state from MatchScheduleViewModel: a
 * card list filtered by round, with betting controls, and a scrollable bracket drawn column by
 * column with connector lines. KnockoutStageScreen collects match state, the user's bets and live
 * scores, and drops group-stage matches. It then either filters them by the chosen round chip or
 * passes all of them to TournamentBracketWithLines, which lays out one column per round and draws
 * each match with CompactBracketCard. Tapping a card in either mode navigates to a
 * "MATCH_DETAILS/<id>" route, while the bet button opens BettingDialog, whose confirmation calls
 * placeBet and closes it. Both card styles derive pending-team flags, display names and
 * penalty-adjusted scores from the match and its live score by the same rules.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.basicMarquee
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.HorizontalSplit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchListState
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.MatchStatus
import com.garmevik.mundial2026.viewModel.MatchScheduleViewModel

import kotlin.math.pow


/**
 * Screen entry point; the list/bracket toggle, the selected round and the open dialog are held in
 * remembered state, so they persist across recompositions of this composable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KnockoutStageScreen(
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    userId: String?,
    scheduleViewModel: MatchScheduleViewModel
) {
    // The three flows are collected as State and read through .value inside the content, so each
    // emission recomposes the parts that read it; bets and liveScores are maps looked up by
    // matchId.
    val matchState = scheduleViewModel.matchState.collectAsState()
    val userBets = scheduleViewModel.bets.collectAsState()
    val liveScores = scheduleViewModel.liveScores.collectAsState()

    // Match whose betting dialog is open; null means no dialog, and a card's bet button sets it to
    // show BettingDialog at the end of the Scaffold content.
    var selected by remember { mutableStateOf<MatchSchedule?>(null) }
    // false shows the chip row and the card list, true shows the bracket; the app-bar action flips
    // it.
    var isBracketView by remember { mutableStateOf(false) }

    // Chip keys paired with their Polish labels; every key except FINALS equals a stage value used
    // for filtering, while FINALS groups the FINAL and THIRD_PLACE stages under one chip.
    val rounds = listOf(
        "ROUND_OF_32" to "1/16 Finału",
        "ROUND_OF_16" to "1/8 Finału",
        "QUARTER_FINAL" to "Ćwierćfinały",
        "SEMI_FINAL" to "Półfinały",
        "FINALS" to "Finały"
    )
    // Starts on ROUND_OF_32, the first chip.
    var selectedRoundKey by remember { mutableStateOf(rounds.first().first) }

    Scaffold(
        containerColor = BgDark,
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsKnockoutStageScreen.knockoutStageTitle,
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Wstecz",
                            tint = TextPrimary
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { isBracketView = !isBracketView }) {
                        // The icon shows the view a tap switches to: the list icon while the
                        // bracket is open, the split icon while the list is open.
                        Icon(
                            imageVector = if (isBracketView) Icons.AutoMirrored.Filled.ViewList else Icons.Default.HorizontalSplit,
                            contentDescription = "Przełącz widok",
                            tint = AccentGreen
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            // Chips appear only in list mode, because the bracket shows every round at once.
            if (!isBracketView) {
                LazyRow(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Destructures each key/label pair; tapping a chip only changes
                    // selectedRoundKey, which re-runs the filter further down.
                    items(rounds) { (key, label) ->
                        FilterChip(
                            selected = selectedRoundKey == key,
                            onClick = { selectedRoundKey = key },
                            label = { Text(label, fontSize = 12.sp, fontWeight = FontWeight.Bold) },
                            colors = FilterChipDefaults.filterChipColors(
                                containerColor = BgCard,
                                selectedContainerColor = AccentGreen,
                                labelColor = TextSecondary,
                                selectedLabelColor = Color.White
                            ),
                            border = FilterChipDefaults.filterChipBorder(true, selectedRoundKey == key, BgCardBorder, AccentGreen)
                        )
                    }
                }
            }

            // Loading and Error fill the area with a centred indicator or message; only Success
            // provides matches.
            when (val state = matchState.value) {
                is MatchListState.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = AccentGreen) }
                is MatchListState.Error -> Box(Modifier.fillMaxSize(), Alignment.Center) { Text("Błąd: ${state.message}", color = AccentRed) }
                is MatchListState.Success -> {
                    // The safe cast keeps only MatchItem entries and drops every other
                    // MatchListItem kind, and both group-stage spellings are removed, so only
                    // knockout stages remain.
                    val koMatches = state.items.mapNotNull { (it as? MatchListItem.MatchItem)?.match }
                        .filter { it.stage != "GROUP" && it.stage != "GROUP_STAGE" }

                    if (isBracketView) {
                        // The bracket receives the knockout matches and the live scores but not
                        // the bets, so no betting is offered in that view.
                        TournamentBracketWithLines(koMatches, liveScores.value) { matchId ->
                            onNavigate("MATCH_DETAILS/$matchId")
                        }
                    } else {
                        // Example: with FINALS selected, a FINAL match and a THIRD_PLACE match
                        // both pass; with QUARTER_FINAL selected, only stage "QUARTER_FINAL"
                        // passes. A stage value that matches no chip key never appears in the
                        // list.
                        val filtered = koMatches.filter {
                            if (selectedRoundKey == "FINALS") it.stage == "FINAL" || it.stage == "THIRD_PLACE"
                            else it.stage == selectedRoundKey
                        }
                        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 80.dp)) {
                            items(filtered) { schedule ->
                                val score = liveScores.value[schedule.matchId]
                                val bet = userBets.value[schedule.matchId]
                                // IN_PLAY and PAUSED both count as live, and FINISHED is the only
                                // finished status; every other status gets the grey upcoming
                                // styling.
                                val isLive = schedule.matchStatus == MatchStatus.IN_PLAY || schedule.matchStatus == MatchStatus.PAUSED
                                val isFinished = schedule.matchStatus == MatchStatus.FINISHED
                                // A score is shown only when a live score exists and the match is
                                // live or finished; an upcoming match that has a score entry still
                                // shows its match day.
                                val hasScore = score != null && (isLive || isFinished)

                                // Without a live score the duration falls back to REGULAR, which
                                // keeps the extra-time markers and the footnote hidden.
                                val duration = score?.score?.duration ?: "REGULAR"
                                val fullHome = score?.score?.fullTime?.home
                                val fullAway = score?.score?.fullTime?.away
                                val pensHome = score?.score?.penalties?.home
                                val pensAway = score?.score?.penalties?.away

                                // For a shootout the penalty goals are subtracted from the
                                // full-time figure: fullTime 5–4 with penalties 4–3 displays 1–1.
                                // If either value is null, the full-time value is used unchanged,
                                // and a null full-time value stays null.
                                val displayHomeScore = if (duration == "PENALTY_SHOOTOUT" && fullHome != null && pensHome != null) fullHome - pensHome else fullHome
                                val displayAwayScore = if (duration == "PENALTY_SHOOTOUT" && fullAway != null && pensAway != null) fullAway - pensAway else fullAway

                                val statusColor = if (isLive) AccentRed else if (isFinished) AccentGreen else TextSecondary
                                // A side counts as pending when its team field is empty or
                                // contains a digit; one pending side marks the whole match as
                                // pending, which greys both names and hides the betting row.
                                val isPending = schedule.homeTeam.any { it.isDigit() } || schedule.homeTeam.isEmpty() ||
                                        schedule.awayTeam.any { it.isDigit() } || schedule.awayTeam.isEmpty()
                                // A pending side shows its full label; a decided side shows the
                                // first three letters of its label in upper case, so a label
                                // "Brazil" becomes "BRA".
                                val displayAName = if (schedule.homeTeam.any { it.isDigit() } || schedule.homeTeam.isEmpty()) schedule.teamALabel else schedule.teamALabel.take(3).uppercase()
                                val displayBName = if (schedule.awayTeam.any { it.isDigit() } || schedule.awayTeam.isEmpty()) schedule.teamBLabel else schedule.teamBLabel.take(3).uppercase()

                                // Tapping anywhere on the card opens the match details route; the
                                // bet button inside the card handles its own click.
                                Card(
                                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp).clickable { onNavigate("MATCH_DETAILS/${schedule.matchId}") },
                                    shape = RoundedCornerShape(14.dp),
                                    colors = CardDefaults.cardColors(containerColor = BgCard),
                                    border = BorderStroke(if (isLive) 1.5.dp else 1.dp, if (isLive) AccentRed.copy(alpha = 0.5f) else BgCardBorder)
                                ) {
                                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            // The stage is shown with underscores turned into
                                            // spaces, so QUARTER_FINAL reads QUARTER FINAL.
                                            Text(schedule.stage.replace("_", " "), color = Color(0xFFF59E0B), fontSize = 9.sp, fontWeight = FontWeight.Black)
                                            Spacer(Modifier.weight(1f))
                                            if (hasScore) {
                                                // With a score, the header shows the duration, in
                                                // red for anything other than REGULAR, such as
                                                // PENALTY SHOOTOUT; otherwise it shows the match day
                                                // from dayLabel().
                                                Text(duration.replace("_", " "), color = if (duration != "REGULAR") AccentRed else AccentGreen, fontSize = 8.sp, fontWeight = FontWeight.Black)
                                            } else {
                                                Text("🕒 ${schedule.dayLabel()}", color = TextSecondary, fontSize = 9.sp)
                                            }
                                        }
                                        Spacer(Modifier.height(8.dp))
                                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                            Column(modifier = Modifier.weight(1f)) {
                                                Row(verticalAlignment = Alignment.CenterVertically) {
                                                    Text(schedule.teamAFlag, fontSize = 16.sp)
                                                    Spacer(Modifier.width(8.dp))
                                                    // basicMarquee scrolls the single-line name sideways
                                                    // when it is wider than the width its weighted
                                                    // column gets.
                                                    Text(
                                                        displayAName,
                                                        modifier = Modifier.basicMarquee(),
                                                        color = if (isPending) TextSecondary else TextPrimary,
                                                        fontSize = 12.sp,
                                                        fontWeight = FontWeight.Bold,
                                                        maxLines = 1
                                                    )
                                                }
                                                Spacer(Modifier.height(4.dp))
                                                Row(verticalAlignment = Alignment.CenterVertically) {
                                                    Text(schedule.teamBFlag, fontSize = 16.sp)
                                                    Spacer(Modifier.width(8.dp))
                                                    Text(
                                                        displayBName,
                                                        modifier = Modifier.basicMarquee(),
                                                        color = if (isPending) TextSecondary else TextPrimary,
                                                        fontSize = 12.sp,
                                                        fontWeight = FontWeight.Bold,
                                                        maxLines = 1
                                                    )
                                                }
                                            }
                                            if (hasScore) {
                                                // Extra time is marked with *, penalties with **
                                                val homeScoreText = when {
                                                    // The live case is checked first, so a live match
                                                    // shows bare numbers with 0 for a missing value, and
                                                    // the markers apply only to finished matches. Any
                                                    // duration containing EXTRA_TIME gets one asterisk
                                                    // and a shootout gets two, so a shootout score
                                                    // renders as (1)**.
                                                    isLive -> displayHomeScore?.toString() ?: "0"
                                                    duration.contains("EXTRA_TIME") -> "(${displayHomeScore ?: 0})*"
                                                    duration == "PENALTY_SHOOTOUT" -> "(${displayHomeScore ?: 0})**"
                                                    else -> displayHomeScore?.toString() ?: "-"
                                                }
                                                val awayScoreText = when {
                                                    isLive -> displayAwayScore?.toString() ?: "0"
                                                    duration.contains("EXTRA_TIME") -> "(${displayAwayScore ?: 0})*"
                                                    duration == "PENALTY_SHOOTOUT" -> "(${displayAwayScore ?: 0})**"
                                                    else -> displayAwayScore?.toString() ?: "-"
                                                }
                                                // Live scores are drawn two sp larger than finished
                                                // ones.
                                                val scoreFontSize = if (isLive) 16.sp else 14.sp

                                                // The fixed 80dp width keeps the scores
                                                // right-aligned, while the team column takes the
                                                // rest of the row through weight(1f).
                                                Column(horizontalAlignment = Alignment.End, modifier = Modifier.width(80.dp)) {
                                                    Text(text = homeScoreText, color = statusColor, fontSize = scoreFontSize, fontWeight = FontWeight.ExtraBold)
                                                    Spacer(Modifier.height(4.dp))
                                                    Text(text = awayScoreText, color = statusColor, fontSize = scoreFontSize, fontWeight = FontWeight.ExtraBold)
                                                }
                                            }
                                        }

                                        // The legend appears for any finished match whose duration
                                        // is not REGULAR, and it explains both markers whichever
                                        // one applies.
                                        if (isFinished && duration != "REGULAR") {
                                            Spacer(Modifier.height(4.dp))
                                            Text("* Wynik po dogrywce, ** Wynik po rzutach karnych", color = AccentRed, fontSize = 8.sp, fontWeight = FontWeight.Bold)
                                        }

                                        // The betting row appears for every match with both teams
                                        // known that is not finished, live matches included.
                                        if (!isPending && !isFinished) {
                                            Spacer(Modifier.height(8.dp)); HorizontalDivider(color = BgCardBorder, thickness = 1.dp); Spacer(Modifier.height(8.dp))
                                            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                                // An existing bet shows its goals, for example 2 :
                                                // 1, and the button then reads Zmień on a
                                                // card-coloured fill; without a bet the button reads
                                                // Obstaw on the accent fill.
                                                if (bet != null) Text("✅ Twój obstawiony wynik: ${bet.homeGoals} : ${bet.awayGoals}", color = AccentGreen, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                                else Text("Wynik do tej pory nie obstawiony!", color = TextSecondary, fontSize = 10.sp)
                                                Spacer(Modifier.weight(1f))
                                                // Opening the dialog only stores this match in
                                                // selected; the bet itself is sent from the dialog's
                                                // confirm callback.
                                                Button(
                                                    onClick = { selected = schedule },
                                                    colors = ButtonDefaults.buttonColors(containerColor = if (bet != null) BgCard else AccentGreen),
                                                    shape = RoundedCornerShape(8.dp)
                                                ) { Text(if (bet != null) "Zmień" else "Obstaw", color = if (bet != null) AccentGreen else Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold) }
                                            }
                                            // The optional note is limited to one line and appears
                                            // only inside this betting block.
                                            schedule.latestNote?.let { note -> Text("💬 $note", color = TextSecondary, fontSize = 9.sp, modifier = Modifier.padding(top = 4.dp), maxLines = 1) }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The dialog is drawn over whichever view is active and receives the current bet for that
        // match. Confirming passes home goals, away goals, the advancing team and userId to
        // placeBet, then clears selected to close the dialog; dismissing only clears selected.
        if (selected != null) {
            BettingDialog(selected!!, userBets.value[selected!!.matchId], { selected = null }) { h, a, advancingTeam ->
                scheduleViewModel.placeBet(selected!!.matchId, h, a, advancingTeam, userId); selected = null
            }
        }
    }
}

/**
 * Lays out one column per round from left to right and spaces each column vertically, so that
 * every card sits centred between the two cards of the previous round that feed it.
 */
@Composable
fun TournamentBracketWithLines(matches: List<MatchSchedule>, liveScores: Map<String, LiveScore>, onMatchClick: (String) -> Unit) {
    // Column order; FINAL names the last column, which also takes THIRD_PLACE.
    val rounds = listOf("ROUND_OF_32", "ROUND_OF_16", "QUARTER_FINAL", "SEMI_FINAL", "FINAL")
    // Must equal the fixed height CompactBracketCard sets, because the spacing formula below
    // relies on it.
    val cardHeight = 68.dp
    val spacing = 16.dp
    // Gap to the right of each column; the connectors put their elbow at half of it and use the
    // full width to reach the next column.
    val horizontalWidth = 40.dp

    // The Row scrolls in both directions, so the bracket can grow past the screen in width and
    // height.
    Row(
        modifier = Modifier.fillMaxSize().horizontalScroll(rememberScrollState()).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalAlignment = Alignment.Top
    ) {
        rounds.forEachIndexed { index, roundKey ->
            val isFinalStage = index == rounds.size - 1
            // sortedByDescending on a Boolean puts FINAL (true) before THIRD_PLACE (false); the
            // sort is stable, so the order is otherwise kept.
            val roundMatches = matches.filter { if (isFinalStage) it.stage == "FINAL" || it.stage == "THIRD_PLACE" else it.stage == roundKey }
                .sortedByDescending { it.stage == "FINAL" }

            // An empty round draws no column, but later rounds keep their own index, so their
            // spacing is still computed as if the missing column were present.
            if (roundMatches.isNotEmpty()) {
                // Doubles with each round: indexes 0 to 4 give 1, 2, 4, 8 and 16.
                val multiplier = 2.0.pow(index).toFloat()
                // Gap between the cards, chosen so that each card spans its feeding pair. With
                // 16dp spacing and 68dp cards, index 0 gives 16dp, index 1 gives 2·16 + 68 =
                // 100dp, and index 2 gives 4·16 + 3·68 = 268dp.
                val currentSpacing = spacing * multiplier + cardHeight * (multiplier - 1)
                // Top offset that centres the first card on its pair. At index 1 it is (100 −
                // 16)/2 = 42dp, so that card's centre at 42 + 34 = 76dp matches the midpoint of
                // the first two round-0 centres, at 34dp and 118dp.
                val marginTop = (currentSpacing - spacing) / 2

                Column(modifier = Modifier.padding(end = horizontalWidth), horizontalAlignment = Alignment.CenterHorizontally) {
                    // A fixed 30dp title box in every column makes all columns start their cards
                    // from the same height.
                    Box(modifier = Modifier.height(30.dp), contentAlignment = Alignment.Center) {
                        Text(roundKey.replace("_", " "), color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }

                    Column(
                        modifier = Modifier.padding(top = marginTop),
                        verticalArrangement = if (isFinalStage) Arrangement.spacedBy(spacing) else Arrangement.spacedBy(currentSpacing)
                    ) {
                        roundMatches.forEachIndexed { matchIndex, schedule ->
                            // Connector from this card towards the next round's card
                            val connectorModifier = if (!isFinalStage) {
                                // Drawing behind the card lets the lines extend past its right
                                // edge into the gap before the next column.
                                Modifier.drawBehind {
                                    val strokeWidth = 2.dp.toPx()
                                    val color = AccentGreen.copy(alpha = 0.5f)
                                    val startX = size.width
                                    val midY = size.height / 2
                                    // The elbow sits halfway into the gap to the right of the
                                    // card.
                                    val endX = size.width + horizontalWidth.toPx() / 2
                                    // Half the distance between the centres of neighbouring cards
                                    // in this column, (68 + 16)/2 = 42dp in the first column, so
                                    // the vertical stroke ends at the midpoint of the pair.
                                    val verticalDistance = (size.height + currentSpacing.toPx()) / 2

                                    drawLine(color, Offset(startX, midY), Offset(endX, midY), strokeWidth, cap = StrokeCap.Round)
                                    // Even-indexed cards are the upper card of a pair and draw
                                    // downward, odd ones draw upward, so the two strokes meet;
                                    // this pairing assumes each round's matches are listed in
                                    // bracket order.
                                    val targetY = if (matchIndex % 2 == 0) midY + verticalDistance else midY - verticalDistance
                                    drawLine(color, Offset(endX, midY), Offset(endX, targetY), strokeWidth, cap = StrokeCap.Round)
                                    // Only the upper card draws the last horizontal run, from the
                                    // meeting point to startX plus the full gap, which is the left
                                    // edge of the next column, so this line is drawn once per
                                    // pair.
                                    if (matchIndex % 2 == 0) {
                                        drawLine(color, Offset(endX, midY + verticalDistance), Offset(startX + horizontalWidth.toPx(), midY + verticalDistance), strokeWidth, cap = StrokeCap.Round)
                                    }
                                }
                            } else { Modifier }

                            // The third-place label carries 24dp top padding, which separates that
                            // match visually from the final above it.
                            if (isFinalStage && schedule.stage == "THIRD_PLACE") {
                                Text("O 3. MIEJSCE", color = AccentGreen, fontSize = 9.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 24.dp, bottom = 4.dp))
                            }
                            // The connector modifier is passed to the card, which appends its
                            // fixed size to it, so the drawing works within the card's 140×68dp
                            // bounds.
                            CompactBracketCard(schedule, liveScores[schedule.matchId], { onMatchClick(schedule.matchId) }, connectorModifier)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Fixed-size bracket card showing a flag, name and score for each side. It repeats the list card's
 * rules for pending names and penalty-adjusted scores, but uses isBlank, so a team field holding
 * only whitespace counts as pending here while the list card treats it as a decided team.
 */
@Composable
fun CompactBracketCard(match: MatchSchedule, liveScore: LiveScore?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val isLive = match.matchStatus == MatchStatus.IN_PLAY || match.matchStatus == MatchStatus.PAUSED
    val isFinished = match.matchStatus == MatchStatus.FINISHED

    val isPending = match.homeTeam.any { it.isDigit() } || match.homeTeam.isBlank() || match.awayTeam.any { it.isDigit() } || match.awayTeam.isBlank()
    val displayA = if (match.homeTeam.any { it.isDigit() } || match.homeTeam.isBlank()) match.teamALabel else match.teamALabel.take(3).uppercase()
    val displayB = if (match.awayTeam.any { it.isDigit() } || match.awayTeam.isBlank()) match.teamBLabel else match.teamBLabel.take(3).uppercase()

    // A missing live score leaves the duration at REGULAR and both scores null, which are shown as
    // "-".
    val duration = liveScore?.score?.duration ?: "REGULAR"
    val fullHome = liveScore?.score?.fullTime?.home
    val fullAway = liveScore?.score?.fullTime?.away
    val pensHome = liveScore?.score?.penalties?.home
    val pensAway = liveScore?.score?.penalties?.away

    // Same subtraction as in the list: fullTime 5–4 with penalties 4–3 shows 1 and 1, with the
    // shootout tally printed next to each score.
    val displayHomeScore = if (duration == "PENALTY_SHOOTOUT" && fullHome != null && pensHome != null) fullHome - pensHome else fullHome
    val displayAwayScore = if (duration == "PENALTY_SHOOTOUT" && fullAway != null && pensAway != null) fullAway - pensAway else fullAway

    // Red for live, green for finished, grey otherwise; both scores share the colour.
    val scoreColor = if (isLive) AccentRed else if (isFinished) AccentGreen else TextSecondary

    Card(
        modifier = modifier.width(140.dp).height(68.dp).clickable { onClick() },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = BgCard),
        border = BorderStroke(if (isLive) 1.dp else 0.5.dp, if (isLive) AccentRed.copy(alpha = 0.5f) else BgCardBorder)
    ) {
        // SpaceBetween pins team A to the top and team B to the bottom of the 68dp card.
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp, vertical = 6.dp), verticalArrangement = Arrangement.SpaceBetween) {
            // Drużyna A
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(match.teamAFlag, fontSize = 14.sp)
                Spacer(Modifier.width(6.dp))
                Text(
                    displayA,
                    modifier = Modifier.weight(1f).basicMarquee(),
                    color = if (isPending) TextSecondary else TextPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // For a shootout, the side's penalty count appears in brackets before its adjusted
                // score, as in (4) 1.
                if (duration == "PENALTY_SHOOTOUT" && pensHome != null) Text("(${pensHome})", color = TextSecondary, fontSize = 10.sp, modifier = Modifier.padding(end = 4.dp))
                Text(displayHomeScore?.toString() ?: "-", color = scoreColor, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            }
            // Drużyna B
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(match.teamBFlag, fontSize = 14.sp)
                Spacer(Modifier.width(6.dp))
                Text(
                    displayB,
                    modifier = Modifier.weight(1f).basicMarquee(),
                    color = if (isPending) TextSecondary else TextPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                if (duration == "PENALTY_SHOOTOUT" && pensAway != null) Text("(${pensAway})", color = TextSecondary, fontSize = 10.sp, modifier = Modifier.padding(end = 4.dp))
                Text(displayAwayScore?.toString() ?: "-", color = scoreColor, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}
