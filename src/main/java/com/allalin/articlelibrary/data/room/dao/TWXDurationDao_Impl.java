/*
 * Reads and writes TWXDuration rows in the `durations` table of the RoomDatabase passed to the
 * constructor, binding each statement by hand. Writes go through a replacing insert adapter and a
 * reusable DELETE statement, each run inside a transaction that commits only if the statement
 * completes without throwing. Reads bind their argument to a pooled RoomSQLiteQuery, copy the five
 * string columns of each cursor row into TWXDuration setters, and close the cursor and release the
 * query in a finally block. Every method first asserts it is not running inside a suspending
 * transaction, so such calls fail fast.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.models.TWXDuration;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXDurationDao_Impl implements TWXDurationDao {
  private final RoomDatabase __db;

  // Created once per DAO; the column list in createQuery and the bind indexes must stay aligned,
  // since placeholder n receives the value bound at index n.
  private final EntityInsertionAdapter __insertionAdapterOfTWXDuration;

  // Compiled once and shared; each use must acquire it and then release it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProjectId;

  public TWXDurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXDuration = new EntityInsertionAdapter<TWXDuration>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that breaks a uniqueness constraint overwrite the existing row
        // instead of aborting the insert.
        return "INSERT OR REPLACE INTO `durations`(`id`,`project_id`,`title`,`summary`,`product_identifier`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXDuration value) {
        // A null getter value is bound as SQL NULL because bindString is only given non-null
        // values; indexes 1 to 5 follow id, project_id, title, summary, product_identifier.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getProjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSummary());
        }
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProductIdentifier());
        }
      }
    };
    this.__preparedStmtOfDeleteAllByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM durations WHERE project_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(TWXDuration... arrayList) {
    __db.assertNotSuspendingTransaction();
    // All entities in the varargs go in one transaction: if inserting any of them throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the batch back, so insert(a, b)
    // with b failing leaves neither row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXDuration.insert(arrayList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByProjectId(String projectId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement, and the finally block below hands it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByProjectId.acquire();
    int _argIndex = 1;
    // A null projectId binds NULL, and because project_id=NULL is never true in SQL, the delete
    // then removes no rows, not even rows whose project_id is NULL.
    if (projectId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, projectId);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded; a project with no rows simply commits an empty
      // change.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is returned even when the delete throws.
      __preparedStmtOfDeleteAllByProjectId.release(_stmt);
    }
  }

  @Override
  public List<TWXDuration> getAll() {
    final String _sql = "SELECT * FROM durations";
    // Zero bind arguments, as the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if any of the five columns is absent from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      // Sized from the row count, so an empty table yields an empty list rather than null.
      final List<TWXDuration> _result = new ArrayList<TWXDuration>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXDuration _item;
        _item = new TWXDuration();
        final String _tmpId;
        // getString returns null for a NULL column, so NULLs in the table come back as null
        // fields.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item.setProductIdentifier(_tmpProductIdentifier);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TWXDuration> getByProjectId(String projectId) {
    final String _sql = "SELECT * FROM durations WHERE project_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the delete, a null projectId binds NULL and matches nothing, giving an empty list.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final List<TWXDuration> _result = new ArrayList<TWXDuration>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXDuration _item;
        _item = new TWXDuration();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item.setProductIdentifier(_tmpProductIdentifier);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXDuration getByProductIdentifier(String productIdentifier) {
    // Nothing here limits the match to one row; if several rows share the product identifier, only
    // the first row of the cursor is mapped.
    final String _sql = "SELECT * FROM durations WHERE product_identifier=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productIdentifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productIdentifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final TWXDuration _result;
      // moveToFirst is false for an empty result, which covers both an unknown identifier and a
      // null argument.
      if(_cursor.moveToFirst()) {
        _result = new TWXDuration();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _result.setProductIdentifier(_tmpProductIdentifier);
      } else {
        // No matching row yields null instead of an exception, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the success and the exception
      // path.
      _cursor.close();
      _statement.release();
    }
  }
}
