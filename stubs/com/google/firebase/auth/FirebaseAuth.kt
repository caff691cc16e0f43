// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that is
// not served here. Not the real SDK: it signs in the account named by a Google ID token's claims
// (from the Google sign-in stand-in), checks no signature and keeps the user in memory only.
package com.google.firebase.auth

import android.net.Uri
import android.os.SystemClock
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseException
import org.json.JSONObject
import java.util.Base64

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = try {
        val user = FirebaseUser(this, credential.claims())
        currentUser = user
        Tasks.forResult(AuthResult(user))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun signOut() {
        currentUser = null
    }

    internal fun signedOutIfCurrent(user: FirebaseUser) {
        if (currentUser === user) currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class AuthCredential internal constructor(private val idToken: String?) {
    /** The claims of the JWT-shaped ID token (header.payload.signature, base64url). */
    internal fun claims(): JSONObject = try {
        JSONObject(String(Base64.getUrlDecoder().decode(idToken!!.split('.')[1])))
    } catch (e: Exception) {
        throw FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The ID token is malformed.")
    }
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(private val auth: FirebaseAuth, claims: JSONObject) {
    val uid: String = claims.getString("sub")
    val email: String? = claims.optString("email").ifEmpty { null }
    val displayName: String? = claims.optString("name").ifEmpty { null }
    val photoUrl: Uri? = claims.optString("picture").ifEmpty { null }?.let(Uri::parse)

    @Volatile
    private var signedInAt = SystemClock.elapsedRealtime()

    /** Deletes the account and signs it out; needs a sign-in less than five minutes old. */
    fun delete(): Task<Void> {
        if (SystemClock.elapsedRealtime() - signedInAt > RECENT_LOGIN_MS) {
            return Tasks.forException(
                FirebaseAuthRecentLoginRequiredException(
                    "ERROR_REQUIRES_RECENT_LOGIN",
                    "Deleting the account needs a recent sign-in. Sign in again and retry."
                )
            )
        }
        auth.signedOutIfCurrent(this)
        return Tasks.forResult(null)
    }

    /** Renews the sign-in time with a credential of this same account. */
    fun reauthenticate(credential: AuthCredential): Task<Void> = try {
        if (credential.claims().getString("sub") != uid) {
            throw FirebaseAuthException("ERROR_USER_MISMATCH", "The credential belongs to another account.")
        }
        signedInAt = SystemClock.elapsedRealtime()
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private companion object {
        const val RECENT_LOGIN_MS = 5 * 60 * 1000L
    }
}

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

class FirebaseAuthRecentLoginRequiredException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)
