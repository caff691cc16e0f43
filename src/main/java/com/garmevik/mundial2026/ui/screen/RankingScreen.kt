/*
 * Renders private leagues from LeagueViewModel, obtained with viewModel(), by collecting its
 * leagueState and userLeagues flows. A guest or a missing user id stops at a sign-in prompt.
 * Otherwise the state picks a spinner, an empty message with create and join buttons, an error
 * with a reload button, or the active league's ranking. Create and join open LeagueInputDialog
 * through the inputDialog string. Leave and delete go through pendingAction, a question paired
 * with the action to run, which is shown in an AlertDialog and runs only when confirmed. Both
 * dialogs are drawn after the Scaffold, over it.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garmevik.mundial2026.data.League
import com.garmevik.mundial2026.data.LeagueState
import com.garmevik.mundial2026.data.RankedMember
import com.garmevik.mundial2026.viewModel.LeagueViewModel

/** Private leagues: a guest is sent to sign in; a signed-in user creates, joins, switches, leaves or deletes. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RankingScreen(
    onBackClicked: () -> Unit,
    isGuest: Boolean,
    onBlockedClick: () -> Unit,
    currentUserId: String?
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so it persists
    // across recompositions.
    val leagueViewModel: LeagueViewModel = viewModel()
    val state by leagueViewModel.leagueState.collectAsState()
    val userLeagues by leagueViewModel.userLeagues.collectAsState()
    // "create" or "join" while its input dialog is open.
    var inputDialog by remember { mutableStateOf<String?>(null) }
    // The text and action of a leave or delete that waits for confirmation.
    var pendingAction by remember { mutableStateOf<Pair<String, () -> Unit>?>(null) }

    // Reruns whenever the user id changes. A null id fetches nothing and leaves the current state
    // as it is.
    LaunchedEffect(currentUserId) {
        if (currentUserId != null) leagueViewModel.fetchMyLeagues(currentUserId)
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Ligi Prywatne", color = TextPrimary, fontWeight = FontWeight.Black) },
                navigationIcon = { IconButton(onClick = onBackClicked) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wróć", tint = AccentGreen) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        Box(Modifier.padding(innerPadding).fillMaxSize()) {
            // Both checks are needed: a user flagged as guest is blocked even when an id is
            // present.
            if (isGuest || currentUserId == null) {
                LeagueMessage(Icons.Default.Lock, "Ligi wymagają konta", "Zaloguj się, aby tworzyć prywatne ligi i rywalizować ze znajomymi.") {
                    Button(onBlockedClick, colors = ButtonDefaults.buttonColors(AccentGreen)) { Text("ZALOGUJ SIĘ", color = BgDark, fontWeight = FontWeight.Bold) }
                }
                // Ends the Box content early, so no league state is drawn for a guest. After this
                // point currentUserId is known to be non-null.
                return@Box
            }
            // Binding the state to s lets each branch smart-cast it, for example to read s.message
            // or s.league.
            when (val s = state) {
                is LeagueState.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = AccentGreen) }
                is LeagueState.NoLeague -> LeagueMessage(Icons.Default.Groups, "Nie należysz do żadnej ligi", "Utwórz własną ligę albo dołącz do ligi znajomych za pomocą kodu.") {
                    LeagueActions { inputDialog = it }
                }
                is LeagueState.Error -> LeagueMessage(Icons.Default.Groups, s.message, "") {
                    // The retry button fetches the user's leagues again, which replaces the error
                    // state with whatever the view model emits next.
                    Button({ leagueViewModel.fetchMyLeagues(currentUserId) }, colors = ButtonDefaults.buttonColors(AccentGreen)) { Text("Wróć do lig", color = BgDark, fontWeight = FontWeight.Bold) }
                }
                is LeagueState.Success -> {
                    val league = s.league
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // League chips appear only when the user belongs to more than one league.
                        // A chip is selected when its id equals the shown league's id, and tapping
                        // it asks the view model to make that league active.
                        if (userLeagues.size > 1) item {
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                items(userLeagues) { other ->
                                    FilterChip(
                                        selected = other.id == league.id,
                                        onClick = { leagueViewModel.selectLeagueAsActive(other) },
                                        label = { Text(other.name) },
                                        colors = FilterChipDefaults.filterChipColors(labelColor = TextSecondary, selectedContainerColor = AccentGreen, selectedLabelColor = BgDark)
                                    )
                                }
                            }
                        }
                        item { LeagueHeader(league) }
                        // Place is the index plus one in the members list as given, with no
                        // sorting here, so that order is the ranking. Members [x, y, z] get places
                        // 1, 2 and 3, and equal points still get different places. The current
                        // user's row is marked by comparing userId.
                        items(league.members.mapIndexed { i, m -> RankedMember(i + 1, m) }) { MemberRow(it, it.member.userId == currentUserId) }
                        item {
                            Spacer(Modifier.height(16.dp))
                            LeagueActions { inputDialog = it }
                            Row(Modifier.fillMaxWidth(), Arrangement.Center) {
                                // Leaving is offered to every member. The leave call is only
                                // stored with its question and runs after confirmation.
                                TextButton({ pendingAction = "Opuścić ligę ${league.name}?" to { leagueViewModel.leaveLeague(league.id, currentUserId) } }) { Text("Opuść ligę", color = AccentRed) }
                                // Deleting is offered only when the league's ownerId equals the
                                // current user.
                                if (league.ownerId == currentUserId) {
                                    TextButton({ pendingAction = "Usunąć ligę ${league.name} dla wszystkich?" to { leagueViewModel.deleteLeague(league.id, currentUserId) } }) { Text("Usuń ligę", color = AccentRed) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The create name is trimmed before it is sent, while the join code is passed exactly as
    // typed. Any other value of inputDialog shows no dialog.
    when (inputDialog) {
        "create" -> LeagueInputDialog("Nowa liga", "Nazwa ligi", "Utwórz", { inputDialog = null }) { leagueViewModel.createLeague(it.trim(), currentUserId!!) }
        "join" -> LeagueInputDialog("Dołącz do ligi", "Kod ligi", "Dołącz", { inputDialog = null }) { leagueViewModel.joinLeague(it, currentUserId!!) }
    }
    // Confirming clears pendingAction before running the action, so the dialog closes even if the
    // action triggers a new state. Dismissing or cancelling only clears it.
    pendingAction?.let { (question, action) ->
        AlertDialog(
            onDismissRequest = { pendingAction = null },
            confirmButton = { Button({ pendingAction = null; action() }, colors = ButtonDefaults.buttonColors(AccentRed)) { Text("Tak") } },
            dismissButton = { TextButton({ pendingAction = null }) { Text("Anuluj", color = TextSecondary) } },
            text = { Text(question, color = TextPrimary) },
            containerColor = BgCard
        )
    }
}

/**
 * An empty text skips the body line. The actions slot is drawn last, under a 24dp gap.
 */
