/*
 * Handles sign-in, the signed-in user's Firestore profile, account deletion and the in-app
 * notification feed, and shows them to the UI through three state flows. Google sign-in goes from
 * the Credential Manager to Firebase Auth. checkUserSession then loads or creates users/{uid},
 * publishes it as LoggedIn, saves the messaging token in the background and attaches the snapshot
 * listener on that user's notifications subcollection. Profile and preference edits write to that
 * document and then call checkUserSession again, so the published user matches the stored one.
 * Account deletion removes the Auth user first and only then clears bets, leagues, notifications
 * and the user document.
 */
package com.garmevik.mundial2026.viewModel

import android.content.Context
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garmevik.mundial2026.data.AppNotification
import com.garmevik.mundial2026.data.User
import com.garmevik.mundial2026.data.UserSessionState
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.firestore
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Holds at most one notifications listener at a time. Every path that attaches one first removes
 * the previous one, and signOut and onCleared remove it.
 */
class AuthViewModel : ViewModel() {

    /**
     * Most methods below read auth.currentUser when they are called rather than keeping their own
     * copy of the uid.
     */
    val auth = Firebase.auth
    private val db = Firebase.firestore

    /**
     * Loading lasts only until init runs, which at once sets LoggedIn or NotLoggedIn. Later
     * Loading states come from signInWithGoogle and retrySession.
     */
    private val _sessionState = MutableStateFlow<UserSessionState>(UserSessionState.Loading)
    val sessionState: StateFlow<UserSessionState> = _sessionState.asStateFlow()

    /**
     * True from the start of the Auth user delete until that delete fails or the Firestore cleanup
     * reports its result.
     */
    private val _isDeletingAccount = MutableStateFlow(false)
    val isDeletingAccount: StateFlow<Boolean> = _isDeletingAccount.asStateFlow()

    /**
     * Written only by the snapshot listener, newest first, and emptied on signOut.
     */
    private val _notifications = MutableStateFlow<List<AppNotification>>(emptyList())
    val notifications: StateFlow<List<AppNotification>> = _notifications.asStateFlow()

    /**
     * Handle needed to stop the notifications snapshot listener. It is null until the first
     * listener is attached.
     */
    private var notificationsListener: ListenerRegistration? = null

    init {
        val currentUser = auth.currentUser
        if (currentUser != null) {
            // Ustawiamy stan na zalogowany natychmiast, jeśli tak jest według Firebase SDK,
            // zanim profil zostanie pobrany z Firestore.
            _sessionState.value = UserSessionState.LoggedIn(
                User(
                    uid = currentUser.uid,
                    email = currentUser.email,
                    displayName = currentUser.displayName,
                    photoUrl = currentUser.photoUrl?.toString()
                )
            )
            // checkUserSession later replaces this provisional user with the stored profile, or
            // with Error if the read fails.
            checkUserSession(currentUser.uid)
            // Attached before the profile load finishes. checkUserSession attaches it again on
            // success and removes this one first.
            startListeningToNotifications(currentUser.uid)
        } else {
            _sessionState.value = UserSessionState.NotLoggedIn
        }
    }

    /**
     * Only the published state changes here. No Firebase sign-in takes place.
     */
    fun loginAsGuest() {
        _sessionState.value = UserSessionState.Guest
    }

    fun exitGuestMode() {
        _sessionState.value = UserSessionState.NotLoggedIn
    }

