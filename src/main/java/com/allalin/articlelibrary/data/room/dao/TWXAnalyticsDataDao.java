/*
 * Room access to the analytics_data queue: insert new events, read every row in id order, and
 * delete a batch.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData;

import java.util.List;

@Dao
public interface TWXAnalyticsDataDao {
    @Insert
    void insert(TWXAnalyticsData... data);

    @Query("SELECT * FROM analytics_data ORDER BY id")
    List<TWXAnalyticsData> getAll();

    /**
     * Matches rows by id only.
     */
    @Delete
    void delete(List<TWXAnalyticsData> data);
}
