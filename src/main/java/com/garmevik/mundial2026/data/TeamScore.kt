/*
 * Home and away goal counts, each nullable and null by default.
 */
package com.garmevik.mundial2026.data

data class TeamScore(
    val home: Int? = null,
    val away: Int? = null
)
