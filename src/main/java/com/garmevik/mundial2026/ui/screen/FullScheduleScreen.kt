/*
 * Shows the full match schedule as one scrollable list, with a free-text search field and a row of
 * group chips above it. Both filters are applied to the view model's sectioned items inside a
 * remember block, so they are recomputed only when the query, the filter or the item list changes.
 * Date and stage headers survive filtering only when a match beneath them does. The match
 * selection lives in one state object that the list rows receive; while it holds a match, a
 * betting dialog is shown, and confirming it forwards the bet to the view model.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchListState
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.viewModel.MatchScheduleViewModel

/**
 * Shared palette, internal so other screens in the same module can reuse these colours.
 */
internal val BgDark = Color(0xFF030D08)
internal val AccentGreen = Color(0xFF1DB954)
internal val TextPrimary = Color(0xFFECECEC)
internal val TextSecondary = Color(0xFF8A9E8E)
internal val BgCardBorder = Color(0xFF1A3320)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FullScheduleScreen(
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    userId: String?,
    scheduleViewModel: MatchScheduleViewModel
) {
    // The State object itself is kept, not just the delegate, so it can be handed to the list
    // rows; the selectedMatch delegate below reads and writes the same object.
    val selectedMatchState = remember { mutableStateOf<MatchSchedule?>(null) }
    var selectedMatch by selectedMatchState
    val matchListState by scheduleViewModel.matchState.collectAsState()
    // Passing the State rather than its value to the rows means this function reads bets only when
    // the dialog is open.
    val betsState = scheduleViewModel.bets.collectAsState()
    val bets by betsState
    val liveScores = scheduleViewModel.liveScores.collectAsState()

    // ── Search & filter state ─────────────────────────────────────────────────
    var searchQuery by remember { mutableStateOf("") }
    // "Wszystkie" is the no-filter value; the same literal is checked in the fast path and in the
    // filter match, and it must stay the first chip option.
    val groupFilterState = remember { mutableStateOf("Wszystkie") }
    val groupFilter by groupFilterState
    // Chip order follows this list; "Faza Pucharowa" selects every match whose stage is not a
    // group-stage value.
    val groupOptions = listOf(
        "Wszystkie", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "Faza Pucharowa"
    )

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Pełny Harmonogram", color = TextPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Text("←", color = TextPrimary, fontSize = 18.sp)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // ── Search bar ────────────────────────────────────────────────────
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                placeholder = { Text("Szukaj drużyny, stadionu, miasta...", color = TextSecondary) },
                leadingIcon = { Text("🔍", fontSize = 14.sp) },
                trailingIcon = {
                    if (searchQuery.isNotEmpty()) {
                        // Clearing the query returns the list to the unfiltered fast path when the
                        // group filter is also at "Wszystkie".
                        IconButton(onClick = { searchQuery = "" }) {
                            Text("✕", color = TextSecondary, fontSize = 12.sp)
                        }
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = TextPrimary,
                    unfocusedTextColor = TextPrimary,
                    focusedContainerColor = BgCard,
                    unfocusedContainerColor = BgCard,
                    cursorColor = AccentGreen,
                    focusedBorderColor = AccentGreen,
                    unfocusedBorderColor = BgCardBorder
                )
            )

            // ── Group filter chips ────────────────────────────────────────────
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // One chip per option index, each given the option list and the shared filter
                // state that groupFilter is read from.
                items(groupOptions.size, contentType = GroupFilterContentTypeLookup(GroupFilterNullContentType(), groupOptions)) {
                    GroupFilterChipItem(groupOptions, groupFilterState)(this, it)
                }
            }

            // ── Match list ────────────────────────────────────────────────────
            when (val s = matchListState) {
                is MatchListState.Loading -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator(color = AccentGreen) }

                is MatchListState.Error -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) { Text("Błąd: ${s.message}", color = AccentRed) }

                is MatchListState.Success -> {
                    // Apply search + group filter on top of sections from ViewModel
                    val filteredItems = remember(searchQuery, groupFilter, s.items) {
                        // Fast path: with no query and no group filter, the view model's items are
                        // shown unchanged, headers included.
                        if (searchQuery.isBlank() && groupFilter == "Wszystkie")
                            s.items
                        else {
                            // Headers are held as pending rather than copied at once, so a date or
                            // stage section whose matches all fail is dropped. Example: [d1, s1,
                            // m1 fails, m2 passes, d2, m3 fails] gives [d1, s1, m2].
                            val result = mutableListOf<MatchListItem>()
                            var pendingDate    : MatchListItem? = null
                            var pendingStage   : MatchListItem? = null

                            // Emits the pending date header before the stage header, then clears
                            // both so later passing matches under the same headers do not repeat
                            // them.
                            fun flush() {
                                pendingDate?.let { result.add(it); pendingDate = null }
                                pendingStage?.let { result.add(it); pendingStage = null }
                            }

                            // A new header of either kind replaces any pending header of the same
                            // kind that had no passing match.
                            for (item in s.items) {
                                when (item) {
                                    is MatchListItem.DateHeader     -> pendingDate  = item
                                    is MatchListItem.StageSubHeader -> pendingStage = item
                                    is MatchListItem.MatchItem      -> {
                                        val m = item.match
                                        // The teams, labels, venue and city are joined with spaces
                                        // into one lowercase string, which is then searched for
                                        // the lowercased, trimmed query; a blank query passes
                                        // every match.
                                        val matchesSearch = searchQuery.isBlank() ||
                                                (m.homeTeam + " " + m.awayTeam + " " +
                                                        m.teamALabel + " " + m.teamBLabel + " " +
                                                        m.venue + " " + m.city)
                                                    .lowercase().contains(searchQuery.lowercase().trim())
                                        // A null group becomes "", which never equals a group
                                        // letter, so such matches pass a letter filter only if
                                        // none is set.
                                        val g = m.group ?: ""
                                        val stage = m.stage
                                        // Both stage spellings count as group stage; any other
                                        // stage value is treated as knockout.
                                        val isGroup = stage == "GROUP_STAGE" || stage == "GROUP"
                                        val matchesFilter = when {
                                            groupFilter == "Wszystkie"       -> true
                                            groupFilter == "Faza Pucharowa"  -> !isGroup
                                            else                             -> g.equals(groupFilter, ignoreCase = true)
                                        }
                                        // A match must pass both the search and the group filter
                                        // before its pending headers are emitted.
                                        if (matchesSearch && matchesFilter) {
                                            flush()
                                            result.add(item)
                                        }
                                    }
                                }
                            }
                            result
                        }
                    }

                    // Empty covers both a schedule with no items and a filter that removed every
                    // match.
                    if (filteredItems.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("Brak meczów spełniających kryteria.", color = TextSecondary)
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(bottom = 80.dp)
                        ) {
                            // Rows are built by index over the filtered list and receive the
                            // selection state, so a row can open the betting dialog.
                            items(filteredItems.size, contentType = ScheduleContentTypeLookup(ScheduleNullContentType(), filteredItems)) {
                                ScheduleListItem(filteredItems, onNavigate, betsState, liveScores, selectedMatchState)(this, it)
                            }
                        }
                    }
                }
            }
        }

        // The dialog is placed in the Scaffold content after the Column, so it composes only while
        // a match is selected.
        if (selectedMatch != null) {
            // Bets are looked up by matchId; a match with no bet gives null, which is passed on as
            // existingBet.
            val currentBet = bets[selectedMatch!!.matchId]
            // On confirm, the bet is sent with the selected matchId and the possibly null userId
            // before selectedMatch is cleared; clearing first would make the !! read throw.
            BettingDialog(
                match = selectedMatch!!,
                existingBet = currentBet,
                onDismiss = { selectedMatch = null },
                onConfirm = { h, a, advancingTeam ->
                    scheduleViewModel.placeBet(selectedMatch!!.matchId, h, a, advancingTeam, userId)
                    selectedMatch = null
                }
            )
        }
    }
}

/**
 * Full-width band that marks a date section, with its label in the accent green on a darker
 * background.
 */
@Composable
fun DateSectionHeader(label: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF071209))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = label,
            color = AccentGreen,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 0.5.sp
        )
    }
}

/**
 * Stage subheading drawn as a thin vertical accent bar followed by the label.
 */
@Composable
fun StagePill(label: String) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Pionowa linia akcentu
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(14.dp)
                .background(TextSecondary, RoundedCornerShape(1.5.dp))
        )
        Spacer(Modifier.width(8.dp))
        // The stage label is always shown upper-cased, whatever case it is passed in.
        Text(
            text = label.uppercase(),
            color = TextSecondary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
    }
}
