/*
 * Declares Room queries for the `item_styles` table: one getAll over the whole table, and reads
 * and deletes scoped to a project id. Inserts replace conflicting rows.
 */
package com.allalin.articlelibrary.data.room.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXItemStyle;

import java.util.List;

@Dao
public interface TWXNewItemStyleDao {
    @Query("SELECT * FROM item_styles")
    List<TWXItemStyle> getAll();

    @Query("SELECT * FROM item_styles WHERE project_id=:projectId")
    List<TWXItemStyle> getAll(String projectId);

    /**
     * Both keys must match, so a style id stored under another project yields null.
     */
    @Query("SELECT * FROM item_styles WHERE project_id=:projectId AND id=:id")
    TWXItemStyle getById(String projectId, String id);

    @Insert(onConflict = REPLACE)
    void insert(TWXItemStyle... itemStyle);

    @Query("DELETE FROM item_styles WHERE project_id=:projectId")
    void deleteAllByProjectId(String projectId);
}
