package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchListState
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.Stadium
import com.garmevik.mundial2026.viewModel.MatchScheduleViewModel

/**
 * A stadium's picture and facts; the button opens a bottom sheet with the matches whose venue is
 * this stadium, each openable and bettable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StadiumDetailScreen(
    stadium: Stadium,
    viewModel: MatchScheduleViewModel,
    currentUserId: String?,
    onNavigate: (String) -> Unit,
    onBackClicked: () -> Unit
) {
    val matchState by viewModel.matchState.collectAsState()
    val bets = viewModel.bets.collectAsState()
    val liveScores = viewModel.liveScores.collectAsState()
    val matchToBet = remember { mutableStateOf<MatchSchedule?>(null) }
    var showMatches by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = stadiumDetailTitle,
                navigationIcon = { IconButton(onClick = onBackClicked, content = stadiumDetailBackIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState())) {
            Image(
                painterResource(stadium.image), stadium.name,
                Modifier.fillMaxWidth().height(220.dp), contentScale = ContentScale.Crop
            )
            Column(Modifier.padding(16.dp)) {
                Text(stadium.name, color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
                Text("${stadium.flagEmoji} ${stadium.city}, ${stadium.country}", color = TextSecondary, fontSize = 14.sp)
                Spacer(Modifier.height(16.dp))
                Card(
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = BgCard),
                    border = BorderStroke(1.dp, BgCardBorder)
                ) {
                    Column(Modifier.fillMaxWidth().padding(16.dp)) {
                        StadiumFact("Pojemność", "${stadium.capacity}")
                        StadiumFact("Nawierzchnia", stadium.surface)
                        StadiumFact("Rok otwarcia", stadium.yearOpened)
                    }
                }
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = { showMatches = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = AccentGreen),
                    content = stadiumMatchesButtonContent
                )
            }
        }
    }

    if (showMatches) {
        ModalBottomSheet(onDismissRequest = { showMatches = false }, containerColor = BgDark, dragHandle = stadiumMatchesDragHandle) {
            LazyColumn(Modifier.fillMaxWidth()) {
                when (val s = matchState) {
                    is MatchListState.Success -> {
                        val matches = s.items.mapNotNull { (it as? MatchListItem.MatchItem)?.match }.filter { it.venue == stadium.name }
                        if (matches.isEmpty()) item(content = noStadiumMatchesItem)
                        else items(matches.size, MatchItemKeyAt({ it.matchId }, matches), MatchItemContentTypeAt(MatchNullContentType, matches)) {
                            MatchCardItem(matches, onNavigate, bets, liveScores, matchToBet)(this, it)
                        }
                    }
                    MatchListState.Loading -> item(content = stadiumMatchesLoadingItem)
                    is MatchListState.Error -> Unit
                }
            }
        }
    }

    matchToBet.value?.let { match ->
        BettingDialog(match, bets.value[match.matchId], { matchToBet.value = null }) { h, a, advancing ->
            viewModel.placeBet(match.matchId, h, a, advancing, currentUserId); matchToBet.value = null
        }
    }
}

@Composable
private fun StadiumFact(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, color = TextSecondary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text(value, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
