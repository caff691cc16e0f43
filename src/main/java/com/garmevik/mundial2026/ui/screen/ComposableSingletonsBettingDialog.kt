/*
 * Holds the labels for the betting dialog's cancel and save buttons as plain composable RowScope
 * lambdas. They are stored once in an object and are not wrapped with composableLambdaInstance.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

object ComposableSingletonsBettingDialog {
    internal val cancelButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(text = "Anuluj", color = TextSecondary)
        }

    /**
     * The save label is bold black, while the cancel label uses TextSecondary.
     */
    internal val saveButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(text = "Zapisz typ", color = Color.Black, fontWeight = FontWeight.Bold)
        }
}
