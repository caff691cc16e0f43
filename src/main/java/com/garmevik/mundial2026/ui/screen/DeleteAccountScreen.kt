/*
 * Three local states each show one dialog, drawn after the Scaffold: showConfirm, showReauth and
 * errorMessage. isDeleting, collected from the view model, swaps the action buttons for a spinner.
 * The flow runs from the warning screen to the confirm dialog to deleteAccount, whose trailing
 * callback opens the reauth dialog, which builds a Google credential request and calls
 * reauthenticateAndDelete. Both paths share onSuccess and onError, so either one leaves the screen
 * and signs out on success and shows its message in the error dialog on failure.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.garmevik.mundial2026.R
import com.garmevik.mundial2026.data.UserSessionState
import com.garmevik.mundial2026.viewModel.AuthViewModel
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption

/**
 * Deletes the signed-in account after confirmation. When Auth asks for a recent sign-in, the user
 * signs in again with Google (the same request as the login) and the deletion completes; a deleted
 * account is signed out, which brings back LOGIN.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeleteAccountScreen(
    onBackClicked: () -> Unit,
    onAccountDeleted: () -> Unit,
    authViewModel: AuthViewModel
) {
    val context = LocalContext.current
    // While true the delete and stay buttons are not composed, so no second deletion can be
    // started from them.
    val isDeleting by authViewModel.isDeletingAccount.collectAsState()
    // Used only to read the uid when deletion is confirmed.
    val sessionState by authViewModel.sessionState.collectAsState()
    // These flags use remember, not rememberSaveable, so a configuration change or leaving the
    // screen closes any open dialog.
    var showConfirm by remember { mutableStateOf(false) }
    var showReauth by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Shared by both deletion paths; the caller's callback runs first, then signOut.
    val onSuccess = {
        onAccountDeleted()
        authViewModel.signOut()
    }
    // A new message replaces any earlier one and opens the error dialog at the end of this
    // function.
    val onError = { message: String -> errorMessage = message }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsDeleteAccountScreen.topBarTitle,
                navigationIcon = { IconButton(onClick = onBackClicked, content = ComposableSingletonsDeleteAccountScreen.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BgDark, titleContentColor = TextPrimary)
            )
        },
        containerColor = BgDark
    ) { innerPadding ->
        Column(
            Modifier.padding(innerPadding).fillMaxSize().padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(Icons.Default.Warning, null, Modifier.size(80.dp), tint = AccentRed)
            Spacer(Modifier.height(24.dp))
            Text("Usunięcie konta", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.height(12.dp))
            Text(
                "Tej operacji nie można cofnąć. Stracisz swoje typy, punkty, odznaki i założone ligi.",
                color = TextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(40.dp))
            // The spinner stands in for both buttons, while the top-bar back arrow stays usable.
            if (isDeleting) {
                CircularProgressIndicator(color = AccentRed)
            } else {
                // Only opens the confirmation dialog; nothing is deleted until its confirm button
                // is pressed.
                Button(
                    onClick = { showConfirm = true },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AccentRed),
                    content = ComposableSingletonsDeleteAccountScreen.deleteAccountButtonContent
                )
                Spacer(Modifier.height(12.dp))
                // Does the same as the top-bar back arrow.
                OutlinedButton(
                    onClick = onBackClicked,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    border = BorderStroke(1.dp, AccentGreen),
                    content = ComposableSingletonsDeleteAccountScreen.stayButtonContent
                )
            }
        }
    }

    // The dialog is closed before deleteAccount runs, so it cannot be confirmed twice. The uid is
    // read at tap time, and any state other than LoggedIn passes null on.
    if (showConfirm) AlertDialog(
        onDismissRequest = { showConfirm = false },
        confirmButton = {
            Button(
                onClick = {
                    showConfirm = false
                    val uid = (sessionState as? UserSessionState.LoggedIn)?.user?.uid
                    authViewModel.deleteAccount(uid, onSuccess, onError) { showReauth = true }
                },
                colors = ButtonDefaults.buttonColors(containerColor = AccentRed),
                content = ComposableSingletonsDeleteAccountScreen.confirmDeleteButtonContent
            )
        },
        dismissButton = { TextButton(onClick = { showConfirm = false }, content = ComposableSingletonsDeleteAccountScreen.cancelDeleteButtonContent) },
        icon = ComposableSingletonsDeleteAccountScreen.deleteDialogIcon,
        title = ComposableSingletonsDeleteAccountScreen.deleteDialogTitle,
        text = ComposableSingletonsDeleteAccountScreen.deleteDialogText,
        containerColor = BgCard
    )

    // The CredentialManager and the Google request, with its client id from
    // R.string.web_client_id, are built fresh on each tap and handed to reauthenticateAndDelete
    // together with the context.
    if (showReauth) AlertDialog(
        onDismissRequest = { showReauth = false },
        confirmButton = {
            Button(
                onClick = {
                    showReauth = false
                    val credentialManager = CredentialManager.create(context)
                    val googleOption = GetSignInWithGoogleOption.Builder(context.getString(R.string.web_client_id)).build()
                    val googleRequest = GetCredentialRequest.Builder().addCredentialOption(googleOption).build()
                    authViewModel.reauthenticateAndDelete(credentialManager, googleRequest, context, onSuccess, onError)
                },
                colors = ButtonDefaults.buttonColors(containerColor = AccentGreen),
                content = ComposableSingletonsDeleteAccountScreen.reauthConfirmButtonContent
            )
        },
        dismissButton = { TextButton(onClick = { showReauth = false }, content = ComposableSingletonsDeleteAccountScreen.reauthCancelButtonContent) },
        icon = ComposableSingletonsDeleteAccountScreen.reauthDialogIcon,
        title = ComposableSingletonsDeleteAccountScreen.reauthDialogTitle,
        text = ComposableSingletonsDeleteAccountScreen.reauthDialogText,
        containerColor = BgCard
    )

    // Any non-null message shows this dialog; either dismissal sets it back to null, which removes
    // it.
    errorMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { errorMessage = null },
            confirmButton = { TextButton(onClick = { errorMessage = null }, content = ComposableSingletonsDeleteAccountScreen.errorDismissButtonContent) },
            icon = ComposableSingletonsDeleteAccountScreen.errorDialogIcon,
            title = ComposableSingletonsDeleteAccountScreen.errorDialogTitle,
            text = { Text(message, color = TextSecondary) },
            containerColor = BgCard
        )
    }
}
