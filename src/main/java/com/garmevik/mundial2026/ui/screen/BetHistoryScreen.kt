/*
 * Shows the user's saved bets as a list, newest first, each drawn as a card next to the match it
 * belongs to. BetHistoryScreen turns the match list state into plain match records, sorts the bet
 * map's values by update time, and shows either an empty-history message or a lazy list. For each
 * bet it looks up the match by matchId and passes the pair to SimpleBetHistoryItem.
 * SimpleBetHistoryItem draws the teams, the kickoff time, when the bet was saved, the predicted
 * score, any chosen advancing team and the points or pending status.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchListState
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.betting.BetEntity
import com.garmevik.mundial2026.data.getPolishTeamName
import com.garmevik.mundial2026.data.getTeamAbbreviation

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter


/**
 * The map keys are never read; only the values are listed. onBack runs when the arrow icon in the
 * top bar is tapped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BetHistoryScreen(
    matchState: MatchListState,
    bets: Map<String, BetEntity>,
    onBack: () -> Unit
) {
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Historia obstaw", style = MaterialTheme.typography.titleMedium, color = TextPrimary) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Powrót", tint = TextPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { padding ->
        val matches = (matchState as? MatchListState.Success)?.items?.filterIsInstance<MatchListItem.MatchItem>()?.map { it.match } ?: emptyList()
        // Matches exist only when the state is Success, keeping just MatchItem entries; any other
        // state gives an empty list. Sorting descending by updatedAt puts the newest bet on top,
        // so bets saved at 500 and 900 list the 900 one first.
        val sortedBets = bets.values.toList().sortedByDescending { it.updatedAt }

        // The empty message depends only on the bets. If there are bets but no matches, for
        // example while the state is not Success, the list branch runs and no cards appear.
        if (sortedBets.isEmpty()) {
            Column(modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                Text("Brak historii", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text("Nie obstawiłeś jeszcze żadnego meczu.", color = TextSecondary, fontSize = 14.sp)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each bet's match is found by a linear search over all matches. A bet whose
                // matchId matches nothing yields an item with no content.
                items(sortedBets) { bet ->
                    matches.find { it.matchId == bet.matchId }?.let { match ->
                        SimpleBetHistoryItem(bet = bet, match = match)
                    }
                }
            }
        }
    }
}

/**
 * Builds one card from a bet and its match. It has two rows: teams and times on top, then the
 * prediction and the status.
 */
@Composable
fun SimpleBetHistoryItem(bet: BetEntity, match: MatchSchedule) {
    // The save time is formatted in the device's time zone as day.month, hour:minute, with no
    // year. remember keyed on updatedAt reformats it only when that timestamp changes.
    val savedAt = remember(bet.updatedAt) { Instant.ofEpochMilli(bet.updatedAt).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd.MM, HH:mm")) }

    val hAbbr = getTeamAbbreviation(match.teamALabel)
    val aAbbr = getTeamAbbreviation(match.teamBLabel)

    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = BgCard), border = BorderStroke(1.dp, BgCardBorder)) {
        Column(modifier = Modifier.padding(16.dp)) {

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column {
                    Text("${match.teamAFlag} $hAbbr  vs  $aAbbr ${match.teamBFlag}", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                    // The kickoff time uses the device zone and a two-digit year, unlike the save
                    // time. A missing start date shows "Brak danych" instead.
                    val matchDateStr = match.startDateMatch?.toDate()?.toInstant()?.atZone(ZoneId.systemDefault())?.format(DateTimeFormatter.ofPattern("dd.MM.yy, HH:mm")) ?: "Brak danych"
                    Text(matchDateStr, color = TextSecondary, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
                }
                Text("Zap.: $savedAt", color = TextSecondary, fontSize = 10.sp, fontWeight = FontWeight.Medium)
            }

            Spacer(modifier = Modifier.height(12.dp))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column {
                    Text("Twój typ:", color = TextSecondary, fontSize = 11.sp)
                    Text("${bet.homeGoals} : ${bet.awayGoals}", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Black)
                    // The advancing team is shown only when it is neither null nor empty, passed
                    // through getPolishTeamName.
                    if (!bet.advancingTeam.isNullOrEmpty()) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("(Awans: ${getPolishTeamName(bet.advancingTeam)})", color = TextSecondary, fontSize = 12.sp)
                    }
                }

                Column(horizontalAlignment = Alignment.End) {
                    Text("Status:", color = TextSecondary, fontSize = 11.sp)
                    // Only resolved bets show points. A positive value shows as "+N pkt" in green,
                    // and any other value shows as "0 pkt" in grey, so -2 would also read "0 pkt".
                    if (bet.resolved) {
                        Text(
                            text = if (bet.points > 0) "+${bet.points} pkt" else "0 pkt",
                            color = if (bet.points > 0) AccentGreen else TextSecondary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Black
                        )
                    } else {
                        // An unresolved bet shows the pending label in red, whatever its points
                        // field holds.
                        Text("Oczekujący", color = AccentRed, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