    /**
     * Runs in its own coroutine, so callers return before the profile is loaded. Each call reads
     * the whole users/{uid} document again.
     */
    private fun checkUserSession(currentUserUid: String) {
        viewModelScope.launch {
            try {
                val userDocRef = db.collection("users").document(currentUserUid)

                val docSnapshot = userDocRef.get().await()
                val myUserProfile: User

                if (docSnapshot.exists()) {
                    // Użytkownik istnieje - pobieramy jego dane (w tym fcmToken)
                    myUserProfile = docSnapshot.toObject(User::class.java)!!
                } else {
                    // Nowy użytkownik - tworzymy uproszczony obiekt (bez tokena)
                    val currentUser = auth.currentUser!!
                    // Defaults for a first sign-in: live match notifications start off and the
                    // other two start on. No fcmToken is set here; updateFcmTokenBackground adds
                    // it once the document exists.
                    myUserProfile = User(
                        uid = currentUser.uid,
                        email = currentUser.email,
                        displayName = currentUser.displayName,
                        photoUrl = currentUser.photoUrl?.toString(),
                        createdAt = Timestamp.now(),
                        unlockedBadges = mapOf(),
                        notificationPreferences = mapOf("pointsAndBadges" to true, "unbetReminders" to true, "liveMatches" to false)
                    )
                    // Awaited so the document exists before the token update below, because a
                    // Firestore update fails on a missing document while set creates it.
                    userDocRef.set(myUserProfile).await()
                }

                // Replaces any provisional LoggedIn from init or signInWithGoogle with the stored
                // profile.
                _sessionState.value = UserSessionState.LoggedIn(myUserProfile)

                // Pobieramy token w tle, nie blokując logowania
                updateFcmTokenBackground(currentUserUid)

                // Safe to repeat after init, because startListeningToNotifications removes the
                // earlier registration first.
                startListeningToNotifications(currentUserUid)

            } catch (e: Exception) {
                // A failed read, a failed create or a null mapping (the !! throws) all end here.
                // The current state is replaced with a generic Error, and retrySession can start
                // the load again.
                _sessionState.value = UserSessionState.Error("Wystąpił błąd")
            }
        }
    }

