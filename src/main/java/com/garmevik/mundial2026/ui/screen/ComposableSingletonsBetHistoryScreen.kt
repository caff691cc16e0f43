/*
 * Supplies the top bar pieces for the bet history screen as shared composable lambdas: a bold 18sp
 * title and a back-arrow icon tinted AccentGreen. Both are built once with
 * composableLambdaInstance and cast to Function2<Composer, Int, Unit>. The same instances can then
 * be handed to the top bar on every recomposition.
 */
package com.garmevik.mundial2026.ui.screen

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
 * This is needed because each ComposableLambda created below is cast to a plain function type.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsBetHistoryScreen {
    internal val topBarTitle: Function2<Composer, Int, Unit> =
        composableLambdaInstance(2088534714, false, @Composable {
            Text(
                text = "Historia typów",
                color = TextPrimary,
                fontSize = (18).sp,
                fontWeight = FontWeight.Bold
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * The icon has a content description, so accessibility services can announce the back action.
     */
    internal val backIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1951253670, false, @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Wróć",
                tint = AccentGreen
            )
        }) as Function2<Composer, Int, Unit>
}
