/*
 * Maps TWXItemStyle objects to and from rows of the item_styles table in a Room database. Spans
 * and height are bound as REAL values and the two ids as text, while the colour, the layer lists
 * and the table-of-contents style are stored as JSON text by converter classes and rebuilt by
 * their reverse methods on read. Writes go through an insertion adapter or a shared prepared
 * delete, each inside a transaction that is committed only when the statement finishes without
 * throwing. Reads acquire a pooled query, bind their parameters, resolve column indexes by name
 * once, build one object per row, and close the cursor and release the query in finally.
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

import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TWXNewItemStyleDao_Impl implements TWXNewItemStyleDao {
  /**
   * The database that every statement and query in this class runs against; the insertion adapter
   * and the delete statement are both bound to it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a style that conflicts with an existing row's key replaces
   * that row instead of failing the insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTWXItemStyle;

  /**
   * Holder for the DELETE by project; acquire and release let repeated calls to
   * deleteAllByProjectId reuse a compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByProjectId;

  /**
   * Stores the database and sets up the two statement holders used by insert and
   * deleteAllByProjectId.
   */
  public TWXNewItemStyleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXItemStyle = new EntityInsertionAdapter<TWXItemStyle>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indexes that bind uses: id is 1, coll_span
        // 2, project_id 3, row_span 4, row_height 5, and so on up to toc_style at 11, so a new
        // column must be added in both places at matching positions.
        return "INSERT OR REPLACE INTO `item_styles`(`id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXItemStyle value) {
        // A missing id is stored as SQL NULL; the null check keeps a null from being passed to
        // bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Column span, row span and row height are bound as REAL values with no null check.
        stmt.bindDouble(2, value.getColSpan());
        if (value.getProjectId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProjectId());
        }
        stmt.bindDouble(4, value.getRowSpan());
        stmt.bindDouble(5, value.getRowHeight());
        final String _tmp;
        // Each complex field is turned into JSON text by its converter; when the converter returns
        // null the column is stored as SQL NULL, and on read that null is passed back to the same
        // converter's toList.
        _tmp = ColorStyleConverter.toJsonString(value.getBackgroundColor());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ImageListLayerConverter.toJsonString(value.getImageLayers());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = ListTextLayerConverter.toJsonString(value.getTextLayers());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = ListLineLayerConverter.toJsonString(value.getLineLayers());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final String _tmp_4;
        // Status layers reuse the text-layer converter, so status_layers holds the same JSON shape
        // as text_layers and is read back with ListTextLayerConverter as well.
        _tmp_4 = ListTextLayerConverter.toJsonString(value.getStatusLayers());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = TocStyleConverter.toJsonString(value.getTocStyle());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_5);
        }
      }
    };
    // The single placeholder is bound to the project id in deleteAllByProjectId each time the
    // statement is acquired.
    this.__preparedStmtOfDeleteAllByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM item_styles WHERE project_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TWXItemStyle... itemStyles) {
    // Throws when called inside a suspending transaction, where this blocking path must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXItemStyle.insert(itemStyles);
      // Without this mark endTransaction rolls back, so it must come after the insert and before
      // the finally block.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByProjectId(final String projectId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts, and it is handed
    // back in finally after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByProjectId.acquire();
    int _argIndex = 1;
    if (projectId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, projectId);
    }
    __db.beginTransaction();
    try {
      // Runs the DELETE; the count of affected rows it returns is not used, so deleting from a
      // project with no styles is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to its holder even when the delete throws, so a later call can
      // acquire it again.
      __preparedStmtOfDeleteAllByProjectId.release(_stmt);
    }
  }

  @Override
  public List<TWXItemStyle> getAll() {
    final String _sql = "SELECT * FROM item_styles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are resolved once by name before the loop; getColumnIndexOrThrow fails at
      // once if the table lacks one of these columns, rather than reading a wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "coll_span");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfRowSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "row_span");
      final int _cursorIndexOfRowHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "row_height");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfImageLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "image_layers");
      final int _cursorIndexOfTextLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "text_layers");
      final int _cursorIndexOfLineLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "line_layers");
      final int _cursorIndexOfStatusLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "status_layers");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "toc_style");
      // Pre-sizes the list to the cursor's row count.
      final List<TWXItemStyle> _result = new ArrayList<TWXItemStyle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXItemStyle _item;
        _item = new TWXItemStyle();
        final String _tmpId;
        // getString returns null for a NULL column, so id and project_id can come back null.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpColSpan;
        _tmpColSpan = _cursor.getDouble(_cursorIndexOfColSpan);
        _item.setColSpan(_tmpColSpan);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final double _tmpRowSpan;
        _tmpRowSpan = _cursor.getDouble(_cursorIndexOfRowSpan);
        _item.setRowSpan(_tmpRowSpan);
        final double _tmpRowHeight;
        _tmpRowHeight = _cursor.getDouble(_cursorIndexOfRowHeight);
        _item.setRowHeight(_tmpRowHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBackgroundColor);
        // Each JSON column is handed to its converter's reverse method; a NULL column reaches the
        // converter as null.
        _item.setBackgroundColor(ColorStyleConverter.toList(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfImageLayers);
        _item.setImageLayers(ImageListLayerConverter.toList(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTextLayers);
        _item.setTextLayers(ListTextLayerConverter.toList(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLineLayers);
        _item.setLineLayers(ListLineLayerConverter.toList(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfStatusLayers);
        // status_layers is decoded with the text-layer converter, mirroring how bind encoded it.
        _item.setStatusLayers(ListTextLayerConverter.toList(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTocStyle);
        _item.setTocStyle(TocStyleConverter.toTocStyle(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen in finally, so both run even when a
      // converter throws during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TWXItemStyle> getAll(final String projectId) {
    final String _sql = "SELECT * FROM item_styles WHERE project_id=?";
    // The argument count 1 matches the single placeholder in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "coll_span");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfRowSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "row_span");
      final int _cursorIndexOfRowHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "row_height");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfImageLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "image_layers");
      final int _cursorIndexOfTextLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "text_layers");
      final int _cursorIndexOfLineLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "line_layers");
      final int _cursorIndexOfStatusLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "status_layers");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "toc_style");
      final List<TWXItemStyle> _result = new ArrayList<TWXItemStyle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXItemStyle _item;
        _item = new TWXItemStyle();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpColSpan;
        _tmpColSpan = _cursor.getDouble(_cursorIndexOfColSpan);
        _item.setColSpan(_tmpColSpan);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final double _tmpRowSpan;
        _tmpRowSpan = _cursor.getDouble(_cursorIndexOfRowSpan);
        _item.setRowSpan(_tmpRowSpan);
        final double _tmpRowHeight;
        _tmpRowHeight = _cursor.getDouble(_cursorIndexOfRowHeight);
        _item.setRowHeight(_tmpRowHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBackgroundColor);
        _item.setBackgroundColor(ColorStyleConverter.toList(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfImageLayers);
        _item.setImageLayers(ImageListLayerConverter.toList(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTextLayers);
        _item.setTextLayers(ListTextLayerConverter.toList(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLineLayers);
        _item.setLineLayers(ListLineLayerConverter.toList(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfStatusLayers);
        _item.setStatusLayers(ListTextLayerConverter.toList(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTocStyle);
        _item.setTocStyle(TocStyleConverter.toTocStyle(_tmp_5));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXItemStyle getById(final String projectId, final String id) {
    final String _sql = "SELECT * FROM item_styles WHERE project_id=? AND id=?";
    // The argument count 2 matches the two placeholders: project_id first, then id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    // The id goes to the second placeholder, following the order of the WHERE clause.
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "coll_span");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfRowSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "row_span");
      final int _cursorIndexOfRowHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "row_height");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfImageLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "image_layers");
      final int _cursorIndexOfTextLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "text_layers");
      final int _cursorIndexOfLineLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "line_layers");
      final int _cursorIndexOfStatusLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "status_layers");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "toc_style");
      final TWXItemStyle _result;
      // Only the first row is mapped; if several rows matched both keys the rest would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new TWXItemStyle();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpColSpan;
        _tmpColSpan = _cursor.getDouble(_cursorIndexOfColSpan);
        _result.setColSpan(_tmpColSpan);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final double _tmpRowSpan;
        _tmpRowSpan = _cursor.getDouble(_cursorIndexOfRowSpan);
        _result.setRowSpan(_tmpRowSpan);
        final double _tmpRowHeight;
        _tmpRowHeight = _cursor.getDouble(_cursorIndexOfRowHeight);
        _result.setRowHeight(_tmpRowHeight);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBackgroundColor);
        _result.setBackgroundColor(ColorStyleConverter.toList(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfImageLayers);
        _result.setImageLayers(ImageListLayerConverter.toList(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTextLayers);
        _result.setTextLayers(ListTextLayerConverter.toList(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLineLayers);
        _result.setLineLayers(ListLineLayerConverter.toList(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfStatusLayers);
        _result.setStatusLayers(ListTextLayerConverter.toList(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTocStyle);
        _result.setTocStyle(TocStyleConverter.toTocStyle(_tmp_5));
      } else {
        // No matching row gives null rather than an exception, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
