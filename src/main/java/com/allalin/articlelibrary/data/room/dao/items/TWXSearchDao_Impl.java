/*
 * Loads content items by id, together with their item styles and target collections. getItemss
 * runs one query on content_items inside a transaction. It scans the cursor once to gather the
 * distinct cell_style_id and target_collection_id values as keys of two maps of empty lists, and
 * rewinds the cursor. It then has fetchRelationshipItemStyles and fetchRelationshipCollections
 * fill those lists from item_styles and collections. A second pass builds a
 * TWXContentItemWithRelation per row from the same lists. The only state the methods share is the
 * RoomDatabase field; the key maps are passed by reference, so the helpers fill the very lists the
 * second pass reads.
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
 * Implements TWXSearchDao against the RoomDatabase held in __db. Each call builds its SQL text at
 * run time, because the number of IN placeholders depends on how many ids are passed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXSearchDao_Impl implements TWXSearchDao {
    // Every query and the transaction in getItemss run on this database; it is set once in the
    // constructor and never replaced.
    private final RoomDatabase __db;

    // Only stores the database; no query runs until a DAO method is called.
    public TWXSearchDao_Impl(RoomDatabase database) {
        this.__db = database;
    }

    // Returns one TWXContentItemWithRelation per content_items row whose id is in itemIds. The
    // query has no ORDER BY, so the result is not arranged to follow the order of itemIds. An id
    // given twice still matches its row only once, because IN tests membership. The main query and
    // both relation queries run in one transaction, so all three read the same state of the
    // database.
    @Override
    public List<TWXContentItemWithRelation> getItemss(List<String> itemIds) {
        // Builds "SELECT * FROM content_items ci WHERE ci.id IN (?,?,?) " when three ids are
        // given: one placeholder per list element, including null elements.
        StringBuilder sqlBuilder = StringUtil.newStringBuilder();
        sqlBuilder.append("SELECT * FROM content_items ci WHERE ci.id IN (");
        int itemIdsCount = itemIds.size();
        StringUtil.appendPlaceholders(sqlBuilder, itemIdsCount);
        sqlBuilder.append(") ");
        String sql = sqlBuilder.toString();
        // The argument count equals the placeholder count; with itemIds of size 3 the statement
        // expects bindings 1 to 3.
        int bindingIndex = 0 + itemIdsCount;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, bindingIndex);
        // SQLite bind positions start at 1, so the first id goes to position 1.
        int index = 1;
        for (String itemId : itemIds) {
            // A null id is bound as SQL NULL, which never matches in an IN test, so it adds no row
            // to the result.
            if (itemId == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, itemId);
            }
            index++;
        }
        // Room's check that this blocking call is not made inside a suspending transaction, done
        // before a transaction is opened here.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The cursor is read twice, once for keys and once for values, so it has to support
            // moving back to the start.
            Cursor cursor = DBUtil.query(this.__db, statement, true);
            try {
                // Column positions are looked up once by name, so the row loops do not depend on
                // column order in SELECT *; a missing column throws before any row is read.
                final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "project_id");
                final int cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "collection_id");
                final int cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "cell_style_id");
                final int cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(cursor, "target_content_item_id");
                final int cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "target_collection_id");
                final int cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                final int cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                final int cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(cursor, "article_url");
                final int cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(cursor, "sharing_text");
                final int cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(cursor, "is_free");
                final int cursorIndexOfMostRecent = CursorUtil.getColumnIndexOrThrow(cursor, "is_most_recent");
                final int cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(cursor, "product_identifier");
                final int cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(cursor, "content_size");
                final int cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(cursor, "content_version");
                final int cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
                final int cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_toc");
                final int cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_browse");
                final int cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_detail");
                final int cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(cursor, "has_content");
                final int cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(cursor, "content_data");
                final int cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(cursor, "content_url_string");
                final int cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
                final int cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(cursor, "content_template");
                final int cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "text_library");
                final int cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "image_library");
                final int cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(cursor, "disk_usage");
                final int cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(cursor, "sort_order");
                final int cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_title");
                final int cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_info");
                // Keyed by cell_style_id and target_collection_id. Each distinct key gets one
                // list, so content items that share a key also share the same list object in the
                // result.
                final ArrayMap<String, ArrayList<TWXItemStyle>> associationMap = new ArrayMap<String, ArrayList<TWXItemStyle>>();
                final ArrayMap<String, ArrayList<TWXCollection>> associationMap_1 = new ArrayMap<String, ArrayList<TWXCollection>>();
                // First pass: collects keys only. A null cell_style_id or target_collection_id
                // adds nothing, and an existing key keeps its list, so duplicates collapse to one
                // entry.
                while (cursor.moveToNext()) {
                    final String key;
                    key = cursor.isNull(cursorIndexOfCellStyleId) ? null : cursor.getString(cursorIndexOfCellStyleId);
                    if (key != null) {
                        if (associationMap.get(key) == null) {
                            associationMap.put(key, new ArrayList<TWXItemStyle>());
                        }
                    }
                    final String key_1;
                    key_1 = cursor.isNull(cursorIndexOfTargetCollectionId) ? null : cursor.getString(cursorIndexOfTargetCollectionId);
                    if (key_1 != null) {
                        if (associationMap_1.get(key_1) == null) {
                            associationMap_1.put(key_1, new ArrayList<TWXCollection>());
                        }
                    }
                }
                // Rewinds to before the first row so the second moveToNext loop starts again at
                // row 0.
                cursor.moveToPosition(-1);
                // Must run before the second pass: the helpers add rows into the lists already
                // stored in the maps, and the second pass hands those same lists to the results.
                fetchRelationshipItemStyles(associationMap);
                fetchRelationshipCollections(associationMap_1);
                // Sized to the row count, since each cursor row yields exactly one result element.
                final List<TWXContentItemWithRelation> _result = new ArrayList<TWXContentItemWithRelation>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final TWXContentItemWithRelation _item;
                    TWXContentItem _tmpItemStyle;
                    // The TWXContentItem is built unless every selected column is NULL; only when
                    // all of them are NULL does the wrapper's item stay null.
                    if (!(cursor.isNull(cursorIndexOfId) && cursor.isNull(cursorIndexOfProjectId) && cursor.isNull(cursorIndexOfCollectionId) && cursor.isNull(cursorIndexOfCellStyleId) && cursor.isNull(cursorIndexOfTargetContentItemId) && cursor.isNull(cursorIndexOfTargetCollectionId) && cursor.isNull(cursorIndexOfName) && cursor.isNull(cursorIndexOfTitle) && cursor.isNull(cursorIndexOfArticleUrl) && cursor.isNull(cursorIndexOfSharingText) && cursor.isNull(cursorIndexOfFree) && cursor.isNull(cursorIndexOfMostRecent) && cursor.isNull(cursorIndexOfProductIdentifier) && cursor.isNull(cursorIndexOfContentSize) && cursor.isNull(cursorIndexOfContentVersion) && cursor.isNull(cursorIndexOfLastVisit) && cursor.isNull(cursorIndexOfShowInToc) && cursor.isNull(cursorIndexOfShowInBrowse) && cursor.isNull(cursorIndexOfShowInDetail) && cursor.isNull(cursorIndexOfHasContent) && cursor.isNull(cursorIndexOfContentData) && cursor.isNull(cursorIndexOfContentUrlString) && cursor.isNull(cursorIndexOfContentType) && cursor.isNull(cursorIndexOfContentTemplate) && cursor.isNull(cursorIndexOfTextLibrary) && cursor.isNull(cursorIndexOfImageLibrary) && cursor.isNull(cursorIndexOfDiskUsage) && cursor.isNull(cursorIndexOfSortOrder) && cursor.isNull(cursorIndexOfPurchaseTitle) && cursor.isNull(cursorIndexOfPurchaseInfo))) {
                        _tmpItemStyle = new TWXContentItem();
                        _tmpItemStyle.setId(cursor.getString(cursorIndexOfId));
                        _tmpItemStyle.setProjectId(cursor.getString(cursorIndexOfProjectId));
                        _tmpItemStyle.setCollectionId(cursor.getString(cursorIndexOfCollectionId));
                        _tmpItemStyle.setCellStyleId(cursor.getString(cursorIndexOfCellStyleId));
                        _tmpItemStyle.setTargetContentItemId(cursor.getString(cursorIndexOfTargetContentItemId));
                        _tmpItemStyle.setTargetCollectionId(cursor.getString(cursorIndexOfTargetCollectionId));
                        _tmpItemStyle.setName(cursor.getString(cursorIndexOfName));
                        _tmpItemStyle.setTitle(cursor.getString(cursorIndexOfTitle));
                        _tmpItemStyle.setArticleUrl(cursor.getString(cursorIndexOfArticleUrl));
                        _tmpItemStyle.setSharingText(cursor.getString(cursorIndexOfSharingText));
                        // Integer flags become booleans by testing against 0. On Android a NULL
                        // integer column reads as 0, so a NULL flag becomes false.
                        _tmpItemStyle.setFree((cursor.getInt(cursorIndexOfFree)) != 0);
                        _tmpItemStyle.setMostRecent((cursor.getInt(cursorIndexOfMostRecent)) != 0);
                        _tmpItemStyle.setProductIdentifier(cursor.getString(cursorIndexOfProductIdentifier));
                        // getLong likewise yields 0 for a NULL size, version, disk usage or sort
                        // order.
                        _tmpItemStyle.setContentSize(cursor.getLong(cursorIndexOfContentSize));
                        _tmpItemStyle.setContentVersion(cursor.getLong(cursorIndexOfContentVersion));
                        // Only last_visit keeps NULL distinct: a NULL column passes null to
                        // DateTypeConverter.toDate instead of 0.
                        _tmpItemStyle.setLastVisit(DateTypeConverter.toDate((cursor.isNull(cursorIndexOfLastVisit) ? null : cursor.getLong(cursorIndexOfLastVisit))));
                        _tmpItemStyle.setShowInToc((cursor.getInt(cursorIndexOfShowInToc)) != 0);
                        _tmpItemStyle.setShowInBrowse((cursor.getInt(cursorIndexOfShowInBrowse)) != 0);
                        _tmpItemStyle.setShowInDetail((cursor.getInt(cursorIndexOfShowInDetail)) != 0);
                        _tmpItemStyle.setHasContent((cursor.getInt(cursorIndexOfHasContent)) != 0);
                        _tmpItemStyle.setContentData(cursor.getString(cursorIndexOfContentData));
                        _tmpItemStyle.setContentUrlString(cursor.getString(cursorIndexOfContentUrlString));
                        _tmpItemStyle.setContentType(cursor.getString(cursorIndexOfContentType));
                        _tmpItemStyle.setContentTemplate(cursor.getString(cursorIndexOfContentTemplate));
                        // The text and image libraries are stored as strings and turned into maps
                        // by StringMapConverter. The raw column value is passed as is, without a
                        // separate NULL check.
                        _tmpItemStyle.setTextLibrary(StringMapConverter.toMap(cursor.getString(cursorIndexOfTextLibrary)));
                        _tmpItemStyle.setImageLibrary(StringMapConverter.toMap(cursor.getString(cursorIndexOfImageLibrary)));
                        _tmpItemStyle.setDiskUsage(cursor.getLong(cursorIndexOfDiskUsage));
                        _tmpItemStyle.setSortOrder(cursor.getLong(cursorIndexOfSortOrder));
                        _tmpItemStyle.setPurchaseTitle(cursor.getString(cursorIndexOfPurchaseTitle));
                        _tmpItemStyle.setPurchaseInfo(cursor.getString(cursorIndexOfPurchaseInfo));
                    } else {
                        _tmpItemStyle = null;
                    }
                    // Looks up the styles fetched for this row's cell_style_id. A row with a NULL
                    // key, or a key with no matching item_styles row, falls through to an empty
                    // list below.
                    ArrayList<TWXItemStyle> _tmpItemStyleCollection = null;
                    if (!cursor.isNull(cursorIndexOfCellStyleId)) {
                        final String _tmpKey = cursor.getString(cursorIndexOfCellStyleId);
                        _tmpItemStyleCollection = associationMap.get(_tmpKey);
                    }
                    // Guarantees the itemStyle field is never null, so readers can iterate it
                    // without a check.
                    if (_tmpItemStyleCollection == null) {
                        _tmpItemStyleCollection = new ArrayList<TWXItemStyle>();
                    }
                    // Same lookup for collections keyed by target_collection_id, again defaulting
                    // to an empty list.
                    ArrayList<TWXCollection> _tmpCollectionsCollection = null;
                    if (!cursor.isNull(cursorIndexOfTargetCollectionId)) {
                        final String _tmpKey_1 = cursor.getString(cursorIndexOfTargetCollectionId);
                        _tmpCollectionsCollection = associationMap_1.get(_tmpKey_1);
                    }
                    if (_tmpCollectionsCollection == null) {
                        _tmpCollectionsCollection = new ArrayList<TWXCollection>();
                    }
                    // The wrapper's three public fields are assigned directly. item may be null
                    // per the all-NULL check above; itemStyle and collections never are.
                    _item = new TWXContentItemWithRelation();
                    _item.item = _tmpItemStyle;
                    _item.itemStyle = _tmpItemStyleCollection;
                    _item.collections = _tmpCollectionsCollection;
                    _result.add(_item);
                }
                // Marks the transaction successful only after every row is built. If an exception
                // occurs earlier, endTransaction ends it without this mark and rolls it back.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                // Closes the cursor and returns the pooled statement before the outer finally ends
                // the transaction, following the nesting of the try blocks.
                cursor.close();
                statement.release();
            }
        } finally {
            // Runs even when a query or a converter throws, so the transaction opened above is
            // always ended.
            this.__db.endTransaction();
        }
    }

    // Fills each list in _map with the item_styles rows whose id equals that list's key. It
    // changes only the lists, never the map's keys. Rows whose key is not in the map are skipped.
    private void fetchRelationshipItemStyles(final ArrayMap<String, ArrayList<TWXItemStyle>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // No keys means no row can match, so no query is issued.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Splits large key sets so that no single query binds more than 999 parameters, a common
        // SQLite limit on host parameters. With 2500 keys it recurses on chunks of 999, 999 and
        // 502.
        if (_map.size() > 999) {
            // The chunk map holds the same list objects as _map, so rows added for a chunk land in
            // the lists the caller reads.
            final ArrayMap<String, ArrayList<TWXItemStyle>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full chunk of 999 is fetched right away, then cleared and reused for the next
                // keys; clearing drops only the chunk's references, not the lists.
                if (_tmpIndex == 999) {
                    fetchRelationshipItemStyles(_tmpInnerMap);
                    _tmpInnerMap.clear();
                    _tmpIndex = 0;
                }
            }
            // Fetches the final partial chunk; when the size is an exact multiple of 999,
            // _tmpIndex is 0 here and nothing more runs.
            if (_tmpIndex > 0) {
                fetchRelationshipItemStyles(_tmpInnerMap);
            }
            // The chunked recursion has done all the work, so the single-query path below is
            // skipped.
            return;
        }
        // Selects the style columns explicitly, with one placeholder per key, for example "...
        // WHERE `id` IN (?,?)" for two keys.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style` FROM `item_styles` WHERE `id` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Keys are bound in the map's key-set order starting at position 1; the order does not
        // matter for an IN test.
        int _argIndex = 1;
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // No transaction is opened here; inside getItemss these queries run within the caller's
        // transaction.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            // The key column is looked up without throwing; if there is no id column, the method
            // returns with every list left empty.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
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
            // Each returned style is added to the list for its id. Because keys are distinct, each
            // style row goes into exactly one list.
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                _tmpKey = _cursor.isNull(_itemKeyIndex) ? null : _cursor.getString(_itemKeyIndex);
                ArrayList<TWXItemStyle> _tmpRelation = null;
                if (_tmpKey != null) {
                    _tmpRelation = _map.get(_tmpKey);
                }
                // Skips rows whose id is NULL or not a key of this map, which the IN filter
                // otherwise rules out.
                if (_tmpRelation != null) {
                    final TWXItemStyle _item_1 = new TWXItemStyle();
                    _item_1.setId(_cursor.getString(_cursorIndexOfId));
                    // Spans and row height are read as doubles; a NULL column reads as 0.0.
                    _item_1.setColSpan(_cursor.getDouble(_cursorIndexOfCollSpan));
                    _item_1.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
                    _item_1.setRowSpan(_cursor.getDouble(_cursorIndexOfRowSpan));
                    _item_1.setRowHeight(_cursor.getDouble(_cursorIndexOfRowHeight));
                    final String _tmp;
                    // Each layer column is passed to its converter as null when NULL, otherwise as
                    // the stored string.
                    _tmp = _cursor.isNull(_cursorIndexOfBackgroundColor) ? null : _cursor.getString(_cursorIndexOfBackgroundColor);
                    _item_1.setBackgroundColor(ColorStyleConverter.toList(_tmp));
                    final String _tmp_1;
                    _tmp_1 = _cursor.isNull(_cursorIndexOfImageLayers) ? null : _cursor.getString(_cursorIndexOfImageLayers);
                    _item_1.setImageLayers(ImageListLayerConverter.toList(_tmp_1));
                    final String _tmp_2;
                    _tmp_2 = _cursor.isNull(_cursorIndexOfTextLayers) ? null : _cursor.getString(_cursorIndexOfTextLayers);
                    _item_1.setTextLayers(ListTextLayerConverter.toList(_tmp_2));
                    final String _tmp_3;
                    _tmp_3 = _cursor.isNull(_cursorIndexOfLineLayers) ? null : _cursor.getString(_cursorIndexOfLineLayers);
                    _item_1.setLineLayers(ListLineLayerConverter.toList(_tmp_3));
                    final String _tmp_4;
                    _tmp_4 = _cursor.isNull(_cursorIndexOfStatusLayers) ? null : _cursor.getString(_cursorIndexOfStatusLayers);
                    // Status layers are decoded with the same converter as text layers.
                    _item_1.setStatusLayers(ListTextLayerConverter.toList(_tmp_4));
                    final String _tmp_5;
                    _tmp_5 = _cursor.isNull(_cursorIndexOfTocStyle) ? null : _cursor.getString(_cursorIndexOfTocStyle);
                    // The table-of-contents style is decoded from its string form with the same
                    // NULL handling as the layer columns.
                    _item_1.setTocStyle(TocStyleConverter.toTocStyle(_tmp_5));
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    // Fills each list in _map with the collections rows whose id equals that list's key. It
    // follows the same chunking, binding and key lookup as fetchRelationshipItemStyles, but reads
    // the collections table.
    private void fetchRelationshipCollections(final ArrayMap<String, ArrayList<TWXCollection>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Same 999-parameter split as for item styles; 1000 keys become one call with 999 keys and
        // one with 1.
        if (_map.size() > 999) {
            final ArrayMap<String, ArrayList<TWXCollection>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    fetchRelationshipCollections(_tmpInnerMap);
                    _tmpInnerMap.clear();
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                fetchRelationshipCollections(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Names all collection columns explicitly and filters on id with one placeholder per key.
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
            // If no id column is present, no list is filled and each caller sees empty
            // collections.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_style_id");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
            final int _cursorIndexOfMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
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
            // Each matching collection row is added to the list for its id; rows that match no key
            // are ignored.
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                _tmpKey = _cursor.isNull(_itemKeyIndex) ? null : _cursor.getString(_itemKeyIndex);
                ArrayList<TWXCollection> _tmpRelation = null;
                if (_tmpKey != null) {
                    _tmpRelation = _map.get(_tmpKey);
                }
                if (_tmpRelation != null) {
                    final TWXCollection _item_1 = new TWXCollection();
                    _item_1.setId(_cursor.getString(_cursorIndexOfId));
                    _item_1.setCollectionStyleId(_cursor.getString(_cursorIndexOfCollectionStyleId));
                    _item_1.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
                    _item_1.setName(_cursor.getString(_cursorIndexOfName));
                    _item_1.setTitle(_cursor.getString(_cursorIndexOfTitle));
                    // Unlike the other flags, is_free keeps NULL apart from 0 so that setFree can
                    // receive a null Boolean.
                    final Integer _tmp;
                    if (_cursor.isNull(_cursorIndexOfFree)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfFree);
                    }
                    final Boolean _tmp_1;
                    // 1 becomes true, 0 becomes false, and NULL stays null.
                    _tmp_1 = _tmp == null ? null : _tmp != 0;
                    _item_1.setFree(_tmp_1);
                    // The remaining flags use plain getInt, so NULL becomes false here.
                    _item_1.setMostRecent((_cursor.getInt(_cursorIndexOfMostRecent)) != 0);
                    _item_1.setRoot((_cursor.getInt(_cursorIndexOfIsRoot)) != 0);
                    _item_1.setRequiresEntitlements((_cursor.getInt(_cursorIndexOfRequiresEntitlements)) != 0);
                    _item_1.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
                    _item_1.setSortMode(_cursor.getString(_cursorIndexOfSortMode));
                    _item_1.setOpenCollectionAs(_cursor.getString(_cursorIndexOfOpenCollectionAs));
                    _item_1.setPreviousOpenCollectionAs(_cursor.getString(_cursorIndexOfPreviousOpenCollectionAs));
                    _item_1.setSortOrder(_cursor.getLong(_cursorIndexOfSortOrder));
                    _item_1.setPurchaseTitle(_cursor.getString(_cursorIndexOfPurchaseTitle));
                    _item_1.setPurchaseInfo(_cursor.getString(_cursorIndexOfPurchaseInfo));
                    _item_1.setOffline((_cursor.getInt(_cursorIndexOfIsOffline)) != 0);
                    _item_1.setHamburgerMenu((_cursor.getInt(_cursorIndexOfIsHamburgerMenu)) != 0);
                    // The list belongs to the map passed in, so the row is visible to every
                    // content item that shares this target_collection_id.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
