/*
 * Shows a full-screen waiting view: a pulsing glyph, an indeterminate spinner and two text lines,
 * centered on a dark background. It takes no parameters and reads no app data. Its only state is
 * one infinite transition that drives the glyph's scale for as long as the screen stays in
 * composition.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp


@Composable
fun LoadingScreen() {
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // The scale moves from 0.85 to 1.15 over 800 ms, then back, because RepeatMode.Reverse runs
    // each cycle backward instead of jumping to the start. One full pulse therefore takes 1600 ms.
    val scale by infiniteTransition.animateFloat(
        initialValue = 0.85f, targetValue = 1.15f,
        animationSpec = infiniteRepeatable(tween(800, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "scale",
    )

    // The background comes before windowInsetsPadding, so the dark fill reaches under the system
    // bars while the content stays clear of them.
    Box(
        Modifier.fillMaxSize().background(BgDark)
            .windowInsetsPadding(WindowInsets.systemBars),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Modifier.scale changes only how the glyph is drawn, not its layout size, so the
            // pulse does not shift the spinner or text below.
            Text("\u26bd", fontSize = 54.sp, modifier = Modifier.scale(scale))
            Spacer(Modifier.height(32.dp))
            // No progress value is passed, so the spinner runs indeterminately. Its track uses the
            // same accent at 15% alpha.
            CircularProgressIndicator(
                modifier = Modifier.size(36.dp),
                color = AccentGreen,
                strokeWidth = 3.dp,
                trackColor = AccentGreen.copy(alpha = 0.15f),
            )
            Spacer(Modifier.height(24.dp))
            Text(
                "\u0141ADOWANIE", color = AccentGreen, fontSize = 14.sp,
                fontWeight = FontWeight.Black, letterSpacing = 6.sp,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Inicjalizacja danych...", color = TextSecondary, fontSize = 11.sp,
                fontWeight = FontWeight.Medium, letterSpacing = 1.sp,
            )
        }
    }
}
