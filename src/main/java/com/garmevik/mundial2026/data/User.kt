package com.garmevik.mundial2026.data

import com.google.firebase.Timestamp

/**
 * Every parameter has a default, so a no-argument constructor exists; createdAt is stamped at
 * construction, and notification preferences start all on except liveMatches.
 */
data class User(
    val uid: String = "", // Firebase UID
    val email: String? = null,
    val displayName: String? = null,
    val photoUrl: String? = null,

    val createdAt: Timestamp = Timestamp.now(),

    val nickName: String? = null, // User's editable nickname
    val nationality: String? = null,

    val totalPoints: Int = 0,
    val exactHits: Int = 0,
    val resultHits: Int = 0,

    val unlockedBadges: Map<String, Timestamp> = emptyMap(),

    // Push Notifications & Preferences
    val fcmToken: String? = null,
    val notificationPreferences: Map<String, Boolean> = mapOf(
        "pointsAndBadges" to true,
        "unbetReminders" to true,
        "liveMatches" to false
    )
) {
    // First word of the trimmed display name, or empty when there is none
    val firstName: String
        get() = displayName?.trim()?.substringBefore(" ") ?: ""
}
