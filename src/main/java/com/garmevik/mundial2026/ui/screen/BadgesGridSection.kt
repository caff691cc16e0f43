/*
 * Renders a trophy screen: a fixed catalogue of achievement definitions, a progress header, a
 * three-column grid of badge tiles and a detail dialog. BadgesScreen takes a map from badge id to
 * unlock Timestamp; the map's size feeds the header, and the dialog treats a badge as unlocked
 * when its id has an entry. A selection state holder owned by BadgesScreen is handed to the grid
 * item factory, and whenever that holder is non-null BadgeDetailDialog is shown for the held
 * definition until its dismiss callback clears it. Tiles and the dialog share one colour rule: the
 * badge with id "bad_luck" uses AccentRed, the others AccentGreen.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.DirectionsRun
import androidx.compose.material.icons.automirrored.filled.TrendingDown
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CrisisAlert
import androidx.compose.material.icons.filled.Filter3
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.SentimentVeryDissatisfied
import androidx.compose.material.icons.filled.SportsMma
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.google.firebase.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The catalogue holds 17 entries, and its size is both the grid's item count and the header's
 * total, so adding or removing an entry changes both. Ids must match the keys used in the unlocked
 * map, because lookups are by exact id string; the "bad_luck" id is also compared literally in
 * BadgeItemUI and BadgeDetailDialog to pick the red accent.
 */
val ALL_BADGES: List<BadgeDefinition> = listOf(
    BadgeDefinition("first_blood", "Pierwsza Krew", "Zdobyto pierwsze punkty w turnieju.",
        Icons.Default.WaterDrop, "Musisz zapunktować w dowolnym meczu."),
    BadgeDefinition("sniper_1", "Snajper I", "Wytypowano 1 dokładny wynik.",
        Icons.Default.CrisisAlert, "Traf idealnie w punkt (np. obstawiasz 2:1 i jest 2:1)."),
    BadgeDefinition("sniper_2", "Snajper II", "Wytypowano 5 dokładnych wyników.",
        Icons.Default.GpsFixed, "Musisz trafić 5 dokładnych wyników w turnieju."),
    BadgeDefinition("hitman", "Hitman", "Wytypowano 15 dokładnych wyników.",
        Icons.Default.Whatshot, "Tylko dla elity. 15 idealnych trafień."),
    BadgeDefinition("knockout_hunter", "Instynkt", "Trafiono poprawny wynik w fazie pucharowej.",
        Icons.Default.SportsSoccer, "Zapunktuj w fazie play-off."),
    BadgeDefinition("oracle", "Wyrocznia", "Wytypowano 3 dokładne wyniki z rzędu.",
        Icons.Default.Visibility, "Trzy mecze z rzędu idealnie w punkt."),
    BadgeDefinition("bad_luck", "Pechowiec", "0 punktów w trzech meczach z rzędu.",
        Icons.Default.SentimentVeryDissatisfied, "Czasem po prostu nie idzie..."),

    BadgeDefinition("craftsman", "Rzemieślnik", "Zgromadzono 10 poprawnych rozstrzygnięć (bez dokładnego wyniku).",
        Icons.Default.Build, "Graj bezpiecznie i dobrze typuj zwycięzców (lub remisy), nawet jeśli nie trafiasz w punkt."),
    BadgeDefinition("marathoner", "Maratończyk", "Oddano typy w 40 różnych meczach turnieju.",
        Icons.AutoMirrored.Filled.DirectionsRun, "Wytrwałość popłaca! Obstaw minimum 40 spotkań."),
    BadgeDefinition("goleador", "Grad Goli", "Trafiono dokładny wynik w meczu, w którym padło minimum 5 bramek.",
        Icons.Default.LocalFireDepartment, "Szukaj meczów bez obrony. Traf w punkt hokejowy wynik (np. 3:2, 4:1)."),

    BadgeDefinition("final_boss", "Koneser Finału", "Zdobyto punkty w Wielkim Finale Mistrzostw.",
        Icons.Default.Star, "Zwieńczenie turnieju! Zgadnij, kto wzniesie puchar 19 lipca."),
    BadgeDefinition("hat_trick", "Hat-trick", "Trafiono 3 dokładne wyniki w jednym dniu turniejowym.",
        Icons.Default.Filter3, "Musisz mieć dzień konia. 3 mecze jednego dnia w punkt."),


    BadgeDefinition("nerves_of_steel", "Wojna Nerwów", "Wytypowano poprawny awans w meczu, który zakończył się rzutami karnymi.",
        Icons.Default.SportsMma, "Wskaż zwycięzcę w fazie pucharowej, który wygra dopiero po serii jedenastek."),
    BadgeDefinition("perfect_combo", "Szósty Zmysł", "Trafiono dokładny wynik remisu w pucharach ORAZ poprawnie wskazano drużynę, która awansuje.",
        Icons.Default.AutoAwesome, "Wytypuj remis w regulaminowym czasie i poprawnie wskaż, kto wyjdzie cało z dogrywki/karnych."),

    BadgeDefinition("epic_fail", "Pudło Turnieju", "Postawiono na zwycięstwo drużyny, która przegrała różnicą minimum 3 goli.",
        Icons.AutoMirrored.Filled.TrendingDown, "Miałeś faworyta, a on dostał srogie lanie (np. obstawiłeś 2:1, a skończyło się 0:3)."),


    BadgeDefinition("collector", "Kolekcjoner", "Odblokowano 10 dowolnych odznak w aplikacji.",
        Icons.Default.WorkspacePremium, "Zdobądź 10 innych osiągnięć, żeby odblokować to."),
    BadgeDefinition("identity", "Twarz z Okładki", "W pełni uzupełniono profil (pseudonim, narodowość).",
        Icons.Default.AccountCircle, "Nie bądź anonimem! Uzupełnij wszystkie dane w profilu.")
)

