package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * The cast to a typed function is unchecked because of erasure.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsBettingDialog {
    /**
     * The RowScope argument is ignored; the lambda captures nothing, so one shared instance serves
     * every dialog.
     */
    internal val `lambda$775301896`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(775301896, false, @Composable { _: RowScope ->
            Text(text = "Anuluj", color = TextSecondary)
        }) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$2118617531`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(2118617531, false, @Composable { _: RowScope ->
            Text(text = "Zapisz typ", color = Color.Black, fontWeight = FontWeight.Bold)
        }) as Function3<RowScope, Composer, Int, Unit>
}
