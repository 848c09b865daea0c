/*
 * Implements the analytics queue DAO over a RoomDatabase with prepared SQL. The constructor builds
 * one insertion adapter and one deletion adapter that hold the statements and their binding rules.
 * insert and delete run those adapters inside a transaction. getAll runs a plain query and maps
 * each cursor row to a new TWXAnalyticsData by column name.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXAnalyticsDataDao_Impl implements TWXAnalyticsDataDao {
  // Shared by both adapters and every method; all statements and transactions run on this
  // database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTWXAnalyticsData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTWXAnalyticsData;

  public TWXAnalyticsDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXAnalyticsData = new EntityInsertionAdapter<TWXAnalyticsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `analytics_data`(`id`,`json`,`provider`,`event`,`session_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXAnalyticsData value) {
        // Positions 1 to 5 follow the column list of the INSERT; each nullable string binds SQL
        // NULL when the field is null.
        stmt.bindLong(1, value.getId());
        if (value.getJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJson());
        }
        if (value.getProvider() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProvider());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEvent());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSessionId());
        }
      }
    };
    this.__deletionAdapterOfTWXAnalyticsData = new EntityDeletionOrUpdateAdapter<TWXAnalyticsData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `analytics_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXAnalyticsData value) {
        // Only the primary key is bound, so the other fields of the passed object play no part; an
        // id with no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(final TWXAnalyticsData... data) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole batch: if any row fails, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXAnalyticsData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TWXAnalyticsData> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the bound delete once per element of the list, all inside the same transaction.
      __deletionAdapterOfTWXAnalyticsData.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TWXAnalyticsData> getAll() {
    final String _sql = "SELECT * FROM analytics_data ORDER BY id";
    // Borrows a pooled query object with zero arguments; the release in finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are resolved by name once, before the loop; a missing column throws instead
      // of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      // Pre-sized to the row count; an empty table gives an empty list, never null.
      final List<TWXAnalyticsData> _result = new ArrayList<TWXAnalyticsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXAnalyticsData _item;
        _item = new TWXAnalyticsData();
        final int _tmpId;
        // Each column is copied into the new object through its setter, the same way for every
        // row.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpJson;
        // A NULL column comes back as a null string here.
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        _item.setJson(_tmpJson);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        _item.setProvider(_tmpProvider);
        final String _tmpEvent;
        _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        _item.setEvent(_tmpEvent);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmpSessionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally keeps both from leaking when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
