/*
 * Holds composable lambdas that draw bold 12sp text labels, typed as Function3 so a button's
 * RowScope content slot can take them directly. Each is built once with its own key and reused
 * instead of making a new lambda on every composition.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Button labels shared by the home banners.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsHomeBanners {
  /**
   * The cast exposes the Composer and Int change-flag parameters that a composable RowScope lambda
   * takes at runtime, which is why the object suppresses unchecked casts.
   */
  internal var loginButtonContent: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
      key = 137431586,
      tracked = false,
    ) @Composable { _: RowScope ->
      Text(
        text = "Zaloguj",
        color = AccentGreen,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
      )
    } as Function3<RowScope, Composer, Int, Unit>

  internal var rulesButtonContent: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
      key = 797743384,
      tracked = false,
    ) @Composable { _: RowScope ->
      Text(
        text = "Odkryj zasady turnieju",
        color = TextPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
      )
    } as Function3<RowScope, Composer, Int, Unit>

  /**
   * Draws the same text and style as rulesButtonContent, but has its own key, so it is a separate
   * instance.
   */
  internal var secondRulesButtonContent: Function3<RowScope, Composer, Int, Unit> =
    composableLambdaInstance(
      key = -1767128679,
      tracked = false,
    ) @Composable { _: RowScope ->
      Text(
        text = "Odkryj zasady turnieju",
        color = TextPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
      )
    } as Function3<RowScope, Composer, Int, Unit>
}
