/*
 * Holds fixed composable lambdas for the stadium detail screen: a back-arrow icon, a drag handle
 * tinted AccentGreen, a title, an icon-and-label row, and two lazy-list items for the loading and
 * empty states. Each is a top-level val, so exactly one lambda object exists and callers can pass
 * the same object on every recomposition. None takes parameters or reads state, so each renders
 * identically every time. The receiver types decide where each can go: RowScope for row content
 * slots and LazyItemScope for lazy list items.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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

internal val stadiumDetailBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Wróć",
        tint = AccentGreen,
    )
}

/**
 * The opt-in is required because BottomSheetDefaults.DragHandle is marked
 * ExperimentalMaterial3Api, and using it without the opt-in fails to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val stadiumMatchesDragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle(color = AccentGreen)
}

internal val stadiumDetailTitle: @Composable () -> Unit = {
    Text(
        text = "SZCZEGÓŁY",
        color = TextPrimary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Black,
    )
}

/**
 * The icon's null contentDescription leaves the label as the only text for accessibility services,
 * and the 8 dp spacer separates the two inside the row.
 */
internal val stadiumMatchesButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.EventNote,
        contentDescription = null,
        tint = Color.Black,
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = "MECZE NA TYM STADIONIE",
        color = Color.Black,
        fontWeight = FontWeight.Black,
    )
}

/**
 * A fixed 150 dp height gives the loading row the same size in the list whatever the spinner
 * draws.
 */
internal val stadiumMatchesLoadingItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = AccentGreen)
    }
}

/**
 * The text fills the width and is centred, with 32 dp padding on every side.
 */
internal val noStadiumMatchesItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Brak zaplanowanych meczów dla tego obiektu.",
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        color = TextSecondary,
        textAlign = TextAlign.Center
    )
}
