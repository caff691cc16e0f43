/*
 * Holds fixed home-screen composable lambdas as properties of one object, so each is built once
 * and the same instance is reused wherever a slot lambda is needed. Each receiver type matches the
 * slot it fills: RowScope for button content, BoxScope for a boxed icon, LazyItemScope for list
 * items, and none for plain slots. The lambdas take no parameters and read no state, so callers
 * decide only where they are placed.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsHomeScreen {

    /**
     * The import and delete labels answer the guest-sync prompt below: "Yes, these are mine
     * (Import)" in black, "Not mine (Delete them)" in gray.
     */
    val importButtonContent: @Composable RowScope.() -> Unit = {
        Text("Tak, to moje (Importuj)", color = Color.Black)
    }

    val deleteButtonContent: @Composable RowScope.() -> Unit = {
        Text("Nie moje (Usuń je)", color = Color.Gray)
    }

    val offlineTypesTitle: @Composable () -> Unit = {
        Text("Znaleziono typy offline", color = Color.White, fontWeight = FontWeight.Bold)
    }

    val guestSyncMessage: @Composable () -> Unit = {
        Text("Na tym urządzeniu obstawiono mecze w trybie Gościa. Czy to Twoje typy i chcesz je zsynchronizować ze swoim kontem?", color = Color.LightGray)
    }

    /**
     * A null contentDescription makes accessibility services skip this icon, while the
     * notifications icon below is announced.
     */
    val accountIcon: @Composable () -> Unit = {
        Icon(Icons.Default.AccountCircle, contentDescription = null, tint = TextSecondary)
    }

    val notificationsIcon: @Composable BoxScope.() -> Unit = {
        Icon(
            Icons.Default.Notifications,
            contentDescription = "Powiadomienia",
            tint = TextPrimary
        )
    }

    val matchLoadingItem: @Composable LazyItemScope.() -> Unit = { MatchLoadingItem() }

    /**
     * The Box fills the list width with 32 dp padding, so the error text sits centered in that
     * space.
     */
    val loadErrorItem: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { 
            Text("Nie udało się załadować meczów. Spróbuj ponownie.", color = AccentRed) 
        }
    }

    /**
     * The text itself takes full width and center alignment, so it is centered without a wrapping
     * Box.
     */
    val emptyMatchesItem: @Composable LazyItemScope.() -> Unit = {
        Text("Brak zaplanowanych spotkań w najbliższym czasie.", modifier = Modifier.fillMaxWidth().padding(32.dp), color = TextSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
    }
}
