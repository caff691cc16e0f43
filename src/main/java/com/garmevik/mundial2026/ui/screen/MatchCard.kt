/*
 * Renders one match as a card with a header (stage, city, kickoff time or live state), the two
 * teams around a central score box, and a footer with the user's prediction and its outcome.
 * MatchCardUI derives a few flags once from the MatchSchedule (live, finished, a team still
 * unknown, betting open), and every later branch reads those flags, so the header, score colors
 * and footer stay consistent. Score text comes only from the optional LiveScore, and the
 * prediction summary only from the optional BetEntity. LiveBadge is a separate blinking label used
 * in the live header. Taps are reported through the two callbacks, and MatchCardUI keeps no
 * remembered state.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garmevik.mundial2026.data.LiveScore
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.MatchStatus
import com.garmevik.mundial2026.data.getPolishTeamName
import com.garmevik.mundial2026.data.betting.BetEntity

import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * All input comes from parameters, and the only outputs are the callbacks: onMatchClick gets the
 * match id when the card is tapped, and onBetClick gets the whole match when the bet button is
 * tapped. With the default null liveScore, live and finished matches show "? : ?". showDate adds
 * day and month to the kickoff time, and showCity toggles the city line.
 */
@Composable
fun MatchCardUI(
    match: MatchSchedule,
    existingBet: BetEntity?,
    liveScore: LiveScore? = null,
    showDate: Boolean = false,
    showCity: Boolean = true,
    onBetClick: (MatchSchedule) -> Unit,
    onMatchClick: (String) -> Unit
) {
    // PAUSED counts as live, so a paused match keeps the red border, the blinking badge and the
    // red score box.
    val isLive = match.matchStatus == MatchStatus.IN_PLAY || match.matchStatus == MatchStatus.PAUSED
    val isFinished = match.matchStatus == MatchStatus.FINISHED

    // Logika: Czy drużyny są już znane? (Nie ma cyfr, np. "1", albo puste)
    val isTeamATBD = match.homeTeam.any { it.isDigit() } || match.homeTeam.isBlank()
    // Any digit anywhere in a name, or a blank name, marks that side as undecided. For example
    // "Winner 1" is treated as unknown, while a name without digits counts as a real team.
    val isTeamBTBD = match.awayTeam.any { it.isDigit() }  || match.awayTeam.isBlank()
    // One unknown side is enough to grey out both team names, replace the bet footer with a notice
    // and block betting.
    val isPlaceholder = isTeamATBD || isTeamBTBD

    // 1. Sprawdź czy data już minęła
    val startTimeMillis = match.startDateMatch?.toDate()?.time ?: Long.MAX_VALUE
    // A missing start date becomes Long.MAX_VALUE, so this check passes and only the status and
    // team checks can close betting for such a match.
    val isTimeLeft = System.currentTimeMillis() < startTimeMillis

    // 2. Sprawdź status meczu
    val isStatusOk = match.matchStatus == MatchStatus.SCHEDULED || match.matchStatus == MatchStatus.TIMED

    // 3. Ostateczna decyzja: status, znane drużyny i czas przed startem
    val canBet = isStatusOk && !isPlaceholder && isTimeLeft

    // The whole card is the click target for match details. While the match is live the border is
    // 1 dp and half-transparent red; otherwise it is 0.5 dp in the normal border color.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clickable { onMatchClick(match.matchId) },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = BgCard),
        border = BorderStroke(
            width = if (isLive) 1.dp else 0.5.dp,
            color = if (isLive) AccentRed.copy(alpha = 0.5f) else BgCardBorder
        )
    ) {
        Column(modifier = Modifier.padding(14.dp)) {

            // --- HEADER ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        text = match.stageLabel.uppercase(),
                        color = AccentGreen,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                    // With showCity false, the stage label is the only line in the left header
                    // column.
                    if (showCity){
                        Text(
                            text = "📍 ${match.city}",
                            color = TextSecondary,
                            fontSize = 11.sp
                        )
                    }

                }

                // The pattern is chosen on each call from showDate, giving day.month plus
                // hours:minutes, or only hours:minutes. The conversion below uses the device's
                // default time zone.
                val timeFormatter = DateTimeFormatter.ofPattern(if (showDate) "dd.MM, HH:mm" else "HH:mm")
                // A null start date yields "Brak danych". The text is computed in every state but
                // is shown only when the match is neither live nor finished.
                val timeText = match.startDateMatch?.toDate()?.toInstant()
                    ?.atZone(ZoneId.systemDefault())
                    ?.format(timeFormatter) ?: "Brak danych"

                // The right side of the header has three exclusive states, checked in this order:
                // live badge with an optional minute, the finished label, then the kickoff time.
                if (isLive) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        LiveBadge()
                        // The minute appears only when a LiveScore exists and its minute string is
                        // non-empty; otherwise the badge stands alone. The apostrophe is added
                        // here, so a minute of "67" renders as 67'.
                        if (liveScore != null && liveScore.minute.isNotEmpty()) {
                            Spacer(Modifier.width(6.dp))
                            Text(
                                text = "${liveScore.minute}'",
                                color = AccentRed,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                } else if (isFinished) {
                    Text(text = "ZAKOŃCZONY", color = TextSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                } else {
                    Text(text = timeText, color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }

            Spacer(Modifier.height(14.dp))

            // --- ŚRODEK: Mecz (3 KOLUMNY DLA IDEALNEJ CENTRALIZACJI) ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 1. Drużyna A (Lewo)
                Text(
                    text = "${match.teamAFlag} ${match.teamALabel}",
                    modifier = Modifier.weight(1f).basicMarquee(), // Zabezpieczenie marquee
                    color = if (isPlaceholder) TextSecondary else TextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    maxLines = 1
                )

                // 2. Wynik (Środek)
                val scoreText = when {
                    // The score is read only from liveScore. A live match without a liveScore, or
                    // with either fullTime side null, shows "? : ?".
                    isLive -> {
                        val s = liveScore?.score
                        val dur = s?.duration ?: "REGULAR"
                        val home = s?.fullTime?.home
                        val away = s?.fullTime?.away
                        // Both sides must be non-null. The code then uses s without a null check,
                        // which relies on s being non-null because home was read through it.
                        if (home != null && away != null) {
                            // Logika wyświetlania dogrywki/karnych
                            val pHome = s.penalties?.home ?: 0
                            val pAway = s.penalties?.away ?: 0
                            // Przy karnych odejmujemy bramki z serii rzutów karnych od wyniku fullTime
                            val displayHome = if(dur == "PENALTY_SHOOTOUT") home - pHome else home
                            val displayAway = if(dur == "PENALTY_SHOOTOUT") away - pAway else away

                            when {
                                // The text after \n appears as a second line in the same Text. Any
                                // duration other than the two checked strings, including the
                                // "REGULAR" default, falls through to the plain score.
                                dur == "PENALTY_SHOOTOUT" -> "$displayHome : $displayAway\n($pHome:$pAway k.)"
                                dur == "EXTRA_TIME" -> "$displayHome : $displayAway\n(po dogr.)"
                                else -> "$displayHome : $displayAway"
                            }
                        } else {
                            "? : ?"
                        }
                    }
                    // This repeats the live branch line for line. Any change to score formatting
                    // has to be made in both branches so live and finished cards match.
                    isFinished -> {
                        val s = liveScore?.score
                        val dur = s?.duration ?: "REGULAR"
                        val home = s?.fullTime?.home
                        val away = s?.fullTime?.away
                        if (home != null && away != null) {
                            val pHome = s.penalties?.home ?: 0
                            val pAway = s.penalties?.away ?: 0
                            val displayHome = if(dur == "PENALTY_SHOOTOUT") home - pHome else home
                            val displayAway = if(dur == "PENALTY_SHOOTOUT") away - pAway else away

                            when {
                                dur == "PENALTY_SHOOTOUT" -> "$displayHome : $displayAway\n($pHome:$pAway k.)"
                                dur == "EXTRA_TIME" -> "$displayHome : $displayAway\n(po dogr.)"
                                else -> "$displayHome : $displayAway"
                            }
                        } else {
                            "? : ?"
                        }
                    }
                    else -> "vs"
                }

                // This Box has no weight, so it takes its content width. The two weighted team
                // texts split the remaining row width equally, which keeps the score box centred
                // when the names differ in length.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .background(
                            if (isLive) AccentRed.copy(alpha = 0.1f) else Color.White.copy(alpha = 0.04f),
                            RoundedCornerShape(10.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The text is red while live, green when finished and grey for "vs". The 16 sp
                    // line height is below the 18 sp font size, which keeps the two-line
                    // extra-time or shootout text compact.
                    Text(
                        text = scoreText,
                        color = if (isLive) AccentRed else if (isFinished) AccentGreen else TextSecondary,
                        fontSize = if (isLive || isFinished) 18.sp else 13.sp,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center,
                        lineHeight = 16.sp
                    )
                }

                // 3. Drużyna B (Prawo)
                Text(
                    text = "${match.teamBLabel} ${match.teamBFlag}",
                    modifier = Modifier.weight(1f).basicMarquee(), // Zabezpieczenie marquee
                    color = if (isPlaceholder) TextSecondary else TextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            }





            // --- STOPKA ---
            if (!isPlaceholder) {
                // The footer with the bet summary and action appears only when both teams are
                // known. A stored bet on a placeholder match is therefore not shown.
                Spacer(Modifier.height(14.dp))
                HorizontalDivider(thickness = 0.5.dp, color = BgCardBorder)
                Spacer(Modifier.height(10.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // LEWA STRONA: Podsumowanie typu
                    if (existingBet != null) {
                        Column {
                            Text("Twój typ:", color = TextSecondary, fontSize = 11.sp)

                            // advancingTeam takes priority over the goal comparison: a 1:1 bet
                            // with an advancing team shows "Awans: …" instead of "Remis".
                            // Otherwise a 2:1 bet names team A and a 0:2 bet names team B, using
                            // the labels from the match, not from the bet.
                            val betDescription = when {
                                // 1. Jeśli obstawiono konkretnego awansującego (dogrywka/karne)
                                !existingBet.advancingTeam.isNullOrEmpty() -> {
                                    // Używamy funkcji tłumaczącej ze zmiennej 'existingBet'
                                    "Awans: ${getPolishTeamName(existingBet.advancingTeam)}"
                                }
                                // 2. Standardowe obstawienie (np. 1:0 -> wygrywa gospodarz)
                                existingBet.homeGoals > existingBet.awayGoals -> "Wygra: ${match.teamALabel}"
                                existingBet.homeGoals < existingBet.awayGoals -> "Wygra: ${match.teamBLabel}"
                                // 3. Standardowe remis
                                else -> "Remis"
                            }

                            // The goals stay green before settlement, and after settlement only if
                            // points > 0. The bracketed description is green only for a settled
                            // bet with points, so an unsettled bet shows green goals next to a
                            // grey description.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // A. Wynik
                                Text(
                                    text = "${existingBet.homeGoals} : ${existingBet.awayGoals}",
                                    // Zielony, chyba że zakład rozliczono bez punktów
                                    color = if(existingBet.resolved && existingBet.points > 0) AccentGreen else if (!existingBet.resolved) AccentGreen else TextSecondary,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(Modifier.width(6.dp))
                                // B. Wybrany zwycięzca
                                Text(
                                    text = "($betDescription)",
                                    color = if(existingBet.resolved && existingBet.points > 0) AccentGreen.copy(alpha = 0.8f) else TextSecondary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    } else {
                        // Jeśli nie ma typu ("Brak typu", gdy obstawianie nie jest już możliwe)
                        if (!canBet) {
                            // No bet and betting is closed. This pairs with the "Przegapiono" box
                            // on the right, which is drawn under the same two conditions.
                            Text("Brak typu", color = AccentRed.copy(alpha = 0.7f), fontSize = 12.sp)
                        } else {
                            // This text always appears together with the "Typuj" button, since
                            // both need canBet with no existing bet.
                            Text("Jeszcze nie obstawiono", color = TextSecondary, fontSize = 12.sp)
                        }
                    }

                    // PRAWA STRONA: Przycisk Akcji / Status Wyniku
                    if (canBet) {
                        // --- PRZYCISK TYPOWANIA ---
                        Button(
                            onClick = { onBetClick(match) },
                            modifier = Modifier.height(32.dp),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (existingBet != null) Color.Transparent else AccentGreen,
                                contentColor = if (existingBet != null) AccentGreen else Color.Black
                            ),
                            border = if (existingBet != null) BorderStroke(1.dp, AccentGreen) else null,
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
                        ) {
                            // With an existing bet the button is an outlined "Zmień" (transparent
                            // fill, green border and text). Without one it is a filled green
                            // "Typuj" with black text. Both call onBetClick with the same match.
                            Text(
                                text = if (existingBet != null) "Zmień" else "Typuj",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    } else {
                        // --- STATUS BIEGU (Wynik punktowy) ---
                        if (existingBet != null) {
                            // Betting is closed here, so the right side shows settlement: points
                            // once resolved, otherwise a lock with "Oczekuje". This applies
                            // whether the match is live, finished, or not started but in a status
                            // that does not allow betting.
                            if (existingBet.resolved) {
                                // Mecz rozliczony -> Pokazujemy punkty
                                val pointsColor = if (existingBet.points > 0) AccentGreen else TextSecondary
                                // The tint, the border and the text below all switch on the same
                                // points > 0 test, so a scoring bet gets all three green accents
                                // together.
                                val bgStatus = if (existingBet.points > 0) AccentGreen.copy(alpha = 0.2f) else BgCardBorder

                                Box(
                                    modifier = Modifier
                                        .background(bgStatus, RoundedCornerShape(8.dp))
                                        .border(1.dp, if (existingBet.points > 0) AccentGreen else Color.Transparent, RoundedCornerShape(8.dp))
                                        .padding(horizontal = 12.dp, vertical = 6.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Points of 3 show "+3 pkt" on a green-tinted background with
                                    // a green border. Any value not above zero shows "0 pkt" in
                                    // grey with a transparent border.
                                    Text(
                                        text = if (existingBet.points > 0) "+${existingBet.points} pkt" else "0 pkt",
                                        color = pointsColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Black
                                    )
                                }
                            } else {
                                // Mecz jeszcze trwa (LIVE) lub zakład czeka na rozliczenie
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // contentDescription is null, so accessibility services read
                                    // only the "Oczekuje" text next to the icon.
                                    Icon(
                                        imageVector = Icons.Default.Lock,
                                        contentDescription = null,
                                        modifier = Modifier.size(14.dp),
                                        tint = TextSecondary
                                    )
                                    Spacer(Modifier.width(4.dp))
                                    Text("Oczekuje", color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                                }
                            }
                        } else {
                            // Mecz minął, brak zakładu -> Zaznaczamy jako przegapione
                            Box(
                                modifier = Modifier
                                    .background(Color.Transparent, RoundedCornerShape(8.dp))
                                    .border(1.dp, BgCardBorder, RoundedCornerShape(8.dp))
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The text is drawn with the secondary color at alpha 0.4, fainter
                                // than the other footer texts.
                                Text(
                                    text = "Przegapiono",
                                    color = TextSecondary.copy(alpha=0.4f),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }
                }
            } else {
                // Stan: Drużyny nieznane
                Spacer(Modifier.height(14.dp))
                // This uses the same spacers and divider as the normal footer but shows only a
                // centred notice, so a card whose teams are unknown has no bet action in its
                // footer.
                HorizontalDivider(thickness = 0.5.dp, color = BgCardBorder)
                Spacer(Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Text("Oczekuje na wyłonienie drużyn", color = TextSecondary, fontSize = 11.sp)
                }
            }
        }
    }
}

/**
 * Blinking "● LIVE" label. Each instance owns its own infinite transition, so badges on different
 * cards animate separately, and each animation ends when its badge leaves the composition.
 */
@Composable
fun LiveBadge() {
    val infiniteTransition = rememberInfiniteTransition(label = "live_blink")
    // Alpha goes from 0.4 to 1.0 over 800 ms and back over 800 ms, a 1.6 s pulse. Reading the
    // delegated value recomposes this composable on each animation frame.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.4f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(800),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alpha"
    )
    // Only the alpha of the red color changes; the text and size stay fixed, so the header layout
    // does not shift while the badge blinks.
    Text(
        text = "● LIVE",
        color = AccentRed.copy(alpha = alpha),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
