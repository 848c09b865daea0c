/*
 * Runs the detail query directly: it binds the collection id into a pooled RoomSQLiteQuery and
 * returns the database cursor to the caller, who must close it.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class TWXDetailDao_Impl implements TWXDetailDao {
  private final RoomDatabase __db;

  public TWXDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Cursor getIdAndContentType(final String collectionId) {
    final String _sql = "SELECT i.id,i.content_type FROM content_items i Join collections c ON c.id=i.collection_id WHERE i.collection_id=? AND show_in_detail=1 ORDER BY i.sort_order ASC";
    // The statement is sized for one bind argument, matching the single ? placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, which never equals i.collection_id, so the cursor comes back
    // empty.
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    return __db.query(_statement);
  }
}