@Composable
private fun LeagueMessage(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, text: String, actions: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Icon(icon, null, Modifier.size(72.dp), tint = AccentGreen)
        Spacer(Modifier.height(16.dp))
        Text(title, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        if (text.isNotEmpty()) Text(text, Modifier.padding(top = 8.dp), color = TextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))
        actions()
    }
}

/**
 * The strings "create" and "join" must match the cases of when(inputDialog) in RankingScreen; any
 * other string would open nothing.
 */
@Composable
private fun LeagueActions(onOpen: (String) -> Unit) {
    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)) {
        Button({ onOpen("create") }, colors = ButtonDefaults.buttonColors(AccentGreen)) { Text("Utwórz ligę", color = BgDark, fontWeight = FontWeight.Bold) }
        OutlinedButton({ onOpen("join") }, border = BorderStroke(1.dp, AccentGreen)) { Text("Dołącz kodem", color = AccentGreen, fontWeight = FontWeight.Bold) }
    }
}

@Composable
private fun LeagueHeader(league: League) {
    // The Card arguments here are positional: modifier, shape, then colours.
    Card(Modifier.fillMaxWidth(), RoundedCornerShape(16.dp), CardDefaults.cardColors(BgCard), border = BorderStroke(1.dp, BgCardBorder)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(league.name, color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Text("Kod zaproszenia: ${league.joinCode}", color = AccentGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("Graczy: ${league.members.size}", color = TextSecondary, fontSize = 12.sp)
        }
    }
}

/**
 * The current user's row gets an accent border instead of the normal card border.
 */
@Composable
private fun MemberRow(ranked: RankedMember, isMe: Boolean) {
    val member = ranked.member
    Card(Modifier.fillMaxWidth(), RoundedCornerShape(12.dp), CardDefaults.cardColors(BgCard), border = BorderStroke(1.dp, if (isMe) AccentGreen else BgCardBorder)) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${ranked.place}.", Modifier.width(32.dp), color = AccentGreen, fontWeight = FontWeight.Black)
            Column(Modifier.weight(1f)) {
                Text(member.displayName, color = TextPrimary, fontWeight = FontWeight.Bold)
                Text("Dokładne wyniki: ${member.exactHits}", color = TextSecondary, fontSize = 12.sp)
            }
            Text("${member.points} pkt", color = AccentGreen, fontSize = 16.sp, fontWeight = FontWeight.Black)
        }
    }
}

/**
 * The text is held by remember inside the dialog, so it resets to empty each time the dialog
 * leaves and re-enters composition. Confirm is disabled while the text is blank. It calls
 * onDismiss before onConfirm and passes the text untrimmed.
 */
@Composable
private fun LeagueInputDialog(title: String, label: String, confirmText: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    var text by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, color = TextPrimary, fontWeight = FontWeight.Bold) },
        text = {
            OutlinedTextField(
                value = text, onValueChange = { text = it }, label = { Text(label) }, singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(focusedTextColor = TextPrimary, unfocusedTextColor = TextPrimary, cursorColor = AccentGreen, focusedBorderColor = AccentGreen, unfocusedBorderColor = BgCardBorder)
            )
        },
        confirmButton = { Button({ onDismiss(); onConfirm(text) }, enabled = text.isNotBlank(), colors = ButtonDefaults.buttonColors(AccentGreen)) { Text(confirmText, color = BgDark) } },
        dismissButton = { TextButton(onDismiss) { Text("Anuluj", color = TextSecondary) } },
        containerColor = BgCard
    )
}
