/*
 * Supplies the notifications screen's top bar title, back icon and delete-all icon as composable
 * lambdas held in a single object, so each is created once. Unlike the match details back icon,
 * this one is tinted AccentGreen.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsNotificationsScreen {
    /**
     * The uppercase text, black weight and 1 sp letter spacing make this title heavier than the 18
     * sp match details title.
     */
    internal val topBarTitle: @Composable () -> Unit =
        {
            Text(
                text = "POWIADOMIENIA",
                color = TextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp,
            )
        }

    internal val backIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Wróć",
                tint = AccentGreen,
            )
        }

    /**
     * The content description lets accessibility services announce the action, since the icon has
     * no visible label.
     */
    internal val deleteAllIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.DeleteSweep,
                contentDescription = "Usuń wszystkie",
                tint = TextSecondary,
            )
        }
}
