package com.garmevik.mundial2026.data

/**
 * One entry of a live document's referees list; unset fields stay empty.
 */
data class MatchReferee(
    val name: String = "",
    val type: String? = null,
    val nationality: String? = null
)
