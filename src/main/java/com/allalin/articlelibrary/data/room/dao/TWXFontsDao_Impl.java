/*
 * Stores TWXCustomFont rows in the `costum_fonts` table, mapping the four string columns id,
 * font_type, checksum and project_id to and from the entity. Insert and delete run inside a
 * transaction on the RoomDatabase given to the constructor and commit only if the statement
 * completes. Reads bind their argument to a pooled RoomSQLiteQuery, map the cursor row by row, and
 * close the cursor and release the query in finally. Every method asserts it is not called from
 * inside a suspending transaction.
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

import com.allalin.articlelibrary.data.room.models.TWXCustomFont;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXFontsDao_Impl implements TWXFontsDao {
  private final RoomDatabase __db;

  // Its bind indexes must match the column order in its INSERT text.
  private final EntityInsertionAdapter __insertionAdapterOfTWXCustomFont;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProjectId;

  public TWXFontsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXCustomFont = new EntityInsertionAdapter<TWXCustomFont>(__db) {
      @Override
      public String createQuery() {
        // project_id comes last in this column list, so bind index 4 must carry the project id and
        // index 2 the font type.
        return "INSERT OR REPLACE INTO `costum_fonts`(`id`,`font_type`,`checksum`,`project_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXCustomFont value) {
        // Null fields are bound as SQL NULL; any other value is bound as a string.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFontType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFontType());
        }
        if (value.getChecksum() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecksum());
        }
        if (value.getProjectId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProjectId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM costum_fonts WHERE project_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(TWXCustomFont... arrayList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole varargs batch, so a failure on any font rolls back every
      // font in the call.
      __insertionAdapterOfTWXCustomFont.insert(arrayList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByProjectId(String projectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByProjectId.acquire();
    int _argIndex = 1;
    // A null projectId binds NULL, and project_id=NULL never matches, so the delete removes
    // nothing.
    if (projectId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, projectId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is returned in finally, even when the delete throws.
      __preparedStmtOfDeleteAllByProjectId.release(_stmt);
    }
  }

  @Override
  public List<TWXCustomFont> getAll() {
    final String _sql = "SELECT * FROM costum_fonts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are resolved by column name, so they do not depend on the table's column order; a
      // missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFontType = CursorUtil.getColumnIndexOrThrow(_cursor, "font_type");
      final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      // Presized from the cursor count; an empty table yields an empty list.
      final List<TWXCustomFont> _result = new ArrayList<TWXCustomFont>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXCustomFont _item;
        _item = new TWXCustomFont();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFontType;
        _tmpFontType = _cursor.getString(_cursorIndexOfFontType);
        _item.setFontType(_tmpFontType);
        final String _tmpChecksum;
        _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
        _item.setChecksum(_tmpChecksum);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXCustomFont getById(String id) {
    // Only the first cursor row is mapped, so a duplicated id would return just one of the
    // matching rows.
    final String _sql = "SELECT * FROM costum_fonts WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFontType = CursorUtil.getColumnIndexOrThrow(_cursor, "font_type");
      final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final TWXCustomFont _result;
      if(_cursor.moveToFirst()) {
        _result = new TWXCustomFont();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpFontType;
        _tmpFontType = _cursor.getString(_cursorIndexOfFontType);
        _result.setFontType(_tmpFontType);
        final String _tmpChecksum;
        _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
        _result.setChecksum(_tmpChecksum);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
      } else {
        // Null signals that no font has this id; callers must handle it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
