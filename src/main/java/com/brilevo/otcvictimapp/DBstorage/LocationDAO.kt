/*
 * Room access object for the locationTwo table that wipes it, reads every row or inserts rows.
 */
package com.brilevo.otcvictimapp.DBstorage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao //Data Access Object
interface LocationDAO {
    @Query("delete from locationTwo")
    fun deleteTableLocationOffLine()

    @Query("select * from locationTwo")
    fun getAll():List<LocationOffLine>

    /**
     * A row whose primary key already exists is overwritten instead of failing.
     */
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg  locationTwo:LocationOffLine)

}
