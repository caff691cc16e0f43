/*
 * Pairs a group name with its TeamStandingEntity rows, empty by default.
 */
package com.garmevik.mundial2026.data

data class GroupStandingResponse(
    val groupName: String = "",
    val table: List<TeamStandingEntity> = emptyList()
)
