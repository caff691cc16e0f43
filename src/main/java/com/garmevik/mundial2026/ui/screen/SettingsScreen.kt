package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The alert switches (their state comes from the profile) and the about, logout and delete-account entries. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBackClicked: () -> Unit,
    onAboutClicked: () -> Unit,
    onLogoutClicked: () -> Unit,
    onDeleteAccountClicked: () -> Unit,
    pointsAndBadgesAlerts: Boolean,
    onPointsAndBadgesAlertsToggle: (Boolean) -> Unit,
    isLiveMatchesAlertsEnabled: Boolean,
    onLiveMatchesAlertsToggle: (Boolean) -> Unit
) {
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Ustawienia", color = TextPrimary, fontWeight = FontWeight.Black) },
                navigationIcon = { IconButton(onClick = onBackClicked) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wróć", tint = AccentGreen) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp)) {
            SettingsSection("POWIADOMIENIA")
            Card(Modifier.fillMaxWidth(), RoundedCornerShape(16.dp), CardDefaults.cardColors(BgCard)) {
                SettingsSwitchRow(Icons.Default.EmojiEvents, "Punkty i odznaki", "Rozliczone typy i nowe odznaki", pointsAndBadgesAlerts, onPointsAndBadgesAlertsToggle)
                SettingsSwitchRow(Icons.Default.SportsSoccer, "Mecze na żywo", "Gole i wyniki w trakcie meczów", isLiveMatchesAlertsEnabled, onLiveMatchesAlertsToggle)
            }
            SettingsSection("APLIKACJA")
            ProfileOptionItem(Icons.Default.Info, "O aplikacji i licencje", onClick = onAboutClicked)
            ProfileOptionItem(Icons.AutoMirrored.Filled.ExitToApp, "Wyloguj się", onClick = onLogoutClicked)
            SettingsSection("KONTO")
            ProfileOptionItem(Icons.Default.DeleteForever, "Usuń konto", AccentRed, onClick = onDeleteAccountClicked)
        }
    }
}

@Composable
private fun SettingsSection(title: String) {
    Text(title, Modifier.padding(top = 24.dp, bottom = 8.dp), color = TextSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
}

@Composable
private fun SettingsSwitchRow(icon: ImageVector, title: String, subtitle: String, checked: Boolean, onToggle: (Boolean) -> Unit) {
    // The whole row is the switch, so tapping the label flips it too.
    Row(
        Modifier.fillMaxWidth().toggleable(checked, role = Role.Switch, onValueChange = onToggle).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, Modifier.size(24.dp), tint = AccentGreen)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            Text(subtitle, color = TextSecondary, fontSize = 12.sp)
        }
        Switch(checked, onCheckedChange = null, colors = SwitchDefaults.colors(checkedThumbColor = BgDark, checkedTrackColor = AccentGreen))
    }
}
