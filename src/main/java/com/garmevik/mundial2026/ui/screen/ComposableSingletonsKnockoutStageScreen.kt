/*
 * Keeps the knockout-stage title and back-arrow icon as shared composable lambdas with no
 * receiver, suited to plain slots such as a top bar's title and navigation icon.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsKnockoutStageScreen {

    val knockoutStageTitle: @Composable () -> Unit = {
        Text("Faza Pucharowa", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wróć", tint = AccentGreen)
    }
}
