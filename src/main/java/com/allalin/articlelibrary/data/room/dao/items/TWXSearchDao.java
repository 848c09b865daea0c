/*
 * Loads the content items whose ids are in the given list, with their relations, inside one
 * transaction so that item rows and related rows are read consistently.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.List;

@Dao
public interface TWXSearchDao {
    @Transaction
    @Query("SELECT * FROM content_items ci WHERE ci.id IN (:queryItems) ")
    List<TWXContentItemWithRelation> getItemss(List<String> queryItems);
}
