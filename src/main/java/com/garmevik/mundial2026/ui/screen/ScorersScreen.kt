/*
 * Shows a ranked list of top goal scorers with Jetpack Compose. ScorersScreen picks one of three
 * bodies from the ranking it is given: a spinner while it is null, an explanatory message when its
 * list is empty, or a scrolling list with a header and one ScorerRow per entry. Each ScorerRow
 * gets its rank from the entry's position in the list. onBack is invoked only from the top bar's
 * arrow button.
 */
package com.garmevik.mundial2026.ui.screen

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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garmevik.mundial2026.data.TopScorer
import com.garmevik.mundial2026.data.TopScorersRanking

/**
 * The opt-in is required because CenterAlignedTopAppBar is marked as experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScorersScreen(
    onBack: () -> Unit,
    ranking: TopScorersRanking?
) {
    // Scaffold passes innerPadding to the body lambda, and every branch below applies it so
    // content is not drawn beneath the top app bar.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Król Strzelców", fontWeight = FontWeight.ExtraBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Text("←", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = BgDark,
                    titleContentColor = Color.White
                )
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        if (ranking == null) {
            // A null ranking is treated as still loading, distinct from a loaded ranking that has
            // no entries.
            Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AccentGreen)
            }
        } else if (ranking.list.isEmpty()) {
            // An empty list reached here means the data is loaded but holds no scorers, so a
            // message replaces the list.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text("⚽", fontSize = 48.sp)
                Spacer(Modifier.height(16.dp))
                Text(
                    "Brak zarejestrowanych strzelców",
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "Turniej jeszcze się nie rozpoczął lub w rozegranych meczach nie padły jeszcze żadne bramki.",
                    color = TextSecondary,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp
                )
            }
        } else {
            // LazyColumn composes only the rows that are visible, and spacedBy(12.dp) also applies
            // between the header item and the first ScorerRow, on top of the header's own 8dp
            // bottom padding.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    Text(
                        "Ranking ekipy oraz liga (bramki)",
                        color = TextSecondary,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                }

                // The rank is index + 1, so the order of ranking.list alone decides the displayed
                // rank, since nothing is sorted here. Equal goal counts still get distinct ranks:
                // two players on 5 goals at indexes 2 and 3 show as 3 and 4.
                itemsIndexed(ranking.list) { index, scorer ->
                    ScorerRow(rank = index + 1, scorer = scorer)
                }
            }
        }
    }
}

@Composable
fun ScorerRow(rank: Int, scorer: TopScorer) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = BgCard)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed 30dp width keeps flags and names lined up across rows whatever the rank
            // text is, and ranks 1 to 3 are highlighted in the accent colour.
            Text(
                text = "$rank",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = if (rank <= 3) AccentGreen else Color.White,
                modifier = Modifier.width(30.dp)
            )
            Text(scorer.teamFlag, fontSize = 24.sp, modifier = Modifier.padding(end = 12.dp))
            // weight(1f) gives this column all leftover width, which pushes the goals column to
            // the card's right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(scorer.playerName, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text("${scorer.teamLabel} • ${scorer.playedMatches} m.", color = TextSecondary, fontSize = 12.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("${scorer.goals}", color = AccentGreen, fontSize = 20.sp, fontWeight = FontWeight.Black)
                // The detail line appears only when at least one count is positive. For example, 2
                // assists and 0 penalties gives "+2 as.", while 2 assists and 1 penalty gives "+2
                // as. | 1 z k.".
                if (scorer.assists > 0 || scorer.penalties > 0) {
                    val detailsList = mutableListOf<String>()
                    if (scorer.assists > 0) detailsList.add("+${scorer.assists} as.")
                    if (scorer.penalties > 0) detailsList.add("${scorer.penalties} z k.")
                    Text(
                        text = detailsList.joinToString(" | "),
                        color = TextSecondary,
                        fontSize = 10.sp,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }
            }
        }
    }
}

