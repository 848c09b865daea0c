/*
 * Declares Room queries over content_items, mostly filtered by project and collection id, plus
 * joins against collections and projects for offline and storage bookkeeping. Paged
 * table-of-contents reads return a DataSource.Factory of items with their relations. Methods that
 * return a Cursor leave closing it to the caller.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.Date;
import java.util.List;

@Dao
public interface TWXContentItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TWXContentItem... items);

    @Query("SELECT * FROM content_items")
    List<TWXContentItem> getAll();

    /**
     * Items with a higher cell_style_id come first; the order among equal ids is not fixed.
     */
    @Query("SELECT * FROM content_items WHERE project_id=:projectId ORDER BY cell_style_id DESC")
    List<TWXContentItem> getAllFromProjectId(String projectId);

    @Query("SELECT * FROM content_items WHERE project_id=:projectId AND collection_id=:collectionId")
    List<TWXContentItem> getAllFromCollectionId(String projectId, String collectionId);

    @Query("SELECT content_size FROM content_items WHERE id=:id")
    long getContentSize(String id);

    @Query("SELECT * FROM content_items WHERE id=:id")
    TWXContentItem getById(String id);

    @Query("SELECT count(id) FROM content_items WHERE project_id=:projectId AND collection_id=:collectionId")
    int getCount(String projectId, String collectionId);

    @Query("SELECT count(id) FROM content_items WHERE project_id=:projectId AND collection_id=:collectionId AND show_in_toc=1 ORDER BY sort_order ASC")
    int getCountToc(String projectId, String collectionId);

    @Query("SELECT * FROM content_items WHERE project_id=:projectId AND collection_id=:collectionId")
    List<TWXContentItem> getAll(String projectId, String collectionId);

    @Query("SELECT * FROM content_items WHERE project_id=:projectId AND collection_id=:collectionId AND show_in_toc=1 ORDER BY sort_order ASC")
    @Transaction
    DataSource.Factory<Integer, TWXContentItemWithRelation> getTocItemsDatasourceFromCollection(String projectId, String collectionId);

    @Query("SELECT count(id)>0 FROM content_items WHERE  id=:itemId")
    boolean hasContentItem(String itemId);

    @Query("SELECT * FROM content_items WHERE project_id=:projectId AND collection_id=:collectionId AND has_content=1")
    List<TWXContentItem> getListOfHaveContent(String projectId, String collectionId);

    /**
     * The id must match exactly, while name and title are compared lowercased against the trimmed,
     * lowercased input, so "  Intro " matches a title of intro.
     */
    @Query("SELECT * FROM content_items WHERE project_id=:projectId AND collection_id=:collectionId AND (id=:contentItemName OR lower(name)=trim(lower(:contentItemName)) OR lower(title)=trim(lower(:contentItemName)))")
    TWXContentItem findByCollection(String projectId, String collectionId, String contentItemName);

    /**
     * Sorting on the boolean collection_id=:origialCollection puts matches from that collection
     * first, so an item with the same name elsewhere is returned only when none exists there.
     */
    @Query("SELECT * FROM content_items WHERE project_id=:projectId AND (id=:contentItemName OR lower(name)=trim(lower(:contentItemName)) OR lower(title)=trim(lower(:contentItemName))) ORDER BY collection_id=:origialCollection DESC")
    TWXContentItem findbyProject(String projectId, String contentItemName, String origialCollection);

    @Delete
    void delete(TWXContentItem... item);

    @Query("DELETE FROM content_items WHERE id=:itemId")
    void delete(String itemId);

    @Query("DELETE FROM content_items WHERE project_id=:id")
    void deleteByProjectId(String id);

    @Query("SELECT id,content_url_string,last_visit FROM content_items WHERE project_id=:projectId")
    Cursor getCursorAllByProjectId(String projectId);

    /**
     * Returns only visited items, oldest visit first, and is_project_offline is 1 when either
     * project flag is set. The inner joins drop any item whose collection or project row is
     * missing.
     */
    @Query("SELECT ci.id,ci.last_visit,ci.title,ci.disk_usage,c.is_offline as is_collection_offline,(p.keep_all_data_offline OR p.offline_mode) as is_project_offline FROM content_items ci INNER JOIN collections c ON ci.collection_id=c.id INNER JOIN projects p ON ci.project_id=p.id WHERE ci.last_visit NOT NULL ORDER BY ci.last_visit ASC")
    Cursor getItemsByLastVisited();

    @Query("SELECT last_visit FROM content_items WHERE id=:id")
    Date getLastUpdateVisit(String id);

    /**
     * Counts items in offline collections that point at targetId; the boxed Integer result is what
     * the caller receives.
     */
    @Query("SELECT count(ci.id) FROM content_items ci JOIN collections c ON ci.collection_id=c.id AND c.is_offline=1 WHERE target_content_item_id=:targetId")
    Integer getByCountOfTarget(String targetId);
}
