/*
 * Declares the Room queries for the collections table, with Room building each method from its
 * annotation's SQL. Inserts replace conflicting rows, lookups by id or by flag return null when
 * nothing matches, and deletes work either by entity or by id.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.allalin.articlelibrary.data.room.models.TWXCollection;

import java.util.List;

@Dao
public interface TWXCollectionsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXCollection... collection);

    @Query("SELECT * FROM collections")
    List<TWXCollection> getAll();

    @Query("SELECT * FROM collections WHERE  project_id=:projectId")
    List<TWXCollection> getByProjectId(String projectId);

    /**
     * Matches on the exact name, on an id equal to the lowercased input, or on a title compared
     * case-insensitively, so "News" finds a row with id news or title NEWS.
     */
    @Query("SELECT * FROM collections WHERE name=:collectionName OR id=lower(:collectionName) OR lower(title)=lower(:collectionName)")
    TWXCollection find(String collectionName);

    @Query("SELECT * FROM collections WHERE  id=:id")
    TWXCollection getById(String id);

    /**
     * count>0 evaluates to 1 or 0, which Room maps to true or false.
     */
    @Query("SELECT count(id)>0 FROM collections WHERE  id=:collectionId")
    boolean hasCollection(String collectionId);

    @Query("SELECT * FROM collections WHERE is_root=1 AND project_id=:projectId")
    TWXCollection getRoot(String projectId);

    @Query("SELECT * FROM collections WHERE is_hamburger_menu=1 AND project_id=:projectId")
    TWXCollection getHamburgerMenuCollection(String projectId);

    @Delete
    void delete(TWXCollection... collection);

    @Query("DELETE FROM collections WHERE id=:collectionId")
    void delete(String collectionId);

    /**
     * The caller owns the returned Cursor and must close it.
     */
    @Query("SELECT id,is_offline,is_free FROM collections WHERE  project_id=:id")
    Cursor getCursorAllByProjectId(String id);

    /**
     * The self-join sums each item's own size plus the size of the item it targets. With no
     * matching rows, sum gives NULL, which the boxed Long carries as null.
     */
    @Query("SELECT sum(ct.content_size) FROM content_items ci INNER JOIN content_items ct ON ci.target_content_item_id==ct.id OR ci.id==ct.id WHERE ci.project_id=:projectId AND ci.collection_id=:collectionId")
    Long getCollectionSize(String projectId, String collectionId);
}
