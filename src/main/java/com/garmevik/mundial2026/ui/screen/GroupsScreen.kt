/*
 * Shows one tournament group at a time. A horizontal row of group letters holds the selectedGroup
 * state, and that one value picks both the standings table and the match list below it. Standings
 * come from the view model's map keyed by group letter and are sorted by position. Matches are
 * taken from the Success state's items and filtered by group, ignoring case. Once matchToBet holds
 * a match, BettingDialog is drawn over the list, and confirming sends the bet to placeBet.
 * StandingsTable and StandingsRow use fixed column widths so the header and data rows line up.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchListState
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.TeamStandingEntity
import com.garmevik.mundial2026.data.getFlagEmoji
import com.garmevik.mundial2026.data.getPolishTeamName
import com.garmevik.mundial2026.viewModel.MatchScheduleViewModel

/**
 * Group selector (A–L), the chosen group's table from groupStandings and its matches, bettable
 * like elsewhere.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupsScreen(
    onBackClicked: () -> Unit,
    onNavigate: (String) -> Unit,
    currentUserId: String?,
    viewModel: MatchScheduleViewModel
) {
    // The `by` delegates unwrap the flows, so this screen recomposes whenever the match state or
    // the standings map emits.
    val matchState by viewModel.matchState.collectAsState()
    val standings by viewModel.standings.collectAsState()
    // Bets and live scores stay as State objects and are passed that way to MatchItemContent;
    // bets.value is read directly only for the dialog.
    val bets = viewModel.bets.collectAsState()
    val liveScores = viewModel.liveScores.collectAsState()
    // Starts on group "A" and is kept with remember, not rememberSaveable. The choice survives
    // recomposition but resets if the screen leaves composition.
    val selectedGroup = remember { mutableStateOf("A") }
    // Null means no betting dialog is shown.
    val matchToBet = remember { mutableStateOf<MatchSchedule?>(null) }
    // Builds the twelve letters A through L on every recomposition.
    val groups = ('A'..'L').map { it.toString() }

    // A group with no entry in the map gives an empty list through orEmpty, so the table shows
    // only its header. Sorting here puts rows in position order whatever order the stored list
    // has.
    val table = standings[selectedGroup.value].orEmpty().sortedBy { it.position }
    // Any state other than Success yields no matches. The safe cast drops list items that are not
    // MatchItem. Because the group compare ignores case, a match stored with group "a" still
    // appears under "A".
    val groupMatches = (matchState as? MatchListState.Success)?.items.orEmpty()
        .mapNotNull { (it as? MatchListItem.MatchItem)?.match }
        .filter { it.group.equals(selectedGroup.value, ignoreCase = true) }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Grupy", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackClicked) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wróć", tint = AccentGreen)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(bottom = 80.dp)
        ) {
            // The selector is a single item of the outer list, so it scrolls away with the table
            // and matches.
            item {
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // GroupItemContent receives the MutableState itself, so it can read and change
                    // the selected group. The table and match list above are recomputed from that
                    // value on the next recomposition.
                    items(groups.size, GroupItemKey({ it }, groups), GroupItemContentType(GroupItemDefaultContentType, groups)) {
                        GroupItemContent(groups, it, selectedGroup)
                    }
                }
            }
            // Recomputed from the current selection on each recomposition.
            item { StandingsTable(table) }
            item { SectionTitle("Mecze grupy ${selectedGroup.value}") }
            // Keys come from matchId through MatchItemKey, so match ids must be unique within one
            // group's list; a lazy list rejects duplicate keys.
            items(groupMatches.size, MatchItemKey({ it.matchId }, groupMatches), MatchItemContentType(MatchItemDefaultContentType, groupMatches)) {
                MatchItemContent(groupMatches, it, bets, liveScores, matchToBet, onNavigate)
            }
        }

        // The existing bet for this match, or null, goes to the dialog. Confirming places the bet
        // with currentUserId and then clears matchToBet, which closes the dialog. Dismissing only
        // clears it.
        matchToBet.value?.let { match ->
            BettingDialog(match, bets.value[match.matchId], { matchToBet.value = null }) { h, a, advancing ->
                viewModel.placeBet(match.matchId, h, a, advancing, currentUserId); matchToBet.value = null
            }
        }
    }
}

/**
 * The group table in position order: team, played, won, drawn, lost, goal difference, points.
 */
@Composable
fun StandingsTable(rows: List<TeamStandingEntity>) {
    // The card is always drawn, so a group with no standings still shows the header row.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = BgCard),
        border = BorderStroke(1.dp, BgCardBorder)
    ) {
        Column(Modifier.padding(12.dp)) {
            // The header goes through the same StandingsRow as the data rows, so both share column
            // widths. The six labels line up with the six values below, in the same order.
            StandingsRow("#", "Drużyna", listOf("M", "W", "R", "P", "+/-", "Pkt"), TextSecondary)
            rows.forEach { r ->
                val name = getPolishTeamName(r.teamId)
                // For example, position 1 with 3 played, 2 won, 1 drawn, 0 lost, goal difference 4
                // and 7 points becomes "1", the flag and name, then "3","2","1","0","4","7".
                StandingsRow("${r.position}", "${getFlagEmoji(name)} $name",
                    listOf(r.played, r.won, r.drawn, r.lost, r.goalDifference, r.points).map { "$it" }, TextPrimary)
            }
        }
    }
}

@Composable
private fun StandingsRow(position: String, team: String, stats: List<String>, color: Color) {
    // Position takes 22dp and the stats have fixed widths. The team name fills whatever is left
    // through weight.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(position, color = color, fontSize = 12.sp, modifier = Modifier.width(22.dp))
        // maxLines = 1 keeps a long team name from making the row taller.
        Text(team, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, modifier = Modifier.weight(1f))
        // Index 4, the goal difference, is 32dp wide and the other five are 26dp, so the stats
        // take 162dp. The last column is drawn in accent green and Black weight, and that includes
        // the "Pkt" header.
        stats.forEachIndexed { i, s ->
            Text(
                s, fontSize = 12.sp, textAlign = TextAlign.Center, modifier = Modifier.width(if (i == 4) 32.dp else 26.dp),
                color = if (i == stats.lastIndex) AccentGreen else color,
                fontWeight = if (i == stats.lastIndex) FontWeight.Black else FontWeight.Normal
            )
        }
    }
}
