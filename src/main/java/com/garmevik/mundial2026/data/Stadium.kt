/*
 * Describes one stadium, with a flag derived from its country.
 */
package com.garmevik.mundial2026.data

data class Stadium(
    val id: String,
    val name: String,
    val country: String,
    val city: String,
    val capacity: Int,
    val surface: String,
    val yearOpened: String,
    val image: Int
) {
    /**
     * This is a body property, so it is computed on each construction and left out of equals,
     * hashCode, toString and copy.
     */
    val flagEmoji: String = getFlagEmoji(country)
}
