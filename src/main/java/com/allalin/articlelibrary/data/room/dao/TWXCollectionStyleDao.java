/*
 * Room access to collection_styles, whose rows are scoped by project id: replace-insert, delete a
 * project's styles, list all, or find one.
 */
package com.allalin.articlelibrary.data.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;

import java.util.List;

@Dao
public interface TWXCollectionStyleDao {
    /**
     * A row with an existing primary key is replaced, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXCollectionStyle... collectionStyles);

    @Query("DELETE FROM collection_styles WHERE project_id=:id")
    void deleteAllByProjectId(String id);

    @Query("SELECT * FROM collection_styles")
    List<TWXCollectionStyle> getAll();

    /**
     * Both ids must match; no matching row gives null.
     */
    @Query("SELECT * FROM collection_styles WHERE id=:collectionStyleId AND project_id=:projectId")
    TWXCollectionStyle getFromCollectionStyleId(String projectId, String collectionStyleId);
}
