/*
 * Holds one member's identity and points; exactHits defaults to zero when omitted.
 */
package com.garmevik.mundial2026.data

data class LeagueMember(
    val userId: String,
    val displayName: String,
    val points: Int,
    val exactHits: Int = 0
)
