/*
 * Builds the tournament home dashboard in Compose. HomeScreen collects match state, bets and live
 * scores from MatchScheduleViewModel. From a successful match list it forms three groups: live
 * matches, the next five upcoming matches, and matches finished today. Each group is shown by
 * MatchHorizontalPagerSection, which pages MatchCardUI cards above a dot indicator. A card's bet
 * action stores the match in chosenMatch, which opens BettingDialog; confirming calls placeBet and
 * clears the choice. After sign-in, a check keyed on userId either asks the user to move guest
 * bets or discards them and loads cloud bets.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.times

import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchListItem
import com.garmevik.mundial2026.data.MatchListState
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.MatchStatus
import com.garmevik.mundial2026.data.betting.BetEntity
import com.garmevik.mundial2026.viewModel.MatchScheduleViewModel

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Card background for the sync dialog and the dashboard buttons here; internal visibility makes it
 * usable anywhere in the module.
 */
internal val BgCard = Color(0xFF0D1F13)
/**
 * Used for the unread-notifications badge and for the match-load error text.
 */
internal val AccentRed = Color(0xFFE53935)

/**
 * isGuest shows the guest banner and blocks the guest-bet sync. userId is handed to placeBet even
 * when null. unreadCount above zero shows the badge. All navigation leaves through onNavigate with
 * route strings such as "PROFILE" or "MATCH_DETAILS/<matchId>".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    isGuest: Boolean,
    onNavigate: (String) -> Unit,
    userId: String? = null,
    unreadCount: Int,
    scheduleViewModel: MatchScheduleViewModel,
    onLoginClick: () -> Unit
) {
    // Match whose betting dialog is open; null means no dialog. The value is kept across
    // recompositions by remember, but not across configuration changes.
    val chosenMatch = remember { mutableStateOf<MatchSchedule?>(null) }
    // Each emission of matchState recomposes the screen, which rebuilds the section lists below.
    val matchListState by scheduleViewModel.matchState.collectAsState()
    // Bets keyed by matchId; the same map feeds every card and the existingBet lookup for the
    // dialog.
    val localBets by scheduleViewModel.bets.collectAsState()
    // Live scores keyed by matchId, looked up for each card in the pager.
    val liveScores by scheduleViewModel.liveScores.collectAsState()
    // Device-zone date, read again on every recomposition; it only drives the header text.
    val todayDate = LocalDate.now()
    // Remembered so the Polish-locale formatter is built once, not on every recomposition.
    val dateFormatter = remember {
        DateTimeFormatter.ofPattern("EEEE, d MMM yyyy", Locale("pl", "PL"))
    }

    // Controls the guest-bet sync dialog; set only by the effect below and cleared by either
    // dialog button.
    var showSyncDialog by remember { mutableStateOf(false) }

    // Keyed on userId alone, so the effect reruns when userId changes (for example null to an id
    // after login). A change in isGuest by itself does not restart it.
    LaunchedEffect(userId) {
        if (userId != null && !isGuest) {

            val hasData = scheduleViewModel.checkHasGuestBets()

            // With stored guest bets the user decides through the dialog; with none, guest data is
            // discarded and cloud bets are fetched right away.
            if (hasData) {
                showSyncDialog = true
            } else {
                scheduleViewModel.discardGuestBetsAndFetchCloud(userId)
            }
        }
    }

    // onDismissRequest is empty, so back presses and outside taps leave the dialog open. The user
    // must choose. "Przenieś typy" calls claimGuestBets, and "Odrzuć" takes the same
    // discard-and-fetch path as the no-data case.
    if (showSyncDialog && userId != null) {
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                Button(
                    onClick = {
                        scheduleViewModel.claimGuestBets(userId)
                        showSyncDialog = false
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = AccentGreen)
                ) { Text("Przenieś typy") }
            },
            dismissButton = {
                TextButton(onClick = {
                    scheduleViewModel.discardGuestBetsAndFetchCloud(userId)
                    showSyncDialog = false
                }) { Text("Odrzuć", color = TextSecondary) }
            },
            title = { Text("Typy z trybu gościa", color = TextPrimary) },
            text = {
                Text(
                    "Masz zapisane typy z trybu gościa. Czy chcesz przenieść je na swoje konto?",
                    color = TextSecondary
                )
            },
            containerColor = BgCard
        )
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Column(horizontalAlignment = Alignment.Start) {
                        // Polish weekday names are lowercase in the locale data, so the first
                        // character is uppercased for the header.
                        Text(
                            text = todayDate.format(dateFormatter).replaceFirstChar { it.uppercase() },
                            color = TextSecondary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // The title is split into two Text calls so "2026" can take the accent
                        // colour.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "Mundial ",
                                color = TextPrimary,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                "2026",
                                color = AccentGreen,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                },
                actions = {
                    IconButton(onClick = { onNavigate("PROFILE") }) {
                        // Opens the "PROFILE" route.
                        Icon(Icons.Default.Person, contentDescription = "Profil", tint = TextPrimary)
                    }
                    IconButton(onClick = { onNavigate("NOTIFICATIONS") }) {
                        // The badge appears only when unreadCount > 0 and shows the raw number, so
                        // 150 renders as "150".
                        BadgedBox(
                            badge = {
                                if (unreadCount > 0) {
                                    // Red badge with white text, matching the error colour used
                                    // below.
                                    Badge(
                                        containerColor = AccentRed,
                                        contentColor = Color.White
                                    ) { Text(unreadCount.toString()) }
                                }
                            }
                        ) {
                            // The bell icon stays visible whether or not the badge is shown.
                            Icon(Icons.Default.Notifications, contentDescription = "Powiadomienia", tint = TextPrimary)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(bottom = 80.dp)
        ) {
            // Any state other than Success yields an empty list. Only MatchItem entries are kept,
            // so any other MatchListItem kind is dropped before filtering.
            val allMatches = (matchListState as? MatchListState.Success)?.items
                ?.mapNotNull { (it as? MatchListItem.MatchItem)?.match }
                ?: emptyList()

            // This date is in UTC, unlike the device-zone dates used for the header and for
            // finished-today.
            val today = LocalDate.now(ZoneId.of("UTC"))

            // Example: on 2026-06-10 itself isAfter is false, so the countdown stays unless some
            // match is already FINISHED. From 2026-06-11 UTC the progress banner always shows.
            val mundialStartDate = LocalDate.of(2026, 6, 10)
            val shouldShowProgressBanner = today.isAfter(mundialStartDate) ||
                    allMatches.any { it.matchStatus == MatchStatus.FINISHED }

            // When present, the guest banner is the first list item.
            if (isGuest) item { GuestBanner(onLogin = { onLoginClick() }) }

            // The navigation row always appears, above the banner.
            item { DashboardNavigation(onNavigate) }

            // Exactly one banner item is emitted, and both banners lead to "TOURNAMENT_INFO".
            item {
                if (shouldShowProgressBanner) {
                    // The progress banner receives the full match list, not just one section.
                    TournamentProgressBanner(
                        matches = allMatches,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                        showInfo = true
                    ) { onNavigate("TOURNAMENT_INFO") }
                } else {
                    // Shown only while the UTC date is not past the cutoff and no match is
                    // FINISHED.
                    HeroCountdownBanner(onInfoClick = { onNavigate("TOURNAMENT_INFO") })
                }
            }

            // Loading shows the animated placeholder, and Error shows a single message. Only
            // Success builds the match sections.
            when (matchListState) {
                is MatchListState.Loading -> item { MatchLoadingItem() }
                is MatchListState.Error -> item {
                    // Error text shown in place of all match sections.
                    Text(
                        "Nie udało się pobrać meczów",
                        color = AccentRed,
                        modifier = Modifier.padding(16.dp)
                    )
                }
                is MatchListState.Success -> {
                    // Finished-today compares against the device zone, not the UTC date used for
                    // the banner choice.
                    val now = LocalDate.now(ZoneId.systemDefault())

                    // PAUSED counts as live, so a match at a break stays in the live pager.
                    val liveMatches = allMatches.filter { it.matchStatus == MatchStatus.IN_PLAY || it.matchStatus == MatchStatus.PAUSED }
                    // Upcoming means SCHEDULED or TIMED, sorted by start time ascending and cut to
                    // five. If startDateMatch is null, compareValues sorts that match ahead of
                    // dated ones.
                    val scheduledMatches = allMatches.filter { it.matchStatus == MatchStatus.SCHEDULED || it.matchStatus == MatchStatus.TIMED }
                        .sortedBy { it.startDateMatch }
                        .take(5)

                    // A match is included only when it is FINISHED and its start date, in the
                    // device zone, equals today. A match starting at 23:30 yesterday and ending
                    // after midnight is excluded, and so is one with no start date.
                    val finishedToday = allMatches.filter { match ->
                        if (match.matchStatus != MatchStatus.FINISHED) return@filter false
                        // Any null in the chain makes the comparison null == now, which is false.
                        match.startDateMatch?.toDate()?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate() == now
                    }

                    // Each section is a single lazy item, so the whole pager is composed as one
                    // row of the list.
                    if (liveMatches.isNotEmpty()) {
                        item {
                            // Card taps open "MATCH_DETAILS/<matchId>", and the bet action stores
                            // the match to open the dialog.
                            MatchHorizontalPagerSection(
                                title = "Na żywo 🔥",
                                matches = liveMatches,
                                bets = localBets,
                                liveScores = liveScores,
                                onBetClick = { chosenMatch.value = it },
                                onMatchClick = {onNavigate("MATCH_DETAILS/${it}")}
                            )
                        }
                    }

                    // Upcoming cards pass showDate = true; the live and finished sections keep the
                    // default false.
                    if (scheduledMatches.isNotEmpty()) {
                        item {
                            MatchHorizontalPagerSection(
                                title = "Najbliższe do rozpoczęcia ⏳",
                                matches = scheduledMatches,
                                bets = localBets,
                                liveScores = liveScores,
                                onBetClick = { chosenMatch.value = it },
                                onMatchClick = {onNavigate("MATCH_DETAILS/${it}")},
                                showDate = true
                            )
                        }
                    } else if (liveMatches.isEmpty()) {
                        // This message appears only when there are neither live nor upcoming
                        // matches. Live matches with no upcoming ones show no message.
                        item {
                            Text(
                                "Brak nadchodzących meczów",
                                color = TextSecondary,
                                modifier = Modifier.padding(16.dp)
                            )
                        }
                    }

                    // Omitted entirely when nothing finished today in the device zone.
                    if (finishedToday.isNotEmpty()) {
                        item {
                            // Finished matches still get onBetClick, so the same dialog path is
                            // available from them.
                            MatchHorizontalPagerSection(
                                title = "Zakończone dzisiaj 🏁",
                                matches = finishedToday,
                                bets = localBets,
                                liveScores = liveScores,
                                onBetClick = { chosenMatch.value = it },
                                onMatchClick = {onNavigate("MATCH_DETAILS/${it}")}
                            )
                        }
                    }
                }
            }
        }

        // --- OKNO DIALOGOWE TYPOWANIA ---
        if (chosenMatch.value != null) {
            // Drawn over the list while chosenMatch is set, with any stored bet for that match
            // passed as existingBet. onConfirm reads chosenMatch when clicked, calls placeBet with
            // userId (null for guests), then clears the choice to close the dialog.
            BettingDialog(
                match = chosenMatch.value!!,
                existingBet = localBets[chosenMatch.value!!.matchId],
                onDismiss = { chosenMatch.value = null },
                onConfirm = { home, away, advancingTeam ->
                    scheduleViewModel.placeBet(chosenMatch.value!!.matchId, home, away, advancingTeam, userId)
                    chosenMatch.value = null
                }
            )
        }
    }
}

/**
 * Horizontal row of shortcut buttons; each button sends its fixed route string through onNavigate.
 */
