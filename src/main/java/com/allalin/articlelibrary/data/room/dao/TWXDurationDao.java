/*
 * Declares Room access to the durations table: replacing inserts, reads of all rows or of one
 * project's rows, a lookup by product identifier, and deletion by project.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXDuration;

import java.util.List;

@Dao
public interface TWXDurationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXDuration... durations);

    @Query("SELECT * FROM durations")
    List<TWXDuration> getAll();

    @Query("SELECT * FROM durations WHERE project_id=:projectId")
    List<TWXDuration> getByProjectId(String projectId);

    /**
     * Returns null when no row matches; if several rows share the identifier, only one is
     * returned.
     */
    @Query("SELECT * FROM durations WHERE product_identifier=:productIdentifier")
    TWXDuration getByProductIdentifier(String productIdentifier);

    @Query("DELETE FROM durations WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);
}
