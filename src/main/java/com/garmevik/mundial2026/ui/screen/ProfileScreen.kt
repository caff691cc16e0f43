/*
 * Renders a user profile screen in Jetpack Compose and picks one view from the passed
 * UserSessionState: a spinner, a guest prompt, an error message or the full profile. ProfileScreen
 * keeps three local flags that open the nick, nationality and logout dialogs. Each dialog reports
 * back through callbacks, and ProfileScreen passes the result on to updateProfile or
 * onLogoutClick. On entry it asks authViewModel to refresh the profile, but everything it shows is
 * read from sessionState. ProfileOptionItem is the shared clickable row, and GuestProfileState
 * fills the screen for signed-out sessions.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.garmevik.mundial2026.data.UserSessionState
import com.garmevik.mundial2026.viewModel.AuthViewModel

/**
 * Shows the profile for the current session. It never reads data from authViewModel directly, only
 * from sessionState, so whatever refreshProfile loads appears only once the caller passes in a new
 * sessionState. The opt-in is needed for the experimental CenterAlignedTopAppBar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    authViewModel: AuthViewModel,
    onBack: () -> Unit,
    sessionState: UserSessionState,
    onLoginClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onSettings: () -> Unit,
    updateProfile: (nick: String?, nationality: String?) -> Unit,
    onHistoryClick: () -> Unit,
    onBadgesClick: () -> Unit
) {
    // These flags are plain remember state, so they survive recomposition but reset when the
    // screen leaves composition. They are declared outside the when, so one that is left true
    // brings its dialog back if the state returns to LoggedIn.
    var showNickDialog by remember { mutableStateOf(false) }
    var showNationalityDialog by remember { mutableStateOf(false) }
    var showLogoutDialog by remember { mutableStateOf(false) }

    // The Unit key makes this run once, when the screen enters composition. It does not run again
    // on each recomposition or when sessionState changes.
    LaunchedEffect(Unit) {
        authViewModel.refreshProfile()
    }

    // The top bar is always present, so back and settings work in every session state.
    // innerPadding is applied below so that content starts under the bar.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("MÓJ KIBIC", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Black) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wstecz", tint = TextPrimary) } },
                actions = { IconButton(onClick = onSettings) { Icon(Icons.Default.Settings, "Ustawienia", tint = TextPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        Box(Modifier.padding(innerPadding).fillMaxSize()) {
            // NotLoggedIn has no is, so it is matched by equality and not by type. Guest and
            // NotLoggedIn share the same guest view.
            when (sessionState) {
                is UserSessionState.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = AccentGreen) }
                is UserSessionState.Guest, UserSessionState.NotLoggedIn -> GuestProfileState(onLoginClick)
                is UserSessionState.Error -> Box(Modifier.fillMaxSize(), Alignment.Center) { Text(sessionState.message, color = AccentRed) }
                is UserSessionState.LoggedIn -> {
                    // Null nick and nationality become empty strings here, so the chips and
                    // dialogs below only need to test for blank.
                    val user = sessionState.user
                    val nickName = user.nickName ?: ""
                    val nationality = user.nationality ?: ""
                    val displayName = user.displayName
                    // photoUrl and displayName stay nullable. The avatar and title each choose
                    // their own fallback.
                    val photoUrl = user.photoUrl

                    // The profile is scrolled as one column, so the option list at the bottom
                    // stays reachable on short screens.
                    Column(
                        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(Modifier.height(24.dp))
                        // Clip comes before background and border, so the image or initial is cut
                        // to the same circle that the green ring outlines.
                        Box(Modifier.size(100.dp).clip(CircleShape).background(BgCard).border(2.dp, AccentGreen, CircleShape), Alignment.Center) {
                            // An empty URL is treated like null and falls back to the initial. For
                            // example, displayName "anna" shows "A" and null shows "U". An empty
                            // displayName gives an empty text, because the elvis catches only
                            // null.
                            if (!photoUrl.isNullOrEmpty()) AsyncImage(photoUrl, "Zdjęcie profilowe", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            else Text(displayName?.take(1)?.uppercase() ?: "U", color = AccentGreen, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                        }

                        Spacer(Modifier.height(16.dp))
                        // The heading uses displayName, not the nick. The nick appears only in the
                        // chip below.
                        Text(text = displayName ?: "Nieznany gracz", color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
                        Spacer(Modifier.height(12.dp))

                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                            Surface(shape = RoundedCornerShape(16.dp), color = BgCard, border = androidx.compose.foundation.BorderStroke(1.dp, BgCardBorder)) {
                                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Icon(Icons.Default.Face, null, Modifier.size(16.dp), tint = AccentGreen)
                                    Spacer(Modifier.width(6.dp))
                                    // Blank includes whitespace-only nicks, which show the prompt
                                    // in secondary colour rather than spaces.
                                    Text(if (nickName.isBlank()) "Ustaw nick" else nickName, color = if (nickName.isBlank()) TextSecondary else TextPrimary, fontSize = 14.sp)
                                }
                            }
                            Spacer(Modifier.width(12.dp))
                            Surface(shape = RoundedCornerShape(16.dp), color = BgCard, border = androidx.compose.foundation.BorderStroke(1.dp, BgCardBorder)) {
                                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // When the nationality is blank, the chip shows the globe icon
                                    // and a prompt. When it is set, it shows only the stored name
                                    // as plain text.
                                    if (nationality.isBlank()) { Icon(Icons.Default.Public, null, Modifier.size(16.dp), tint = AccentGreen); Spacer(Modifier.width(6.dp)); Text("Wybierz kraj", color = TextSecondary, fontSize = 14.sp) }
                                    else Text(nationality, color = TextPrimary, fontSize = 14.sp)
                                }
                            }
                        }
                        // A null email falls back to a placeholder line, so the layout keeps the
                        // same height.
                        Text(text = user.email ?: "Brak adresu email", color = TextSecondary, fontSize = 14.sp, modifier = Modifier.padding(top = 12.dp))

                        Spacer(Modifier.height(32.dp))

                        Card(Modifier.fillMaxWidth().padding(horizontal = 24.dp), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(BgCard), border = androidx.compose.foundation.BorderStroke(1.dp, BgCardBorder)) {
                            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Text("Łączna liczba punktów", color = TextSecondary, fontSize = 12.sp)
                                // The total is shown exactly as stored on user. This screen does
                                // not calculate it from the hit counts below.
                                Text(user.totalPoints.toString(), color = AccentGreen, fontSize = 40.sp, fontWeight = FontWeight.Black)
                                Spacer(Modifier.height(16.dp)); HorizontalDivider(thickness = 0.5.dp, color = BgCardBorder); Spacer(Modifier.height(16.dp))
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                                    // The +3 and +1 labels are fixed text that sit beside the
                                    // stored exactHits and resultHits values. Nothing here ties
                                    // them to totalPoints.
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) { Text(user.exactHits.toString(), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold); Text("Dokładne wyniki", color = TextSecondary, fontSize = 10.sp); Text("(+3 pkt)", color = AccentGreen.copy(alpha = 0.7f), fontSize = 9.sp) }
                                    // This thin box is a vertical divider between the two
                                    // counters. Because of SpaceEvenly, it sits centred between
                                    // them.
                                    Box(Modifier.width(1.dp).height(30.dp).background(BgCardBorder))
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) { Text(user.resultHits.toString(), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold); Text("Trafieni zwycięzcy", color = TextSecondary, fontSize = 10.sp); Text("(+1 pkt)", color = Color(0xFFFFB300).copy(alpha = 0.7f), fontSize = 9.sp) }
                                }
                            }
                        }

                        Spacer(Modifier.height(16.dp))
                        // The horizontal padding comes after fillMaxWidth and height in the
                        // modifier chain, so the visible button is inset by 24dp on each side.
                        Button(onClick = onBadgesClick, Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 24.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(BgCardBorder)) {
                            Icon(Icons.Default.EmojiEvents, null, tint = AccentGreen); Spacer(Modifier.width(12.dp))
                            // The weighted spacer takes the free width inside the button and
                            // pushes the arrow to the far end.
                            Text("NAJCENNIEJSZE TROFEA", color = TextPrimary, fontWeight = FontWeight.Bold); Spacer(Modifier.weight(1f))
                            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = TextSecondary)
                        }

                        Spacer(Modifier.height(32.dp))
                        Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // The nick and nationality rows only set flags. The dialogs themselves
                            // are composed after this column, inside the LoggedIn branch.
                            ProfileOptionItem(Icons.Default.Face, "Zmień swój Nick") { showNickDialog = true }; Spacer(Modifier.height(8.dp))
                            ProfileOptionItem(Icons.Default.Public, "Wybierz narodowość") { showNationalityDialog = true }; Spacer(Modifier.height(8.dp))
                            // History is the only option that leaves the screen directly, through
                            // onHistoryClick, without a dialog.
                            ProfileOptionItem(Icons.AutoMirrored.Filled.EventNote, "Historia Twoich typów", onClick = onHistoryClick); Spacer(Modifier.height(16.dp))
                            HorizontalDivider(color = BgCardBorder); Spacer(Modifier.height(16.dp))
                            // Logout first asks for confirmation. Its red tint is passed as the
                            // third argument, which ProfileOptionItem applies to both the icon and
                            // the text.
                            ProfileOptionItem(Icons.AutoMirrored.Filled.ExitToApp, "Wyloguj się", AccentRed) { showLogoutDialog = true }
                        }
                    }

                    // A submitted nick is sent with null as the nationality argument, and the
                    // dialog is closed after updateProfile returns.
                    if (showNickDialog) EditNickDialog(nickName, { showNickDialog = false }, { updateProfile(it, null); showNickDialog = false })
                    // The mirror case of the nick dialog: the chosen name goes in the second
                    // argument, with null as the nick.
                    if (showNationalityDialog) SelectNationalityDialog(nationality, { showNationalityDialog = false }, { updateProfile(null, it); showNationalityDialog = false })
                    // The flag is cleared before onLogoutClick runs. If the logout changes the
                    // session and the screen later returns to LoggedIn, the confirmation does not
                    // reappear. Dismissing or cancelling only clears the flag.
                    if (showLogoutDialog) AlertDialog(onDismissRequest = { showLogoutDialog = false }, confirmButton = { Button({ showLogoutDialog = false; onLogoutClick() }, colors = ButtonDefaults.buttonColors(containerColor = AccentRed), content = ProfileScreenSingletons.logoutButtonText) }, dismissButton = { TextButton({ showLogoutDialog = false }, content = ProfileScreenSingletons.cancelTextButton) }, title = ProfileScreenSingletons.logoutTitle, text = ProfileScreenSingletons.logoutMessage, containerColor = BgCard, titleContentColor = TextPrimary, textContentColor = TextSecondary)
                }
            }
        }
    }
}

/**
 * A full-width clickable row with an icon, a label and a trailing arrow. The tint colours the icon
 * and the label, but the arrow always uses TextSecondary.
 */
