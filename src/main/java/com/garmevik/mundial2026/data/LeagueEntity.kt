/*
 * Holds a league record; every field has a default, so it can be built with no arguments.
 */
package com.garmevik.mundial2026.data

data class LeagueEntity(
    val id: String = "",
    val name: String = "",
    val joinCode: String = "",
    val ownerId: String = "",
    val memberIds: List<String> = emptyList()
)
