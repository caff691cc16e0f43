/*
 * Lists ten match states, from SCHEDULED through FINISHED or CANCELLED, plus UNKNOWN.
 */
package com.garmevik.mundial2026.data

enum class MatchStatus {
    SCHEDULED, TIMED, IN_PLAY, PAUSED, FINISHED, SUSPENDED, POSTPONED, CANCELLED, AWARDED, UNKNOWN
}
