/*
 * Maps rows of the SQLite table collections to TWXCollection objects and back through Room, and
 * answers one sum query over content_items. Writes go through three objects built once in the
 * constructor: an INSERT OR REPLACE adapter, a delete-by-entity adapter and a shared delete-by-id
 * statement. Each write runs inside a database transaction that commits only when every step
 * succeeds. Reads borrow a pooled RoomSQLiteQuery, bind parameters by 1-based position, look up
 * column indexes by name, copy each row field by field into a new TWXCollection, then close the
 * cursor and release the query. Flags are stored as integers 0 or 1, and is_free is the only flag
 * that keeps NULL as a third state.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.models.TWXCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements each TWXCollectionsDao operation as a blocking call on the calling thread, against
 * the RoomDatabase given to the constructor. The unchecked suppression covers calls made through
 * the raw adapter field types.
 */
@SuppressWarnings("unchecked")
public final class TWXCollectionsDao_Impl implements TWXCollectionsDao {
    /**
     * Database that all statements and queries run against. It also supplies the transaction calls
     * and the suspending-transaction check that come before most accesses.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR REPLACE statement used by insert. It is declared raw, so
     * insert hands it the array without generic checks.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTWXCollection;

    /**
     * Binds only the id of an entity into a DELETE. Every field other than id on the objects
     * passed to delete(TWXCollection...) is ignored.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTWXCollection;

    /**
     * Holds one reusable compiled DELETE by id. delete(String) must acquire it before binding and
     * release it afterwards so that later calls can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Creates the two entity adapters and the shared statement once per DAO instance. Their SQL
     * text comes from createQuery, and nothing in this constructor runs SQL itself.
     */
    public TWXCollectionsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // On a conflict with a unique or primary key of an existing row, OR REPLACE deletes that
        // row and inserts the new one. Inserting a collection whose key already exists therefore
        // overwrites all 18 columns instead of failing.
        this.__insertionAdapterOfTWXCollection = new EntityInsertionAdapter<TWXCollection>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `collections`(`id`,`collection_style_id`,`project_id`,`name`,`title`,`is_free`,`is_most_recent`,`is_root`,`requires_entitlements`,`product_identifier`,`sort_mode`,`open_collection_as`,`previous_open_collection_as`,`sort_order`,`purchase_title`,`purchase_info`,`is_offline`,`is_hamburger_menu`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			// Fills placeholders 1 to 18 in the same order as the column list above. Adding or
			// reordering a column means changing both the list and every index here; otherwise
			// values land in the wrong columns.
			public void bind(SupportSQLiteStatement stmt, TWXCollection value) {
                // A null String field binds SQL NULL instead of passing null to bindString. Every
                // nullable String column below follows the same pattern.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getCollectionStyleId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCollectionStyleId());
                }
                if (value.getProjectId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getProjectId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                // is_free keeps three states: null binds NULL, true binds 1 and false binds 0.
                // Readers can therefore tell an unset value from false.
                final Integer _tmp;
                // Worked values: isFree() true gives 1 and false gives 0. null gives a null
                // Integer, which the next check turns into bindNull(6).
                _tmp = value.isFree() == null ? null : (value.isFree() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                // The remaining flags are primitive booleans, so they are always bound as 1 or 0
                // and never as NULL.
                final int _tmp_1;
                // isMostRecent() true binds 1 at position 7; false binds 0.
                _tmp_1 = value.isMostRecent() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isRoot() ? 1 : 0;
                stmt.bindLong(8, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isRequiresEntitlements() ? 1 : 0;
                stmt.bindLong(9, _tmp_3);
                // Positions 10 to 13, 15 and 16 are nullable strings bound with the same null
                // check as the first five columns.
                if (value.getProductIdentifier() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getProductIdentifier());
                }
                if (value.getSortMode() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSortMode());
                }
                if (value.getOpenCollectionAs() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getOpenCollectionAs());
                }
                if (value.getPreviousOpenCollectionAs() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPreviousOpenCollectionAs());
                }
                // sort_order is a primitive long and is bound directly, so it is never NULL.
                stmt.bindLong(14, value.getSortOrder());
                if (value.getPurchaseTitle() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getPurchaseTitle());
                }
                if (value.getPurchaseInfo() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPurchaseInfo());
                }
                // The offline and hamburger-menu flags use the same 1/0 encoding as positions 7 to
                // 9.
                final int _tmp_4;
                _tmp_4 = value.isOffline() ? 1 : 0;
                stmt.bindLong(17, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.isHamburgerMenu() ? 1 : 0;
                stmt.bindLong(18, _tmp_5);
            }
        };
        // The statement matches on id alone. An entity whose id is null binds NULL, and because id
        // = NULL is never true in SQL, no row is deleted for it.
        this.__deletionAdapterOfTWXCollection = new EntityDeletionOrUpdateAdapter<TWXCollection>(__db) {
            public String createQuery() {
                return "DELETE FROM `collections` WHERE `id` = ?";
            }

			public void bind(SupportSQLiteStatement stmt, TWXCollection value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Runs the same DELETE by id as the entity adapter, but from a bare id string. One
        // compiled instance is kept and handed out through acquire.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // The unquoted table and column names here refer to the same table and column as
                // the backtick-quoted adapter statement.
                final String _query = "DELETE FROM collections WHERE id=?";
                return _query;
            }
        };
    }

    /**
     * Writes all given collections in one transaction, so either every row is written or, if any
     * insert throws, none is. An empty array commits an empty transaction.
     */
    @Override
    public void insert(final TWXCollection... twxCollections) {
        // Checks that the call is not made from within a suspending transaction before a blocking
        // one is opened. The same check comes before every database access below except
        // getCursorAllByProjectId.
        __db.assertNotSuspendingTransaction();
        // The transaction opens after the check so that the inserts of all elements share it.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTWXCollection.insert(twxCollections);
            // Without this call, endTransaction would roll back. It must stay after the insert and
            // before the finally block.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on success and on exception. When insert threw and setTransactionSuccessful was
            // skipped, the whole batch is rolled back.
            __db.endTransaction();
        }
    }

    /**
     * Deletes each given collection by its id inside one transaction. Collections with no matching
     * row delete nothing, and no count is returned.
     */
    @Override
    public void delete(final TWXCollection... collections) {
        // Uses the same guard and transaction pattern as insert, so all deletes commit together or
        // roll back together.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple rebinds the delete statement once per element and executes it.
            __deletionAdapterOfTWXCollection.handleMultiple(collections);
            // Success is marked only after every element was handled. An exception from
            // handleMultiple skips this line, and the transaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row with the given id. A null id binds NULL and deletes nothing, because id=NULL
     * never matches.
     */
    @Override
    public void delete(final String id) {
        __db.assertNotSuspendingTransaction();
        // The statement is borrowed here and given back in the finally block below. It must not be
        // used after release.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        // The transaction wraps only the execute. Binding above touches no data, so it needs none.
        __db.beginTransaction();
        try {
            // The count of deleted rows that executeUpdateDelete returns is discarded, so callers
            // cannot tell whether the id existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release follows endTransaction inside finally, so the statement goes back to its
            // shared slot even when the delete throws.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Reads every row of collections and returns them as a new list. The order is not defined
     * because the query has no ORDER BY. An empty table yields an empty list, never null.
     */
    @Override
    public List<TWXCollection> getAll() {
        final String _sql = "SELECT * FROM collections";
        // Borrows a pooled query object sized for zero arguments. It must be released in the
        // finally block so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false argument leaves the cursor uncopied, so rows are read from it directly until
        // it is closed below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are resolved by name once, before the loop. A column missing from
            // the result makes getColumnIndexOrThrow throw, so a renamed column fails here instead
            // of reading the wrong data.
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
            // The list is pre-sized from getCount of the same cursor the loop walks, so it does
            // not grow while rows are added.
            final List<TWXCollection> _result = new ArrayList<TWXCollection>(_cursor.getCount());
            // moveToNext starts before the first row, so each iteration reads exactly one row, and
            // an empty result skips the loop.
            while (_cursor.moveToNext()) {
                final TWXCollection _item;
                // Each row gets a fresh object filled through setters. The class therefore needs a
                // no-argument constructor and a setter for every mapped column.
                _item = new TWXCollection();
                final String _tmpId;
                // getString returns null for a NULL column, so nullable String fields come back as
                // null.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpCollectionStyleId;
                _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
                _item.setCollectionStyleId(_tmpCollectionStyleId);
                final String _tmpProjectId;
                _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
                _item.setProjectId(_tmpProjectId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                // is_free is tested with isNull first, so NULL becomes a null Boolean instead of
                // false. 0 becomes false, and any other integer, such as 1 or 2, becomes true.
                final Boolean _tmpIsFree;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsFree)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsFree);
                }
                _tmpIsFree = _tmp == null ? null : _tmp != 0;
                _item.setFree(_tmpIsFree);
                // The other flags read the integer directly and map it with != 0: 1, or any other
                // non-zero value, gives true, and 0 gives false.
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                _item.setMostRecent(_tmpIsMostRecent);
                final boolean _tmpIsRoot;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
                _tmpIsRoot = _tmp_2 != 0;
                _item.setRoot(_tmpIsRoot);
                final boolean _tmpRequiresEntitlements;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
                _tmpRequiresEntitlements = _tmp_3 != 0;
                _item.setRequiresEntitlements(_tmpRequiresEntitlements);
                final String _tmpProductIdentifier;
                _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
                _item.setProductIdentifier(_tmpProductIdentifier);
                final String _tmpSortMode;
                _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
                _item.setSortMode(_tmpSortMode);
                final String _tmpOpenCollectionAs;
                _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
                _item.setOpenCollectionAs(_tmpOpenCollectionAs);
                final String _tmpPreviousOpenCollectionAs;
                _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
                _item.setPreviousOpenCollectionAs(_tmpPreviousOpenCollectionAs);
                // sort_order is read as a long to match the 64-bit value bound by the insert
                // adapter.
                final long _tmpSortOrder;
                _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
                _item.setSortOrder(_tmpSortOrder);
                final String _tmpPurchaseTitle;
                _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
                _item.setPurchaseTitle(_tmpPurchaseTitle);
                final String _tmpPurchaseInfo;
                _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
                _item.setPurchaseInfo(_tmpPurchaseInfo);
                final boolean _tmpIsOffline;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsOffline);
                _tmpIsOffline = _tmp_4 != 0;
                _item.setOffline(_tmpIsOffline);
                final boolean _tmpIsHamburgerMenu;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsHamburgerMenu);
                _tmpIsHamburgerMenu = _tmp_5 != 0;
                _item.setHamburgerMenu(_tmpIsHamburgerMenu);
                _result.add(_item);
            }
            // Every value was already copied out of the cursor, so closing it in finally leaves
            // the returned list intact.
            return _result;
        } finally {
            // The cursor is closed and the query released whether mapping succeeded or a column
            // lookup threw. After release the query belongs to the pool and must not be touched.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the root collection of a project: the first row with is_root=1 and the given
     * project_id, or null when none matches. If several rows match, which one comes first is not
     * fixed, as there is no ORDER BY.
     */
    @Override
    public TWXCollection getRoot(final String projectId) {
        final String _sql = "SELECT * FROM collections WHERE is_root=1 AND project_id=?";
        // One argument slot. The index starts at 1 because SQLite parameters are 1-based.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null projectId binds NULL. Because project_id=NULL is never true, the method then
        // returns null.
        if (projectId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, projectId);
        }
        // Parameters are bound before the guard and the query run. Binding only stores values in
        // the pooled object.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column indexes are looked up even when no row matches, so a missing column throws
            // before an empty result could return null.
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
            final TWXCollection _result;
            // Only the first row is mapped. moveToFirst returns false on an empty result, which
            // leads to the null return below.
            if (_cursor.moveToFirst()) {
                _result = new TWXCollection();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpCollectionStyleId;
                _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
                _result.setCollectionStyleId(_tmpCollectionStyleId);
                final String _tmpProjectId;
                _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
                _result.setProjectId(_tmpProjectId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final Boolean _tmpIsFree;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsFree)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsFree);
                }
                // Same three-state is_free mapping as getAll: NULL stays null, 0 is false, and
                // other values are true.
                _tmpIsFree = _tmp == null ? null : _tmp != 0;
                _result.setFree(_tmpIsFree);
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                _result.setMostRecent(_tmpIsMostRecent);
                final boolean _tmpIsRoot;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
                _tmpIsRoot = _tmp_2 != 0;
                _result.setRoot(_tmpIsRoot);
                final boolean _tmpRequiresEntitlements;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
                _tmpRequiresEntitlements = _tmp_3 != 0;
                _result.setRequiresEntitlements(_tmpRequiresEntitlements);
                final String _tmpProductIdentifier;
                _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
                _result.setProductIdentifier(_tmpProductIdentifier);
                final String _tmpSortMode;
                _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
                _result.setSortMode(_tmpSortMode);
                final String _tmpOpenCollectionAs;
                _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
                _result.setOpenCollectionAs(_tmpOpenCollectionAs);
                final String _tmpPreviousOpenCollectionAs;
                _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
                _result.setPreviousOpenCollectionAs(_tmpPreviousOpenCollectionAs);
                final long _tmpSortOrder;
                _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
                _result.setSortOrder(_tmpSortOrder);
                final String _tmpPurchaseTitle;
                _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
                _result.setPurchaseTitle(_tmpPurchaseTitle);
                final String _tmpPurchaseInfo;
                _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
                _result.setPurchaseInfo(_tmpPurchaseInfo);
                final boolean _tmpIsOffline;
                // Same non-zero test as in getAll, written without the temporary variable.
                _tmpIsOffline = _cursor.getInt(_cursorIndexOfIsOffline) != 0;
                _result.setOffline(_tmpIsOffline);
                final boolean _tmpIsHamburgerMenu;
                _tmpIsHamburgerMenu = _cursor.getInt(_cursorIndexOfIsHamburgerMenu) != 0;
                _result.setHamburgerMenu(_tmpIsHamburgerMenu);
            } else {
                // null, not an exception, signals that the project has no root collection.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one collection by a free-form string matched three ways: name is compared with =
     * unchanged, id against the lowercased string, and title with both sides lowercased. For the
     * query "News", rows with name "News", id "news" or title "NEWS" all qualify. SQLite's
     * built-in lower() folds only ASCII letters. The first matching row is returned, or null.
     */
    @Override
    public TWXCollection find(final String query) {
        final String _sql = "SELECT * FROM collections WHERE name=? OR id=lower(?) OR lower(title)=lower(?)";
        // Three slots, one for each ? in the WHERE clause, all filled with the same query value.
        // Any change to the SQL must keep this count and the bindings below in step.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null query binds NULL to all three slots, so no comparison can be true and the result
        // is null.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // Each slot index is set explicitly. Positions 2 and 3 receive the unchanged string, and
        // lowering happens in SQL, not here.
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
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
            final TWXCollection _result;
            // If more than one row matches, for example a name match on one row and a title match
            // on another, only the first row SQLite returns is kept.
            if (_cursor.moveToFirst()) {
                _result = new TWXCollection();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpCollectionStyleId;
                _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
                _result.setCollectionStyleId(_tmpCollectionStyleId);
                final String _tmpProjectId;
                _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
                _result.setProjectId(_tmpProjectId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final Boolean _tmpIsFree;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsFree)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsFree);
                }
                _tmpIsFree = _tmp == null ? null : _tmp != 0;
                _result.setFree(_tmpIsFree);
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                _result.setMostRecent(_tmpIsMostRecent);
                final boolean _tmpIsRoot;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
                _tmpIsRoot = _tmp_2 != 0;
                _result.setRoot(_tmpIsRoot);
                final boolean _tmpRequiresEntitlements;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
                _tmpRequiresEntitlements = _tmp_3 != 0;
                _result.setRequiresEntitlements(_tmpRequiresEntitlements);
                final String _tmpProductIdentifier;
                _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
                _result.setProductIdentifier(_tmpProductIdentifier);
                final String _tmpSortMode;
                _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
                _result.setSortMode(_tmpSortMode);
                final String _tmpOpenCollectionAs;
                _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
                _result.setOpenCollectionAs(_tmpOpenCollectionAs);
                final String _tmpPreviousOpenCollectionAs;
                _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
                _result.setPreviousOpenCollectionAs(_tmpPreviousOpenCollectionAs);
                final long _tmpSortOrder;
                _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
                _result.setSortOrder(_tmpSortOrder);
                final String _tmpPurchaseTitle;
                _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
                _result.setPurchaseTitle(_tmpPurchaseTitle);
                final String _tmpPurchaseInfo;
                _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
                _result.setPurchaseInfo(_tmpPurchaseInfo);
                final boolean _tmpIsOffline;
                _tmpIsOffline = _cursor.getInt(_cursorIndexOfIsOffline) != 0;
                _result.setOffline(_tmpIsOffline);
                final boolean _tmpIsHamburgerMenu;
                _tmpIsHamburgerMenu = _cursor.getInt(_cursorIndexOfIsHamburgerMenu) != 0;
                _result.setHamburgerMenu(_tmpIsHamburgerMenu);
            } else {
                // No matching row yields null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sums content_size for the items of one collection in one project plus the items they point
     * to. The self-join pairs each item ci with every row ct whose id equals ci.id or
     * ci.target_content_item_id. An item of size 5 whose target has size 20 adds 25, and an item
     * with no target adds only its own size.
     */
    @Override
    public Long getCollectionSize(final String projectId, final String collectionId) {
        // A ct row that meets both sides of the OR, as when an item targets itself, joins once and
        // is counted once. A target shared by two items in the collection is counted once per
        // item.
        final String _sql = "SELECT sum(ct.content_size) FROM content_items ci INNER JOIN content_items ct ON ci.target_content_item_id==ct.id OR ci.id==ct.id WHERE ci.project_id=? AND ci.collection_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Parameter 1 filters ci.project_id and parameter 2 filters ci.collection_id. If either is
        // null, the filter is false for every row.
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
        // An aggregate without GROUP BY returns exactly one row, so the result depends on whether
        // that row's value is NULL.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // The sum is read at position 0 because the query selects one unnamed column.
            final Long _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // sum over no rows, or over rows whose content_size values are all NULL, gives
                // NULL. That comes back as null, not 0, and callers must handle it.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    // The sum is read as a 64-bit long. SQLite's sum raises an integer overflow
                    // error rather than wrapping when an all-integer total exceeds that range.
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                // Reached only if the cursor has no row at all.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first collection of the project flagged is_hamburger_menu=1, or null. Mapping
     * and null handling match getRoot, including the unfixed choice when several rows are flagged.
     */
    @Override
    public TWXCollection getHamburgerMenuCollection(final String projectId) {
        final String _sql = "SELECT * FROM collections WHERE is_hamburger_menu=1 AND project_id=?";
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
            final TWXCollection _result;
            // Only the first row is read, although the cursor may hold more.
            if (_cursor.moveToFirst()) {
                _result = new TWXCollection();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpCollectionStyleId;
                _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
                _result.setCollectionStyleId(_tmpCollectionStyleId);
                final String _tmpProjectId;
                _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
                _result.setProjectId(_tmpProjectId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final Boolean _tmpIsFree;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsFree)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsFree);
                }
                // is_free again decodes to null, false or true.
                _tmpIsFree = _tmp == null ? null : _tmp != 0;
                _result.setFree(_tmpIsFree);
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                _result.setMostRecent(_tmpIsMostRecent);
                final boolean _tmpIsRoot;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
                _tmpIsRoot = _tmp_2 != 0;
                _result.setRoot(_tmpIsRoot);
                final boolean _tmpRequiresEntitlements;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
                _tmpRequiresEntitlements = _tmp_3 != 0;
                _result.setRequiresEntitlements(_tmpRequiresEntitlements);
                final String _tmpProductIdentifier;
                _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
                _result.setProductIdentifier(_tmpProductIdentifier);
                final String _tmpSortMode;
                _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
                _result.setSortMode(_tmpSortMode);
                final String _tmpOpenCollectionAs;
                _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
                _result.setOpenCollectionAs(_tmpOpenCollectionAs);
                final String _tmpPreviousOpenCollectionAs;
                _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
                _result.setPreviousOpenCollectionAs(_tmpPreviousOpenCollectionAs);
                final long _tmpSortOrder;
                _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
                _result.setSortOrder(_tmpSortOrder);
                final String _tmpPurchaseTitle;
                _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
                _result.setPurchaseTitle(_tmpPurchaseTitle);
                final String _tmpPurchaseInfo;
                _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
                _result.setPurchaseInfo(_tmpPurchaseInfo);
                final boolean _tmpIsOffline;
                _tmpIsOffline = _cursor.getInt(_cursorIndexOfIsOffline) != 0;
                _result.setOffline(_tmpIsOffline);
                final boolean _tmpIsHamburgerMenu;
                _tmpIsHamburgerMenu = _cursor.getInt(_cursorIndexOfIsHamburgerMenu) != 0;
                _result.setHamburgerMenu(_tmpIsHamburgerMenu);
            } else {
                // No flagged collection for the project yields null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fetches one collection by its id, or null if it is absent. A null id also returns null.
     */
    @Override
    public TWXCollection getById(final String collectionId) {
        // Exact comparison with the given id, unlike find, which compares id against the
        // lowercased query.
        final String _sql = "SELECT * FROM collections WHERE  id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (collectionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, collectionId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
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
            final TWXCollection _result;
            // Only the first row is mapped.
            if (_cursor.moveToFirst()) {
                _result = new TWXCollection();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpCollectionStyleId;
                _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
                _result.setCollectionStyleId(_tmpCollectionStyleId);
                final String _tmpProjectId;
                _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
                _result.setProjectId(_tmpProjectId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final Boolean _tmpIsFree;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsFree)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsFree);
                }
                _tmpIsFree = _tmp == null ? null : _tmp != 0;
                _result.setFree(_tmpIsFree);
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                _result.setMostRecent(_tmpIsMostRecent);
                final boolean _tmpIsRoot;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
                _tmpIsRoot = _tmp_2 != 0;
                _result.setRoot(_tmpIsRoot);
                final boolean _tmpRequiresEntitlements;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
                _tmpRequiresEntitlements = _tmp_3 != 0;
                _result.setRequiresEntitlements(_tmpRequiresEntitlements);
                final String _tmpProductIdentifier;
                _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
                _result.setProductIdentifier(_tmpProductIdentifier);
                final String _tmpSortMode;
                _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
                _result.setSortMode(_tmpSortMode);
                final String _tmpOpenCollectionAs;
                _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
                _result.setOpenCollectionAs(_tmpOpenCollectionAs);
                final String _tmpPreviousOpenCollectionAs;
                _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
                _result.setPreviousOpenCollectionAs(_tmpPreviousOpenCollectionAs);
                final long _tmpSortOrder;
                _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
                _result.setSortOrder(_tmpSortOrder);
                final String _tmpPurchaseTitle;
                _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
                _result.setPurchaseTitle(_tmpPurchaseTitle);
                final String _tmpPurchaseInfo;
                _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
                _result.setPurchaseInfo(_tmpPurchaseInfo);
                final boolean _tmpIsOffline;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsOffline);
                _tmpIsOffline = _tmp_4 != 0;
                _result.setOffline(_tmpIsOffline);
                final boolean _tmpIsHamburgerMenu;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsHamburgerMenu);
                _tmpIsHamburgerMenu = _tmp_5 != 0;
                _result.setHamburgerMenu(_tmpIsHamburgerMenu);
            } else {
                // An unknown id yields null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a live cursor over id, is_offline and is_free, at columns 0, 1 and 2, for every
     * collection of the project. The caller owns the cursor and must close it. Values come back
     * raw: the flags as integers, with is_free possibly NULL.
     */
    @Override
    public Cursor getCursorAllByProjectId(final String projectId) {
        // Only three columns are selected, so a full TWXCollection cannot be built from this
        // cursor. Read the values by index or by name.
        final String _sql = "SELECT id,is_offline,is_free FROM collections WHERE  project_id=?";
        // One pooled query with a single slot for project_id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (projectId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, projectId);
        }
        // __db.query runs the bound statement and returns the cursor as is, with no mapping.
        final Cursor _result = __db.query(_statement);
        return _result;
    }

    /**
     * Returns every collection of the given project as fully mapped objects, in no defined order.
     * No match, including a null projectId, gives an empty list.
     */
    @Override
    public List<TWXCollection> getByProjectId(final String projectId) {
        final String _sql = "SELECT * FROM collections WHERE  project_id=?";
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
            // As in getAll, every column must be present or the lookup throws before any row is
            // read.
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
            // The list length ends up equal to the number of matching rows, and the capacity is
            // preset to that count.
            final List<TWXCollection> _result = new ArrayList<TWXCollection>(_cursor.getCount());
            // Each row is mapped the same way as in getAll.
            while (_cursor.moveToNext()) {
                final TWXCollection _item;
                _item = new TWXCollection();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpCollectionStyleId;
                _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
                _item.setCollectionStyleId(_tmpCollectionStyleId);
                final String _tmpProjectId;
                _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
                _item.setProjectId(_tmpProjectId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final Boolean _tmpIsFree;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsFree)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsFree);
                }
                // Nullable is_free mapping: NULL gives null, not false.
                _tmpIsFree = _tmp == null ? null : _tmp != 0;
                _item.setFree(_tmpIsFree);
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                _item.setMostRecent(_tmpIsMostRecent);
                final boolean _tmpIsRoot;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
                _tmpIsRoot = _tmp_2 != 0;
                _item.setRoot(_tmpIsRoot);
                final boolean _tmpRequiresEntitlements;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
                _tmpRequiresEntitlements = _tmp_3 != 0;
                _item.setRequiresEntitlements(_tmpRequiresEntitlements);
                final String _tmpProductIdentifier;
                _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
                _item.setProductIdentifier(_tmpProductIdentifier);
                final String _tmpSortMode;
                _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
                _item.setSortMode(_tmpSortMode);
                final String _tmpOpenCollectionAs;
                _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
                _item.setOpenCollectionAs(_tmpOpenCollectionAs);
                final String _tmpPreviousOpenCollectionAs;
                _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
                _item.setPreviousOpenCollectionAs(_tmpPreviousOpenCollectionAs);
                final long _tmpSortOrder;
                _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
                _item.setSortOrder(_tmpSortOrder);
                final String _tmpPurchaseTitle;
                _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
                _item.setPurchaseTitle(_tmpPurchaseTitle);
                final String _tmpPurchaseInfo;
                _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
                _item.setPurchaseInfo(_tmpPurchaseInfo);
                final boolean _tmpIsOffline;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsOffline);
                _tmpIsOffline = _tmp_4 != 0;
                _item.setOffline(_tmpIsOffline);
                final boolean _tmpIsHamburgerMenu;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsHamburgerMenu);
                _tmpIsHamburgerMenu = _tmp_5 != 0;
                _item.setHamburgerMenu(_tmpIsHamburgerMenu);
                _result.add(_item);
            }
            // The list is returned after all rows are copied, so closing the cursor in finally
            // does not affect it.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports whether a row with the given id exists. The query yields a single 1 or 0, so no row
     * data is mapped.
     */
    @Override
    public boolean hasCollection(final String collectionId) {
        // The comparison in the select list turns the count into 1 or 0. count(id) skips NULL ids.
        final String _sql = "SELECT count(id)>0 FROM collections WHERE  id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null collectionId binds NULL. id=NULL matches no row, so the count is 0 and the result
        // is false.
        if (collectionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, collectionId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final boolean _result;
            // An aggregate always yields one row, so this branch is the normal path. The else
            // branch only guards an empty cursor.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column 0 holds the comparison result, and any non-zero value becomes true.
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            // The query goes back to the pool after the cursor closes, on every path.
            _statement.release();
        }
    }
}
