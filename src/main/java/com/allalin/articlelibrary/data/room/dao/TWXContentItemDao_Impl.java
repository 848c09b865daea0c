/*
 * Stores, deletes and reads rows of the content_items table through a RoomDatabase. Each row
 * becomes a TWXContentItem, mapped by column name when read and by bind position when written.
 * Writes run inside their own transaction and reuse adapters or shared statements built once in
 * the constructor. Most reads take a pooled RoomSQLiteQuery, bind arguments by index, walk the
 * cursor, then close and release both in finally. Dates and string maps pass through
 * DateTypeConverter and StringMapConverter, and booleans are stored as 1 or 0. The paged
 * table-of-contents query also loads the item_styles and collections rows each item points at,
 * batching their ids into IN lists of at most 999, while two methods return open cursors the
 * caller must close.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.StringMapConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Implements TWXContentItemDao against the one RoomDatabase passed to the constructor. Every field
 * is final and set there, so one instance serves any number of calls, and all statements, queries
 * and transactions go through that database. Every method that consumes a cursor or writes first
 * calls assertNotSuspendingTransaction. Room makes that call throw if a coroutine-style suspending
 * transaction is open on the thread, because these blocking calls would bypass it. The two methods
 * that return a raw Cursor skip that check.
 */
@SuppressWarnings("unchecked")
public final class TWXContentItemDao_Impl implements TWXContentItemDao {
  /**
   * The database every adapter, shared statement and pooled query in this class is tied to. The
   * adapters and statements below are built with it, so they compile against this database only
   * and must not be reused with another instance.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole TWXContentItem objects with the INSERT OR REPLACE statement defined below.
   * insert() hands it the whole varargs array, and the adapter binds and executes the one compiled
   * statement once per element.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTWXContentItem;

  /**
   * Deletes by the entity's id only. No other field is read, so a partly filled object still
   * removes the row whose id it carries, and an object whose id is null binds NULL and removes
   * nothing.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTWXContentItem;

  /**
   * One compiled "delete by project_id" statement shared by all calls to deleteByProjectId. Each
   * use must pair acquire with release so the next caller gets the statement back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByProjectId;

  /**
   * Shared statement for delete(String). It is separate from the adapter so that a bare id string
   * can be deleted without building an entity object; it follows the same acquire/release pairing
   * as the project statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Builds the two entity adapters and the two shared statements up front. Their SQL strings are
   * only asked for through createQuery, so SQL compilation is deferred until a statement is first
   * needed. Construction itself touches no table and runs no query.
   */
  public TWXContentItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps TWXContentItem fields onto the 30 placeholders of the insert statement. The nth column
    // named in createQuery receives bind index n. Adding or moving a column therefore means
    // editing the column list, the bind calls and every read block in this class together.
    this.__insertionAdapterOfTWXContentItem = new EntityInsertionAdapter<TWXContentItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a new row clashing with an existing one on a unique constraint
        // deletes the old row and takes its place instead of raising an error. A second insert of
        // an item with the same key thus overwrites every column, including ones the caller left
        // at defaults. Example: re-inserting an item whose last_visit was set, with getLastVisit
        // now null, stores NULL.
        return "INSERT OR REPLACE INTO `content_items`(`id`,`project_id`,`collection_id`,`cell_style_id`,`target_content_item_id`,`target_collection_id`,`name`,`title`,`article_url`,`sharing_text`,`is_free`,`is_most_recent`,`product_identifier`,`content_size`,`content_version`,`last_visit`,`show_in_toc`,`show_in_browse`,`show_in_detail`,`has_content`,`content_data`,`content_url_string`,`content_type`,`content_template`,`text_library`,`image_library`,`disk_usage`,`sort_order`,`purchase_title`,`purchase_info`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXContentItem value) {
        // Nullable string fields use bindNull explicitly because Android's bindString rejects a
        // null value with an exception. The same null check guards every text column bound below.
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
        if (value.getCollectionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCollectionId());
        }
        if (value.getCellStyleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellStyleId());
        }
        if (value.getTargetContentItemId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTargetContentItemId());
        }
        if (value.getTargetCollectionId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTargetCollectionId());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getArticleUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArticleUrl());
        }
        if (value.getSharingText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSharingText());
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as the integer 1 for true and 0 for
        // false. The read paths below turn any non-zero value back into true, and queries such as
        // has_content=1 and show_in_toc=1 depend on exactly 1 being written here.
        _tmp = value.isFree() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMostRecent() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProductIdentifier());
        }
        // content_size and content_version come from primitive getters, so they are bound directly
        // with no null branch. A row written here never holds NULL in these two columns.
        stmt.bindLong(14, value.getContentSize());
        stmt.bindLong(15, value.getContentVersion());
        // The Date goes through DateTypeConverter into a nullable Long. A null result is stored as
        // SQL NULL, which is what the ci.last_visit NOT NULL filter in getItemsByLastVisited
        // relies on to skip items without a recorded visit.
        final Long _tmp_2 = DateTypeConverter.toLong(value.getLastVisit());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isShowInToc() ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isShowInBrowse() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isShowInDetail() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isHasContent() ? 1 : 0;
        stmt.bindLong(20, _tmp_6);
        if (value.getContentData() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getContentData());
        }
        if (value.getContentUrlString() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getContentUrlString());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getContentType());
        }
        if (value.getContentTemplate() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentTemplate());
        }
        // The text and image libraries are maps flattened to one string each by
        // StringMapConverter. A null string from the converter becomes a NULL column, and reads
        // feed the stored text back through StringMapConverter.toMap to rebuild the map.
        final String _tmp_7 = StringMapConverter.toString(value.getTextLibrary());
        if (_tmp_7 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_7);
        }
        final String _tmp_8 = StringMapConverter.toString(value.getImageLibrary());
        if (_tmp_8 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_8);
        }
        // disk_usage and sort_order are primitive longs bound directly, like the size and version
        // columns above. sort_order is the key that orders the table-of-contents queries,
        // ascending.
        stmt.bindLong(27, value.getDiskUsage());
        stmt.bindLong(28, value.getSortOrder());
        if (value.getPurchaseTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPurchaseTitle());
        }
        if (value.getPurchaseInfo() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPurchaseInfo());
        }
      }
    };
    // Adapter behind delete(TWXContentItem...), issuing one DELETE per element with only the id
    // bound. Because the WHERE clause tests `id` alone, deleting an item removes the stored row
    // even if the in-memory object differs from it in every other column.
    this.__deletionAdapterOfTWXContentItem = new EntityDeletionOrUpdateAdapter<TWXContentItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `content_items` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXContentItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Removes all content items of one project in a single statement. A null projectId binds NULL,
    // and project_id=NULL is never true in SQL, so that call deletes nothing.
    this.__preparedStmtOfDeleteByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM content_items WHERE project_id=?";
        return _query;
      }
    };
    // Single-row delete by id, shared by every delete(String) call. As with the project variant, a
    // null id matches no row.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM content_items WHERE id=?";
        return _query;
      }
    };
  }

  /**
   * Inserts all given items inside one transaction, so they are stored together or not at all.
   * Example: insert(a, b, c) where c fails to bind throws before setTransactionSuccessful.
   * endTransaction then rolls back a and b as well. An empty array opens and commits an empty
   * transaction.
   */
  @Override
  public void insert(final TWXContentItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTWXContentItem.insert(items);
      // Marking success as the last step inside try is what lets endTransaction commit. If any
      // earlier line throws, the finally block ends the transaction unmarked and SQLite rolls it
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every given item by id inside one transaction. handleMultiple returns how many rows
   * went away, but that count is discarded here, so the caller cannot tell a missing row from a
   * deleted one.
   */
  @Override
  public void delete(final TWXContentItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTWXContentItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears every row with the given project_id. The statement is acquired and bound before the
   * transaction opens. Execution and commit happen inside it, and the finally block ends the
   * transaction before handing the statement back for reuse.
   */
  @Override
  public void deleteByProjectId(final String projectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByProjectId.acquire();
    if (projectId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, projectId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in finally after endTransaction so the shared statement is returned even
      // when the delete throws. Skipping it would leave the SharedSQLiteStatement marked in use,
      // and later calls would have to compile a fresh statement each time.
      __preparedStmtOfDeleteByProjectId.release(_stmt);
    }
  }

  /**
   * Deletes the single row whose id equals the argument, using the same transaction and
   * acquire/release order as deleteByProjectId. An unknown id commits a transaction that changed
   * nothing.
   */
  @Override
  public void delete(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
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
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Reads every content item in the table into a list, in whatever order SQLite returns the rows,
   * since the query has no ORDER BY. An empty table gives an empty list, never null.
   */
  @Override
  public List<TWXContentItem> getAll() {
    final String _sql = "SELECT * FROM content_items";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for the given number of arguments,
    // here zero. The object must go back through release once the cursor is done, which the
    // finally block below guarantees.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. The false argument tells DBUtil not to copy the cursor
    // into memory first, so rows are read straight from the database cursor until it is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once by name before the loop, so SELECT * stays correct
      // even if the table's column order changes. getColumnIndexOrThrow throws if a column is
      // missing, which surfaces a schema mismatch at once instead of mis-reading values.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      // The list is pre-sized to the cursor's row count so adding each mapped item never has to
      // grow the array.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      // Each pass builds one fresh TWXContentItem from the current row. Strings are copied with
      // getString, which yields null for a NULL column, so nullable text fields come back as null
      // rather than as empty strings.
      while(_cursor.moveToNext()) {
        final TWXContentItem _item_1;
        _item_1 = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item_1.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item_1.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item_1.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item_1.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item_1.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item_1.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item_1.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item_1.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        // A flag is true for any non-zero stored value and false for 0. A NULL in this column
        // reads as 0 through getInt, so it also becomes false, since the field is a primitive
        // boolean.
        _tmpIsFree = _tmp != 0;
        _item_1.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item_1.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item_1.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        // Primitive long columns use getLong, which on Android returns 0 for a NULL cell. A row
        // whose content_size is NULL therefore yields 0, indistinguishable from a stored zero.
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item_1.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item_1.setContentVersion(_tmpContentVersion);
        final Date _tmpLastVisit;
         // The isNull test is what lets a NULL last_visit reach DateTypeConverter as null. Calling
         // getLong alone would hand the converter 0 for a NULL cell instead.
         _tmpLastVisit = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit));
        _item_1.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_2 != 0;
        _item_1.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_3 != 0;
        _item_1.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_4 != 0;
        _item_1.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_5 != 0;
        _item_1.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item_1.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item_1.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item_1.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item_1.setContentTemplate(_tmpContentTemplate);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTextLibrary);
        // The stored library string, or null for a NULL cell, is handed to
        // StringMapConverter.toMap. Whatever that returns, the item stores it unchanged.
        _item_1.setTextLibrary(StringMapConverter.toMap(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item_1.setImageLibrary(StringMapConverter.toMap(_tmp_7));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item_1.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item_1.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item_1.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item_1.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both sit in finally, so they run even
      // when mapping throws. After release the query object may be handed to another caller, so it
      // must not be touched again here.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all items in one collection of one project, in unspecified order. Passing null for
   * either id binds NULL. Because `=` with NULL is never true in SQL, that call returns an empty
   * list rather than items with a NULL project or collection.
   */
  @Override
  public List<TWXContentItem> getAll(final String projectId, final String collectionId) {
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Placeholders are numbered from 1 in the order they appear in the SQL text. Example:
    // project_id=? is index 1 and collection_id=? is index 2, matching the two bindings here.
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item_1;
        _item_1 = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item_1.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item_1.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item_1.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item_1.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item_1.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item_1.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item_1.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item_1.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item_1.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item_1.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item_1.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item_1.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item_1.setContentVersion(_tmpContentVersion);
        final Date _tmpLastVisit;
         _tmpLastVisit = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit));
        _item_1.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_2 != 0;
        _item_1.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_3 != 0;
        _item_1.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_4 != 0;
        _item_1.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_5 != 0;
        _item_1.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item_1.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item_1.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item_1.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item_1.setContentTemplate(_tmpContentTemplate);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item_1.setTextLibrary(StringMapConverter.toMap(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item_1.setImageLibrary(StringMapConverter.toMap(_tmp_7));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item_1.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item_1.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item_1.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item_1.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the items in one collection of one project, using the same filter as getAll(projectId,
   * collectionId) but without loading any rows. count(id) skips rows whose id is NULL.
   */
  @Override
  public int getCount(final String projectId, final String collectionId) {
    final String _sql = "SELECT count(id) FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // An aggregate query without GROUP BY always returns exactly one row. The 0 fallback
      // therefore applies only to a cursor that yields no row at all, and the answer for no
      // matches is already the 0 read from column 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the last_visit of the item with the given id, converted back to a Date. The result is
   * null when no row has that id. When the row exists but last_visit is NULL, the converter
   * decides what comes back, since it receives null.
   */
  @Override
  public Date getLastUpdateVisit(final String id) {
    final String _sql = "SELECT last_visit FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final Date _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only selected column, last_visit. The isNull guard mirrors the one in
        // the row mappers, so a NULL cell is not turned into 0 before conversion.
        _result = DateTypeConverter.toDate(_cursor.isNull(0) ? null : _cursor.getLong(0));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one item inside a given project and collection by a key that may be its id, its name
   * or its title. Returns the first matching row, or null when nothing matches.
   */
  @Override
  public TWXContentItem findByCollection(final String projectId, final String collectionId,
      final String itemKey) {
    // The key matches the id exactly, or the name or title case-insensitively after trimming the
    // key. Example: key "  Intro " becomes "intro" and matches a name stored as "INTRO" or
    // "Intro". Trimming applies to the key only, so a stored " Intro" with a leading space does
    // not match. SQLite's built-in lower() folds ASCII letters only.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=? AND (id=? OR lower(name)=trim(lower(?)) OR lower(title)=trim(lower(?)))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // The same itemKey is bound three times, at indices 3, 4 and 5, because the SQL repeats its
    // placeholder for the id, name and title tests. Each ? needs its own binding even when the
    // value is identical.
    _argIndex = 3;
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    _argIndex = 4;
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    _argIndex = 5;
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final TWXContentItem _result;
      // Only the cursor's first row is mapped. If several items match, for example one by id and
      // another by title, the query has no ORDER BY, so which one is returned is up to SQLite.
      if (_cursor.moveToFirst()) {
        _result = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _result.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _result.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _result.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _result.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _result.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _result.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _result.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _result.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _result.setContentVersion(_tmpContentVersion);
        final Date _tmpLastVisit;
         _tmpLastVisit = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit));
        _result.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_2 != 0;
        _result.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_3 != 0;
        _result.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_4 != 0;
        _result.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_5 != 0;
        _result.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _result.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _result.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _result.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _result.setContentTemplate(_tmpContentTemplate);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTextLibrary);
        _result.setTextLibrary(StringMapConverter.toMap(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfImageLibrary);
        _result.setImageLibrary(StringMapConverter.toMap(_tmp_7));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _result.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _result.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _result.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _result.setPurchaseInfo(_tmpPurchaseInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Searches a whole project for an item by id, name or title, preferring a match that lies in the
   * given collection. The parameters arrive as projectId, itemKey, collectionId, and the bind
   * indices follow their order in the SQL text rather than in the signature.
   */
  @Override
  public TWXContentItem findbyProject(final String projectId, final String itemKey,
      final String collectionId) {
    // collection_id=? evaluates to 1 for rows in the given collection, 0 for others, and NULL when
    // either side is NULL. DESC puts the 1s first and NULLs last. Example: matches in "c1" and
    // "c2" with collectionId "c1" return the "c1" row. Name and title use the same trim-and-lower
    // match as findByCollection.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND (id=? OR lower(name)=trim(lower(?)) OR lower(title)=trim(lower(?))) ORDER BY collection_id=? DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    _argIndex = 3;
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    _argIndex = 4;
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    // collectionId is the last placeholder in the SQL, inside ORDER BY, so it takes index 5 even
    // though it is the third method parameter. Swapping it with itemKey would silently change both
    // the filter and the ordering.
    _argIndex = 5;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final TWXContentItem _result;
      // Only the top row after ordering is mapped, so the collection preference decides the
      // result. With a null collectionId every sort key is NULL and the choice among several
      // matches is up to SQLite.
      if (_cursor.moveToFirst()) {
        _result = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _result.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _result.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _result.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _result.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _result.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _result.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _result.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _result.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _result.setContentVersion(_tmpContentVersion);
        final Date _tmpLastVisit;
         _tmpLastVisit = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit));
        _result.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_2 != 0;
        _result.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_3 != 0;
        _result.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_4 != 0;
        _result.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_5 != 0;
        _result.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _result.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _result.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _result.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _result.setContentTemplate(_tmpContentTemplate);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTextLibrary);
        _result.setTextLibrary(StringMapConverter.toMap(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfImageLibrary);
        _result.setImageLibrary(StringMapConverter.toMap(_tmp_7));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _result.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _result.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _result.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _result.setPurchaseInfo(_tmpPurchaseInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every item of one project across all its collections, sorted by cell_style_id
   * descending as text. Rows with a NULL cell_style_id sort last, because SQLite treats NULL as
   * smaller than any value.
   */
  @Override
  public List<TWXContentItem> getAllFromProjectId(final String projectId) {
    final String _sql = "SELECT * FROM content_items WHERE project_id=? ORDER BY cell_style_id DESC";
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
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item_1;
        _item_1 = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item_1.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item_1.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item_1.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item_1.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item_1.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item_1.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item_1.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item_1.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item_1.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item_1.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item_1.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item_1.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item_1.setContentVersion(_tmpContentVersion);
        final Date _tmpLastVisit;
         _tmpLastVisit = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit));
        _item_1.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_2 != 0;
        _item_1.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_3 != 0;
        _item_1.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_4 != 0;
        _item_1.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_5 != 0;
        _item_1.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item_1.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item_1.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item_1.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item_1.setContentTemplate(_tmpContentTemplate);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item_1.setTextLibrary(StringMapConverter.toMap(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item_1.setImageLibrary(StringMapConverter.toMap(_tmp_7));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item_1.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item_1.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item_1.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item_1.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the items of one collection within a project using the same filter and mapping as
   * getAll(projectId, collectionId). No ORDER BY is applied, so callers needing sort_order order
   * must sort the list themselves.
   */
  @Override
  public List<TWXContentItem> getAllFromCollectionId(final String projectId,
      final String collectionId) {
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item_1;
        _item_1 = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item_1.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item_1.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item_1.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item_1.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item_1.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item_1.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item_1.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item_1.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item_1.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item_1.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item_1.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item_1.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item_1.setContentVersion(_tmpContentVersion);
        final Date _tmpLastVisit;
         _tmpLastVisit = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit));
        _item_1.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_2 != 0;
        _item_1.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_3 != 0;
        _item_1.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_4 != 0;
        _item_1.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_5 != 0;
        _item_1.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item_1.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item_1.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item_1.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item_1.setContentTemplate(_tmpContentTemplate);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item_1.setTextLibrary(StringMapConverter.toMap(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item_1.setImageLibrary(StringMapConverter.toMap(_tmp_7));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item_1.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item_1.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item_1.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item_1.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts content items that point at the given target item and whose own collection is marked
   * offline. The is_offline=1 test sits in the JOIN condition, so items in online collections or
   * with no matching collection are not counted.
   */
  @Override
  public Integer getByCountOfTarget(final String targetContentItemId) {
    // The inner join drops every item whose collection_id has no row in collections, and the extra
    // condition keeps only collections stored with is_offline set to 1. A null targetContentItemId
    // matches nothing and yields a count of 0.
    final String _sql = "SELECT count(ci.id) FROM content_items ci JOIN collections c ON ci.collection_id=c.id AND c.is_offline=1 WHERE ci.target_content_item_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (targetContentItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetContentItemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        // The result is a nullable Integer, so both a NULL cell and a missing row map to null. A
        // count over no rows still yields the number 0 in its single row, so no matches gives 0.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the single item with the given id, or null when none exists. The mapping matches the
   * other single-row lookups, reading every column of the first cursor row.
   */
  @Override
  public TWXContentItem getById(final String id) {
    final String _sql = "SELECT * FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final TWXContentItem _result;
      if (_cursor.moveToFirst()) {
        _result = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _result.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _result.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _result.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _result.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _result.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _result.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _result.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _result.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _result.setContentVersion(_tmpContentVersion);
        final Date _tmpLastVisit;
         _tmpLastVisit = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit));
        _result.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_2 != 0;
        _result.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_3 != 0;
        _result.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_4 != 0;
        _result.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_5 != 0;
        _result.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _result.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _result.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _result.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _result.setContentTemplate(_tmpContentTemplate);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTextLibrary);
        _result.setTextLibrary(StringMapConverter.toMap(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfImageLibrary);
        _result.setImageLibrary(StringMapConverter.toMap(_tmp_7));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _result.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _result.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _result.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _result.setPurchaseInfo(_tmpPurchaseInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the items of one collection whose has_content flag is set. The test is has_content=1, so
   * it matches rows written by the insert adapter with true, and also any rows holding exactly 1.
   */
  @Override
  public List<TWXContentItem> getListOfHaveContent(final String projectId,
      final String collectionId) {
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=? AND has_content=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        _item = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item.setContentVersion(_tmpContentVersion);
        final Date _tmpLastVisit;
         _tmpLastVisit = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit));
        _item.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_2 != 0;
        _item.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_3 != 0;
        _item.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_4 != 0;
        _item.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_5 != 0;
        _item.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item.setContentTemplate(_tmpContentTemplate);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item.setTextLibrary(StringMapConverter.toMap(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item.setImageLibrary(StringMapConverter.toMap(_tmp_7));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the items of a collection that are flagged for the table of contents, using the same
   * WHERE clause as getTocItemsDatasourceFromCollection. The count thus equals the number of rows
   * that paged source can deliver for the same arguments. The sort clause does not change the
   * single count row.
   */
  @Override
  public int getCountToc(final String projectId, final String collectionId) {
    final String _sql = "SELECT count(id) FROM content_items WHERE project_id=? AND collection_id=? AND show_in_toc=1 ORDER BY sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // As in getCount, the aggregate always produces one row, and 0 from column 0 means no item
      // matched. The else branch returns the same 0 for a cursor with no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a paging factory over the table-of-contents items of one collection, ordered by
   * sort_order ascending. Each page pairs an item with its cell style rows and its target
   * collection rows. The query is bound once here, and every data source the factory creates
   * reuses that same bound statement.
   */
  @Override
  public DataSource.Factory<Integer, TWXContentItemWithRelation> getTocItemsDatasourceFromCollection(
      final String projectId, final String collectionId) {
    // The arguments are bound before the factory exists. A paged list that invalidates and asks
    // the factory for a new source therefore keeps the original projectId and collectionId;
    // different ids need a new factory.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=? AND show_in_toc=1 ORDER BY sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    return new DataSource.Factory<Integer, TWXContentItemWithRelation>() {
      @Override
      public LimitOffsetDataSource<TWXContentItemWithRelation> create() {
        // LimitOffsetDataSource wraps the query in LIMIT/OFFSET per page. The true flag asks it to
        // run each page load inside a transaction, so the relation queries in convertRows read the
        // same state as the page rows. The three table names are watched, and a change to any of
        // them invalidates the source so a fresh one is created.
        return new LimitOffsetDataSource<TWXContentItemWithRelation>(__db, _statement, true, "item_styles","collections","content_items") {
          // Turns one page of rows into TWXContentItemWithRelation objects in two passes over the
          // same cursor. The first pass gathers the distinct cell_style_id and
          // target_collection_id values, the batch loaders fill their lists, and the second pass
          // maps each row and attaches the filled lists.
          @Override
          protected List<TWXContentItemWithRelation> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "project_id");
            final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "collection_id");
            final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "cell_style_id");
            final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(cursor, "target_content_item_id");
            final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "target_collection_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(cursor, "article_url");
            final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(cursor, "sharing_text");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(cursor, "is_free");
            final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(cursor, "is_most_recent");
            final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(cursor, "product_identifier");
            final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(cursor, "content_size");
            final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(cursor, "content_version");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_toc");
            final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_browse");
            final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_detail");
            final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(cursor, "has_content");
            final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(cursor, "content_data");
            final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(cursor, "content_url_string");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
            final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(cursor, "content_template");
            final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "text_library");
            final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "image_library");
            final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(cursor, "disk_usage");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(cursor, "sort_order");
            final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_title");
            final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_info");
            // The two maps go from a foreign key value to the list of related rows. item_styles
            // rows are keyed by cell_style_id and collections rows by target_collection_id, and
            // the batch loaders fill the lists in place.
            final ArrayMap<String, ArrayList<TWXItemStyle>> _collectionItemStyles = new ArrayMap<String, ArrayList<TWXItemStyle>>();
            final ArrayMap<String, ArrayList<TWXCollection>> _collectionCollections = new ArrayMap<String, ArrayList<TWXCollection>>();
            // The first pass records which keys the page needs. Rows with a NULL key add nothing,
            // so a page where every item lacks a cell style leaves the style map empty and the
            // loader returns without querying.
            while (cursor.moveToNext()) {
              final String _tmpKey;
              if (cursor.isNull(_cursorIndexOfCellStyleId)) {
                _tmpKey = null;
              } else {
                _tmpKey = cursor.getString(_cursorIndexOfCellStyleId);
              }
              // A key already in the map keeps its existing list. Items on the same page with the
              // same cell_style_id thus share one list object, and after loading they hold
              // references to the very same TWXItemStyle instances.
              if (_tmpKey != null) {
                if (_collectionItemStyles.get(_tmpKey) == null) {
                  _collectionItemStyles.put(_tmpKey, new ArrayList<TWXItemStyle>());
                }
              }
              final String _tmpKey_1;
              if (cursor.isNull(_cursorIndexOfTargetCollectionId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = cursor.getString(_cursorIndexOfTargetCollectionId);
              }
              if (_tmpKey_1 != null) {
                if (_collectionCollections.get(_tmpKey_1) == null) {
                  _collectionCollections.put(_tmpKey_1, new ArrayList<TWXCollection>());
                }
              }
            }
            // The first pass left the cursor past the last row. Moving to position -1 puts it
            // before the first row again, so the second loop's moveToNext starts at row one;
            // without this the second loop would not run and the page would come back empty.
            cursor.moveToPosition(-1);
            // The related rows must be loaded before the second pass, which only reads the maps.
            // Each loader issues at most one IN query per 999 keys, instead of one query per item
            // on the page.
            __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_collectionItemStyles);
            __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_collectionCollections);
            final List<TWXContentItemWithRelation> _result = new ArrayList<TWXContentItemWithRelation>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXContentItem _item_1;
              // Every column's null state is captured for this row so the code can tell a fully
              // empty row from a real item.
              final boolean _cursorIndexOfIdNull = cursor.isNull(_cursorIndexOfId);
              final boolean _cursorIndexOfProjectIdNull = cursor.isNull(_cursorIndexOfProjectId);
              final boolean _cursorIndexOfCollectionIdNull = cursor.isNull(_cursorIndexOfCollectionId);
              final boolean _cursorIndexOfCellStyleIdNull = cursor.isNull(_cursorIndexOfCellStyleId);
              final boolean _cursorIndexOfTargetContentItemIdNull = cursor.isNull(_cursorIndexOfTargetContentItemId);
              final boolean _cursorIndexOfTargetCollectionIdNull = cursor.isNull(_cursorIndexOfTargetCollectionId);
              final boolean _cursorIndexOfNameNull = cursor.isNull(_cursorIndexOfName);
              final boolean _cursorIndexOfTitleNull = cursor.isNull(_cursorIndexOfTitle);
              final boolean _cursorIndexOfArticleUrlNull = cursor.isNull(_cursorIndexOfArticleUrl);
              final boolean _cursorIndexOfSharingTextNull = cursor.isNull(_cursorIndexOfSharingText);
              final boolean _cursorIndexOfIsFreeNull = cursor.isNull(_cursorIndexOfIsFree);
              final boolean _cursorIndexOfIsMostRecentNull = cursor.isNull(_cursorIndexOfIsMostRecent);
              final boolean _cursorIndexOfProductIdentifierNull = cursor.isNull(_cursorIndexOfProductIdentifier);
              final boolean _cursorIndexOfContentSizeNull = cursor.isNull(_cursorIndexOfContentSize);
              final boolean _cursorIndexOfContentVersionNull = cursor.isNull(_cursorIndexOfContentVersion);
              final boolean _cursorIndexOfLastVisitNull = cursor.isNull(_cursorIndexOfLastVisit);
              final boolean _cursorIndexOfShowInTocNull = cursor.isNull(_cursorIndexOfShowInToc);
              final boolean _cursorIndexOfShowInBrowseNull = cursor.isNull(_cursorIndexOfShowInBrowse);
              final boolean _cursorIndexOfShowInDetailNull = cursor.isNull(_cursorIndexOfShowInDetail);
              final boolean _cursorIndexOfHasContentNull = cursor.isNull(_cursorIndexOfHasContent);
              final boolean _cursorIndexOfContentDataNull = cursor.isNull(_cursorIndexOfContentData);
              final boolean _cursorIndexOfContentUrlStringNull = cursor.isNull(_cursorIndexOfContentUrlString);
              final boolean _cursorIndexOfContentTypeNull = cursor.isNull(_cursorIndexOfContentType);
              final boolean _cursorIndexOfContentTemplateNull = cursor.isNull(_cursorIndexOfContentTemplate);
              final boolean _cursorIndexOfTextLibraryNull = cursor.isNull(_cursorIndexOfTextLibrary);
              final boolean _cursorIndexOfImageLibraryNull = cursor.isNull(_cursorIndexOfImageLibrary);
              final boolean _cursorIndexOfDiskUsageNull = cursor.isNull(_cursorIndexOfDiskUsage);
              final boolean _cursorIndexOfSortOrderNull = cursor.isNull(_cursorIndexOfSortOrder);
              final boolean _cursorIndexOfPurchaseTitleNull = cursor.isNull(_cursorIndexOfPurchaseTitle);
              final boolean _cursorIndexOfPurchaseInfoNull = cursor.isNull(_cursorIndexOfPurchaseInfo);
              final boolean _stmtIsNullItem = _cursorIndexOfIdNull && _cursorIndexOfProjectIdNull && _cursorIndexOfCollectionIdNull && _cursorIndexOfCellStyleIdNull && _cursorIndexOfTargetContentItemIdNull && _cursorIndexOfTargetCollectionIdNull && _cursorIndexOfNameNull && _cursorIndexOfTitleNull && _cursorIndexOfArticleUrlNull && _cursorIndexOfSharingTextNull && _cursorIndexOfIsFreeNull && _cursorIndexOfIsMostRecentNull && _cursorIndexOfProductIdentifierNull && _cursorIndexOfContentSizeNull && _cursorIndexOfContentVersionNull && _cursorIndexOfLastVisitNull && _cursorIndexOfShowInTocNull && _cursorIndexOfShowInBrowseNull && _cursorIndexOfShowInDetailNull && _cursorIndexOfHasContentNull && _cursorIndexOfContentDataNull && _cursorIndexOfContentUrlStringNull && _cursorIndexOfContentTypeNull && _cursorIndexOfContentTemplateNull && _cursorIndexOfTextLibraryNull && _cursorIndexOfImageLibraryNull && _cursorIndexOfDiskUsageNull && _cursorIndexOfSortOrderNull && _cursorIndexOfPurchaseTitleNull && _cursorIndexOfPurchaseInfoNull;
              // When every column of the row is NULL, the wrapper gets a null item instead of a
              // TWXContentItem full of defaults such as false and 0. A row with even one non-NULL
              // column, for example only an id, is mapped as a normal item.
              if (_stmtIsNullItem) {
                _item_1 = null;
              } else {
                _item_1 = new TWXContentItem();
                final String _tmpId;
                _tmpId = cursor.getString(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final String _tmpProjectId;
                _tmpProjectId = cursor.getString(_cursorIndexOfProjectId);
                _item_1.setProjectId(_tmpProjectId);
                final String _tmpCollectionId;
                _tmpCollectionId = cursor.getString(_cursorIndexOfCollectionId);
                _item_1.setCollectionId(_tmpCollectionId);
                final String _tmpCellStyleId;
                _tmpCellStyleId = cursor.getString(_cursorIndexOfCellStyleId);
                _item_1.setCellStyleId(_tmpCellStyleId);
                final String _tmpTargetContentItemId;
                _tmpTargetContentItemId = cursor.getString(_cursorIndexOfTargetContentItemId);
                _item_1.setTargetContentItemId(_tmpTargetContentItemId);
                final String _tmpTargetCollectionId;
                _tmpTargetCollectionId = cursor.getString(_cursorIndexOfTargetCollectionId);
                _item_1.setTargetCollectionId(_tmpTargetCollectionId);
                final String _tmpName;
                _tmpName = cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpTitle;
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                _item_1.setTitle(_tmpTitle);
                final String _tmpArticleUrl;
                _tmpArticleUrl = cursor.getString(_cursorIndexOfArticleUrl);
                _item_1.setArticleUrl(_tmpArticleUrl);
                final String _tmpSharingText;
                _tmpSharingText = cursor.getString(_cursorIndexOfSharingText);
                _item_1.setSharingText(_tmpSharingText);
                final boolean _tmpIsFree;
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfIsFree);
                _tmpIsFree = _tmp != 0;
                _item_1.setFree(_tmpIsFree);
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                _item_1.setMostRecent(_tmpIsMostRecent);
                final String _tmpProductIdentifier;
                _tmpProductIdentifier = cursor.getString(_cursorIndexOfProductIdentifier);
                _item_1.setProductIdentifier(_tmpProductIdentifier);
                final long _tmpContentSize;
                _tmpContentSize = cursor.getLong(_cursorIndexOfContentSize);
                _item_1.setContentSize(_tmpContentSize);
                final long _tmpContentVersion;
                _tmpContentVersion = cursor.getLong(_cursorIndexOfContentVersion);
                _item_1.setContentVersion(_tmpContentVersion);
                final Date _tmpLastVisit;
                 _tmpLastVisit = DateTypeConverter.toDate(cursor.isNull(_cursorIndexOfLastVisit) ? null : cursor.getLong(_cursorIndexOfLastVisit));
                _item_1.setLastVisit(_tmpLastVisit);
                final boolean _tmpShowInToc;
                final int _tmp_2;
                _tmp_2 = cursor.getInt(_cursorIndexOfShowInToc);
                _tmpShowInToc = _tmp_2 != 0;
                _item_1.setShowInToc(_tmpShowInToc);
                final boolean _tmpShowInBrowse;
                final int _tmp_3;
                _tmp_3 = cursor.getInt(_cursorIndexOfShowInBrowse);
                _tmpShowInBrowse = _tmp_3 != 0;
                _item_1.setShowInBrowse(_tmpShowInBrowse);
                final boolean _tmpShowInDetail;
                final int _tmp_4;
                _tmp_4 = cursor.getInt(_cursorIndexOfShowInDetail);
                _tmpShowInDetail = _tmp_4 != 0;
                _item_1.setShowInDetail(_tmpShowInDetail);
                final boolean _tmpHasContent;
                final int _tmp_5;
                _tmp_5 = cursor.getInt(_cursorIndexOfHasContent);
                _tmpHasContent = _tmp_5 != 0;
                _item_1.setHasContent(_tmpHasContent);
                final String _tmpContentData;
                _tmpContentData = cursor.getString(_cursorIndexOfContentData);
                _item_1.setContentData(_tmpContentData);
                final String _tmpContentUrlString;
                _tmpContentUrlString = cursor.getString(_cursorIndexOfContentUrlString);
                _item_1.setContentUrlString(_tmpContentUrlString);
                final String _tmpContentType;
                _tmpContentType = cursor.getString(_cursorIndexOfContentType);
                _item_1.setContentType(_tmpContentType);
                final String _tmpContentTemplate;
                _tmpContentTemplate = cursor.getString(_cursorIndexOfContentTemplate);
                _item_1.setContentTemplate(_tmpContentTemplate);
                final String _tmp_6;
                _tmp_6 = cursor.getString(_cursorIndexOfTextLibrary);
                _item_1.setTextLibrary(StringMapConverter.toMap(_tmp_6));
                final String _tmp_7;
                _tmp_7 = cursor.getString(_cursorIndexOfImageLibrary);
                _item_1.setImageLibrary(StringMapConverter.toMap(_tmp_7));
                final long _tmpDiskUsage;
                _tmpDiskUsage = cursor.getLong(_cursorIndexOfDiskUsage);
                _item_1.setDiskUsage(_tmpDiskUsage);
                final long _tmpSortOrder;
                _tmpSortOrder = cursor.getLong(_cursorIndexOfSortOrder);
                _item_1.setSortOrder(_tmpSortOrder);
                final String _tmpPurchaseTitle;
                _tmpPurchaseTitle = cursor.getString(_cursorIndexOfPurchaseTitle);
                _item_1.setPurchaseTitle(_tmpPurchaseTitle);
                final String _tmpPurchaseInfo;
                _tmpPurchaseInfo = cursor.getString(_cursorIndexOfPurchaseInfo);
                _item_1.setPurchaseInfo(_tmpPurchaseInfo);
              }
              ArrayList<TWXItemStyle> _tmpItemStylesCollection;
              final String _tmpKey_2;
              if (cursor.isNull(_cursorIndexOfCellStyleId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = cursor.getString(_cursorIndexOfCellStyleId);
              }
              if (_tmpKey_2 != null) {
                // The map lookup uses the same cell_style_id string as the first pass, so it finds
                // the shared list the loader filled. If no item_styles row had that id, the list
                // is still the empty one created in the first pass.
                _tmpItemStylesCollection = _collectionItemStyles.get(cursor.getString(_cursorIndexOfCellStyleId));
              } else {
                _tmpItemStylesCollection = null;
              }
              // Items with a NULL cell_style_id get a fresh empty list here, so itemStyle is never
              // null on the returned wrapper. Code reading the wrapper can iterate without a null
              // check.
              if(_tmpItemStylesCollection == null) {
                _tmpItemStylesCollection = new ArrayList<TWXItemStyle>();
              }
              ArrayList<TWXCollection> _tmpCollectionsCollection;
              final String _tmpKey_3;
              if (cursor.isNull(_cursorIndexOfTargetCollectionId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = cursor.getString(_cursorIndexOfTargetCollectionId);
              }
              // Target collections resolve the same way as styles. Items sharing a
              // target_collection_id share one list, and a NULL or unknown target gives an empty
              // list rather than null.
              if (_tmpKey_3 != null) {
                _tmpCollectionsCollection = _collectionCollections.get(cursor.getString(_cursorIndexOfTargetCollectionId));
              } else {
                _tmpCollectionsCollection = null;
              }
              if(_tmpCollectionsCollection == null) {
                _tmpCollectionsCollection = new ArrayList<TWXCollection>();
              }
              // Each row gets its own wrapper, but the item style and collection lists may be
              // shared with other wrappers on the page. Adding to or clearing one wrapper's list
              // therefore changes what the other items see.
              final TWXContentItemWithRelation _tmpObject = new TWXContentItemWithRelation();
              _tmpObject.item = _item_1;
              _tmpObject.itemStyle = _tmpItemStylesCollection;
              _tmpObject.collections = _tmpCollectionsCollection;
              _result.add(_tmpObject);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns the stored content_size of one item. Both a missing row and a NULL column yield 0, the
   * first through the else branch and the second through getLong, so the caller cannot tell them
   * apart.
   */
  @Override
  public long getContentSize(final String id) {
    final String _sql = "SELECT content_size FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a raw cursor listing every visited item with its collection and project offline flags,
   * oldest visit first. The caller owns the cursor and must close it. Neither a column-to-object
   * mapping nor an assertNotSuspendingTransaction check is applied here.
   */
  @Override
  public Cursor getItemsByLastVisited() {
    // Inner joins drop items whose collection or project row is missing, and last_visit NOT NULL
    // drops items never visited. is_project_offline is true when either project flag is set,
    // because the OR of two 0/1 columns yields 1 if one is 1. Rows come ordered by visit time
    // ascending, earliest first.
    final String _sql = "SELECT ci.id,ci.last_visit,ci.title,ci.disk_usage,c.is_offline as is_collection_offline,(p.keep_all_data_offline OR p.offline_mode) as is_project_offline FROM content_items ci INNER JOIN collections c ON ci.collection_id=c.id INNER JOIN projects p ON ci.project_id=p.id WHERE ci.last_visit NOT NULL ORDER BY ci.last_visit ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The statement runs through the database's query method and the open cursor is returned
    // directly. Rows are read lazily as the caller moves the cursor, so the database must stay
    // open until the cursor is closed.
    return __db.query(_statement);
  }

  /**
   * Returns an open cursor with just the id, content_url_string and last_visit of each item in a
   * project, for the caller to walk and close. A null projectId yields an empty cursor, not every
   * row.
   */
  @Override
  public Cursor getCursorAllByProjectId(final String projectId) {
    final String _sql = "SELECT id,content_url_string,last_visit FROM content_items WHERE project_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    return __db.query(_statement);
  }

  /**
   * Reports whether a row with the given id exists. The SQL comparison count(id)>0 already yields
   * 1 or 0, which is read as an int and turned into a boolean. A null id matches nothing and gives
   * false.
   */
  @Override
  public boolean hasContentItem(final String contentItemId) {
    final String _sql = "SELECT count(id)>0 FROM content_items WHERE  id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contentItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentItemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills each list in the map with the item_styles rows whose id equals the list's key. Nothing
   * is returned: results are appended into the lists the caller already placed in the map, which
   * is why the lists must exist before this is called.
   */
  private void __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(
      final ArrayMap<String, ArrayList<TWXItemStyle>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set returns at once. Building the query anyway would produce "IN ()" with no
    // placeholders, so this check also avoids a needless query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Keeps each IN list to at most 999 bound parameters, the classic SQLite default limit on host
    // parameters. Example: 2500 keys are copied into three maps of 999, 999 and 502 entries, each
    // passed back through this method, which then takes the query path below.
    if (_map.size() > 999) {
      // Large collection. Recurse in chunks.
      ArrayMap<String, ArrayList<TWXItemStyle>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(999);
      int _tmpInnerIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map receives the same list objects as the outer map, not copies. Rows the
        // recursive call appends to a chunk's lists therefore appear in the caller's map, which is
        // how chunking still fills every list.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpInnerIndex++;
        if (_tmpInnerIndex == 999) {
          __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(999);
          _tmpInnerIndex = 0;
        }
      }
      // After the loop, a partly filled last chunk holds the keys left over when the total is not
      // a multiple of 999. Example: 502 for 2500 keys. When the total is an exact multiple the
      // counter is 0 and no extra call is made.
      if (_tmpInnerIndex > 0) {
        __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_tmpInnerMap);
      }
      return;
    }
    // Builds "SELECT ... WHERE id IN (?,?,...)" with one placeholder per key, so each chunk gets
    // its own SQL text and a pooled query sized for exactly that many arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style` FROM `item_styles` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the key set's iteration order, one per placeholder. Order does not affect
    // the result, since rows are matched back to lists by id and not by position.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // This query runs on its own, outside any transaction opened here. Consistency with the page
    // rows relies on the caller, here the paged source's transactional page load.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // If the result has no id column there is nothing to match rows back to the map, so the
      // method returns and leaves every list as it was, empty.
      if (_itemKeyIndex == -1) {
        return;
      }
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
      // Rows with a NULL id are skipped, and a row whose id is not a map key is ignored. Every
      // selected row came from the IN list, so each matching row lands in exactly one list.
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<TWXItemStyle> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXItemStyle _item_1;
            _item_1 = new TWXItemStyle();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final double _tmpColSpan;
            // Span and height columns are read as doubles. A NULL cell yields 0.0 through
            // getDouble, since the fields are primitive.
            _tmpColSpan = _cursor.getDouble(_cursorIndexOfColSpan);
            _item_1.setColSpan(_tmpColSpan);
            final String _tmpProjectId;
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item_1.setProjectId(_tmpProjectId);
            final double _tmpRowSpan;
            _tmpRowSpan = _cursor.getDouble(_cursorIndexOfRowSpan);
            _item_1.setRowSpan(_tmpRowSpan);
            final double _tmpRowHeight;
            _tmpRowHeight = _cursor.getDouble(_cursorIndexOfRowHeight);
            _item_1.setRowHeight(_tmpRowHeight);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfBackgroundColor);
            // Color and layer columns hold serialized text that the converters turn into lists.
            // status_layers is decoded with the same converter as text_layers, so both store the
            // same list type.
            _item_1.setBackgroundColor(ColorStyleConverter.toList(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfImageLayers);
            _item_1.setImageLayers(ImageListLayerConverter.toList(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfTextLayers);
            _item_1.setTextLayers(ListTextLayerConverter.toList(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLineLayers);
            _item_1.setLineLayers(ListLineLayerConverter.toList(_tmp_3));
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfStatusLayers);
            _item_1.setStatusLayers(ListTextLayerConverter.toList(_tmp_4));
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTocStyle);
            _item_1.setTocStyle(TocStyleConverter.toTocStyle(_tmp_5));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Loads collections rows into the lists keyed by collection id, with the same empty-set early
   * return, 999-key chunking and shared-list behavior as the item style loader. The selected
   * columns are those of TWXCollection.
   */
  private void __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(
      final ArrayMap<String, ArrayList<TWXCollection>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Chunking works as in the style loader. Each chunk map holds the same list objects as the
    // caller's map, so rows found for a chunk fill the caller's lists.
    if (_map.size() > 999) {
      // Large collection. Recurse in chunks.
      ArrayMap<String, ArrayList<TWXCollection>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(999);
      int _tmpInnerIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpInnerIndex++;
        if (_tmpInnerIndex == 999) {
          __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(999);
          _tmpInnerIndex = 0;
        }
      }
      if (_tmpInnerIndex > 0) {
        __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One row is selected per requested collection id, every TWXCollection column by name. The IN
    // list is completed below with one placeholder per key in this chunk.
    _stringBuilder.append("SELECT `id`,`collection_style_id`,`project_id`,`name`,`title`,`is_free`,`is_most_recent`,`is_root`,`requires_entitlements`,`product_identifier`,`sort_mode`,`open_collection_as`,`previous_open_collection_as`,`sort_order`,`purchase_title`,`purchase_info`,`is_offline`,`is_hamburger_menu` FROM `collections` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false);
    try {
      // Rows are attached by their id column. If the cursor has no such column the loader stops
      // and the lists stay empty, which the row mapper then passes on as empty relations.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndexOrThrow(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_offline");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hamburger_menu");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<TWXCollection> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXCollection _item_1;
            _item_1 = new TWXCollection();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpCollectionStyleId;
            _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
            _item_1.setCollectionStyleId(_tmpCollectionStyleId);
            final String _tmpProjectId;
            _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
            _item_1.setProjectId(_tmpProjectId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item_1.setTitle(_tmpTitle);
            final Boolean _tmpIsFree;
            final Integer _tmp;
            // is_free is kept three-valued for collections: NULL stays null, 0 becomes false, and
            // any other value becomes true. This differs from content items, whose is_free is a
            // primitive boolean that reads NULL as false.
            if (_cursor.isNull(_cursorIndexOfIsFree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsFree);
            }
            if (_tmp == null) {
              _tmpIsFree = null;
            } else {
              _tmpIsFree = _tmp != 0;
            }
            _item_1.setFree(_tmpIsFree);
            final boolean _tmpIsMostRecent;
            final int _tmp_1;
            // The remaining flags are primitive booleans, so NULL and 0 both read as false and any
            // non-zero value as true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
            _tmpIsMostRecent = _tmp_1 != 0;
            _item_1.setMostRecent(_tmpIsMostRecent);
            final boolean _tmpIsRoot;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
            _tmpIsRoot = _tmp_2 != 0;
            _item_1.setRoot(_tmpIsRoot);
            final boolean _tmpRequiresEntitlements;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
            _tmpRequiresEntitlements = _tmp_3 != 0;
            _item_1.setRequiresEntitlements(_tmpRequiresEntitlements);
            final String _tmpProductIdentifier;
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            _item_1.setProductIdentifier(_tmpProductIdentifier);
            final String _tmpSortMode;
            _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
            _item_1.setSortMode(_tmpSortMode);
            final String _tmpOpenCollectionAs;
            _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
            _item_1.setOpenCollectionAs(_tmpOpenCollectionAs);
            final String _tmpPreviousOpenCollectionAs;
            _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
            _item_1.setPreviousOpenCollectionAs(_tmpPreviousOpenCollectionAs);
            final long _tmpSortOrder;
            _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
            _item_1.setSortOrder(_tmpSortOrder);
            final String _tmpPurchaseTitle;
            _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
            _item_1.setPurchaseTitle(_tmpPurchaseTitle);
            final String _tmpPurchaseInfo;
            _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
            _item_1.setPurchaseInfo(_tmpPurchaseInfo);
            final boolean _tmpIsOffline;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsOffline);
            _tmpIsOffline = _tmp_4 != 0;
            _item_1.setOffline(_tmpIsOffline);
            final boolean _tmpIsHamburgerMenu;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHamburgerMenu);
            _tmpIsHamburgerMenu = _tmp_5 != 0;
            _item_1.setHamburgerMenu(_tmpIsHamburgerMenu);
            // The built collection is appended to the list for its id. If the same id were
            // requested twice it would still be added once per returned row, because the key set
            // holds each id only once.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
