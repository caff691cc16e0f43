/*
 * Holds the fixed content of two login buttons as composable lambdas kept in a singleton object,
 * so each lambda instance is created once and can be passed as a button body. Both lay out an
 * icon, a 10 dp spacer and a bold label inside the RowScope the caller supplies.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsLoginScreen {
    /**
     * The icon has no content description because the label beside it already names the action, so
     * accessibility services read only the text.
     */
    internal val guestButtonContent: @Composable (RowScope.() -> Unit) =
        {
            Icon(
                imageVector = Icons.Filled.Person,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = "Wejdź jako Gość (Offline)",
                fontWeight = FontWeight.Bold,
            )
        }

    /**
     * The icon is 22 dp, slightly larger than the guest icon's 20 dp, and the label sets 15 sp
     * explicitly while the guest label keeps the inherited text size.
     */
    internal val googleButtonContent: @Composable (RowScope.() -> Unit) =
        {
            Icon(
                imageVector = Icons.Filled.AccountCircle,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = "Zaloguj się przez Google",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
}