/**
 * Hosts the screen and owns the only selection state; passing userUnlockedBadges through unchanged
 * means the header, the grid factory and the dialog all read the same map.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BadgesScreen(
    userUnlockedBadges: Map<String, com.google.firebase.Timestamp>,
    onBackClick: () -> Unit
) {
    // The MutableState object itself is kept so it can be passed to BadgeGridItem, while the
    // delegated var below reads and clears the same state here.
    val selectedBadgeState = remember { mutableStateOf<BadgeDefinition?>(null) }
    // Assigning null through this delegate writes into selectedBadgeState, which removes the
    // dialog on the next recomposition.
    var selectedBadge by selectedBadgeState

    Scaffold(
        containerColor = BgDark,
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Sala Trofeów", fontWeight = FontWeight.Bold, color = TextPrimary) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wróć", tint = AccentGreen)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {

            // The unlocked count is the raw map size, so it counts every key in the map whether or
            // not that id appears in ALL_BADGES.
            BadgesProgressHeader(userUnlockedBadges.size, ALL_BADGES.size)

            // Fixed(3) keeps three columns regardless of screen width; with 17 badges the last row
            // holds two tiles.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The factory is built once per grid content pass and then invoked for each index
                // with the grid item scope as receiver.
                val itemContent = BadgeGridItem(ALL_BADGES, userUnlockedBadges, selectedBadgeState)
                // The item count comes from ALL_BADGES.size, so the index passed to itemContent
                // ranges from 0 to size minus one.
                items(ALL_BADGES.size, contentType = BadgeContentType(BadgeNullContentType, ALL_BADGES)) { itemContent(this, it) }
            }
        }

        // Dialog opens its own window, so placing it after the Column inside the Scaffold content
        // does not affect its layout.
        selectedBadge?.let { badge ->
            val unlockDate = userUnlockedBadges[badge.id]
            // A missing map entry yields a null unlockDate, which the dialog renders as the locked
            // variant.
            BadgeDetailDialog(badge, unlockDate) { selectedBadge = null }
        }
    }
}

/**
 * Shows an unlocked-of-total label and a bar that animates to the fraction whenever either count
 * changes.
 */
@Composable
fun BadgesProgressHeader(unlockedCount: Int, totalCount: Int) {
    // Guarding against a zero total avoids a float division 0f / 0 that would produce NaN; for
    // example 5 unlocked of 17 gives about 0.294.
    val progress = if (totalCount > 0) unlockedCount.toFloat() / totalCount else 0f
    // On first composition the animated value starts at the target, so the bar only animates on
    // later changes to progress.
    val animatedProgress by animateFloatAsState(targetValue = progress, label = "progress")

    // The outer padding comes before clip and background, so it acts as a margin, while the final
    // padding(16.dp) insets the content inside the rounded card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(BgCard)
            .border(1.dp, BgCardBorder, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        // SpaceBetween pushes the label to the start and the count to the end of the full-width
        // row.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("Twój postęp", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text("$unlockedCount / $totalCount", color = AccentGreen, fontSize = 18.sp, fontWeight = FontWeight.Black)
        }
        Spacer(Modifier.height(12.dp))
        // The progress lambda reads animatedProgress when drawing, so the changing animation value
        // is picked up without recomposing the header.
        LinearProgressIndicator(
            progress = { animatedProgress },
            modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
            color = AccentGreen,
            trackColor = BgCardBorder,
        )
    }
}

/**
 * Draws one grid tile; locked tiles swap the badge icon for a lock and dim every colour, but
 * remain clickable so their details can still be opened.
 */
