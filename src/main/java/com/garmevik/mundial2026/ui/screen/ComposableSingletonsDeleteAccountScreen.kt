/*
 * Supplies fixed composable lambdas for the confirm, cancel, re-login and error dialogs and the
 * screen around them, kept as object-level vals. Each one is therefore built once, and the same
 * instance is passed to every caller instead of a new lambda being made on each recomposition. The
 * RowScope.() -> Unit values fit slots that provide a RowScope receiver, such as Material3 button
 * content, while the plain () -> Unit values fit icon, title and text slots. None takes parameters
 * or reads state, so what they draw depends only on the shared colour values they reference.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Static composable content shared by the dialogs and the top bar of the deleted-account screen.
internal object ComposableSingletonsDeleteAccountScreen {

    /**
     * The RowScope receiver means this can only be passed where the caller supplies a RowScope,
     * such as a Button content slot.
     */
    internal val confirmDeleteButtonContent: @Composable RowScope.() -> Unit = {
        Text("Tak, usuń wszystko", fontWeight = FontWeight.Bold)
    }

    internal val cancelDeleteButtonContent: @Composable RowScope.() -> Unit = {
        Text("Anuluj", color = AccentGreen)
    }

    /**
     * A null contentDescription makes accessibility services skip this icon, so the title and text
     * beside it carry the meaning.
     */
    internal val deleteDialogIcon: @Composable () -> Unit = {
        Icon(Icons.Default.DeleteForever, contentDescription = null, tint = AccentRed)
    }

    internal val deleteDialogTitle: @Composable () -> Unit = {
        Text("Potwierdź usunięcie", color = TextPrimary, fontWeight = FontWeight.Bold)
    }

    internal val deleteDialogText: @Composable () -> Unit = {
        Text(
            "Czy na pewno chcesz trwale usunąć konto? Wszystkie Twoje typy, statystyki punktowe oraz założone ligi zostaną bezpowrotnie skasowane.",
            color = TextSecondary
        )
    }

    internal val reauthConfirmButtonContent: @Composable RowScope.() -> Unit = {
        Text("Zaloguj i usuń", fontWeight = FontWeight.Bold)
    }

    /**
     * This cancel label uses TextSecondary, while the cancel label in the first dialog uses
     * AccentGreen.
     */
    internal val reauthCancelButtonContent: @Composable RowScope.() -> Unit = {
        Text("Anuluj", color = TextSecondary)
    }

    internal val reauthDialogIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Security, contentDescription = null, tint = AccentGreen)
    }

    internal val reauthDialogTitle: @Composable () -> Unit = {
        Text("Potwierdź tożsamość", color = TextPrimary, fontWeight = FontWeight.Bold)
    }

    internal val reauthDialogText: @Composable () -> Unit = {
        Text(
            "Ze względów bezpieczeństwa musisz zalogować się ponownie przed usunięciem konta.",
            color = TextSecondary
        )
    }

    internal val errorDismissButtonContent: @Composable RowScope.() -> Unit = {
        Text("Rozumiem", color = AccentGreen)
    }

    internal val errorDialogIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Error, contentDescription = null, tint = AccentRed)
    }

    internal val errorDialogTitle: @Composable () -> Unit = {
        Text("Błąd", color = TextPrimary)
    }

    /**
     * FontWeight.Black is the heaviest standard weight. The 1.sp letter spacing is in sp, so it
     * scales with the user's font size setting.
     */
    internal val topBarTitle: @Composable () -> Unit = {
        Text("Bezpieczeństwo", fontWeight = FontWeight.Black, letterSpacing = 1.sp)
    }

    /**
     * The AutoMirrored arrow flips horizontally in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = AccentGreen)
    }

    internal val deleteAccountButtonContent: @Composable RowScope.() -> Unit = {
        Text("Usuń moje konto na zawsze", fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
    }

    internal val stayButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            "Zostań w grze",
            color = AccentGreen,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
    }
}
