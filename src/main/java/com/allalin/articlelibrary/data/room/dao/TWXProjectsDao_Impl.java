/*
 * Stores and reads TWXProject rows in the SQLite table projects through Room, moving each of the
 * 44 columns to and from the entity's getters and setters. Writes go through two adapters built
 * once in the constructor: an insert-or-replace adapter for whole rows and a delete adapter keyed
 * on id. Each write call runs in its own transaction on the shared RoomDatabase. The blocking
 * reads getAll, getProjectById and getLastVisitedProject run a pooled query on the calling thread,
 * copy rows into new entities, and release the cursor and query in finally blocks. The three
 * searchDatasource overloads and getDatasource return paging factories whose query arguments are
 * bound once, and getLastVisitedLiveData re-runs its query whenever the projects table changes.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The class has eight reading blocks that repeat the same column-to-setter mapping: four page
 * converters, getAll, getProjectById, getLastVisitedProject and the LiveData callable. Adding or
 * renaming a column therefore means editing the insert statement, its bind method and all eight
 * blocks together, or the new value is written but never read back. The unchecked suppression
 * covers the raw adapter field types declared below. The instance holds no mutable state of its
 * own; every field is final and set once in the constructor.
 */
@SuppressWarnings("unchecked")
public final class TWXProjectsDao_Impl implements TWXProjectsDao {
  /**
   * The single database handle behind every transaction, query, paging data source and
   * invalidation hook in this class. Both adapters and every factory are built against this same
   * instance, so all of them see one set of tables and one invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Raw-typed adapter that holds the INSERT OR REPLACE text and the logic that binds one
   * TWXProject into it. Only insert uses it, and insert supplies the surrounding transaction, so
   * the adapter itself never commits anything.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTWXProject;

  /**
   * Raw-typed adapter for the delete-by-id statement, used only by remove. Despite its type it is
   * only ever given a delete query here, never an update.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTWXProject;

  /**
   * No SQL runs in the constructor. The adapters only hold statement text and binding logic until
   * insert or remove first uses them, so building the DAO is cheap and cannot fail on a missing
   * table.
   */
  public TWXProjectsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is an anonymous subclass, so it captures nothing but the database passed to its
    // constructor. Its statement is reused for every entity in a batch, which is why bind below
    // must fill every slot on every call.
    this.__insertionAdapterOfTWXProject = new EntityInsertionAdapter<TWXProject>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 44 placeholders are positional: the n-th column name pairs with
        // bind index n in bind below. Reordering or adding a column therefore means changing the
        // list, the count of question marks and every index together. OR REPLACE makes SQLite
        // delete a row that conflicts on a unique key and write the new one, so re-inserting a
        // stored project overwrites every column with the values on the passed object. That
        // includes is_favourite and last_visit, not only the fields the caller meant to change.
        return "INSERT OR REPLACE INTO `projects`(`id`,`title_font_id`,`is_favourite`,`last_visit`,`qrCodeUri`,`name`,`mode`,`json_etag`,`resource_etag`,`title`,`subscription_type`,`summary`,`logo_url`,`nav_bar_foreground_color`,`nav_bar_background_color`,`nav_bar_tint_color`,`app_tint_color`,`support_email`,`prompt_for_app_store_rating`,`allow_social_sharing`,`google_analytics_key`,`next_full_reload`,`supported_orientations`,`entitlements_url`,`entitlements_url_style`,`entitlements_required`,`entitlements_auto_logout`,`entitlements_login_title`,`entitlements_logout_title`,`entitlement_token`,`title_font_size`,`offline_mode`,`allow_collection_download`,`privacy_policy_button_title`,`privacy_policy_url`,`keep_all_data_offline`,`entitlements_login_description`,`entitlements_logout_description`,`search_cell_style_id`,`search_collection_style_id`,`use_hamburger_menu`,`hamburger_menu_width`,`hamburger_menu_height`,`owner`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 44 slots for one entity. Reference-typed values become NULL when absent,
      // booleans become 1 or 0, the two dates go through DateTypeConverter.toLong, and the three
      // size fields are bound as doubles. SQLite keeps a binding on a reused statement until it is
      // rebound, so leaving any slot unbound for one entity would carry the previous entity's
      // value into the next row of the same batch.
      @Override
      public void bind(SupportSQLiteStatement stmt, TWXProject value) {
        // A null id is stored as SQL NULL rather than rejected here; whether the table accepts it
        // depends on its schema. A row stored that way can never be removed through remove,
        // because the delete compares `id` = NULL, which is never true.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitleFontId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitleFontId());
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers turn
        // any non-zero value back into true, so 1 and 0 are the only values that round-trip
        // unchanged. The searches that filter on is_favourite compare against exactly these two
        // values.
        final int _tmp;
        _tmp = value.isFavourite() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The visit time passes through DateTypeConverter.toLong first. A null result is bound as
        // NULL, which the readers detect with isNull before calling toDate. The ORDER BY
        // last_visit queries compare these stored numbers directly, so the ordering they give
        // depends on how toLong encodes a Date.
        final Long _tmp_1;
        _tmp_1 = DateTypeConverter.toLong(value.getLastVisit());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // The getter for slot 5 is getLastRecievedUri, but the column it fills is named qrCodeUri.
        // Every reader pairs the same column with setLastRecievedUri, so both names refer to one
        // stored value.
        if (value.getLastRecievedUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastRecievedUri());
        }
        // Slots 6 through 18 are plain string fields with the same null-to-NULL rule. None of them
        // is used in a WHERE clause except title and summary, which the searches match with LIKE.
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode());
        }
        if (value.getJsonEtag() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getJsonEtag());
        }
        if (value.getResourceEtag() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getResourceEtag());
        }
        // Title feeds both the LIKE filter and, in two of the searches, the lower(trim(title))
        // sort key. A NULL title therefore never matches a search text and sorts ahead of all
        // other titles in those ascending orders.
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getSubscriptionType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubscriptionType());
        }
        // Summary is the second field tested by every search. A NULL summary makes only that one
        // LIKE test unknown; a match on title or id can still return the row.
        if (value.getSummary() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSummary());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLogoUrl());
        }
        if (value.getNavBarForegroundColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNavBarForegroundColor());
        }
        if (value.getNavBarBackgroundColor() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNavBarBackgroundColor());
        }
        if (value.getNavBarTintColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNavBarTintColor());
        }
        if (value.getAppTintColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAppTintColor());
        }
        if (value.getSupportEmail() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSupportEmail());
        }
        // Slots 19 and 20 use the same 1/0 encoding. The entity's boolean getters return
        // primitives here, so these columns are always written with a value and never with NULL.
        final int _tmp_2;
        _tmp_2 = value.isPromptForAppStoreRating() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAllowSocialSharing() ? 1 : 0;
        stmt.bindLong(20, _tmp_3);
        if (value.getGoogleAnalyticsKey() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getGoogleAnalyticsKey());
        }
        // The second date follows the same path as last_visit: converter first, then NULL when the
        // converter returns null. It is written and read back but no query in this class filters
        // or sorts on it.
        final Long _tmp_4;
        _tmp_4 = DateTypeConverter.toLong(value.getNextFullReload());
        if (_tmp_4 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_4);
        }
        if (value.getSupportedOrientations() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSupportedOrientations());
        }
        if (value.getEntitlementsUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getEntitlementsUrl());
        }
        if (value.getEntitlementsUrlStyle() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEntitlementsUrlStyle());
        }
        // Slots 26 and 27 are further flags, each written as 1 or 0 from a primitive boolean.
        // Because a value is always bound, reading them back never depends on how NULL is handled.
        final int _tmp_5;
        _tmp_5 = value.isEntitlementsRequired() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isEntitlementsAutoLogout() ? 1 : 0;
        stmt.bindLong(27, _tmp_6);
        if (value.getEntitlementsLoginTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getEntitlementsLoginTitle());
        }
        if (value.getEntitlementsLogoutTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getEntitlementsLogoutTitle());
        }
        // Slot 30 is written like any other string; nothing in this class treats it differently
        // from the neighbouring title fields.
        if (value.getEntitlementToken() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEntitlementToken());
        }
        // Title font size is bound with bindDouble and read back with getFloat, so whatever is
        // stored is narrowed to float precision on the way out. A value that started as a float
        // comes back unchanged, since widening a float to double and narrowing it again is exact.
        stmt.bindDouble(31, value.getTitleFontSize());
        final int _tmp_7;
        _tmp_7 = value.isOfflineMode() ? 1 : 0;
        stmt.bindLong(32, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isAllowCollectionDownload() ? 1 : 0;
        stmt.bindLong(33, _tmp_8);
        if (value.getPrivacyPolicyButtonTitle() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getPrivacyPolicyButtonTitle());
        }
        if (value.getPrivacyPolicyUrl() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getPrivacyPolicyUrl());
        }
        // Slot 36 is the last flag before the trailing strings, written with the same 1/0
        // encoding.
        final int _tmp_9;
        _tmp_9 = value.isKeepAllDataOffline() ? 1 : 0;
        stmt.bindLong(36, _tmp_9);
        if (value.getEntitlementsLoginDescription() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getEntitlementsLoginDescription());
        }
        if (value.getEntitlementsLogoutDescription() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getEntitlementsLogoutDescription());
        }
        if (value.getSearchCellStyleId() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getSearchCellStyleId());
        }
        if (value.getSearchCollectionStyleId() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getSearchCollectionStyleId());
        }
        // The hamburger menu flag and its two sizes occupy slots 41 to 43. The sizes use the same
        // double-in, float-out path as the title font size.
        final int _tmp_10;
        _tmp_10 = value.isUseHamburgerMenu() ? 1 : 0;
        stmt.bindLong(41, _tmp_10);
        stmt.bindDouble(42, value.getHamburgerMenuWidth());
        stmt.bindDouble(43, value.getHamburgerMenuHeight());
        // Owner fills the last slot, 44, and is the column that two of the searches compare with
        // =. A null owner is stored as NULL, and those owner-filtered searches can never return
        // such a row, since owner=NULL is never true.
        if (value.getOwner() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getOwner());
        }
      }
    };
    // The delete adapter matches on id alone, so every other field of the passed object is
    // ignored. A stale copy of a project still removes the stored row as long as its id is
    // unchanged.
    this.__deletionAdapterOfTWXProject = new EntityDeletionOrUpdateAdapter<TWXProject>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `projects` WHERE `id` = ?";
      }

      // Binds only the id into the single placeholder. When the id is null, the WHERE clause
      // compares with NULL, which is never true, so nothing is deleted and no error is raised.
      @Override
      public void bind(SupportSQLiteStatement stmt, TWXProject value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  /**
   * Writes every given project inside one transaction. Either all rows are written or, if one
   * insert throws, endTransaction runs without the success mark and SQLite rolls back the whole
   * batch. An empty array opens and commits an empty transaction and changes nothing.
   */
  @Override
  public void insert(TWXProject... items) {
    // Room's guard against calling this blocking write from within a suspending transaction; it
    // throws in that case before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    // beginTransaction must be paired with the endTransaction in the finally below. Only
    // setTransactionSuccessful decides whether the work is committed or rolled back.
    __db.beginTransaction();
    try {
      // The adapter binds and executes each item in array order on one reused statement. Under OR
      // REPLACE, a later item whose key conflicts with an earlier item in the same batch replaces
      // it, so with two entries sharing an id the second one is what remains stored.
      __insertionAdapterOfTWXProject.insert(items);
      // Reached only when every insert returned normally. An exception skips this line, and the
      // finally then rolls the batch back instead of committing part of it.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths: it commits when the success mark was set and rolls back otherwise.
      // Without it the transaction would stay open on the database after an exception.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the stored row whose id equals the item's id, inside its own transaction. The
   * affected-row count that handle returns is dropped, so callers cannot tell whether a row
   * existed. Removing an absent project does nothing and reports no error.
   */
  @Override
  public void remove(TWXProject item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id through the delete adapter's bind and executes the statement. Any
      // exception leaves the success mark unset, so the finally rolls back.
      __deletionAdapterOfTWXProject.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a paging factory over every project, with no filter and no ORDER BY. The order of
   * pages follows whatever order SQLite returns rows in, which SQL does not fix, so positions may
   * shift after inserts or deletes.
   */
  @Override
  public DataSource.Factory<Integer, TWXProject> getDatasource() {
    final String _sql = "SELECT * FROM projects";
    // The query takes zero arguments. It is acquired once here and then shared by every data
    // source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each create() call builds a fresh LimitOffsetDataSource. The paging library asks for a new
    // one after the previous one is invalidated, which happens when the projects table is written,
    // for example through insert or remove in this class.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // The data source wraps the query with LIMIT and OFFSET to load pages and observes the
        // projects table named here. The false argument means page loads are not wrapped in a
        // transaction.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, "projects") {
          // Called with a cursor over one page of rows. Column positions are looked up by name
          // once per page, so the mapping does not depend on the column order that SELECT *
          // produces.
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // getColumnIndexOrThrow throws when a column is absent from the cursor. A table
            // lacking any of these 44 columns therefore fails on the first page load rather than
            // yielding half-filled entities.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsRequired = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_required");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfAllowCollectionDownload = CursorUtil.getColumnIndexOrThrow(cursor, "allow_collection_download");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // The list is presized to the page's row count; for a page of 20 rows it starts with
            // room for exactly 20 entities and never grows.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            // A fresh cursor sits before its first row, so moveToNext visits each row of the page
            // once, in cursor order. An empty page yields an empty list.
            while(cursor.moveToNext()) {
              final TWXProject _item;
              // A new entity is created for every row, so no two list entries share an object and
              // setters called by a consumer affect only one project.
              _item = new TWXProject();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTitleFontId;
              _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
              _item.setTitleFontId(_tmpTitleFontId);
              // The stored integer 1 reads as true and 0 as false; any other non-zero value would
              // also read as true.
              final boolean _tmpIsFavourite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp != 0;
              _item.setFavourite(_tmpIsFavourite);
              // NULL is tested first because getLong returns a primitive and cannot express
              // absence. A NULL column passes null to DateTypeConverter.toDate; otherwise the long
              // is boxed into the Long that toDate receives.
              final Date _tmpLastVisit;
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfLastVisit);
              }
              _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
              _item.setLastVisit(_tmpLastVisit);
              // The qrCodeUri column is read back into setLastRecievedUri, mirroring slot 5 of the
              // insert.
              final String _tmpLastRecievedUri;
              _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
              _item.setLastRecievedUri(_tmpLastRecievedUri);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpMode;
              _tmpMode = cursor.getString(_cursorIndexOfMode);
              _item.setMode(_tmpMode);
              final String _tmpJsonEtag;
              _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
              _item.setJsonEtag(_tmpJsonEtag);
              final String _tmpResourceEtag;
              _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
              _item.setResourceEtag(_tmpResourceEtag);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpSubscriptionType;
              _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
              _item.setSubscriptionType(_tmpSubscriptionType);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpLogoUrl;
              _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpNavBarForegroundColor;
              _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
              _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
              final String _tmpNavBarBackgroundColor;
              _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
              final String _tmpNavBarTintColor;
              _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
              _item.setNavBarTintColor(_tmpNavBarTintColor);
              final String _tmpAppTintColor;
              _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
              _item.setAppTintColor(_tmpAppTintColor);
              final String _tmpSupportEmail;
              _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
              _item.setSupportEmail(_tmpSupportEmail);
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_2 != 0;
              _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
              final boolean _tmpAllowSocialSharing;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_3 != 0;
              _item.setAllowSocialSharing(_tmpAllowSocialSharing);
              final String _tmpGoogleAnalyticsKey;
              _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
              final Date _tmpNextFullReload;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfNextFullReload);
              }
              _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
              _item.setNextFullReload(_tmpNextFullReload);
              final String _tmpSupportedOrientations;
              _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
              _item.setSupportedOrientations(_tmpSupportedOrientations);
              final String _tmpEntitlementsUrl;
              _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
              _item.setEntitlementsUrl(_tmpEntitlementsUrl);
              final String _tmpEntitlementsUrlStyle;
              _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
              final boolean _tmpEntitlementsRequired;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfEntitlementsRequired);
              _tmpEntitlementsRequired = _tmp_5 != 0;
              _item.setEntitlementsRequired(_tmpEntitlementsRequired);
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_6 != 0;
              _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
              final String _tmpEntitlementsLoginTitle;
              _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
              final String _tmpEntitlementsLogoutTitle;
              _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
              final String _tmpEntitlementToken;
              _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
              _item.setEntitlementToken(_tmpEntitlementToken);
              // Read with getFloat to match the entity's float setter, the counterpart of the
              // bindDouble in the insert adapter.
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              _item.setTitleFontSize(_tmpTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_7 != 0;
              _item.setOfflineMode(_tmpOfflineMode);
              final boolean _tmpAllowCollectionDownload;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfAllowCollectionDownload);
              _tmpAllowCollectionDownload = _tmp_8 != 0;
              _item.setAllowCollectionDownload(_tmpAllowCollectionDownload);
              final String _tmpPrivacyPolicyButtonTitle;
              _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
              final String _tmpPrivacyPolicyUrl;
              _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_9 != 0;
              _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
              final String _tmpEntitlementsLoginDescription;
              _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
              final String _tmpEntitlementsLogoutDescription;
              _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
              final String _tmpSearchCellStyleId;
              _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
              _item.setSearchCellStyleId(_tmpSearchCellStyleId);
              final String _tmpSearchCollectionStyleId;
              _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_10 != 0;
              _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
              final String _tmpOwner;
              _tmpOwner = cursor.getString(_cursorIndexOfOwner);
              _item.setOwner(_tmpOwner);
              // The entity is added only after all 44 setters ran, so every entity in the page is
              // fully populated.
              _result.add(_item);
            }
            // The paging library owns the cursor passed in; this converter only reads it and
            // leaves closing to the caller.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Loads every project into memory at once on the calling thread, in no specified order. The
   * cursor is fully consumed before returning, so later table changes do not alter the returned
   * list.
   */
  @Override
  public List<TWXProject> getAll() {
    final String _sql = "SELECT * FROM projects";
    // Zero-argument pooled query, released together with the cursor in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as in insert. This read blocks the calling thread, and the guard throws if it is
    // called from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the statement synchronously and returns a cursor. The try that follows
    // starts right after, so the cursor is closed on every path once it exists.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Index lookups happen before the loop, so a missing column throws before any entity is
      // built. The finally still closes the cursor in that case.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_required");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfAllowCollectionDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_collection_download");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      // Presized to the full row count. A table of 500 projects produces a list that starts with
      // room for 500 entries.
      final List<TWXProject> _result = new ArrayList<TWXProject>(_cursor.getCount());
      // One pass over all rows. Each iteration repeats the mapping used in the page converters, so
      // the two must be kept in step.
      while(_cursor.moveToNext()) {
        final TWXProject _item;
        // Each row gets its own entity. Callers may change one element without affecting another.
        _item = new TWXProject();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitleFontId;
        _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
        _item.setTitleFontId(_tmpTitleFontId);
        final boolean _tmpIsFavourite;
        final int _tmp;
        // Booleans come back from the integer column; 0 maps to false and anything else to true.
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        _item.setFavourite(_tmpIsFavourite);
        final Date _tmpLastVisit;
        final Long _tmp_1;
        // The same NULL check as the page converter keeps a never-set visit time from being read
        // as the number zero.
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
        _item.setLastVisit(_tmpLastVisit);
        final String _tmpLastRecievedUri;
        _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
        _item.setLastRecievedUri(_tmpLastRecievedUri);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final String _tmpJsonEtag;
        _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
        _item.setJsonEtag(_tmpJsonEtag);
        final String _tmpResourceEtag;
        _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
        _item.setResourceEtag(_tmpResourceEtag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        _item.setSubscriptionType(_tmpSubscriptionType);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpNavBarForegroundColor;
        _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
        _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
        final String _tmpNavBarBackgroundColor;
        _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
        _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
        final String _tmpNavBarTintColor;
        _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
        _item.setNavBarTintColor(_tmpNavBarTintColor);
        final String _tmpAppTintColor;
        _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
        _item.setAppTintColor(_tmpAppTintColor);
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        _item.setSupportEmail(_tmpSupportEmail);
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        _item.setAllowSocialSharing(_tmpAllowSocialSharing);
        final String _tmpGoogleAnalyticsKey;
        _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
        _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
        }
        _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
        _item.setNextFullReload(_tmpNextFullReload);
        final String _tmpSupportedOrientations;
        _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
        _item.setSupportedOrientations(_tmpSupportedOrientations);
        final String _tmpEntitlementsUrl;
        _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
        _item.setEntitlementsUrl(_tmpEntitlementsUrl);
        final String _tmpEntitlementsUrlStyle;
        _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
        _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
        final boolean _tmpEntitlementsRequired;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsRequired);
        _tmpEntitlementsRequired = _tmp_5 != 0;
        _item.setEntitlementsRequired(_tmpEntitlementsRequired);
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_6 != 0;
        _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
        final String _tmpEntitlementsLoginTitle;
        _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
        _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
        final String _tmpEntitlementsLogoutTitle;
        _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
        _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
        final String _tmpEntitlementToken;
        _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
        _item.setEntitlementToken(_tmpEntitlementToken);
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        _item.setTitleFontSize(_tmpTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_7 != 0;
        _item.setOfflineMode(_tmpOfflineMode);
        final boolean _tmpAllowCollectionDownload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfAllowCollectionDownload);
        _tmpAllowCollectionDownload = _tmp_8 != 0;
        _item.setAllowCollectionDownload(_tmpAllowCollectionDownload);
        final String _tmpPrivacyPolicyButtonTitle;
        _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
        _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
        final String _tmpPrivacyPolicyUrl;
        _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
        _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_9 != 0;
        _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
        final String _tmpEntitlementsLoginDescription;
        _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
        _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
        final String _tmpEntitlementsLogoutDescription;
        _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
        _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
        final String _tmpSearchCellStyleId;
        _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
        _item.setSearchCellStyleId(_tmpSearchCellStyleId);
        final String _tmpSearchCollectionStyleId;
        _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
        _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_10 != 0;
        _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _item.setOwner(_tmpOwner);
        _result.add(_item);
      }
      // Returns the filled list. The finally still runs on this normal path, so the cursor is
      // closed and the pooled query returned before the caller sees the list.
      return _result;
    } finally {
      // Both calls run even when a column lookup throws, so a missing column cannot leave the
      // cursor open or keep the pooled query checked out.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages through one owner's projects whose title, summary or id contains query and whose
   * favourite flag equals is_favourite. Results are sorted by title with case and surrounding
   * spaces ignored; for example, " beta" and "Alpha" compare as "beta" and "alpha", so Alpha comes
   * first. Arguments are bound once, when the factory is built, so each new search text needs a
   * new call.
   */
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String owner, final boolean is_favourite,
      final String query) {
    // '%' || ? || '%' wraps the query in wildcards, so the query "ews" matches the title "News".
    // SQLite's LIKE ignores ASCII case and treats any % or _ typed in the query as wildcards too.
    // A null query turns the concatenation into NULL and matches nothing, while an empty query
    // becomes '%%' and matches every non-null title, summary or id. A null owner also matches
    // nothing.
    final String _sql = "SELECT * FROM projects p WHERE owner=? AND (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')  AND is_favourite=? ORDER BY lower(trim(title)) ASC";
    // Five argument slots: owner, then query three times (one per LIKE), then the flag. The count
    // must equal the number of question marks in the SQL, or binding would hit the wrong or a
    // missing slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Slot 1 is owner. Slots are one-based and follow the order of the question marks in the SQL
    // text, not the order of the method's parameters.
    int _argIndex = 1;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    // The same query string fills slots 2, 3 and 4, one for each of the title, summary and id
    // tests, because each question mark is a separate parameter even when the value repeats.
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
    _argIndex = 4;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The flag is bound as 1 or 0, matching how the insert adapter encodes is_favourite. Passing
    // true returns only rows stored with 1, and false only rows stored with 0.
    _argIndex = 5;
    final int _tmp;
    _tmp = is_favourite ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The factory captures the already-bound statement. Every data source it creates, including
    // replacements after an invalidation, re-runs the same filter with the same owner, text and
    // flag.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // Only projects is observed, the one table this query reads. Any write to it, whether or
        // not the changed row matches the filter, invalidates the current data source and triggers
        // a reload through create().
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, "projects") {
          // Reads full rows, is_favourite included, even though the filter already fixed its
          // value. Each entity comes back with all 44 fields set from its row.
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsRequired = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_required");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfAllowCollectionDownload = CursorUtil.getColumnIndexOrThrow(cursor, "allow_collection_download");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // Sized to the rows in this page of the filtered, title-ordered result; LIMIT and
            // OFFSET have already been applied to the cursor.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              _item = new TWXProject();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTitleFontId;
              _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
              _item.setTitleFontId(_tmpTitleFontId);
              final boolean _tmpIsFavourite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp != 0;
              _item.setFavourite(_tmpIsFavourite);
              final Date _tmpLastVisit;
              final Long _tmp_1;
              // A project that matches the search but was never visited still gets its last visit
              // handled through the NULL branch here.
              if (cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfLastVisit);
              }
              _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
              _item.setLastVisit(_tmpLastVisit);
              final String _tmpLastRecievedUri;
              _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
              _item.setLastRecievedUri(_tmpLastRecievedUri);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpMode;
              _tmpMode = cursor.getString(_cursorIndexOfMode);
              _item.setMode(_tmpMode);
              final String _tmpJsonEtag;
              _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
              _item.setJsonEtag(_tmpJsonEtag);
              final String _tmpResourceEtag;
              _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
              _item.setResourceEtag(_tmpResourceEtag);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpSubscriptionType;
              _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
              _item.setSubscriptionType(_tmpSubscriptionType);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpLogoUrl;
              _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpNavBarForegroundColor;
              _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
              _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
              final String _tmpNavBarBackgroundColor;
              _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
              final String _tmpNavBarTintColor;
              _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
              _item.setNavBarTintColor(_tmpNavBarTintColor);
              final String _tmpAppTintColor;
              _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
              _item.setAppTintColor(_tmpAppTintColor);
              final String _tmpSupportEmail;
              _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
              _item.setSupportEmail(_tmpSupportEmail);
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_2 != 0;
              _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
              final boolean _tmpAllowSocialSharing;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_3 != 0;
              _item.setAllowSocialSharing(_tmpAllowSocialSharing);
              final String _tmpGoogleAnalyticsKey;
              _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
              final Date _tmpNextFullReload;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfNextFullReload);
              }
              _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
              _item.setNextFullReload(_tmpNextFullReload);
              final String _tmpSupportedOrientations;
              _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
              _item.setSupportedOrientations(_tmpSupportedOrientations);
              final String _tmpEntitlementsUrl;
              _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
              _item.setEntitlementsUrl(_tmpEntitlementsUrl);
              final String _tmpEntitlementsUrlStyle;
              _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
              final boolean _tmpEntitlementsRequired;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfEntitlementsRequired);
              _tmpEntitlementsRequired = _tmp_5 != 0;
              _item.setEntitlementsRequired(_tmpEntitlementsRequired);
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_6 != 0;
              _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
              final String _tmpEntitlementsLoginTitle;
              _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
              final String _tmpEntitlementsLogoutTitle;
              _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
              final String _tmpEntitlementToken;
              _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
              _item.setEntitlementToken(_tmpEntitlementToken);
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              _item.setTitleFontSize(_tmpTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_7 != 0;
              _item.setOfflineMode(_tmpOfflineMode);
              final boolean _tmpAllowCollectionDownload;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfAllowCollectionDownload);
              _tmpAllowCollectionDownload = _tmp_8 != 0;
              _item.setAllowCollectionDownload(_tmpAllowCollectionDownload);
              final String _tmpPrivacyPolicyButtonTitle;
              _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
              final String _tmpPrivacyPolicyUrl;
              _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_9 != 0;
              _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
              final String _tmpEntitlementsLoginDescription;
              _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
              final String _tmpEntitlementsLogoutDescription;
              _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
              final String _tmpSearchCellStyleId;
              _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
              _item.setSearchCellStyleId(_tmpSearchCellStyleId);
              final String _tmpSearchCollectionStyleId;
              _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_10 != 0;
              _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
              final String _tmpOwner;
              _tmpOwner = cursor.getString(_cursorIndexOfOwner);
              _item.setOwner(_tmpOwner);
              _result.add(_item);
            }
            // The list keeps the cursor's order, so the lower(trim(title)) sort from the SQL
            // carries over to the page unchanged.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Searches every owner's projects with the same contains test on title, summary and id, most
   * recently visited first. SQLite treats NULL as smaller than any value and DESC puts the
   * smallest last, so visit times 300, 120 and NULL come out in that order.
   */
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String query) {
    // There is no owner or favourite condition here, only the three LIKE tests. A null query makes
    // each of them NULL and leaves the result empty.
    final String _sql = "SELECT * FROM projects p WHERE (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')   ORDER BY  last_visit DESC";
    // Three slots, one for each LIKE test, all filled with the same query string below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Slot 1 feeds the title test. The null branch keeps the slot bound rather than leaving a
    // value from an earlier use of the pooled query.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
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
    // As in the other searches, the bound statement is fixed for the factory's lifetime; changing
    // the text means calling this method again.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // The pages come from the last_visit ordering. Because an invalidation rebuilds the data
        // source after any table write, a visit recorded through insert moves that project toward
        // the front on the next load.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, "projects") {
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Column lookups repeat per page because each page arrives on a new cursor.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsRequired = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_required");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfAllowCollectionDownload = CursorUtil.getColumnIndexOrThrow(cursor, "allow_collection_download");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              _item = new TWXProject();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTitleFontId;
              _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
              _item.setTitleFontId(_tmpTitleFontId);
              final boolean _tmpIsFavourite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp != 0;
              _item.setFavourite(_tmpIsFavourite);
              final Date _tmpLastVisit;
              final Long _tmp_1;
              // Rows with NULL last_visit are the ones sorted to the end of this search, and they
              // come back through this null branch.
              if (cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfLastVisit);
              }
              _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
              _item.setLastVisit(_tmpLastVisit);
              final String _tmpLastRecievedUri;
              _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
              _item.setLastRecievedUri(_tmpLastRecievedUri);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpMode;
              _tmpMode = cursor.getString(_cursorIndexOfMode);
              _item.setMode(_tmpMode);
              final String _tmpJsonEtag;
              _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
              _item.setJsonEtag(_tmpJsonEtag);
              final String _tmpResourceEtag;
              _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
              _item.setResourceEtag(_tmpResourceEtag);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpSubscriptionType;
              _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
              _item.setSubscriptionType(_tmpSubscriptionType);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpLogoUrl;
              _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpNavBarForegroundColor;
              _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
              _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
              final String _tmpNavBarBackgroundColor;
              _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
              final String _tmpNavBarTintColor;
              _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
              _item.setNavBarTintColor(_tmpNavBarTintColor);
              final String _tmpAppTintColor;
              _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
              _item.setAppTintColor(_tmpAppTintColor);
              final String _tmpSupportEmail;
              _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
              _item.setSupportEmail(_tmpSupportEmail);
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_2 != 0;
              _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
              final boolean _tmpAllowSocialSharing;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_3 != 0;
              _item.setAllowSocialSharing(_tmpAllowSocialSharing);
              final String _tmpGoogleAnalyticsKey;
              _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
              final Date _tmpNextFullReload;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfNextFullReload);
              }
              _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
              _item.setNextFullReload(_tmpNextFullReload);
              final String _tmpSupportedOrientations;
              _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
              _item.setSupportedOrientations(_tmpSupportedOrientations);
              final String _tmpEntitlementsUrl;
              _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
              _item.setEntitlementsUrl(_tmpEntitlementsUrl);
              final String _tmpEntitlementsUrlStyle;
              _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
              final boolean _tmpEntitlementsRequired;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfEntitlementsRequired);
              _tmpEntitlementsRequired = _tmp_5 != 0;
              _item.setEntitlementsRequired(_tmpEntitlementsRequired);
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_6 != 0;
              _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
              final String _tmpEntitlementsLoginTitle;
              _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
              final String _tmpEntitlementsLogoutTitle;
              _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
              final String _tmpEntitlementToken;
              _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
              _item.setEntitlementToken(_tmpEntitlementToken);
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              _item.setTitleFontSize(_tmpTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_7 != 0;
              _item.setOfflineMode(_tmpOfflineMode);
              final boolean _tmpAllowCollectionDownload;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfAllowCollectionDownload);
              _tmpAllowCollectionDownload = _tmp_8 != 0;
              _item.setAllowCollectionDownload(_tmpAllowCollectionDownload);
              final String _tmpPrivacyPolicyButtonTitle;
              _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
              final String _tmpPrivacyPolicyUrl;
              _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_9 != 0;
              _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
              final String _tmpEntitlementsLoginDescription;
              _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
              final String _tmpEntitlementsLogoutDescription;
              _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
              final String _tmpSearchCellStyleId;
              _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
              _item.setSearchCellStyleId(_tmpSearchCellStyleId);
              final String _tmpSearchCollectionStyleId;
              _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_10 != 0;
              _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
              final String _tmpOwner;
              _tmpOwner = cursor.getString(_cursorIndexOfOwner);
              _item.setOwner(_tmpOwner);
              _result.add(_item);
            }
            // Returned in the last-visit order given by the SQL.
            return _result;
          }
        };
      }
    };
  }

  /**
   * The five-argument search without the favourite filter: one owner's projects whose title,
   * summary or id contains query, ordered by lower(trim(title)). Titles that produce the same sort
   * key, such as "News" and " news ", come back in an order SQLite does not specify.
   */
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String owner, final String query) {
    // Identical WHERE and ORDER BY to the five-argument search, minus the is_favourite condition,
    // so favourite and non-favourite projects are mixed in one list.
    final String _sql = "SELECT * FROM projects p WHERE owner=? AND (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')   ORDER BY  lower(trim(title)) ASC";
    // Four slots: owner first, then query once for each of the three LIKE tests.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Owner takes slot 1 just as in the five-argument search, so the two overloads bind in the
    // same order up to slot 4.
    int _argIndex = 1;
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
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
    _argIndex = 4;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The factory holds the bound statement for its whole lifetime; every rebuilt data source
    // repeats this owner and text.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // Observing projects lets a favourite toggle or a new visit written through insert refresh
        // the list, even though this query does not filter on those columns.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, "projects") {
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // The same 44 name lookups as every other reader; a schema change must be reflected
            // here too.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsRequired = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_required");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfAllowCollectionDownload = CursorUtil.getColumnIndexOrThrow(cursor, "allow_collection_download");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // Page-sized list for the owner-filtered, title-ordered results.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              _item = new TWXProject();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTitleFontId;
              _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
              _item.setTitleFontId(_tmpTitleFontId);
              final boolean _tmpIsFavourite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp != 0;
              _item.setFavourite(_tmpIsFavourite);
              final Date _tmpLastVisit;
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfLastVisit);
              }
              _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
              _item.setLastVisit(_tmpLastVisit);
              final String _tmpLastRecievedUri;
              _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
              _item.setLastRecievedUri(_tmpLastRecievedUri);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpMode;
              _tmpMode = cursor.getString(_cursorIndexOfMode);
              _item.setMode(_tmpMode);
              final String _tmpJsonEtag;
              _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
              _item.setJsonEtag(_tmpJsonEtag);
              final String _tmpResourceEtag;
              _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
              _item.setResourceEtag(_tmpResourceEtag);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpSubscriptionType;
              _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
              _item.setSubscriptionType(_tmpSubscriptionType);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpLogoUrl;
              _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpNavBarForegroundColor;
              _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
              _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
              final String _tmpNavBarBackgroundColor;
              _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
              final String _tmpNavBarTintColor;
              _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
              _item.setNavBarTintColor(_tmpNavBarTintColor);
              final String _tmpAppTintColor;
              _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
              _item.setAppTintColor(_tmpAppTintColor);
              final String _tmpSupportEmail;
              _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
              _item.setSupportEmail(_tmpSupportEmail);
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_2 != 0;
              _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
              final boolean _tmpAllowSocialSharing;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_3 != 0;
              _item.setAllowSocialSharing(_tmpAllowSocialSharing);
              final String _tmpGoogleAnalyticsKey;
              _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
              final Date _tmpNextFullReload;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfNextFullReload);
              }
              _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
              _item.setNextFullReload(_tmpNextFullReload);
              final String _tmpSupportedOrientations;
              _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
              _item.setSupportedOrientations(_tmpSupportedOrientations);
              final String _tmpEntitlementsUrl;
              _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
              _item.setEntitlementsUrl(_tmpEntitlementsUrl);
              final String _tmpEntitlementsUrlStyle;
              _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
              final boolean _tmpEntitlementsRequired;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfEntitlementsRequired);
              _tmpEntitlementsRequired = _tmp_5 != 0;
              _item.setEntitlementsRequired(_tmpEntitlementsRequired);
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_6 != 0;
              _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
              final String _tmpEntitlementsLoginTitle;
              _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
              final String _tmpEntitlementsLogoutTitle;
              _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
              final String _tmpEntitlementToken;
              _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
              _item.setEntitlementToken(_tmpEntitlementToken);
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              _item.setTitleFontSize(_tmpTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_7 != 0;
              _item.setOfflineMode(_tmpOfflineMode);
              final boolean _tmpAllowCollectionDownload;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfAllowCollectionDownload);
              _tmpAllowCollectionDownload = _tmp_8 != 0;
              _item.setAllowCollectionDownload(_tmpAllowCollectionDownload);
              final String _tmpPrivacyPolicyButtonTitle;
              _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
              final String _tmpPrivacyPolicyUrl;
              _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_9 != 0;
              _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
              final String _tmpEntitlementsLoginDescription;
              _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
              final String _tmpEntitlementsLogoutDescription;
              _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
              final String _tmpSearchCellStyleId;
              _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
              _item.setSearchCellStyleId(_tmpSearchCellStyleId);
              final String _tmpSearchCollectionStyleId;
              _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_10;
              _tmp_10 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_10 != 0;
              _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
              final String _tmpOwner;
              _tmpOwner = cursor.getString(_cursorIndexOfOwner);
              _item.setOwner(_tmpOwner);
              _result.add(_item);
            }
            // Entities are returned in the title order produced by the SQL.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Looks up one project by exact id on the calling thread. Returns null when no row matches or
   * when id is null, since id=NULL is never true.
   */
  @Override
  public TWXProject getProjectById(final String id) {
    // An exact = match, unlike the LIKE searches, so case and wildcard characters in id are
    // compared literally. If several rows shared an id, only the first one SQLite returned would
    // be read, because moveToFirst below reads a single row.
    final String _sql = "SELECT * FROM projects WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is still bound, as NULL, so the query runs and returns no rows instead of failing.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the one-argument query synchronously; the cursor is closed in the finally below on
    // every path.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_required");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfAllowCollectionDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_collection_download");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      // _result is final and assigned on both branches, so the compiler ensures each path sets it
      // exactly once before the return.
      final TWXProject _result;
      // moveToFirst returns false on an empty result, which selects the null branch below rather
      // than reading from a cursor with no rows.
      if(_cursor.moveToFirst()) {
        // The found row is copied field by field into a new entity; the cursor is closed right
        // after, so the entity does not depend on it.
        _result = new TWXProject();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitleFontId;
        _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
        _result.setTitleFontId(_tmpTitleFontId);
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        _result.setFavourite(_tmpIsFavourite);
        final Date _tmpLastVisit;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
        _result.setLastVisit(_tmpLastVisit);
        final String _tmpLastRecievedUri;
        _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
        _result.setLastRecievedUri(_tmpLastRecievedUri);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _result.setMode(_tmpMode);
        final String _tmpJsonEtag;
        _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
        _result.setJsonEtag(_tmpJsonEtag);
        final String _tmpResourceEtag;
        _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
        _result.setResourceEtag(_tmpResourceEtag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        _result.setSubscriptionType(_tmpSubscriptionType);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _result.setLogoUrl(_tmpLogoUrl);
        final String _tmpNavBarForegroundColor;
        _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
        _result.setNavBarForegroundColor(_tmpNavBarForegroundColor);
        final String _tmpNavBarBackgroundColor;
        _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
        _result.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
        final String _tmpNavBarTintColor;
        _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
        _result.setNavBarTintColor(_tmpNavBarTintColor);
        final String _tmpAppTintColor;
        _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
        _result.setAppTintColor(_tmpAppTintColor);
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        _result.setSupportEmail(_tmpSupportEmail);
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        _result.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        _result.setAllowSocialSharing(_tmpAllowSocialSharing);
        final String _tmpGoogleAnalyticsKey;
        _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
        _result.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
        }
        _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
        _result.setNextFullReload(_tmpNextFullReload);
        final String _tmpSupportedOrientations;
        _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
        _result.setSupportedOrientations(_tmpSupportedOrientations);
        final String _tmpEntitlementsUrl;
        _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
        _result.setEntitlementsUrl(_tmpEntitlementsUrl);
        final String _tmpEntitlementsUrlStyle;
        _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
        _result.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
        final boolean _tmpEntitlementsRequired;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsRequired);
        _tmpEntitlementsRequired = _tmp_5 != 0;
        _result.setEntitlementsRequired(_tmpEntitlementsRequired);
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_6 != 0;
        _result.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
        final String _tmpEntitlementsLoginTitle;
        _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
        _result.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
        final String _tmpEntitlementsLogoutTitle;
        _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
        _result.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
        final String _tmpEntitlementToken;
        _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
        _result.setEntitlementToken(_tmpEntitlementToken);
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        _result.setTitleFontSize(_tmpTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_7 != 0;
        _result.setOfflineMode(_tmpOfflineMode);
        final boolean _tmpAllowCollectionDownload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfAllowCollectionDownload);
        _tmpAllowCollectionDownload = _tmp_8 != 0;
        _result.setAllowCollectionDownload(_tmpAllowCollectionDownload);
        final String _tmpPrivacyPolicyButtonTitle;
        _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
        _result.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
        final String _tmpPrivacyPolicyUrl;
        _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
        _result.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_9 != 0;
        _result.setKeepAllDataOffline(_tmpKeepAllDataOffline);
        final String _tmpEntitlementsLoginDescription;
        _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
        _result.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
        final String _tmpEntitlementsLogoutDescription;
        _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
        _result.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
        final String _tmpSearchCellStyleId;
        _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
        _result.setSearchCellStyleId(_tmpSearchCellStyleId);
        final String _tmpSearchCollectionStyleId;
        _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
        _result.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_10 != 0;
        _result.setUseHamburgerMenu(_tmpUseHamburgerMenu);
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        _result.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        _result.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _result.setOwner(_tmpOwner);
      } else {
        // No matching row gives null rather than an empty entity; callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Runs after the return value is computed, so the pooled query is back in the pool whether
      // the lookup found a row, found none or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the single project with the greatest last_visit, or null for an empty table. For rows
   * visited at 100 and 250 plus one never visited, the 250 row is returned. Only if every row has
   * a NULL visit time does one of those NULL rows come back.
   */
  @Override
  public TWXProject getLastVisitedProject() {
    // LIMIT 1 keeps just the top row of the descending order. Among rows with equal last_visit
    // values, which one is returned is not specified.
    final String _sql = "SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same blocking-call guard as the other synchronous reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_required");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfAllowCollectionDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_collection_download");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final TWXProject _result;
      // At most one row exists here because of LIMIT 1, so moveToFirst both tests for emptiness
      // and positions on that row.
      if(_cursor.moveToFirst()) {
        _result = new TWXProject();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitleFontId;
        _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
        _result.setTitleFontId(_tmpTitleFontId);
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        _result.setFavourite(_tmpIsFavourite);
        final Date _tmpLastVisit;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
        _result.setLastVisit(_tmpLastVisit);
        final String _tmpLastRecievedUri;
        _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
        _result.setLastRecievedUri(_tmpLastRecievedUri);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _result.setMode(_tmpMode);
        final String _tmpJsonEtag;
        _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
        _result.setJsonEtag(_tmpJsonEtag);
        final String _tmpResourceEtag;
        _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
        _result.setResourceEtag(_tmpResourceEtag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        _result.setSubscriptionType(_tmpSubscriptionType);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _result.setLogoUrl(_tmpLogoUrl);
        final String _tmpNavBarForegroundColor;
        _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
        _result.setNavBarForegroundColor(_tmpNavBarForegroundColor);
        final String _tmpNavBarBackgroundColor;
        _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
        _result.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
        final String _tmpNavBarTintColor;
        _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
        _result.setNavBarTintColor(_tmpNavBarTintColor);
        final String _tmpAppTintColor;
        _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
        _result.setAppTintColor(_tmpAppTintColor);
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        _result.setSupportEmail(_tmpSupportEmail);
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        _result.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        _result.setAllowSocialSharing(_tmpAllowSocialSharing);
        final String _tmpGoogleAnalyticsKey;
        _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
        _result.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
        }
        _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
        _result.setNextFullReload(_tmpNextFullReload);
        final String _tmpSupportedOrientations;
        _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
        _result.setSupportedOrientations(_tmpSupportedOrientations);
        final String _tmpEntitlementsUrl;
        _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
        _result.setEntitlementsUrl(_tmpEntitlementsUrl);
        final String _tmpEntitlementsUrlStyle;
        _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
        _result.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
        final boolean _tmpEntitlementsRequired;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsRequired);
        _tmpEntitlementsRequired = _tmp_5 != 0;
        _result.setEntitlementsRequired(_tmpEntitlementsRequired);
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_6 != 0;
        _result.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
        final String _tmpEntitlementsLoginTitle;
        _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
        _result.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
        final String _tmpEntitlementsLogoutTitle;
        _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
        _result.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
        final String _tmpEntitlementToken;
        _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
        _result.setEntitlementToken(_tmpEntitlementToken);
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        _result.setTitleFontSize(_tmpTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_7 != 0;
        _result.setOfflineMode(_tmpOfflineMode);
        final boolean _tmpAllowCollectionDownload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfAllowCollectionDownload);
        _tmpAllowCollectionDownload = _tmp_8 != 0;
        _result.setAllowCollectionDownload(_tmpAllowCollectionDownload);
        final String _tmpPrivacyPolicyButtonTitle;
        _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
        _result.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
        final String _tmpPrivacyPolicyUrl;
        _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
        _result.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_9 != 0;
        _result.setKeepAllDataOffline(_tmpKeepAllDataOffline);
        final String _tmpEntitlementsLoginDescription;
        _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
        _result.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
        final String _tmpEntitlementsLogoutDescription;
        _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
        _result.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
        final String _tmpSearchCellStyleId;
        _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
        _result.setSearchCellStyleId(_tmpSearchCellStyleId);
        final String _tmpSearchCollectionStyleId;
        _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
        _result.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_10 != 0;
        _result.setUseHamburgerMenu(_tmpUseHamburgerMenu);
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        _result.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        _result.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _result.setOwner(_tmpOwner);
      } else {
        // An empty table is the only case that reaches this branch, since LIMIT 1 returns a row
        // whenever at least one exists.
        _result = null;
      }
      return _result;
    } finally {
      // Closed in finally so a column lookup failure does not leave the cursor open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable form of getLastVisitedProject. The LiveData runs the query while it has active
   * observers and re-runs it after any write to projects, emitting null when the table is empty.
   * Each run happens on Room's query executor, not on the caller's thread.
   */
  @Override
  public LiveData<TWXProject> getLastVisitedLiveData() {
    // The same SQL as getLastVisitedProject, so both methods agree on which project counts as last
    // visited, including the NULL and tie cases.
    final String _sql = "SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1";
    // Acquired once and kept for the LiveData's whole life, because every refresh reuses it. It is
    // released only in the callable's finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observing projects alone is enough because the query reads no other table. The false
    // argument runs each refresh outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"projects"}, false, new Callable<TWXProject>() {
      @Override
      public TWXProject call() throws Exception {
        // Each refresh opens a new cursor on the same statement. Only the cursor is closed in the
        // finally, so the statement stays usable for the next refresh.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // A schema mismatch throws here inside the callable, during a background refresh, rather
          // than in the code that called getLastVisitedLiveData.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
          final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
          final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
          final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
          final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
          final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
          final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
          final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
          final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
          final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
          final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
          final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
          final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
          final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
          final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
          final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
          final int _cursorIndexOfEntitlementsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_required");
          final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
          final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
          final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
          final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
          final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
          final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
          final int _cursorIndexOfAllowCollectionDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_collection_download");
          final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
          final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
          final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
          final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
          final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
          final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
          final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
          final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
          final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
          final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final TWXProject _result;
          // With LIMIT 1 there is at most one row; an empty table skips to the null branch.
          if(_cursor.moveToFirst()) {
            _result = new TWXProject();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpTitleFontId;
            _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
            _result.setTitleFontId(_tmpTitleFontId);
            final boolean _tmpIsFavourite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp != 0;
            _result.setFavourite(_tmpIsFavourite);
            final Date _tmpLastVisit;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastVisit)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
            }
            _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
            _result.setLastVisit(_tmpLastVisit);
            final String _tmpLastRecievedUri;
            _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
            _result.setLastRecievedUri(_tmpLastRecievedUri);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            _result.setMode(_tmpMode);
            final String _tmpJsonEtag;
            _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
            _result.setJsonEtag(_tmpJsonEtag);
            final String _tmpResourceEtag;
            _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
            _result.setResourceEtag(_tmpResourceEtag);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpSubscriptionType;
            _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
            _result.setSubscriptionType(_tmpSubscriptionType);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            _result.setSummary(_tmpSummary);
            final String _tmpLogoUrl;
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            _result.setLogoUrl(_tmpLogoUrl);
            final String _tmpNavBarForegroundColor;
            _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
            _result.setNavBarForegroundColor(_tmpNavBarForegroundColor);
            final String _tmpNavBarBackgroundColor;
            _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
            _result.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
            final String _tmpNavBarTintColor;
            _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
            _result.setNavBarTintColor(_tmpNavBarTintColor);
            final String _tmpAppTintColor;
            _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
            _result.setAppTintColor(_tmpAppTintColor);
            final String _tmpSupportEmail;
            _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
            _result.setSupportEmail(_tmpSupportEmail);
            final boolean _tmpPromptForAppStoreRating;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
            _tmpPromptForAppStoreRating = _tmp_2 != 0;
            _result.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
            final boolean _tmpAllowSocialSharing;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
            _tmpAllowSocialSharing = _tmp_3 != 0;
            _result.setAllowSocialSharing(_tmpAllowSocialSharing);
            final String _tmpGoogleAnalyticsKey;
            _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
            _result.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
            final Date _tmpNextFullReload;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
            }
            _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
            _result.setNextFullReload(_tmpNextFullReload);
            final String _tmpSupportedOrientations;
            _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
            _result.setSupportedOrientations(_tmpSupportedOrientations);
            final String _tmpEntitlementsUrl;
            _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
            _result.setEntitlementsUrl(_tmpEntitlementsUrl);
            final String _tmpEntitlementsUrlStyle;
            _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
            _result.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
            final boolean _tmpEntitlementsRequired;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsRequired);
            _tmpEntitlementsRequired = _tmp_5 != 0;
            _result.setEntitlementsRequired(_tmpEntitlementsRequired);
            final boolean _tmpEntitlementsAutoLogout;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
            _tmpEntitlementsAutoLogout = _tmp_6 != 0;
            _result.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
            final String _tmpEntitlementsLoginTitle;
            _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
            _result.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
            final String _tmpEntitlementsLogoutTitle;
            _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
            _result.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
            final String _tmpEntitlementToken;
            _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
            _result.setEntitlementToken(_tmpEntitlementToken);
            final float _tmpTitleFontSize;
            _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
            _result.setTitleFontSize(_tmpTitleFontSize);
            final boolean _tmpOfflineMode;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfOfflineMode);
            _tmpOfflineMode = _tmp_7 != 0;
            _result.setOfflineMode(_tmpOfflineMode);
            final boolean _tmpAllowCollectionDownload;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAllowCollectionDownload);
            _tmpAllowCollectionDownload = _tmp_8 != 0;
            _result.setAllowCollectionDownload(_tmpAllowCollectionDownload);
            final String _tmpPrivacyPolicyButtonTitle;
            _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
            _result.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
            final String _tmpPrivacyPolicyUrl;
            _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
            _result.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
            final boolean _tmpKeepAllDataOffline;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
            _tmpKeepAllDataOffline = _tmp_9 != 0;
            _result.setKeepAllDataOffline(_tmpKeepAllDataOffline);
            final String _tmpEntitlementsLoginDescription;
            _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
            _result.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
            final String _tmpEntitlementsLogoutDescription;
            _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
            _result.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
            final String _tmpSearchCellStyleId;
            _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
            _result.setSearchCellStyleId(_tmpSearchCellStyleId);
            final String _tmpSearchCollectionStyleId;
            _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
            _result.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
            final boolean _tmpUseHamburgerMenu;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
            _tmpUseHamburgerMenu = _tmp_10 != 0;
            _result.setUseHamburgerMenu(_tmpUseHamburgerMenu);
            final float _tmpHamburgerMenuWidth;
            _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
            _result.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
            final float _tmpHamburgerMenuHeight;
            _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
            _result.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
            final String _tmpOwner;
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            _result.setOwner(_tmpOwner);
          } else {
            // Null is emitted to observers when the table is empty, for example right after the
            // last project is removed.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; releasing the statement at this point would break
          // every later refresh.
          _cursor.close();
        }
      }

      // Runs when the garbage collector reclaims the callable. Java gives no timing guarantee for
      // finalize, so the query can remain out of Room's pool for some time after the LiveData
      // stops being referenced.
      @Override
      protected void finalize() {
        // Hands the pooled query back to Room; after this the statement must not be used again.
        _statement.release();
      }
    });
  }
}
