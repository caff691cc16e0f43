/*
 * Stores bets in a Room database file named "mundial2026.db" and hands out its DAO; getInstance
 * lazily builds one process-wide instance from the application context, so callers holding an
 * activity context never keep it alive.
 */
package com.garmevik.mundial2026.data.betting

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [BetEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun betDao(): BetDao

    companion object {
        /**
         * Volatile so a thread skipping the lock still sees a fully published instance written by
         * another thread.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // Re-check under the lock so concurrent first calls share one database
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "mundial2026.db")
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
