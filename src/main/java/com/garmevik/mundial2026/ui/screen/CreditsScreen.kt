/*
 * Renders the static creditsList as a scrolling list under a top bar with a back arrow. Each card
 * shows one credit's name, author, licence and source URL, and a tap anywhere on the card passes
 * sourceUrl to LocalUriHandler.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmevik.mundial2026.data.creditsList

/** The authors and licences of the stadium photos; a card opens its source. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreditsScreen(onBackClicked: () -> Unit) {
    // Read here because a CompositionLocal can only be read during composition, not inside the
    // non-composable click lambda.
    val uriHandler = LocalUriHandler.current
    // The innerPadding Scaffold supplies keeps the list below the top bar.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("O aplikacji", color = TextPrimary, fontWeight = FontWeight.Black) },
                navigationIcon = { IconButton(onClick = onBackClicked) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wróć", tint = AccentGreen) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        LazyColumn(Modifier.padding(innerPadding).fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The header is an ordinary list item, so it scrolls away with the cards instead of
            // staying pinned.
            item { Text("Zdjęcia stadionów i ich licencje", Modifier.padding(bottom = 8.dp), color = TextSecondary, fontSize = 13.sp) }
            // No key is given, so items are identified by position; creditsList is a read-only
            // list, so positions do not shift.
            items(creditsList) { credit ->
                Card(Modifier.fillMaxWidth().clickable { uriHandler.openUri(credit.sourceUrl) }, RoundedCornerShape(12.dp), CardDefaults.cardColors(BgCard), border = BorderStroke(1.dp, BgCardBorder)) {
                    Column(Modifier.padding(16.dp)) {
                        Text(credit.name, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text("Autor: ${credit.author}", color = TextSecondary, fontSize = 13.sp)
                        Text("Licencja: ${credit.license}", color = AccentGreen, fontSize = 13.sp)
                        // Only the displayed URL is clipped to one line with an ellipsis; the tap
                        // still opens the full value.
                        Text(credit.sourceUrl, color = TextSecondary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}
