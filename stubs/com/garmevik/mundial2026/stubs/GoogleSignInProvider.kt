// Stand-in for the Google account provider that Google Play services brings to Credential Manager:
// a sign-in service that cannot be had here. Not the real provider: it has one fixed Google account
// and answers "Sign in with Google" with an unsigned, JWT-shaped ID token for it. It is named in
// AndroidManifest.xml, where androidx.credentials finds it on a device without the framework service.
package com.garmevik.mundial2026.stubs

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.Base64
import java.util.concurrent.Executor

class GoogleSignInProvider(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {

    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        if (request.credentialOptions.none { it is GetSignInWithGoogleOption }) {
            executor.execute { callback.onError(NoCredentialException("No credential for these options.")) }
            return
        }
        val google = GoogleIdTokenCredential.Builder()
            .setId(EMAIL)
            .setIdToken(idToken())
            .setDisplayName(NAME)
            .build()
        val response = GetCredentialResponse(CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, google.data))
        executor.execute { callback.onResult(response) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Creating credentials is not supported.")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        executor.execute { callback.onResult(null) }
    }

    companion object {
        /** The one Google account: its subject id (the Firebase uid), email and name. */
        const val SUB = "104729000000000000001"
        const val EMAIL = "jan.kowalski@example.com"
        const val NAME = "Jan Kowalski"

        /** The account's ID token: base64url header.payload.signature with sub, email and name claims. */
        fun idToken(): String {
            fun part(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())
            val header = JSONObject().put("alg", "none").put("typ", "JWT")
            val claims = JSONObject().put("sub", SUB).put("email", EMAIL).put("name", NAME)
            return part(header.toString()) + "." + part(claims.toString()) + "." + part("stand-in")
        }
    }
}
