/*
 * Models the session as exactly one of five states, where only LoggedIn holds a User and only
 * Error holds a message.
 */
package com.garmevik.mundial2026.data

/** State representing the current user session. */
sealed class UserSessionState {
    data object Loading : UserSessionState()

    data object Guest : UserSessionState()

    data class LoggedIn(val user: User) : UserSessionState()

    data object NotLoggedIn : UserSessionState()

    data class Error(val message: String) : UserSessionState()
}
