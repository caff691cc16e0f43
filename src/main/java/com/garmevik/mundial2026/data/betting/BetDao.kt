/*
 * Reads and writes bets in the local table, separating guest rows (userId null or empty) from rows
 * owned by a signed-in user. Writes replace by matchId, and synced = 0 marks user rows still
 * waiting to be uploaded.
 */
package com.garmevik.mundial2026.data.betting

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BetDao {
    /**
     * A null userId never equals uid in SQL, so guest rows are excluded; the Flow re-emits
     * whenever bets changes.
     */
    @Query("SELECT * FROM bets WHERE userId = :uid")
    fun observeUserBets(uid: String): Flow<List<BetEntity>>

    @Query("SELECT * FROM bets WHERE matchId = :matchId")
    suspend fun getForMatch(matchId: String): BetEntity?

    @Query("SELECT * FROM bets WHERE userId IS NULL OR userId = ''")
    suspend fun getGuestBets(): List<BetEntity>

    @Query("SELECT COUNT(*) FROM bets WHERE userId IS NULL OR userId = ''")
    suspend fun getGuestBetsCount(): Int

    /**
     * Guest rows are never returned here, so they are not uploaded until given a userId.
     */
    @Query("SELECT * FROM bets WHERE synced = 0 AND (userId IS NOT NULL AND userId != '')")
    suspend fun getUnsynced(): List<BetEntity>

    /**
     * REPLACE overwrites any existing row with the same matchId, including one owned by another
     * user or a guest.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(bet: BetEntity)

    @Query("DELETE FROM bets WHERE userId IS NULL OR userId = ''")
    suspend fun clearGuestBets()

    /**
     * Removes only user-owned rows; guest rows remain until clearGuestBets runs.
     */
    @Query("DELETE FROM bets WHERE userId IS NOT NULL AND userId != ''")
    suspend fun clearAllLocalBets()

    /**
     * Keyed on matchId only, which matches the single-row-per-match primary key.
     */
    @Query("UPDATE bets SET synced = 1 WHERE matchId = :matchId")
    suspend fun markSynced(matchId: String)
}