@Composable
fun BadgeItemUI(badge: BadgeDefinition, isUnlocked: Boolean, onClick: () -> Unit) {
    // Only the "bad_luck" id gets the red accent; every other id uses green.
    val activeColor = if (badge.id == "bad_luck") AccentRed else AccentGreen
    // Clip is applied before clickable so the ripple stays within the rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (isUnlocked) BgCard else BgDark)
            .border(1.dp, if (isUnlocked) activeColor.copy(alpha = 0.3f) else BgCardBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The circle background uses a faint tint of the accent when unlocked and a translucent
        // border colour when locked.
        Box(
            modifier = Modifier.size(56.dp).clip(CircleShape)
                .background(if (isUnlocked) activeColor.copy(alpha = 0.1f) else BgCardBorder.copy(alpha = 0.3f)),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription stays the badge title even when the lock icon is shown, so
            // accessibility services still announce which badge the tile represents.
            Icon(
                imageVector = if (isUnlocked) badge.icon else Icons.Default.Lock,
                contentDescription = badge.title,
                modifier = Modifier.size(28.dp),
                tint = if (!isUnlocked) TextSecondary.copy(alpha = 0.3f) else activeColor
            )
        }
        Spacer(Modifier.height(8.dp))
        // maxLines = 1 keeps every tile label on a single line so rows of the grid keep an even
        // height.
        Text(
            text = badge.title, color = if (isUnlocked) TextPrimary else TextSecondary.copy(alpha = 0.5f),
            fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1
        )
    }
}

/**
 * Shows a badge's full details; the locked variant adds the hint box and a locked label, while the
 * unlocked variant shows the formatted unlock date instead.
 */
@Composable
fun BadgeDetailDialog(badge: BadgeDefinition, unlockDate: com.google.firebase.Timestamp?, onDismiss: () -> Unit) {
    // The Timestamp's presence alone decides the state; no other field of the badge is consulted.
    val isUnlocked = unlockDate != null
    // Uses the same id rule as BadgeItemUI so the tile and the dialog agree on the accent colour.
    val activeColor = if (badge.id == "bad_luck") AccentRed else AccentGreen

    // Keyed on unlockDate, so the formatter is rebuilt only when the timestamp changes; a null
    // timestamp yields an empty string, which is never displayed because the date line only
    // appears when unlocked.
    val dateString = remember(unlockDate) {
        unlockDate?.toDate()?.let { date ->
            SimpleDateFormat("dd MMM yyyy", Locale("pl", "PL")).format(date)
        } ?: ""
    }

    // Both a tap outside the dialog and the Zamknij button invoke the same onDismiss callback.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = BgCard),
            border = BorderStroke(1.dp, if (isUnlocked) activeColor.copy(alpha = 0.5f) else BgCardBorder)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    modifier = Modifier.size(80.dp).clip(CircleShape)
                        .background(if (isUnlocked) activeColor.copy(alpha=0.15f) else BgCardBorder.copy(alpha=0.5f))
                        .border(2.dp, if (isUnlocked) activeColor else Color.Transparent, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon gets a null description because the title text below already names
                    // the badge.
                    Icon(if (isUnlocked) badge.icon else Icons.Default.Lock, null, modifier = Modifier.size(40.dp), tint = if (isUnlocked) activeColor else TextSecondary)
                }
                Spacer(Modifier.height(16.dp))

                // The title is uppercased for display only; badge.title itself is left unchanged.
                Text(badge.title.uppercase(), color = if (isUnlocked) TextPrimary else TextSecondary, fontSize = 20.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
                Spacer(Modifier.height(12.dp))
                Text(badge.description, color = if (isUnlocked) TextPrimary else TextPrimary.copy(alpha = 0.7f), fontSize = 14.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(horizontal = 8.dp))

                // The hint is shown only for locked badges, so an unlocked badge's hint is never
                // displayed here.
                if (!isUnlocked) {
                    Spacer(Modifier.height(16.dp))
                    Box(modifier = Modifier.background(BgCardBorder.copy(alpha = 0.4f), RoundedCornerShape(8.dp)).padding(12.dp)) {
                        Text("💡 Wskazówka:\n${badge.hint}", color = AccentGreen.copy(alpha=0.9f), fontSize = 12.sp, textAlign = TextAlign.Center, lineHeight = 16.sp)
                    }
                }

                Spacer(Modifier.height(24.dp))
                // The date is uppercased to match the label, which also uppercases the Polish
                // month abbreviation from the formatter.
                if (isUnlocked) {
                    Box(modifier = Modifier.background(activeColor.copy(alpha=0.1f), RoundedCornerShape(8.dp)).padding(horizontal = 16.dp, vertical = 8.dp)) {
                        Text("ZDOBYTO: ${dateString.uppercase()}", color = activeColor, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
                    }
                } else {
                    Text("ZABLOKOWANE", color = TextSecondary.copy(alpha = 0.5f), fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                }
                Spacer(Modifier.height(24.dp))
                // The positional argument to buttonColors is the container colour, so the button
                // background uses BgCardBorder.
                Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(BgCardBorder), modifier = Modifier.fillMaxWidth()) { Text("Zamknij", color = TextPrimary) }
            }
        }
    }
}
