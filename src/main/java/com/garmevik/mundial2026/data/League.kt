/*
 * League with join code, owner id and members; no field has a default.
 */
package com.garmevik.mundial2026.data

data class League(
    val id: String,
    val name: String,
    val joinCode: String,
    val ownerId: String,
    val members: List<LeagueMember>
)
