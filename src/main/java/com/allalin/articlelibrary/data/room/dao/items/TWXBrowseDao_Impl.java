/*
 * Reads content items for a browse view from a Room SQLite database: a count of browse-visible
 * items in one collection, and the full list of those items, each paired with its item styles and
 * target collections. getItemss queries the items and walks its cursor once to collect the
 * distinct cell_style_id and target_collection_id values into two key-to-list maps. The two
 * private fetch methods then fill those lists in place from item_styles and collections. The
 * cursor is then rewound and each result wrapper is built from its row plus the already-filled
 * lists. The only shared state is the RoomDatabase passed to the constructor, and the list read
 * runs inside one transaction so all three queries see the same data.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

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
import java.util.List;
import java.util.Set;

/**
 * Implements TWXBrowseDao by running SQL directly against the database it was built with; apart
 * from that reference it holds no state.
 */
public final class TWXBrowseDao_Impl implements TWXBrowseDao {
  /**
   * Every query in this class runs on this database; getItemss also opens and ends its transaction
   * through it.
   */
  private final RoomDatabase __db;

  public TWXBrowseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Counts content_items rows in the given collection with show_in_browse=1. Unlike getItemss it
   * does not join collections, so an item whose collection_id has no matching collections row is
   * still counted here but is absent from getItemss.
   */
  @Override
  public int getCount(final String collectionId) {
    final String _sql = "SELECT count(id) FROM content_items WHERE show_in_browse=1 AND collection_id=?";
    // Takes a pooled statement with one bind slot; the finally block below releases it back to the
    // pool whether the query succeeds or throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null collectionId is bound as SQL NULL, and `collection_id=NULL` is never true in SQL, so
    // the count is then 0.
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // Room check that fails if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // A count() query yields exactly one row, so the 0 fallback only covers a cursor that
      // unexpectedly has no rows.
      if (_cursor.moveToFirst()) {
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
   * Returns the browse-visible items of one collection, ordered by sort_order ascending, each
   * wrapped with its style list and target-collection list. The inner join with collections drops
   * items whose collection_id matches no collection row. A null collectionId matches nothing and
   * gives an empty list.
   */
  @Override
  public List<TWXContentItemWithRelation> getItemss(final String collectionId) {
    // Every column read by name below must appear in this select list, or getColumnIndexOrThrow
    // fails. The unqualified show_in_browse resolves to content_items because the collections
    // columns read in this class include no column of that name.
    final String _sql = "SELECT i.id,i.name,i.title,i.article_url,i.sharing_text,i.target_content_item_id,i.is_free,i.is_most_recent,i.product_identifier,i.content_size,i.last_visit,i.show_in_toc,i.show_in_browse,i.show_in_detail,i.has_content,i.content_data,i.content_url_string,i.content_type,i.target_collection_id,i.content_template,i.project_id,i.cell_style_id,i.collection_id,i.content_version,i.disk_usage,i.sort_order,i.purchase_title,i.purchase_info,i.text_library,i.image_library FROM content_items i Join collections c ON c.id=i.collection_id WHERE show_in_browse=1 AND i.collection_id=? ORDER BY i.sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    // The transaction starts before the item query so the two relation queries read the same
    // state. The outer finally always calls endTransaction, which commits only if
    // setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true);
      try {
        // Column positions are looked up once by name before any row is read. A name missing from
        // the result throws IllegalArgumentException.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
        final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
        final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
        final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
        final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
        final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
        final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
        final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
        final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
        final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
        final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
        final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
        final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
        final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
        final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
        final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
        final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
        final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
        final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
        final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
        final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
        final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
        final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
        final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
        final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
        final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
        final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
        // Key-to-list maps for the two relations. Each distinct id gets one list, so rows that
        // share an id also share a list, and each id is queried once.
        final ArrayMap<String, ArrayList<TWXItemStyle>> _collectionItemStyle = new ArrayMap<String, ArrayList<TWXItemStyle>>();
        final ArrayMap<String, ArrayList<TWXCollection>> _collectionCollections = new ArrayMap<String, ArrayList<TWXCollection>>();
        // The first pass only gathers keys. Rows with a NULL cell_style_id or target_collection_id
        // add nothing, so those ids never reach the relation queries.
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfCellStyleId);
          }
          // The get()==null test keeps the list already stored for a repeated id. Example: rows
          // with style ids "a", "b", "a" leave two keys, and the third row reuses the "a" list.
          if (_tmpKey != null && _collectionItemStyle.get(_tmpKey) == null) {
            _collectionItemStyle.put(_tmpKey, new ArrayList<TWXItemStyle>());
          }
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfTargetCollectionId);
          }
          if (_tmpKey_1 != null && _collectionCollections.get(_tmpKey_1) == null) {
            _collectionCollections.put(_tmpKey_1, new ArrayList<TWXCollection>());
          }
        }
        // Rewinds to before the first row so the second moveToNext loop starts again at row 0.
        _cursor.moveToPosition(-1);
        // Both maps must be filled before the second pass reads them. The lists are filled in
        // place, so two items with the same style id end up holding the very same ArrayList
        // instance.
        __fetchRelationshipItemStyleAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_collectionItemStyle);
        __fetchRelationshipCollectionAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_collectionCollections);
        // Presized to the row count, since the second pass adds exactly one wrapper per row.
        final List<TWXContentItemWithRelation> _result = new ArrayList<TWXContentItemWithRelation>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TWXContentItemWithRelation _item;
          final TWXContentItem _tmpItem;
          // The item is left null only when every selected column in the row is NULL. Even then
          // the wrapper is still created and gets its two relation lists.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfArticleUrl) && _cursor.isNull(_cursorIndexOfSharingText) && _cursor.isNull(_cursorIndexOfTargetContentItemId) && _cursor.isNull(_cursorIndexOfIsFree) && _cursor.isNull(_cursorIndexOfIsMostRecent) && _cursor.isNull(_cursorIndexOfProductIdentifier) && _cursor.isNull(_cursorIndexOfContentSize) && _cursor.isNull(_cursorIndexOfLastVisit) && _cursor.isNull(_cursorIndexOfShowInToc) && _cursor.isNull(_cursorIndexOfShowInBrowse) && _cursor.isNull(_cursorIndexOfShowInDetail) && _cursor.isNull(_cursorIndexOfHasContent) && _cursor.isNull(_cursorIndexOfContentData) && _cursor.isNull(_cursorIndexOfContentUrlString) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfTargetCollectionId) && _cursor.isNull(_cursorIndexOfContentTemplate) && _cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfCellStyleId) && _cursor.isNull(_cursorIndexOfCollectionId) && _cursor.isNull(_cursorIndexOfContentVersion) && _cursor.isNull(_cursorIndexOfDiskUsage) && _cursor.isNull(_cursorIndexOfSortOrder) && _cursor.isNull(_cursorIndexOfPurchaseTitle) && _cursor.isNull(_cursorIndexOfPurchaseInfo) && _cursor.isNull(_cursorIndexOfTextLibrary) && _cursor.isNull(_cursorIndexOfImageLibrary))) {
            _tmpItem = new TWXContentItem();
            _tmpItem.setId(_cursor.getString(_cursorIndexOfId));
            _tmpItem.setName(_cursor.getString(_cursorIndexOfName));
            _tmpItem.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _tmpItem.setArticleUrl(_cursor.getString(_cursorIndexOfArticleUrl));
            _tmpItem.setSharingText(_cursor.getString(_cursorIndexOfSharingText));
            _tmpItem.setTargetContentItemId(_cursor.getString(_cursorIndexOfTargetContentItemId));
            final boolean _tmpIsFree;
            // Booleans are stored as integers; any nonzero value is true, and a NULL column reads
            // as 0 through getInt, so it becomes false.
            _tmpIsFree = _cursor.getInt(_cursorIndexOfIsFree) != 0;
            _tmpItem.setFree(_tmpIsFree);
            final boolean _tmpIsMostRecent;
            _tmpIsMostRecent = _cursor.getInt(_cursorIndexOfIsMostRecent) != 0;
            _tmpItem.setMostRecent(_tmpIsMostRecent);
            _tmpItem.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
            // getLong returns 0 for NULL, so a missing content_size, content_version, disk_usage
            // or sort_order becomes 0 rather than null.
            _tmpItem.setContentSize(_cursor.getLong(_cursorIndexOfContentSize));
            // A NULL last_visit is passed to DateTypeConverter.toDate as null instead of as 0; any
            // other value is passed as the stored long.
            _tmpItem.setLastVisit(DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfLastVisit) ? null : _cursor.getLong(_cursorIndexOfLastVisit)));
            final boolean _tmpShowInToc;
            _tmpShowInToc = _cursor.getInt(_cursorIndexOfShowInToc) != 0;
            _tmpItem.setShowInToc(_tmpShowInToc);
            final boolean _tmpShowInBrowse;
            _tmpShowInBrowse = _cursor.getInt(_cursorIndexOfShowInBrowse) != 0;
            _tmpItem.setShowInBrowse(_tmpShowInBrowse);
            final boolean _tmpShowInDetail;
            _tmpShowInDetail = _cursor.getInt(_cursorIndexOfShowInDetail) != 0;
            _tmpItem.setShowInDetail(_tmpShowInDetail);
            final boolean _tmpHasContent;
            _tmpHasContent = _cursor.getInt(_cursorIndexOfHasContent) != 0;
            _tmpItem.setHasContent(_tmpHasContent);
            _tmpItem.setContentData(_cursor.getString(_cursorIndexOfContentData));
            _tmpItem.setContentUrlString(_cursor.getString(_cursorIndexOfContentUrlString));
            _tmpItem.setContentType(_cursor.getString(_cursorIndexOfContentType));
            _tmpItem.setTargetCollectionId(_cursor.getString(_cursorIndexOfTargetCollectionId));
            _tmpItem.setContentTemplate(_cursor.getString(_cursorIndexOfContentTemplate));
            _tmpItem.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            _tmpItem.setCellStyleId(_cursor.getString(_cursorIndexOfCellStyleId));
            _tmpItem.setCollectionId(_cursor.getString(_cursorIndexOfCollectionId));
            _tmpItem.setContentVersion(_cursor.getLong(_cursorIndexOfContentVersion));
            _tmpItem.setDiskUsage(_cursor.getLong(_cursorIndexOfDiskUsage));
            _tmpItem.setSortOrder(_cursor.getLong(_cursorIndexOfSortOrder));
            _tmpItem.setPurchaseTitle(_cursor.getString(_cursorIndexOfPurchaseTitle));
            _tmpItem.setPurchaseInfo(_cursor.getString(_cursorIndexOfPurchaseInfo));
            // Both library columns hold a single string each, which StringMapConverter turns into
            // a map.
            _tmpItem.setTextLibrary(StringMapConverter.toMap(_cursor.getString(_cursorIndexOfTextLibrary)));
            _tmpItem.setImageLibrary(StringMapConverter.toMap(_cursor.getString(_cursorIndexOfImageLibrary)));
          }  else  {
            _tmpItem = null;
          }
          final ArrayList<TWXItemStyle> _tmpItemStyleCollection;
          final String _tmpKey_2;
          // The key is read again per row to find the list filled in the first pass.
          if (_cursor.isNull(_cursorIndexOfCellStyleId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _cursor.getString(_cursorIndexOfCellStyleId);
          }
          if (_tmpKey_2 != null) {
            _tmpItemStyleCollection = _collectionItemStyle.get(_tmpKey_2);
          } else {
            _tmpItemStyleCollection = null;
          }
          final ArrayList<TWXItemStyle> _tmpItemStyleCollection_1;
          // This is null only when cell_style_id is NULL, because the first pass stored every
          // non-null key. Such an item gets a fresh empty list, so itemStyle is never null. A
          // style id with no item_styles row yields the empty list already in the map.
          if (_tmpItemStyleCollection != null) {
            _tmpItemStyleCollection_1 = _tmpItemStyleCollection;
          } else {
            _tmpItemStyleCollection_1 = new ArrayList<TWXItemStyle>();
          }
          final ArrayList<TWXCollection> _tmpCollectionsCollection;
          final String _tmpKey_3;
          if (_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
            _tmpKey_3 = null;
          } else {
            _tmpKey_3 = _cursor.getString(_cursorIndexOfTargetCollectionId);
          }
          if (_tmpKey_3 != null) {
            _tmpCollectionsCollection = _collectionCollections.get(_tmpKey_3);
          } else {
            _tmpCollectionsCollection = null;
          }
          final ArrayList<TWXCollection> _tmpCollectionsCollection_1;
          // Same rule as for styles: a NULL target_collection_id gives a fresh empty list, and an
          // id with no collections row gives the empty list from the map, so collections is never
          // null.
          if (_tmpCollectionsCollection != null) {
            _tmpCollectionsCollection_1 = _tmpCollectionsCollection;
          } else {
            _tmpCollectionsCollection_1 = new ArrayList<TWXCollection>();
          }
          // The wrapper's relation fields are assigned directly; no setters or validation are
          // involved.
          _item = new TWXContentItemWithRelation();
          _item.item = _tmpItem;
          _item.itemStyle = _tmpItemStyleCollection_1;
          _item.collections = _tmpCollectionsCollection_1;
          _result.add(_item);
        }
        // Marked successful only after every row is built. An exception before this point lets
        // endTransaction roll back instead of commit.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // This inner finally runs before the outer one, so the cursor is closed and the statement
        // released before the transaction ends.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills each list in _map with the item_styles rows whose id equals that list's key; result rows
   * whose id is not a key are ignored. It returns nothing and works only by adding to the caller's
   * lists.
   */
  private void __fetchRelationshipItemStyleAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(
      final ArrayMap<String, ArrayList<TWXItemStyle>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set means no row referenced a style; returning here also avoids building an `IN
    // ()` clause with no placeholders.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // check if the size is too big, except if recursive all relations are already fetched
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively fetch them
      ArrayMap<String, ArrayList<TWXItemStyle>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      // Splits the keys into chunks of MAX_BIND_PARAMETER_CNT, which is 999 in Room. Each chunk is
      // sent through a recursive call that takes the direct query path. Example: 2100 keys become
      // chunks of 999, 999 and 102.
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Copies the key and the same list reference, so filling a chunk fills the caller's
        // original list.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipItemStyleAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_tmpInnerMap);
          // A fresh map starts the next chunk; the chunk just flushed is not reused.
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Flushes the final partial chunk. When the key count is an exact multiple, such as 1998,
      // _tmpIndex is 0 here and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipItemStyleAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_tmpInnerMap);
      }
      return;
    }
    // Builds `... IN (?,?,...)` with one placeholder per key; the placeholder count has to equal
    // the number of values bound below.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style` FROM `item_styles` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no other parameters, so the argument count is just the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set iteration order, which does not matter for IN. The null branch
    // does not trigger for calls from getItemss, because that method never stores a null key.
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
      // early exit if mapping is not possible anyway
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // Without an id column, result rows cannot be matched to keys, so nothing is added and every
      // list stays as it was.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCollSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "coll_span");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfRowSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "row_span");
      final int _cursorIndexOfRowHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "row_height");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfImageLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "image_layers");
      final int _cursorIndexOfTextLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "text_layers");
      final int _cursorIndexOfLineLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "line_layers");
      final int _cursorIndexOfStatusLayers = CursorUtil.getColumnIndexOrThrow(_cursor, "status_layers");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "toc_style");
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // Each matching row is appended to its key's list, so a list holds as many styles as
        // item_styles has rows with that id.
        if (_tmpKey != null) {
          final ArrayList<TWXItemStyle> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXItemStyle _item_1 = new TWXItemStyle();
            _item_1.setId(_cursor.getString(_cursorIndexOfId));
            // Span and height are read as doubles; a NULL column reads as 0.0.
            _item_1.setColSpan(_cursor.getDouble(_cursorIndexOfCollSpan));
            _item_1.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            _item_1.setRowSpan(_cursor.getDouble(_cursorIndexOfRowSpan));
            _item_1.setRowHeight(_cursor.getDouble(_cursorIndexOfRowHeight));
            // Stored strings are turned into typed values by the converters. status_layers is read
            // with the same converter as text_layers.
            _item_1.setBackgroundColor(ColorStyleConverter.toList(_cursor.getString(_cursorIndexOfBackgroundColor)));
            _item_1.setImageLayers(ImageListLayerConverter.toList(_cursor.getString(_cursorIndexOfImageLayers)));
            _item_1.setTextLayers(ListTextLayerConverter.toList(_cursor.getString(_cursorIndexOfTextLayers)));
            _item_1.setLineLayers(ListLineLayerConverter.toList(_cursor.getString(_cursorIndexOfLineLayers)));
            _item_1.setStatusLayers(ListTextLayerConverter.toList(_cursor.getString(_cursorIndexOfStatusLayers)));
            _item_1.setTocStyle(TocStyleConverter.toTocStyle(_cursor.getString(_cursorIndexOfTocStyle)));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list in _map with the collections rows whose id equals that list's key, working the
   * same way as the item-style fetch: same chunking, same placeholder query and same in-place
   * appending.
   */
  private void __fetchRelationshipCollectionAscomAllalinArticlelibraryDataRoomModelsTWXCollection(
      final ArrayMap<String, ArrayList<TWXCollection>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // check if the size is too big, except if recursive all relations are already fetched
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively fetch them
      ArrayMap<String, ArrayList<TWXCollection>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      // Same chunking as the style fetch: more than MAX_BIND_PARAMETER_CNT keys are split into
      // full chunks plus one remainder, and each chunk is queried by a recursive call.
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipCollectionAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Flushes the leftover keys; a key count that is an exact multiple of the chunk size leaves
      // nothing here.
      if (_tmpIndex > 0) {
        __fetchRelationshipCollectionAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Every column read by name below must appear in this list, or getColumnIndexOrThrow throws.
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
    // One query covers all keys in this call; rows come back in whatever order SQLite returns
    // them, and the list order follows that order.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false);
    try {
      // early exit if mapping is not possible anyway
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // No id column means rows cannot be matched to keys, so the lists stay unchanged.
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
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // A row is added only when its id is a requested key; a repeated id in collections would
        // add one entry per row.
        if (_tmpKey != null) {
          final ArrayList<TWXCollection> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXCollection _item_1 = new TWXCollection();
            _item_1.setId(_cursor.getString(_cursorIndexOfId));
            _item_1.setCollectionStyleId(_cursor.getString(_cursorIndexOfCollectionStyleId));
            _item_1.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            _item_1.setName(_cursor.getString(_cursorIndexOfName));
            _item_1.setTitle(_cursor.getString(_cursorIndexOfTitle));
            // is_free is kept as a nullable Boolean: 1 gives true, 0 gives false, and NULL stays
            // null. The other flags here, and content_items.is_free in getItemss, turn NULL into
            // false.
            final Boolean _tmpIsFree;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsFree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsFree);
            }
            _tmpIsFree = _tmp == null ? null : _tmp != 0;
            _item_1.setFree(_tmpIsFree);
            final boolean _tmpIsMostRecent;
            // The remaining flags use getInt, so NULL reads as 0 and becomes false.
            _tmpIsMostRecent = _cursor.getInt(_cursorIndexOfIsMostRecent) != 0;
            _item_1.setMostRecent(_tmpIsMostRecent);
            final boolean _tmpIsRoot;
            _tmpIsRoot = _cursor.getInt(_cursorIndexOfIsRoot) != 0;
            _item_1.setRoot(_tmpIsRoot);
            final boolean _tmpRequiresEntitlements;
            _tmpRequiresEntitlements = _cursor.getInt(_cursorIndexOfRequiresEntitlements) != 0;
            _item_1.setRequiresEntitlements(_tmpRequiresEntitlements);
            _item_1.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
            _item_1.setSortMode(_cursor.getString(_cursorIndexOfSortMode));
            _item_1.setOpenCollectionAs(_cursor.getString(_cursorIndexOfOpenCollectionAs));
            _item_1.setPreviousOpenCollectionAs(_cursor.getString(_cursorIndexOfPreviousOpenCollectionAs));
            // getLong returns 0 for a NULL sort_order.
            _item_1.setSortOrder(_cursor.getLong(_cursorIndexOfSortOrder));
            _item_1.setPurchaseTitle(_cursor.getString(_cursorIndexOfPurchaseTitle));
            _item_1.setPurchaseInfo(_cursor.getString(_cursorIndexOfPurchaseInfo));
            final boolean _tmpIsOffline;
            _tmpIsOffline = _cursor.getInt(_cursorIndexOfIsOffline) != 0;
            _item_1.setOffline(_tmpIsOffline);
            final boolean _tmpIsHamburgerMenu;
            _tmpIsHamburgerMenu = _cursor.getInt(_cursorIndexOfIsHamburgerMenu) != 0;
            _item_1.setHamburgerMenu(_tmpIsHamburgerMenu);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