    /**
     * Uses Task listeners instead of await, so checkUserSession goes on without waiting. A failed
     * token fetch is logged as a warning, and only a successful write is logged.
     */
    private fun updateFcmTokenBackground(uid: String) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                // Używamy .update(), a nie .set(), żeby nie nadpisać całego dokumentu
                db.collection("users").document(uid)
                    .update("fcmToken", token)
                    .addOnSuccessListener { Log.d("FCM", "Zapisano token w tle: $token") }
            } else {
                Log.w("FCM", "Nie udało się pobrać tokena", task.exception)
            }
        }
    }

    /**
     * Sets Loading, gets a credential from the Credential Manager, turns its Google ID token into
     * a Firebase credential and signs in. A failure anywhere in this chain becomes Error with the
     * exception message, and that includes a credential that is not a CustomCredential, where the
     * cast throws.
     */
    fun signInWithGoogle(credentialManager: CredentialManager, request: GetCredentialRequest, context: Context) {
        viewModelScope.launch {
            _sessionState.value = UserSessionState.Loading
            try {
                val result = credentialManager.getCredential(context, request)
                val credential = result.credential as CustomCredential
                val googleIdToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                // Only the ID token is passed. The access token argument is null.
                val firebaseCredential = GoogleAuthProvider.getCredential(googleIdToken, null)

                val authResult = auth.signInWithCredential(firebaseCredential).await()
                // A null user throws here and also ends as Error.
                val firebaseUser = authResult.user!!

                // NATYCHMIASTOWA POPRAWA UI
                _sessionState.value = UserSessionState.LoggedIn(
                    User(
                        uid = firebaseUser.uid,
                        email = firebaseUser.email,
                        displayName = firebaseUser.displayName,
                        photoUrl = firebaseUser.photoUrl?.toString()
                    )
                )

                // Starts a separate coroutine, so this one ends here while the profile loads. The
                // notification listener is attached from there once the load succeeds.
                checkUserSession(firebaseUser.uid)
            } catch (e: Exception) {
                _sessionState.value = UserSessionState.Error(e.message ?: "Błąd logowania")
            }
        }
    }

    /**
     * Clears the stored token while the user is still signed in, then signs out. A failed clear is
     * only logged and does not stop the sign-out.
     */
    fun signOut() {
        viewModelScope.launch {
            val uid = auth.currentUser?.uid

            if (uid != null) {
                try {
                    // Czyścimy token FCM użytkownika
                    db.collection("users").document(uid)
                        .update("fcmToken", null)
                        .await()
                } catch (e: Exception) {
                    Log.e("AuthViewModel", "signOut FCM clear error", e)
                }
            }

            auth.signOut()
            // Removed so that no later snapshot for the old uid can refill the list after it is
            // emptied below.
            notificationsListener?.remove()
            _notifications.value = emptyList()
            _sessionState.value = UserSessionState.NotLoggedIn
        }
    }

    /**
     * A null argument leaves that field as it is, and if both are null nothing is written. When
     * the state is LoggedIn, the merged values can grant the identity badge once, in the same
     * update.
     */
    fun updateProfile(nickName: String?, nationality: String?) {
        // Does nothing when no Firebase user is signed in.
        val uid = auth.currentUser?.uid ?: return

        viewModelScope.launch {
            try {
                val updates = mutableMapOf<String, Any>()
                nickName?.let { updates["nickName"] = it }
                nationality?.let { updates["nationality"] = it }

                if (updates.isEmpty()) return@launch

                // The badge check uses the published user. If the state is not LoggedIn, the
                // fields are still written but no badge is granted.
                val currentState = _sessionState.value
                if (currentState is UserSessionState.LoggedIn) {
                    val user = currentState.user

                    // Sprawdzamy, czy finalne dane będą kompletne i czy znaczka nie ma
                    val finalNick = nickName ?: user.nickName
                    val finalNat = nationality ?: user.nationality
                    // Example: the stored nick is "Ola" and nationality is null, and the call is
                    // (null, "PL"). finalNick is "Ola" and finalNat is "PL", so isComplete is true
                    // and the badge is written if it is absent.
                    val isComplete = !finalNick.isNullOrBlank() && !finalNat.isNullOrBlank()
                    val hasBadge = user.unlockedBadges.containsKey("identity")

                    if (isComplete && !hasBadge) {
                        // The dotted key updates only this entry of the unlockedBadges map, and it
                        // uses the server's time rather than the device's.
                        updates["unlockedBadges.identity"] = FieldValue.serverTimestamp()
                    }
                }

                db.collection("users").document(uid).update(updates).await()
                // Reloads the document so the published user includes the new fields and the
                // resolved server timestamp.
                checkUserSession(uid)

            } catch (e: Exception) {
                Log.e("AuthViewModel", "Error updating profile", e)
                _sessionState.value = UserSessionState.Error("Nie udało się zaktualizować profilu")
            }
        }
    }

    fun retrySession() {
        val user = auth.currentUser
        if (user != null) {
            // The Loading state hides any Error until checkUserSession publishes its result.
            _sessionState.value = UserSessionState.Loading
            checkUserSession(user.uid)
        } else {
            _sessionState.value = UserSessionState.NotLoggedIn
        }
    }

    /**
     * Unlike checkUserSession, a missing document or a null mapping leaves the state as it is, and
     * nothing is created or listened to.
     */
    fun refreshProfile() {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            try {
                val doc = db.collection("users").document(uid).get().await()
                if (doc.exists()) {
                    val updatedUser = doc.toObject(User::class.java)
                    if (updatedUser != null) {
                        _sessionState.value = UserSessionState.LoggedIn(updatedUser)
                    }
                }
            } catch (e: Exception) {
                Log.e("AuthViewModel", "Błąd odświeżania profilu", e)
                _sessionState.value = UserSessionState.Error("Nie udało się odświeżyć profilu")
            }
        }
    }

    /**
     * Usuwa konto użytkownika o podanym userId, a następnie jego dane w Firestore.
     */
    fun deleteAccount(
        userId: String?,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
        onReauthenticationNeeded: () -> Unit
    ) {
        // Each early return reports through onError and leaves isDeletingAccount false.
        if (userId == null) {
            onError("Użytkownik nie jest zalogowany.")
            return
        }

        val user = auth.currentUser
        // The Auth delete acts on the signed-in user, so an id that does not match stops here.
        if (user == null || user.uid != userId) {
            onError("Błąd weryfikacji użytkownika.")
            return
        }

        _isDeletingAccount.value = true

        // The Auth account goes first, and Firestore cleanup starts only after that succeeds. If
        // the cleanup then fails, the Firestore data remains with no Auth account behind it.
        user.delete().addOnSuccessListener {
            // Gdy usunięto konto Auth, czyścimy dane w Firestore konkretnie dla tego ID
            cleanupAllUserData(userId) { result ->
                _isDeletingAccount.value = false
                result.onSuccess {
                    onSuccess()
                }.onFailure { e ->
                    onError(e.message ?: "Nieznany błąd czyszczenia danych.")
                }
            }
        }.addOnFailureListener { e ->
            _isDeletingAccount.value = false
            // Firebase refuses deletion when the last sign-in is too old. This case is reported
            // separately so the caller can have the user sign in again, for example through
            // reauthenticateAndDelete.
            if (e is FirebaseAuthRecentLoginRequiredException) {
                onReauthenticationNeeded()
            } else {
                onError(e.message ?: "Błąd usuwania konta.")
            }
        }
    }

    /**
     * The user document read acts only as a gate: if it fails, nothing is deleted and onComplete
     * gets the failure. The four cleanup tasks then run at the same time.
     */
    fun cleanupAllUserData(userId: String, onComplete: (Result<Unit>) -> Unit) {
        val userDocRef = db.collection("users").document(userId)

        userDocRef.get().addOnSuccessListener {
            // Each entry is a chained task that completes only when its query and its batch commit
            // are both done.
            val cleanupTasks = mutableListOf<Task<*>>()

            // Usuń zakłady użytkownika
            val deleteBetsTask = db.collection("bets")
                .whereEqualTo("userId", userId)
                .get()
                .onSuccessTask { betsSnapshot ->
                    deleteQueryBatch(betsSnapshot)
                }
            // onSuccessTask passes a failed query through as a failed task, so whenAll sees it.
            cleanupTasks.add(deleteBetsTask)

            // Usuń ligi, których użytkownik jest ownerem
            val deleteOwnedLeaguesTask = db.collection("leagues")
                .whereEqualTo("ownerId", userId)
                .get()
                .onSuccessTask { leaguesSnapshot ->
                    deleteQueryBatch(leaguesSnapshot)
                }
            cleanupTasks.add(deleteOwnedLeaguesTask)

            // Usuń użytkownika z listy 'memberIds' w innych ligach
            val removeFromLeaguesTask = db.collection("leagues")
                .whereArrayContains("memberIds", userId)
                .get()
                .onSuccessTask { leaguesSnapshot ->
                    val batch = db.batch()
                    // Leagues the user owns are skipped because deleteOwnedLeaguesTask deletes
                    // them at the same time.
                    leaguesSnapshot.documents.forEach { doc ->
                        // Zabezpieczenie: nie próbujemy aktualizować lig, które i tak właśnie usuwamy (ownerId == userId)
                        if (doc.getString("ownerId") != userId) {
                            // arrayRemove drops every copy of the id from memberIds.
                            batch.update(doc.reference, "memberIds", FieldValue.arrayRemove(userId))
                        }
                    }
                    batch.commit()
                }
            cleanupTasks.add(removeFromLeaguesTask)

            // Usuń powiadomienia użytkownika (podkolekcja nie znika razem z dokumentem)
            val deleteNotificationsTask = userDocRef.collection("notifications")
                .get()
                .onSuccessTask { notificationsSnapshot ->
                    deleteQueryBatch(notificationsSnapshot)
                }
            cleanupTasks.add(deleteNotificationsTask)

            // Started inside the gate's success listener, so none of the four tasks exist if the
            // user document read fails.
            executeFinalCleanup(userId, cleanupTasks, onComplete)
        }.addOnFailureListener { exception ->
            onComplete(Result.failure(exception))
        }
    }

    private fun executeFinalCleanup(userId: String, cleanupTasks: List<Task<*>>, onComplete: (Result<Unit>) -> Unit) {
        // The user document is deleted only after all four tasks succeed. If any one fails, the
        // writes that already committed stay and the user document remains.
        Tasks.whenAll(cleanupTasks)
            .addOnSuccessListener {
                // Runs last, after whenAll succeeds, so a failed cleanup leaves this document in
                // place.
                db.collection("users").document(userId)
                    .delete()
                    .addOnSuccessListener { onComplete(Result.success(Unit)) }
                    .addOnFailureListener { onComplete(Result.failure(it)) }
            }
            .addOnFailureListener { onComplete(Result.failure(it)) }
    }

    /**
     * Deletes every document of the snapshot in one atomic batch. The commit task is returned so
     * that the chained task waits for the deletes and not just for the query.
     */
    private fun deleteQueryBatch(snapshot: QuerySnapshot): Task<Void> {
        val batch = db.batch()
        snapshot.documents.forEach { doc -> batch.delete(doc.reference) }
        return batch.commit()
    }

    /**
     * Gets a fresh Google credential, reauthenticates the current Firebase user, and then runs
     * deleteAccount with that user's uid.
     */
    fun reauthenticateAndDelete(
        credentialManager: CredentialManager,
        request: GetCredentialRequest,
        context: Context,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val result = credentialManager.getCredential(context, request)
                val credential = result.credential as CustomCredential
                val googleIdToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                val firebaseCredential = GoogleAuthProvider.getCredential(googleIdToken, null)

                // With no current user, the safe-call chain gives null and neither callback runs.
                auth.currentUser?.reauthenticate(firebaseCredential)
                    ?.addOnSuccessListener {
                        // A second request for reauthentication is reported through onError
                        // instead of starting this method again.
                        deleteAccount(auth.currentUser?.uid, onSuccess, onError, {
                            onError("Wystąpił nieoczekiwany błąd. Spróbuj ponownie.")
                        })
                    }
                    ?.addOnFailureListener { e ->
                        onError("Nie udało się potwierdzić tożsamości. ${e.message}")
                    }
            } catch (e: Exception) {
                onError(e.message ?: "Błąd ponownego uwierzytelnienia")
            }
        }
    }

    /**
     * The dotted path writes a single key of the notificationPreferences map and leaves the other
     * keys alone. Failures are only logged, and the published state does not change.
     */
    fun updateNotificationPreference(preferenceKey: String, isEnabled: Boolean) {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            try {
                db.collection("users").document(uid)
                    .update("notificationPreferences.$preferenceKey", isEnabled)
                    .await()

                // Odświeżamy profil z serwera
                checkUserSession(uid)
            } catch (e: Exception) {
                Log.e("AuthViewModel", "Błąd zapisu preferencji powiadomień", e)
            }
        }
    }

    fun updateLiveMatchTopicPreference(subscribe: Boolean) {
        val uid = auth.currentUser?.uid ?: return
        // The preference write and the topic change below start independently, and neither waits
        // for the other.
        updateNotificationPreference("liveMatches", subscribe)

        val messaging = FirebaseMessaging.getInstance()
        if (subscribe) {
            messaging.subscribeToTopic("live_matches")
                .addOnSuccessListener { Log.d("FCM", "Zapisano do live_matches") }
        } else {
            messaging.unsubscribeFromTopic("live_matches")
                .addOnSuccessListener { Log.d("FCM", "Wypisano z live_matches") }
        }
    }

    /**
     * Removing the old registration first means repeated calls keep a single listener.
     */
    private fun startListeningToNotifications(uid: String) {
        notificationsListener?.remove()

        notificationsListener = db.collection("users").document(uid)
            .collection("notifications")
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, e ->
                if (e != null) {
                    // On an error the last published list is kept unchanged.
                    Log.e("AuthViewModel", "Błąd nasłuchiwania powiadomień", e)
                    return@addSnapshotListener
                }
                if (snapshot != null) {
                    // Documents whose mapping returns null are dropped, and each item gets its
                    // Firestore document id as its id.
                    val list = snapshot.documents.mapNotNull { doc ->
                        doc.toObject(AppNotification::class.java)?.copy(id = doc.id)
                    }
                    _notifications.value = list
                }
            }
    }

    override fun onCleared() {
        // Stops the Firestore listener when the ViewModel is destroyed, since viewModelScope does
        // not cover Task callbacks.
        notificationsListener?.remove()
    }

    /**
     * The update is not awaited here. The changed flag reaches notifications through the snapshot
     * listener.
     */
    fun markNotificationAsRead(notificationId: String) {
        val uid = auth.currentUser?.uid ?: return
        db.collection("users").document(uid)
            .collection("notifications").document(notificationId)
            .update("read", true)
    }

    /**
     * The removal shows up in notifications through the snapshot listener, not from this call.
     */
    fun deleteNotification(notificationId: String) {
        val uid = auth.currentUser?.uid ?: return
        db.collection("users").document(uid)
            .collection("notifications").document(notificationId)
            .delete()
    }

    /**
     * Reads the whole subcollection and deletes it in one batch. Failures are only logged, and the
     * listener then publishes the empty list.
     */
    fun deleteAllNotifications() {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            try {
                val snapshot = db.collection("users").document(uid)
                    .collection("notifications").get().await()

                val batch = db.batch()
                for (doc in snapshot.documents) {
                    batch.delete(doc.reference)
                }
                batch.commit().await()
            } catch (e: Exception) {
                Log.e("AuthViewModel", "Błąd przy usuwaniu powiadomień", e)
            }
        }
    }
}
