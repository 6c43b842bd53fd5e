/*
 * Room database holding LocationOffLine rows, handed out as one lazily built instance per process
 * through getInstance.
 */
package com.brilevo.otcvictimapp.DBstorage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [LocationOffLine::class],version = 1)
abstract class LocationDB:RoomDatabase() {

    abstract fun locationDAO():LocationDAO

    companion object {

        @Volatile
        private var instance: LocationDB? = null
        /**
         * This is synchronized so that concurrent first calls cannot each build a database, and
         * the volatile field lets later reads see the built instance.
         */
        @Synchronized
        fun getInstance(context: Context):LocationDB {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    context,
                    LocationDB::class.java,
                    "database-offline"
                ).build()
            }
            return instance!!
        }
    }
}
