/*
 * Holds the fixed Polish-language content of the tournament info screen as composable lambdas in
 * top-level values. The title and back icon lambdas take no receiver and suit top bar slots. The
 * three LazyItemScope lambdas each render one InfoSectionCard with an icon, heading and body text.
 * Only the hosts item passes extra content, the host countries row.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Top bar title of the tournament info screen.
val tournamentInfoTitle: @Composable () -> Unit =
    @Composable { Text("O Turnieju", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold) }

// Navigation icon of the top bar.
val tournamentInfoBackIcon: @Composable () -> Unit =
    @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wróć", tint = AccentGreen) }

// Flags and names of the three host countries, shown inside the hosts card.
val hostCountriesRow: @Composable () -> Unit =
    @Composable {
        // SpaceEvenly spreads the three badges with equal gaps across the full width, and Top
        // alignment keeps their upper edges level if one badge is taller.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            HostCountryBadge("\ud83c\uddfa\ud83c\uddf8", "USA")
            HostCountryBadge("\ud83c\uddf2\ud83c\uddfd", "Meksyk")
            HostCountryBadge("\ud83c\udde8\ud83c\udde6", "Kanada")
        }
    }

/**
 * The LazyItemScope receiver means this lambda can only run as the content of a lazy list item.
 */
val hostsInfoItem: @Composable LazyItemScope.() -> Unit =
    @Composable {
        // The fourth argument is the hostCountriesRow lambda itself, not a call to it, so the
        // badges compose only where InfoSectionCard invokes it.
        InfoSectionCard(
            Icons.Default.Place,
            "Gospodarze Turnieju",
            "Mistrzostwa Świata 2026 to pierwszy w historii turniej organizowany przez trzy państwa: Stany Zjednoczone, Meksyk oraz Kanadę. Mecze zostaną rozegrane na 16 supernowoczesnych stadionach.",
            hostCountriesRow,
        )
    }

val formatInfoItem: @Composable LazyItemScope.() -> Unit =
    @Composable {
        // Unlike the hosts card, this call passes no fourth argument, so no extra content goes
        // below the text.
        InfoSectionCard(
            Icons.Default.Star,
            "Nowy Format: 48 Drużyn",
            "Po raz pierwszy w historii o Puchar Świata powalczy aż 48 reprezentacji (zamiast dotychczasowych 32). Turniej będzie składał się z rekordowej liczby 104 meczów rozegranych w ciągu 39 dni.",
        )
    }

val rulesInfoItem: @Composable LazyItemScope.() -> Unit =
    @Composable {
        // The body's counts agree: 12 groups of 4 give 48 teams, and 24 top-two teams plus 8
        // third-placed teams give the 32 teams of the 1/16 round.
        InfoSectionCard(
            Icons.Default.Info,
            "Zasady Awansu i Grupy",
            "Drużyny zostały podzielone na 12 grup po 4 zespoły (Grupy A - L). Do fazy pucharowej awansują:\n\n• 2 najlepsze drużyny z każdej grupy (24 zespoły)\n• 8 najlepszych drużyn z trzecich miejsc\n\nFaza pucharowa rozpoczyna się od nowej rundy: 1/16 finału.",
        )
    }
