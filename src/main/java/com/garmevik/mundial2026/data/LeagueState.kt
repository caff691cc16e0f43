/*
 * Models league loading outcomes as a closed set: loading, a League on success, an error message,
 * or no league.
 */
package com.garmevik.mundial2026.data

sealed class LeagueState {
    object Loading : LeagueState()
    data class Success(val league: League) : LeagueState()
    data class Error(val message: String) : LeagueState()
    object NoLeague : LeagueState()
}
