/*
 * Team reference pairing an optional numeric id with a name, both defaulted.
 */
package com.garmevik.mundial2026.data

data class GoalTeam(
    val id: Int? = null,
    val name: String = ""
)
