/*
 * Stores and reads collection style rows in the collection_styles table, implementing
 * TWXCollectionStyleDao on top of one RoomDatabase. The constructor builds two reusable helpers on
 * that database. One is an insertion adapter that maps each TWXCollectionStyle field to one of
 * fourteen positional parameters. The other is a shared delete statement keyed by project_id. Both
 * writes run inside a transaction that is begun and ended on the same database, and both reads map
 * cursor columns back onto a fresh TWXCollectionStyle through its setters. Each of the four public
 * methods first asserts that it is not running inside a suspending transaction.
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

import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXCollectionStyleDao_Impl implements TWXCollectionStyleDao {
  // All statements, queries and transactions in this class run against this database, and it is
  // also passed to both helpers built in the constructor.
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement and binds it per entity, so a row that conflicts with
  // an existing key replaces that row instead of raising an error.
  private final EntityInsertionAdapter __insertionAdapterOfTWXCollectionStyle;

  // A reusable DELETE filtered by project_id; each use must acquire a statement and release it
  // afterwards, as deleteAllByProjectId does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProjectId;

  public TWXCollectionStyleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXCollectionStyle = new EntityInsertionAdapter<TWXCollectionStyle>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter indexes used in bind, running from id at 1 and
        // project_id at 2 up to text_color at 14, so adding or reordering a column means changing
        // both places together.
        return "INSERT OR REPLACE INTO `collection_styles`(`id`,`project_id`,`number_of_columns`,`allow_swiping_in_detail_view`,`show_scrollbars`,`padding_top`,`padding_right`,`padding_bottom`,`padding_left`,`spacing_horizontal`,`spacing_vertical`,`scroll_direction`,`background_color`,`text_color`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXCollectionStyle value) {
        // A nullable string has to go through bindNull because bindString rejects null; the same
        // pattern repeats for project_id, scroll_direction and both colors.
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
        stmt.bindLong(3, value.getNumberOfColumns());
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as 1 or 0, and the readers turn any
        // non-zero value back into true.
        _tmp = value.isAllowSwipingInDetailView() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isShowScrollbars() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // Padding floats are widened to doubles for binding and narrowed again by getFloat when
        // read back.
        stmt.bindDouble(6, value.getPaddingTop());
        stmt.bindDouble(7, value.getPaddingRight());
        stmt.bindDouble(8, value.getPaddingBottom());
        stmt.bindDouble(9, value.getPaddingLeft());
        stmt.bindLong(10, value.getSpacingHorizontal());
        stmt.bindLong(11, value.getSpacingVertical());
        if (value.getScrollDirection() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getScrollDirection());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBackgroundColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTextColor());
        }
      }
    };
    this.__preparedStmtOfDeleteAllByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM collection_styles WHERE project_id=?";
        return _query;
      }
    };
  }

  // Inserts every given style inside one transaction. If any row throws, setTransactionSuccessful
  // is skipped and endTransaction rolls back the whole batch, so no partial set is written. An
  // empty array commits without touching the table.
  @Override
  public void insert(TWXCollectionStyle... collectionStyles) {
    // Throws if the calling thread is inside a suspending transaction, because this blocking call
    // is not allowed there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXCollectionStyle.insert(collectionStyles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every style whose project_id equals id and returns no count.
  @Override
  public void deleteAllByProjectId(final String id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByProjectId.acquire();
    // A null id binds NULL, and project_id=NULL is never true in SQL, so a null id deletes
    // nothing.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByProjectId.release(_stmt);
    }
  }

  // Returns every stored style in the order SQLite yields the rows. An empty table gives an empty
  // list, never null.
  @Override
  public List<TWXCollectionStyle> getAll() {
    final String _sql = "SELECT * FROM collection_styles";
    // The query binds zero arguments. It is released in finally together with closing the cursor,
    // even when mapping a row throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column index is looked up once by name before iterating, so the SELECT * column order
      // does not matter, and a missing column throws here rather than partway through the rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfNumberOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_columns");
      final int _cursorIndexOfAllowSwipingInDetailView = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_swiping_in_detail_view");
      final int _cursorIndexOfShowScrollbars = CursorUtil.getColumnIndexOrThrow(_cursor, "show_scrollbars");
      final int _cursorIndexOfPaddingTop = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_top");
      final int _cursorIndexOfPaddingRight = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_right");
      final int _cursorIndexOfPaddingBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_bottom");
      final int _cursorIndexOfPaddingLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_left");
      final int _cursorIndexOfSpacingHorizontal = CursorUtil.getColumnIndexOrThrow(_cursor, "spacing_horizontal");
      final int _cursorIndexOfSpacingVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "spacing_vertical");
      final int _cursorIndexOfScrollDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "scroll_direction");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "text_color");
      // The list is presized to the row count so it does not grow while being filled.
      final List<TWXCollectionStyle> _result = new ArrayList<TWXCollectionStyle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXCollectionStyle _item;
        _item = new TWXCollectionStyle();
        final String _tmpId;
        // getString returns null for a NULL column, so nullable text fields come back as null,
        // just as they were written through bindNull.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final int _tmpNumberOfColumns;
        // getInt yields 0 for a NULL column, so a row with no value reads as zero columns.
        _tmpNumberOfColumns = _cursor.getInt(_cursorIndexOfNumberOfColumns);
        _item.setNumberOfColumns(_tmpNumberOfColumns);
        final boolean _tmpAllowSwipingInDetailView;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllowSwipingInDetailView);
        // Any non-zero value reads as true, not only 1: a stored 2 gives true and 0 gives false.
        _tmpAllowSwipingInDetailView = _tmp != 0;
        _item.setAllowSwipingInDetailView(_tmpAllowSwipingInDetailView);
        final boolean _tmpShowScrollbars;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowScrollbars);
        _tmpShowScrollbars = _tmp_1 != 0;
        _item.setShowScrollbars(_tmpShowScrollbars);
        final float _tmpPaddingTop;
        _tmpPaddingTop = _cursor.getFloat(_cursorIndexOfPaddingTop);
        _item.setPaddingTop(_tmpPaddingTop);
        final float _tmpPaddingRight;
        _tmpPaddingRight = _cursor.getFloat(_cursorIndexOfPaddingRight);
        _item.setPaddingRight(_tmpPaddingRight);
        final float _tmpPaddingBottom;
        _tmpPaddingBottom = _cursor.getFloat(_cursorIndexOfPaddingBottom);
        _item.setPaddingBottom(_tmpPaddingBottom);
        final float _tmpPaddingLeft;
        _tmpPaddingLeft = _cursor.getFloat(_cursorIndexOfPaddingLeft);
        _item.setPaddingLeft(_tmpPaddingLeft);
        final int _tmpSpacingHorizontal;
        _tmpSpacingHorizontal = _cursor.getInt(_cursorIndexOfSpacingHorizontal);
        _item.setSpacingHorizontal(_tmpSpacingHorizontal);
        final int _tmpSpacingVertical;
        _tmpSpacingVertical = _cursor.getInt(_cursorIndexOfSpacingVertical);
        _item.setSpacingVertical(_tmpSpacingVertical);
        final String _tmpScrollDirection;
        _tmpScrollDirection = _cursor.getString(_cursorIndexOfScrollDirection);
        _item.setScrollDirection(_tmpScrollDirection);
        final String _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        _item.setBackgroundColor(_tmpBackgroundColor);
        final String _tmpTextColor;
        _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
        _item.setTextColor(_tmpTextColor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one style by its own id within a project and returns null when no row matches. The
  // parameters are bound in SQL order, so collectionStyleId goes to index 1 even though projectId
  // comes first in the signature; swapping the indexes would silently match nothing.
  @Override
  public TWXCollectionStyle getFromCollectionStyleId(final String projectId,
      final String collectionStyleId) {
    final String _sql = "SELECT * FROM collection_styles WHERE id=? AND project_id=?";
    // The 2 is the number of placeholders in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, which never equals anything in SQL, so a null id or project id
    // always yields a null result.
    if (collectionStyleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionStyleId);
    }
    _argIndex = 2;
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
      final int _cursorIndexOfNumberOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_columns");
      final int _cursorIndexOfAllowSwipingInDetailView = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_swiping_in_detail_view");
      final int _cursorIndexOfShowScrollbars = CursorUtil.getColumnIndexOrThrow(_cursor, "show_scrollbars");
      final int _cursorIndexOfPaddingTop = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_top");
      final int _cursorIndexOfPaddingRight = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_right");
      final int _cursorIndexOfPaddingBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_bottom");
      final int _cursorIndexOfPaddingLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "padding_left");
      final int _cursorIndexOfSpacingHorizontal = CursorUtil.getColumnIndexOrThrow(_cursor, "spacing_horizontal");
      final int _cursorIndexOfSpacingVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "spacing_vertical");
      final int _cursorIndexOfScrollDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "scroll_direction");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "text_color");
      final TWXCollectionStyle _result;
      // Only the first row is read; any further rows with the same id and project are ignored.
      if(_cursor.moveToFirst()) {
        _result = new TWXCollectionStyle();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final int _tmpNumberOfColumns;
        _tmpNumberOfColumns = _cursor.getInt(_cursorIndexOfNumberOfColumns);
        _result.setNumberOfColumns(_tmpNumberOfColumns);
        final boolean _tmpAllowSwipingInDetailView;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllowSwipingInDetailView);
        _tmpAllowSwipingInDetailView = _tmp != 0;
        _result.setAllowSwipingInDetailView(_tmpAllowSwipingInDetailView);
        final boolean _tmpShowScrollbars;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowScrollbars);
        _tmpShowScrollbars = _tmp_1 != 0;
        _result.setShowScrollbars(_tmpShowScrollbars);
        final float _tmpPaddingTop;
        _tmpPaddingTop = _cursor.getFloat(_cursorIndexOfPaddingTop);
        _result.setPaddingTop(_tmpPaddingTop);
        final float _tmpPaddingRight;
        _tmpPaddingRight = _cursor.getFloat(_cursorIndexOfPaddingRight);
        _result.setPaddingRight(_tmpPaddingRight);
        final float _tmpPaddingBottom;
        _tmpPaddingBottom = _cursor.getFloat(_cursorIndexOfPaddingBottom);
        _result.setPaddingBottom(_tmpPaddingBottom);
        final float _tmpPaddingLeft;
        _tmpPaddingLeft = _cursor.getFloat(_cursorIndexOfPaddingLeft);
        _result.setPaddingLeft(_tmpPaddingLeft);
        final int _tmpSpacingHorizontal;
        _tmpSpacingHorizontal = _cursor.getInt(_cursorIndexOfSpacingHorizontal);
        _result.setSpacingHorizontal(_tmpSpacingHorizontal);
        final int _tmpSpacingVertical;
        _tmpSpacingVertical = _cursor.getInt(_cursorIndexOfSpacingVertical);
        _result.setSpacingVertical(_tmpSpacingVertical);
        final String _tmpScrollDirection;
        _tmpScrollDirection = _cursor.getString(_cursorIndexOfScrollDirection);
        _result.setScrollDirection(_tmpScrollDirection);
        final String _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        _result.setBackgroundColor(_tmpBackgroundColor);
        final String _tmpTextColor;
        _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
        _result.setTextColor(_tmpTextColor);
      } else {
        // When no row matches, the caller receives null, not an empty style.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the acquired query are freed on both the return path and the exception
      // path.
      _cursor.close();
      _statement.release();
    }
  }
}