@Composable
fun ProfileOptionItem(icon: ImageVector, text: String, tint: Color = TextPrimary, onClick: () -> Unit) {
    // Clip comes before clickable, so the press ripple follows the rounded corners. Padding comes
    // after it, so the whole padded area takes taps.
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.size(24.dp), tint = tint)
        Spacer(Modifier.width(16.dp))
        // The weighted text fills the space between the icon and the arrow. Long labels shrink or
        // wrap there instead of pushing the arrow off the row.
        Text(text, Modifier.weight(1f), color = tint, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(20.dp), tint = TextSecondary)
    }
}

/**
 * A modal editor for the nick. It holds its own draft text and gives it to onSubmit only when the
 * user presses save.
 */
@Composable
fun EditNickDialog(currentNick: String, onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    // The draft is seeded from currentNick only when the dialog first composes. Since the caller
    // removes the dialog on close, each reopening starts again from the stored nick.
    var text by remember { mutableStateOf(currentNick) }
    // Tapping outside the dialog or pressing back calls onDismiss, the same as the cancel button.
    Dialog(onDismiss) {
        Surface(Modifier.fillMaxWidth(), RoundedCornerShape(20.dp), BgDark, border = androidx.compose.foundation.BorderStroke(1.dp, BgCardBorder)) {
            Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Ustaw Nick", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(20.dp))
                // Input longer than 15 characters is ignored
                OutlinedTextField(value = text, onValueChange = { if (it.length <= 15) text = it }, modifier = Modifier.fillMaxWidth(), label = ProfileScreenSingletons.uniqueNickText, placeholder = { Text("Nick", color = TextSecondary) }, singleLine = true, shape = RoundedCornerShape(12.dp), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = TextPrimary, unfocusedTextColor = TextPrimary, cursorColor = AccentGreen, focusedBorderColor = AccentGreen, unfocusedBorderColor = BgCardBorder))
                Spacer(Modifier.height(24.dp))
                // Cancel and save are aligned to the end of the row, with cancel first.
                Row(Modifier.fillMaxWidth(), Arrangement.End) {
                    TextButton(onDismiss, content = ProfileScreenSingletons.cancelDialogTextButton)
                    Spacer(Modifier.width(8.dp))
                    // Save is disabled for empty or whitespace-only text. Other text is submitted
                    // untrimmed, so " ab " is sent with its spaces.
                    Button({ onSubmit(text) }, enabled = text.isNotBlank(), colors = ButtonDefaults.buttonColors(containerColor = AccentGreen, disabledContainerColor = BgCardBorder), content = ProfileScreenSingletons.saveButtonText)
                }
            }
        }
    }
}

