/*
 * Draws three home-screen banners and the small composables they are built from. The offline
 * banner only passes a tap to its callback. The countdown banner keeps one Duration in Compose
 * state and refreshes it from the clock once a second inside a LaunchedEffect. It then splits that
 * Duration into day, hour, minute and second boxes. The tournament banner counts finished matches
 * and maps the count onto a weighted timeline and a current phase index; tapping a TimelineNode
 * changes which phase name is shown, and that choice stays in remembered state until the current
 * phase changes.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmevik.mundial2026.data.MatchSchedule
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay



// ─── Baner trybu gościa ─────────────────────────────────
@Composable
fun GuestBanner(onLogin: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF0C2415)),
        border = BorderStroke(1.dp, AccentGreen.copy(alpha = 0.25f))
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("🔒", fontSize = 22.sp)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text("Tryb offline", color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(
                    "Typy zapisywane lokalnie. Zaloguj się, żeby rywalizować ze znajomymi!",
                    color = TextSecondary, fontSize = 11.sp, lineHeight = 15.sp
                )
            }
            // All click handling goes through the onLogin callback passed in; this composable
            // keeps no state of its own.
            TextButton(onClick = onLogin) {
                Text("Wkrótce", color = AccentGreen, fontWeight = FontWeight.Black, fontSize = 12.sp)
            }
        }
    }
}

// ─── Baner HERO z odliczaniem ───────────────────────────
@Composable
fun HeroCountdownBanner(onInfoClick: () -> Unit) {
    // Data startu Mistrzostw: 11 czerwca 2026
    val kickoffDate = remember { LocalDateTime.of(2026, 6, 11, 20, 0).toInstant(ZoneOffset.UTC) }

    // Starts at zero, so the first frame shows all zeros until the effect below runs its first
    // tick.
    var timeRemaining by remember { mutableStateOf(Duration.ZERO) }

    // Keyed on Unit, the loop starts once when the banner enters composition. Its coroutine is
    // cancelled when the banner leaves, so the endless loop does not outlive the screen.
    LaunchedEffect(Unit) {
        while (true) {
            val now = LocalDateTime.now().toInstant(ZoneOffset.UTC)
            val diff = Duration.between(now, kickoffDate)
            // After kickoff the difference turns negative; clamping it keeps every box at zero
            // instead of showing negative numbers.
            timeRemaining = if (diff.isNegative) Duration.ZERO else diff
            delay(1000.milliseconds)
        }
    }

    // Each unit takes the whole count of that unit and drops what the larger unit already shows.
    // Example: 93784 seconds gives toDays 1, toHours 26 % 24 = 2, toMinutes 1563 % 60 = 3 and
    // 93784 % 60 = 4, shown as 1 : 02 : 03 : 04.
    val days = timeRemaining.toDays()
    val hours = timeRemaining.toHours() % 24
    val minutes = timeRemaining.toMinutes() % 60
    val seconds = timeRemaining.seconds % 60

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, AccentGreen.copy(alpha = 0.3f)),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        // Tło z gradientem
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(Color(0xFF0F2B1A), BgCard)
                    )
                )
                .padding(20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // [1] Nagłówek
                Text(
                    "MUNDIAL 2026 STARTUJE ZA:",
                    color = AccentGreen,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp
                )

                Spacer(Modifier.height(16.dp))

                // [2] Odliczanie
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Days are not padded and can have any number of digits. The other three units
                    // are padded to two digits so their boxes keep a steady look.
                    TimeUnitBox(value = days.toString(), label = "DNI")
                    TimeUnitSeparator()
                    TimeUnitBox(value = hours.toString().padStart(2, '0'), label = "GODZ")
                    TimeUnitSeparator()
                    TimeUnitBox(value = minutes.toString().padStart(2, '0'), label = "MIN")
                    TimeUnitSeparator()
                    // Only the seconds cell overrides the default colour, so the digit that
                    // changes every tick stands out.
                    TimeUnitBox(value = seconds.toString().padStart(2, '0'), label = "SEK", color = AccentRed)
                }

                Spacer(Modifier.height(20.dp))

                // [3] Przycisk
                Button(
                    onClick = onInfoClick,
                    modifier = Modifier.height(36.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.1f)),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp)
                ) {
                    Text("Wkrótce", color = TextPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * One cell of the countdown: the value centred in a 48dp rounded box, with its label beneath; the
 * color parameter defaults to TextPrimary.
 */
