/*
 * Holds one in-app notification; every property has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package com.garmevik.mundial2026.data

import com.google.firebase.Timestamp

data class AppNotification(
    val id: String = "",
    val title: String = "",
    val body: String = "",
    val timestamp: Timestamp? = null,
    val read: Boolean = false,
    val type: String? = null,
    val targetId: String? = null
)
