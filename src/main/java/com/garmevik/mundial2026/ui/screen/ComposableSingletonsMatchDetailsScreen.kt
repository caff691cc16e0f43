/*
 * Keeps the static pieces of the match details screen as composable lambdas in one object, so each
 * instance is created once: the top bar title, the back arrow, an empty actions slot and three
 * placeholder rows. The placeholders share the same full-width, 32 dp padded, centered text in the
 * TextSecondary color and differ only in wording.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsMatchDetailsScreen {
    internal val topBarTitle: @Composable () -> Unit =
        {
            Text(
                text = "Szczegóły meczu",
                color = TextPrimary,
                fontSize = 18.sp,
            )
        }

    /**
     * The arrow is auto-mirrored, so it flips in right-to-left layouts. It carries a content
     * description because, unlike the login icons, no text label sits beside it.
     */
    internal val backIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Wróć",
                tint = TextPrimary,
            )
        }

    /**
     * The empty body fills a top bar slot that expects RowScope content without adding any action.
     */
    internal val noActions: @Composable (RowScope.() -> Unit) =
        {
            // No-op
        }

    /**
     * Declared with LazyItemScope as its receiver, so it is meant to be emitted as a single item
     * inside a lazy list rather than as free-standing content.
     */
    internal val noEventsItem: @Composable (LazyItemScope.() -> Unit) =
        {
            Text(
                text = "Brak zdarzeń do wyświetlenia.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp),
                color = TextSecondary,
                textAlign = TextAlign.Center,
            )
        }

    internal val noStatisticsItem: @Composable (LazyItemScope.() -> Unit) =
        {
            Text(
                text = "Statystyki nie są dostępne.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp),
                color = TextSecondary,
                textAlign = TextAlign.Center,
            )
        }

    internal val noLineupsItem: @Composable (LazyItemScope.() -> Unit) =
        {
            Text(
                text = "Składy nie zostały jeszcze podane.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp),
                color = TextSecondary,
                textAlign = TextAlign.Center,
            )
        }
}