@Composable
fun TimeUnitBox(value: String, label: String, color: Color = TextPrimary) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(BgDark, RoundedCornerShape(10.dp))
                .border(1.dp, BgCardBorder, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(value, color = color, fontSize = 22.sp, fontWeight = FontWeight.Black)
        }
        Spacer(Modifier.height(4.dp))
        Text(label, color = TextSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun TimeUnitSeparator() {
    // The Row centres the colon against whole columns that include the label under each box. The
    // bottom padding lifts the colon toward the middle of the boxes themselves.
    Text(
        ":",
        modifier = Modifier.padding(bottom = 14.dp),
        color = TextSecondary.copy(alpha = 0.5f),
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold
    )
}

// ─── Wykres części turnieju ──────────────────────────────
@Composable
fun TournamentProgressBanner(
    matches: List<MatchSchedule>,
    modifier: Modifier = Modifier,
    showInfo: Boolean = false,
    onInfoClick: () -> Unit = {}
) {
    // Mapowanie etapów turnieju na podstawie liczby zakończonych meczów
    // (Przyjmujemy 72 mecze grupowe, 16 1/16 finału, 8 1/8 finału, 4 ćwierćfinały, 2 półfinały, 1 mecz o 3 miejsce, 1 finał = 104 total)
    val finished = matches.count { it.status == "FINISHED" }

    // Fazy Turnieju
    val phases = listOf(
        "Faza Grupowa (11 - 28 Czerwca)",
        "1/16 Finału (28 Cze - 4 Lip)",
        "1/8 Finału (4 - 7 Lipca)",
        "Ćwierćfinały (9 - 12 Lipca)",
        "Półfinały (14 - 15 Lipca)",
        "Mecz o 3. miejsce (18 Lipca)",
        "Wielki Finał (19 Lipca)"
    )

    // Progres procentowy (0.0 - 1.0), odcinki proporcjonalne do wag faz (suma wag = 97)
    val targetProgress = when {
        // Each branch covers one phase: the fraction already reached by earlier phases, plus the
        // share of the current phase's matches done, scaled by that phase's weight out of 97.
        // Example: 80 finished uses the 1/16 branch, giving 35/97 + (8/16)·(16/97) = 43/97 ≈ 0.44.
        // At 103 finished the last branch already reaches 97/97, and any larger count, including
        // 104, stays at 1.
        finished == 0 -> 0f
        finished <= 72 -> (finished.toFloat() / 72f) * (35f / 97f)
        finished <= 88 -> (35f / 97f) + ((finished - 72).toFloat() / 16f) * (16f / 97f)
        finished <= 96 -> (51f / 97f) + ((finished - 88).toFloat() / 8f) * (14f / 97f)
        finished <= 100 -> (65f / 97f) + ((finished - 96).toFloat() / 4f) * (12f / 97f)
        finished <= 102 -> (77f / 97f) + ((finished - 100).toFloat() / 2f) * (10f / 97f)
        finished <= 103 -> (87f / 97f) + ((finished - 102).toFloat() / 1f) * (10f / 97f)
        else -> 1.0f
    }

    // Aktualnie wybrana faza (domyślnie aktualna)
    val currentPhaseIdx = when {
        // Strict less-than moves the index to the next phase as soon as the last match of a phase
        // is finished. With 72 finished, the bar ends exactly at the first phase's point while the
        // index is already 1.
        finished < 72 -> 0
        finished < 88 -> 1
        finished < 96 -> 2
        finished < 100 -> 3
        finished < 102 -> 4
        finished < 103 -> 5
        else -> 6
    }
    // Keyed on currentPhaseIdx, a tapped selection survives recomposition. It is reset to the
    // current phase whenever the finished count crosses into another phase.
    var selectedPhaseIdx by remember(currentPhaseIdx) { mutableIntStateOf(currentPhaseIdx) }

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = BgCard),
        border = BorderStroke(1.dp, BgCardBorder)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "POSTĘP TURNIEJU",
                    color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp
                )
                // The total is fixed at 104 and does not depend on how many matches the list
                // holds.
                Text(
                    "$finished / 104",
                    color = AccentGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold
                )
            }

            Spacer(Modifier.height(16.dp))

            // Nazwa wybranej fazy
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // selectedPhaseIdx comes only from currentPhaseIdx or a node index, so it stays
                // within 0 to 6 and indexing phases stays in range. Indexes 5 and 6 get their own
                // text colours.
                Text(
                    text = phases[selectedPhaseIdx],
                    color = if (selectedPhaseIdx == 5) Color(0xFFB0BEC5)
                            else if (selectedPhaseIdx == 6) Color(0xFFFFD700)
                            else Color.White,
                    fontSize = 13.sp, fontWeight = FontWeight.Bold,
                )
            }

            Spacer(Modifier.height(16.dp))

            // Linia czasu z punktami faz
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Linia bazowa (szara)
                HorizontalDivider(thickness = 4.dp, color = BgCardBorder)

                // Linia zasilana progresem (zielona)
                Box(
                    modifier = Modifier
                        .fillMaxWidth(targetProgress.coerceIn(0f, 1f))
                        .height(4.dp)
                        .align(Alignment.CenterStart)
                        .background(AccentGreen)
                )

                // Punkty na osi czasu
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Six weights serve seven phases because each weight is the gap after a node.
                    // The last node, the final, gets no gap and sits at the end of the row. The
                    // weights add up to 97, the same divisor targetProgress uses.
                    val phaseWeights = listOf(35f, 16f, 14f, 12f, 10f, 10f)
                    phases.forEachIndexed { idx, _ ->
                        val nodeProgress = if (idx == 0) 0f else {
                            // Sums the weights before this node. For example, index 2 gives (35 +
                            // 16) / 97 = 51/97, which is the value targetProgress has once the
                            // 1/16 phase is complete.
                            phaseWeights.take(idx).sum() / 97f
                        }

                        // Every node receives the same overall progress plus its own threshold, so
                        // each node decides for itself whether it is passed.
                        TimelineNode(
                            index = idx,
                            selectedIndex = selectedPhaseIdx,
                            progressFraction = targetProgress,
                            targetFraction = nodeProgress,
                            onClick = { selectedPhaseIdx = idx }
                        )

                        // The weighted spacers share the width left after the fixed-size dots in
                        // the ratio 35:16:14:12:10:10. Node positions therefore follow the same
                        // proportions as the green bar, shifted by the dot sizes.
                        if (idx < phaseWeights.size) {
                            Spacer(Modifier.weight(phaseWeights[idx]))
                        }
                    }
                }
            }

            Spacer(Modifier.height(20.dp))

            // The button appears only when the caller asks for it; showInfo defaults to false.
            if (showInfo) {
                Button(
                    onClick = onInfoClick,
                    modifier = Modifier
                        .height(36.dp)
                        .align(Alignment.CenterHorizontally),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.1f)),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp)
                ) {
                    Text("Wkrótce", color = TextPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * Draws one tappable point of the timeline. Index 6 is drawn as a larger trophy circle, and every
 * other index as a plain dot.
 */
@Composable
fun TimelineNode(
    index: Int,
    selectedIndex: Int,
    progressFraction: Float,
    targetFraction: Float,
    onClick: () -> Unit
) {
    // The 0.01 margin absorbs float rounding. targetProgress and targetFraction reach the same
    // ratio through different arithmetic, so they can differ in the last bits right when a phase
    // has been completed.
    val isPassed = progressFraction >= (targetFraction - 0.01f)
    val isSelected = index == selectedIndex

    // Finał (index 6) - wyróżnione trofeum
    if (index == 6) {
        // indication = null removes any visual press feedback. The interaction source is
        // remembered so the same instance is reused across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .size(if (isSelected) 32.dp else 24.dp)
                .clip(CircleShape)
                .background(if (isPassed) Color(0xFF4A3E00) else BgDark)
                .border(
                    width = if (isSelected) 2.dp else 1.dp,
                    color = if (isPassed || isSelected) Color(0xFFFFD700) else BgCardBorder,
                    shape = CircleShape
                )
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "🏆",
                fontSize = if (isSelected) 16.sp else 12.sp,
            )
        }
    } else {
        // The dot branch handles taps the same way as the trophy branch, with no press indication.
        // Its size and ring depend only on selection, while its fill shows whether the phase is
        // passed.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .size(if (isSelected) 22.dp else 14.dp)
                .clip(CircleShape)
                .background(if (isPassed) AccentGreen else BgCardBorder)
                .border(
                    width = if (isSelected) 3.dp else 0.dp,
                    color = if (isSelected) BgDark else Color.Transparent,
                    shape = CircleShape
                )
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // Only the selected dot gets the white centre, drawn inside the 3dp dark ring set by
            // the border above.
            if (isSelected) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(Color.White))
            }
        }
    }
}
