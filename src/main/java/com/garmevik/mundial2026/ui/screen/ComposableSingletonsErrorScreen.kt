/*
 * Provides the content of the error screen's retry button as one shared composable lambda. That
 * content is a 20dp refresh icon, an 8dp gap and bold, letter-spaced text, laid out in the
 * button's row. It is built once through composableLambdaInstance and cast to the RowScope
 * function type a button's content slot expects.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsErrorScreen {
    /**
     * The icon has a null contentDescription because the text beside it already labels the button.
     */
    internal val retryButtonContent: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-670596548, false, @Composable { _: RowScope ->
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            // This horizontal gap only works because the enclosing row places its children side by
            // side.
            Spacer(Modifier.width(8.dp))
            // A 1sp letterSpacing spreads out the characters of the uppercase label.
            Text(
                text = "SPRÓBUJ PONOWNIE",
                fontWeight = FontWeight.Bold,
                letterSpacing = (1).sp
            )
        }) as Function3<RowScope, Composer, Int, Unit>
}
