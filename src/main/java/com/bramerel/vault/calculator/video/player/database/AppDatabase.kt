/*
 * Provides one shared Room database for the Video table, built lazily under a lock so concurrent
 * callers get the same instance. It allows queries on the main thread and discards the stored data
 * when the schema version changes without a migration.
 */
package com.bramerel.vault.calculator.video.player.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Video::class], version = 3)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoDao?

    companion object {
        var INSTANCE: AppDatabase? = null
        private val sLock = Any()
        fun getDatabase(context: Context): AppDatabase {
            synchronized(sLock) {
                // Only the first call builds the database. Later calls return the stored instance,
                // whatever Context they pass.
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "PLAYER_DB"
                    ).allowMainThreadQueries().fallbackToDestructiveMigration().build()
                }
                return INSTANCE!!
            }
        }
    }
}
