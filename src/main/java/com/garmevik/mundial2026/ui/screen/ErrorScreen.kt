/*
 * Builds a full-screen error view with a swaying warning icon, a fixed headline, the caller's
 * message and a retry button. The icon's rotation comes from an infinite transition that starts
 * when the composable enters composition and runs for as long as the screen is shown. The button
 * only invokes onRetry, which defaults to an empty lambda, so a caller that omits it gets a button
 * that does nothing.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp


@Composable
fun ErrorScreen(
    message: String = "Wystąpił nieoczekiwany błąd",
    onRetry: () -> Unit = {},
) {
    // Delikatne kołysanie ikony
    val transition = rememberInfiniteTransition(label = "err")
    // The angle runs from -8 to 8 degrees over 1200 ms, then Reverse plays it back from 8 to -8,
    // so one full swing takes 2400 ms and never snaps back abruptly.
    val shake by transition.animateFloat(
        initialValue = -8f, targetValue = 8f,
        animationSpec = infiniteRepeatable(
            tween(1200, easing = FastOutSlowInEasing), RepeatMode.Reverse
        ), label = "shake"
    )

    // The Box centres the column on the whole screen, while the column's Arrangement.Top only
    // orders the children within the column's own wrapped height.
    Box(
        modifier = Modifier.fillMaxSize().background(BgDark),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(80.dp).rotate(shake),
                tint = AccentRed,
            )

            Spacer(Modifier.height(32.dp))

            Text(
                "UPS, COŚ POSZŁO NIE TAK",
                color = TextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 2.sp,
            )

            Spacer(Modifier.height(12.dp))

            // The message is centred and wraps at a 20 sp line height; an empty message still
            // keeps the spacers around it.
            Text(
                message,
                color = TextSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )

            Spacer(Modifier.height(40.dp))

            Button(
                onClick = onRetry,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AccentGreen,
                    contentColor   = androidx.compose.ui.graphics.Color.Black,
                ),
            ) {
                Text("SPRÓBUJ PONOWNIE", fontWeight = FontWeight.Black, letterSpacing = 1.sp)
            }
        }
    }
}