@Composable
fun DashboardNavigation(onNavigate: (String) -> Unit) {
    // Each pair is display label to route, and list order is button order from left to right.
    val items = listOf(
        "Harmonogram" to "SCHEDULE",
        "Grupy" to "GROUPS",
        "Pucharowa" to "KNOCKOUT",
        "Strzelcy" to "SCORERS",
        "Ranking" to "RANKING",
        "Stadiony" to "STADIUMS"
    )
    // Horizontal content padding matches the 16 dp inset of the section titles.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each Pair is destructured into the label shown and the route sent.
        items(items) { (title, route) ->
            Button(
                onClick = { onNavigate(route) },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = BgCard),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                modifier = Modifier.height(40.dp)
            ) {
                // Labels use a fixed 12 sp bold size regardless of button width.
                Text(title, color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Header above each pager section; the left inset lines up with the dashboard row.
 */
@Composable
fun SectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
        color = TextSecondary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Placeholder shown while matches load: a ball moves back and forth along a thin track, with a
 * label below.
 */
@Composable
fun MatchLoadingItem() {
    // The infinite transition keeps running for as long as this item stays composed.
    val infiniteTransition = rememberInfiniteTransition(label = "stadium")

    // One width value drives both the track size and the ball's travel.
    val trackWidth = 160.dp

    // Goes from 0 to 1 over 1500 ms at constant speed, then back from 1 to 0 because of Reverse,
    // so the ball keeps reversing direction.
    val offsetProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "ball"
    )

    // Vertical padding of 48 dp gives the placeholder room within the list.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The ball offset is progress × (160 − 16) dp. At 0.5 that is 72 dp, and at 1 it is 144
        // dp, so the 24 dp ball then spans 144–168 dp.
        Box(
            modifier = Modifier
                .width(trackWidth)
                .height(4.dp)
                .background(BgCardBorder, RoundedCornerShape(2.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // The ball slides along the track between both ends
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = offsetProgress * (trackWidth.value - 16).dp)
                    .size(24.dp)
                    .background(AccentGreen, CircleShape)
                    .border(2.dp, BgDark, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The emoji is centred inside the green circle.
                Text("⚽", fontSize = 12.sp)
            }
        }

        // Gap between the track and the label.
        Spacer(modifier = Modifier.height(24.dp))
        // Static label; only the ball moves.
        Text(
            text = "POBIERANIE MECZÓW...",
            color = AccentGreen,
            fontSize = 11.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 3.sp
        )
    }
}

/**
 * Pager of match cards for one section. Each page looks up its bet and live score by matchId. The
 * dot indicator follows pagerState.currentPage.
 */
@Composable
fun MatchHorizontalPagerSection(
    title: String,
    matches: List<MatchSchedule>,
    bets: Map<String, BetEntity>,
    liveScores: Map<String, LiveScore>,
    onBetClick: (MatchSchedule) -> Unit,
    onMatchClick: (String) -> Unit,
    showDate: Boolean = false
) {
    // The pageCount lambda reads matches.size, so the page count tracks the list passed in.
    // remember keeps the current page across recompositions.
    val pagerState = rememberPagerState(pageCount = { matches.size })

    Column(modifier = Modifier.fillMaxWidth()) {
        SectionTitle(title)

        // Each page reads matches[page]; bet and liveScore are null when their map has no entry
        // for that matchId.
        HorizontalPager(state = pagerState) { page ->
            val match = matches[page]
            val bet = bets[match.matchId]
            val liveScore = liveScores[match.matchId]
            MatchCardUI(
                match = match,
                existingBet = bet,
                liveScore = liveScore,
                showDate = showDate,
                onBetClick = { onBetClick(match) },
                onMatchClick = { onMatchClick(match.matchId) }
            )
        }

        // A single match gets no indicator row.
        if (matches.size > 1) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One dot per page. With three matches on page 1, the widths animate to 8, 20 and
                // 8 dp, and only the middle dot turns green.
                repeat(matches.size) { iteration ->
                    val isSelected = pagerState.currentPage == iteration
                    // Colour and width animate separately, so paging moves the highlight smoothly
                    // instead of jumping.
                    val color by animateColorAsState(if (isSelected) AccentGreen else BgCardBorder, label = "color")

                    // Dla wybranego elementu wydłużamy go, by przypominał nowoczesny wskaźnik (pill-shape)
                    val width by animateDpAsState(if (isSelected) 20.dp else 8.dp, label = "width")

                    // CircleShape on a 20 × 8 dp box gives fully rounded ends; the 8 dp dots stay
                    // circles.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .height(8.dp)
                            .width(width)
                            .background(color, shape = CircleShape),
                    )
                }
            }
        }
    }
}
