package com.garmevik.mundial2026.data.betting

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Predicción de resultado para un partido.
 * [synced] indica si el pronóstico ya fue sincronizado.
 */
@Entity(tableName = "bets")
data class BetEntity(
    @PrimaryKey val matchId: String,
    val homeGoals: Int,
    val awayGoals: Int,
    val advancingTeam: String? = null,
    val userId: String?,
    val synced: Boolean = false,
    val updatedAt: Long = System.currentTimeMillis(),
    val points: Int = 0,       // Puntos ganados en este pronóstico
    val resolved: Boolean = false  // true cuando la apuesta ya fue resuelta
)
