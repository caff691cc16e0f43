/*
 * Models three kinds of timed match event (goals, cards and substitutions), each carrying a minute
 * and a side flag.
 */
package com.garmevik.mundial2026.data

/**
 * Sealed, so a when over an event can cover Goal, Card and Sub without an else branch.
 */
sealed class MatchEvent {
    abstract val minute: Int
    abstract val isHome: Boolean

    data class Goal(
        override val minute: Int,
        override val isHome: Boolean,
        val player: String,
        val assist: String?,
        val type: String,
    ) : MatchEvent()

    data class Card(
        override val minute: Int,
        override val isHome: Boolean,
        val player: String,
        val isRed: Boolean,
    ) : MatchEvent()

    data class Sub(
        override val minute: Int,
        override val isHome: Boolean,
        val playerIn: String,
        val playerOut: String,
    ) : MatchEvent()
}
