/*
 * Holds two fixed composable lambdas for the stadiums list screen, a back-arrow icon and a title.
 * Each is a top-level val, so every caller shares one unchanging lambda object.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val stadiumsListBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Wróć",
        tint = AccentGreen,
    )
}

/**
 * This title adds 1 sp letter spacing, which the detail screen's title does not.
 */
internal val stadiumsListTitle: @Composable () -> Unit = {
    Text(
        text = "STADIONY",
        color = TextPrimary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Black,
        letterSpacing = 1.sp
    )
}
