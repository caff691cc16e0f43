/*
 * Draws the sign-in screen as one centred column on the dark background: a large glyph, a
 * two-colour title, a tagline and two full-width buttons. Neither button does any work here. Each
 * one only calls the callback it was given, so the caller decides what Google sign-in and guest
 * mode actually do. Both button labels come from content lambdas held in
 * ComposableSingletonsLoginScreen.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The LOGIN route: Google sign-in, or guest mode with bets kept on the device only. */
@Composable
fun LoginScreen(onLoginAsGuestClicked: () -> Unit, onGoogleLoginClicked: () -> Unit) {
    // The Box fills the screen and centres the column on both axes.
    Box(Modifier.fillMaxSize().background(BgDark), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text("\u26bd", fontSize = 64.sp)
            Spacer(Modifier.height(16.dp))
            // The title is split into two Texts in a Row so "2026" can take the accent colour and
            // a heavier weight than "Mundial ".
            Row {
                Text("Mundial ", color = TextPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                Text("2026", color = AccentGreen, fontSize = 32.sp, fontWeight = FontWeight.Black)
            }
            Spacer(Modifier.height(8.dp))
            Text(
                "Typuj wyniki i rywalizuj ze znajomymi",
                color = TextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center
            )
            // The 48dp gap separates the text block from the two buttons.
            Spacer(Modifier.height(48.dp))
            // The filled primary button uses black content on the accent green.
            Button(
                onClick = onGoogleLoginClicked,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AccentGreen, contentColor = Color.Black),
                content = ComposableSingletonsLoginScreen.googleButtonContent
            )
            Spacer(Modifier.height(12.dp))
            // The outlined guest button matches the Google button's width, height and shape, so
            // the two stack evenly 12dp apart.
            OutlinedButton(
                onClick = onLoginAsGuestClicked,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, BgCardBorder),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = BgCard, contentColor = TextPrimary),
                content = ComposableSingletonsLoginScreen.guestButtonContent
            )
        }
    }
}