/**
 * A modal list of countries. Choosing a row passes that entry to onSelect, while Close and outside
 * taps call onDismiss.
 */
@Composable
fun SelectNationalityDialog(currentNationality: String, onDismiss: () -> Unit, onSelect: (String) -> Unit) {
    // The list is built and sorted on every composition of the dialog. The sort uses String order
    // by character code, so "USA" comes before "Urugwaj" because S sorts before r.
    val nationalities = listOf("Polska", "Anglia", "Argentyna", "Belgia", "Brazylia", "Chorwacja", "Dania", "Francja", "Hiszpania", "Holandia", "Japonia", "Kanada", "Meksyk", "Niemcy", "Portugalia", "USA", "Urugwaj", "Włochy").sorted()
    Dialog(onDismiss) {
        // The fixed 450dp height, together with the weighted list below, keeps the Close row on
        // screen however long the list grows.
        Surface(Modifier.fillMaxWidth().height(450.dp), RoundedCornerShape(20.dp), BgDark, border = androidx.compose.foundation.BorderStroke(1.dp, BgCardBorder)) {
            Column(Modifier.padding(top = 24.dp, bottom = 8.dp)) {
                Text("Wybierz Narodowość", Modifier.padding(horizontal = 24.dp), color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(16.dp))
                // weight(1f) gives the list all the height left after the title and the Close row,
                // and it scrolls inside that space.
                LazyColumn(Modifier.weight(1f)) {
                    // Each row shows and hands on the flag and the name, e.g. "🇵🇱 Polska".
                    val itemContent = NationalityItemContent(nationalities, currentNationality, onSelect)
                    // Items are addressed by index. The same sorted list goes to both helpers, so
                    // each index refers to the same country in the content and in the content
                    // type.
                    items(nationalities.size, contentType = NationalityContentTypeProvider(NationalityNullContentType, nationalities)) { itemContent(this, it) }
                }
                // Close only dismisses the dialog. Leaving without a choice never calls onSelect.
                Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp), Arrangement.End) { TextButton(onDismiss) { Text("Zamknij", color = TextSecondary) } }
            }
        }
    }
}

/**
 * A full-screen prompt for sessions without a profile. It offers one action, onLoginClick.
 */
@Composable
fun GuestProfileState(onLoginClick: () -> Unit) {
    // Vertical centring together with the 32dp padding keeps the block in the middle of the screen
    // while the long message wraps.
    Column(Modifier.fillMaxSize().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Icon(Icons.Default.Person, null, Modifier.size(80.dp), tint = TextSecondary.copy(alpha = 0.5f))
        Spacer(Modifier.height(24.dp))
        Text("Brak zalogowanego profilu", color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text("Zaloguj się, aby zapisywać swoje punkty, zarządzać ligami i personalizować swoje konto.", color = TextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(32.dp))
        // The button label uses the background colour, so it reads as dark text on the green fill.
        Button(onLoginClick, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(AccentGreen)) { Text("ZALOGUJ SIĘ", fontWeight = FontWeight.Bold, color = BgDark) }
    }
}
