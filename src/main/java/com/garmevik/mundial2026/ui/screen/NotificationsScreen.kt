/*
 * Lists notifications in a lazy column keyed by id, or shows a centred message when the list is
 * empty. The screen holds no state of its own. Clearing all, deleting one, opening one and going
 * back are all callbacks, so what it shows is whatever list the caller passes in next.
 * NotificationItem formats the timestamp in the device's time zone and uses the read flag to
 * switch the dot, the border and the title weight.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garmevik.mundial2026.data.AppNotification

import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The list arrives newest first. An unread notification has a green dot and border; tapping any
 * notification hands it to onNotificationClicked.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(
    notifications: List<AppNotification>,
    onClearAll: () -> Unit,
    onDeleteNotification: (String) -> Unit,
    onNotificationClicked: (AppNotification) -> Unit,
    onBackClicked: () -> Unit
) {
    // The trash action in the top bar calls onClearAll directly, with no confirmation step.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsNotificationsScreen.topBarTitle,
                navigationIcon = {
                    IconButton(onClick = onBackClicked, content = ComposableSingletonsNotificationsScreen.backIcon)
                },
                actions = {
                    IconButton(onClick = onClearAll, content = ComposableSingletonsNotificationsScreen.deleteAllIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        if (notifications.isEmpty()) {
            // Shown whenever the list is empty; the clear-all action stays in the top bar even
            // then.
            Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                Text("Brak powiadomień", color = TextSecondary, fontSize = 14.sp)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keyed by id, so ids must be unique within the list; a lazy list rejects
                // duplicate keys. Each callback captures its own note.
                items(notifications, key = { it.id }) { note ->
                    NotificationItem(note, { onNotificationClicked(note) }, { onDeleteNotification(note.id) })
                }
            }
        }
    }
}

@Composable
private fun NotificationItem(note: AppNotification, onClick: () -> Unit, onDelete: () -> Unit) {
    // A null timestamp gives an empty time line. Otherwise the value is converted to java.time in
    // the system zone and printed as two-digit day and month, then 24-hour time.
    val time = note.timestamp?.toDate()?.toInstant()?.atZone(ZoneId.systemDefault())
        ?.format(DateTimeFormatter.ofPattern("dd.MM, HH:mm")) ?: ""
    // The whole card is clickable and calls onClick. The delete IconButton handles its own tap.
    // Read notes get a 0.5dp plain border; unread ones get a 1dp accent border at 60% alpha.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = BgCard),
        border = BorderStroke(if (note.read) 0.5.dp else 1.dp, if (note.read) BgCardBorder else AccentGreen.copy(alpha = 0.6f))
    ) {
        Row(Modifier.padding(start = 14.dp, top = 12.dp, bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The dot keeps its 8dp size even when read and is only made transparent, so the text
            // starts at the same place for read and unread rows.
            Box(Modifier.size(8.dp).background(if (note.read) Color.Transparent else AccentGreen, CircleShape))
            Column(Modifier.weight(1f).padding(start = 10.dp)) {
                // Unread titles are bold and read ones are medium weight.
                Text(note.title, color = TextPrimary, fontSize = 15.sp, fontWeight = if (note.read) FontWeight.Medium else FontWeight.Bold)
                Text(note.body, color = TextSecondary, fontSize = 13.sp)
                Text(time, color = TextSecondary.copy(alpha = 0.7f), fontSize = 11.sp)
            }
            // Passes the note's id through onDelete.
            IconButton(onClick = onDelete) {
                Icon(Icons.Filled.Delete, contentDescription = "Usuń", tint = TextSecondary)
            }
        }
    }
}
