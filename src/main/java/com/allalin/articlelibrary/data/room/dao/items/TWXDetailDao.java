/*
 * Declares a Room query that returns a raw Cursor of id and content_type for a collection's items
 * that are flagged show_in_detail, ordered by sort_order.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface TWXDetailDao {
    @Query("SELECT i.id,i.content_type FROM content_items i Join collections c ON c.id=i.collection_id WHERE i.collection_id=:collectionId AND show_in_detail=1 ORDER BY i.sort_order ASC")
    Cursor getIdAndContentType(String collectionId);
}
