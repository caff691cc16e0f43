/*
 * Holds the profile screen's fixed slot contents (title, icons, button labels and logout dialog
 * texts) as composable lambdas stored in one object. Callers pass these values into Compose slots
 * instead of writing inline lambdas. Lambdas with a RowScope receiver fit button content slots,
 * and the plain ones fit title, icon or text slots. Colours come from TextPrimary, TextSecondary
 * and AccentGreen, which are declared in the same package.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each val is created once when the object initialises, so every read returns the same lambda
 * instance, and internal keeps them inside this module.
 */
object ProfileScreenSingletons {
    internal val profileTitle: @Composable () -> Unit = { Text("Twój Profil", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold) }

    internal val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wróć", tint = AccentGreen) }

    internal val settingsIcon: @Composable () -> Unit = { Icon(Icons.Default.Settings, "ustawienia", tint = TextPrimary) }

    /**
     * The inner Row fills the width with Start arrangement, so the icon and label sit at the
     * leading edge instead of wherever the enclosing RowScope would place them.
     */
    internal val badgeButtonContent: @Composable RowScope.() -> Unit = {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // The content description is null because the Text beside it supplies the visible
            // label.
            Icon(Icons.Default.EmojiEvents, null, tint = AccentGreen)
            Spacer(Modifier.width(16.dp))
            Text("Moja Gablota Odznak", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }

    internal val logoutTitle: @Composable () -> Unit = { Text("Wylogowanie", fontWeight = FontWeight.Bold) }

    internal val logoutMessage: @Composable () -> Unit = { Text("Czy na pewno chcesz się wylogować ze swojego konta?") }

    internal val logoutButtonText: @Composable RowScope.() -> Unit = { Text("Wyloguj", color = Color.White, fontWeight = FontWeight.Bold) }

    internal val cancelTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = TextSecondary) }

    internal val uniqueNickText: @Composable () -> Unit = { Text("Twój unikalny Nick", color = TextSecondary) }

    /**
     * Same content as cancelTextButton but a separate instance, so each cancel slot has its own
     * value.
     */
    internal val cancelDialogTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = TextSecondary) }

    internal val saveButtonText: @Composable RowScope.() -> Unit = { Text("Zapisz", color = Color.Black, fontWeight = FontWeight.Bold) }

    internal val cancelProfileTextButton: @Composable RowScope.() -> Unit = { Text("Anuluj", color = TextSecondary) }

    /**
     * Padding adds 16dp horizontally and 4dp vertically around the label inside the button.
     */
    internal val loginButtonText: @Composable RowScope.() -> Unit = { Text("Zaloguj się", modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = Color.Black, fontWeight = FontWeight.Bold) }
}
