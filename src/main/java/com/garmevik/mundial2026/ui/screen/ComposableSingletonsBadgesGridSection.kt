/*
 * Holds three composable lambdas for the badges grid screen: a bold 18sp title, a back-arrow icon
 * tinted AccentGreen, and the bold label for a close button. Each one is built once when the
 * object initializes. Callers can then pass the same instance on every recomposition instead of
 * allocating a new lambda.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The suppression covers the casts below, which narrow each result of composableLambdaInstance to
 * a plain function type.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsBadgesGridSection {
    /**
     * Function2<Composer, Int, Unit> is the runtime shape of a composable lambda with no
     * parameters: it receives the Composer and an Int of change flags. That shape lets it fill a
     * slot such as a top bar title.
     */
    internal val topBarTitle: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1159316269, false, @Composable {
            Text(
                text = "Osiągnięcia",
                color = TextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }) as Function2<Composer, Int, Unit>

    internal val backIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1787223411, false, @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Wróć",
                tint = AccentGreen
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * The extra RowScope receiver matches a button's content slot. The scope is ignored because
     * the label needs no row-specific modifiers.
     */
    internal val closeButtonContent: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(892298675, false, @Composable { _: RowScope ->
            Text(
                text = "ZAMKNIJ",
                color = TextPrimary,
                fontWeight = FontWeight.Bold
            )
        }) as Function3<RowScope, Composer, Int, Unit>
}
