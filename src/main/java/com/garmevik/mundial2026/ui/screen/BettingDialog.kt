/*
 * Collects a predicted score with two steppers and hands the result to onConfirm, and the dialog
 * itself stores nothing. The three local states are seeded once from the existing bet. Every
 * stepper or chip tap rewrites them, which recomposes the dialog and recomputes needsAdvancing.
 * ScoreStepper holds no state of its own: it shows the count it is given and reports each new
 * value through its callback.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmevik.mundial2026.data.MatchSchedule
import com.garmevik.mundial2026.data.betting.BetEntity

/**
 * Score entry for one match, starting from the existing bet. A knockout match cannot end in a
 * draw, so for a drawn score the user also picks the team that advances (its English name, as the
 * card's "Awans: …" reads it); otherwise the advancing team is null.
 */
@Composable
fun BettingDialog(
    match: MatchSchedule,
    existingBet: BetEntity?,
    onDismiss: () -> Unit,
    onConfirm: (Int, Int, String?) -> Unit
) {
    // Seeded only on first composition, so a later existingBet value does not reset the fields;
    // with no bet both scores start at 0.
    var home by remember { mutableIntStateOf(existingBet?.homeGoals ?: 0) }
    var away by remember { mutableIntStateOf(existingBet?.awayGoals ?: 0) }
    // The pick survives a score change, so going from 1:1 to 2:1 and back to 2:2 shows the earlier
    // choice again; the save button drops it whenever needsAdvancing is false.
    var advancing by remember { mutableStateOf(existingBet?.advancingTeam) }
    // Example: a "GROUP" match never needs a pick; any other stage needs one at 1:1 but not at
    // 2:1.
    val needsAdvancing = match.stage != "GROUP" && home == away

    // Save stays disabled for a knockout draw until a chip is selected, so onConfirm never
    // receives a draw with a null advancing team.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { onConfirm(home, away, if (needsAdvancing) advancing else null) },
                enabled = !needsAdvancing || advancing != null,
                colors = ButtonDefaults.buttonColors(containerColor = AccentGreen),
                content = ComposableSingletonsBettingDialog.saveButtonContent
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = ComposableSingletonsBettingDialog.cancelButtonContent
            )
        },
        title = { Text(match.stageLabel, color = TextPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.fillMaxWidth()) {
                ScoreStepper(match.teamAFlag, match.teamALabel, home) { home = it }
                ScoreStepper(match.teamBFlag, match.teamBLabel, away) { away = it }
                if (needsAdvancing) {
                    Spacer(Modifier.height(12.dp))
                    Text("Kto awansuje?", color = TextSecondary, fontSize = 12.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Pairs each team's stored name with its display label; the stored name,
                        // not the label, is what advancing holds and onConfirm receives.
                        listOf(match.homeTeam to match.teamALabel, match.awayTeam to match.teamBLabel).forEach { (team, label) ->
                            FilterChip(
                                selected = advancing == team,
                                onClick = { advancing = team },
                                label = { Text(label) },
                                colors = FilterChipDefaults.filterChipColors(
                                    labelColor = TextPrimary,
                                    selectedContainerColor = AccentGreen
                                )
                            )
                        }
                    }
                }
            }
        },
        containerColor = BgCard
    )
}

/**
 * The caller owns goals. Minus is disabled at 0 so the count never goes negative, while plus has
 * no upper bound.
 */
@Composable
private fun ScoreStepper(flag: String, team: String, goals: Int, onChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the name all spare width, keeping the count and buttons at the right
        // edge; a long name is cut to one line.
        Text("$flag $team", color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f), maxLines = 1)
        IconButton(onClick = { onChange(goals - 1) }, enabled = goals > 0) {
            Icon(Icons.Default.Remove, contentDescription = "Mniej goli: $team", tint = TextSecondary)
        }
        Text("$goals", color = AccentGreen, fontSize = 22.sp, fontWeight = FontWeight.Black)
        IconButton(onClick = { onChange(goals + 1) }) {
            Icon(Icons.Default.Add, contentDescription = "Więcej goli: $team", tint = AccentGreen)
        }
    }
}
