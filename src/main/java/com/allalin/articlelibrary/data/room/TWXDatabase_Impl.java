/*
 * Sets up and serves the app's SQLite database through the androidx Room library: it builds the
 * open helper, registers eight tables with an invalidation tracker, empties those tables on
 * request, and hands out one lazily built DAO per accessor. RoomOpenHelper drives the schema
 * callback. A new file gets createAllTables and then onCreate. An older file gets onPreMigrate,
 * then the migrations, then validateMigration and onPostMigrate. Each open ends in onOpen, which
 * stores the database handle, turns on foreign keys and starts the tracker. Every DAO is built
 * with this instance, so all of them share its helper, transactions and tracker.
 */
package com.allalin.articlelibrary.data.room;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDataDao;
import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDataDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionStyleDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionsDao;
import com.allalin.articlelibrary.data.room.dao.TWXCollectionsDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao;
import com.allalin.articlelibrary.data.room.dao.TWXContentItemDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXDurationDao;
import com.allalin.articlelibrary.data.room.dao.TWXDurationDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXFontsDao;
import com.allalin.articlelibrary.data.room.dao.TWXFontsDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXNewItemStyleDao;
import com.allalin.articlelibrary.data.room.dao.TWXNewItemStyleDao_Impl;
import com.allalin.articlelibrary.data.room.dao.TWXProjectsDao;
import com.allalin.articlelibrary.data.room.dao.TWXProjectsDao_Impl;
import com.allalin.articlelibrary.data.room.dao.items.TWXBrowseDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXBrowseDao_Impl;
import com.allalin.articlelibrary.data.room.dao.items.TWXDetailDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXDetailDao_Impl;
import com.allalin.articlelibrary.data.room.dao.items.TWXSearchDao;
import com.allalin.articlelibrary.data.room.dao.items.TWXSearchDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXDatabase_Impl extends TWXDatabase {
  // Cached DAO instances, each null until its accessor first runs. They are volatile so that a
  // thread reading a non-null value outside the lock also sees a fully constructed object, which
  // the double-checked locking in the accessors depends on.
  private volatile TWXProjectsDao _tWXProjectsDao;

  // Set once by collectionStyleDao().
  private volatile TWXCollectionStyleDao _tWXCollectionStyleDao;

  // Set once by itemStyleDao().
  private volatile TWXNewItemStyleDao _tWXNewItemStyleDao;

  // Set once by collectionsDao().
  private volatile TWXCollectionsDao _tWXCollectionsDao;

  // Set once by fontsDao().
  private volatile TWXFontsDao _tWXFontsDao;

  // Set once by durationDao().
  private volatile TWXDurationDao _tWXDurationDao;

  // Set once by itemDao().
  private volatile TWXContentItemDao _tWXContentItemDao;

  // Set once by searchDao().
  private volatile TWXSearchDao _tWXSearchDao;

  // Set once by browseDao().
  private volatile TWXBrowseDao _tWXBrowseDao;

  // Set once by detailDao().
  private volatile TWXDetailDao _tWXDetailDao;

  // Set once by analyticsData().
  private volatile TWXAnalyticsDataDao _tWXAnalyticsDataDao;

  // Called by the base class during setup. It wraps the schema delegate in a RoomOpenHelper
  // callback and asks the configured factory for a helper bound to configuration.name. No
  // connection is opened here; the callback methods run when the helper first opens the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 17 is the schema version given to the delegate; the helper compares it with the version
    // stored in the file to choose between create, migrate or plain open. The two strings passed
    // after the delegate are the identity hash, which is checked against room_master_table, and an
    // older-format hash that the helper also accepts. Changing a table below without changing the
    // version and hashes makes an existing file fail that check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      // Runs only when the file has no schema yet. The tables, columns, types, NOT NULL flags,
      // keys and index names created here must match what validateMigration expects, because a
      // migrated file is compared against that description rather than against these statements.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `provider` TEXT, `event` TEXT, `session_id` TEXT)");
        // id is the text primary key. project_id may be NULL, but with foreign keys on, any
        // non-NULL value must exist in projects.id. NO ACTION means deleting or re-keying a
        // project that still has collections fails rather than cascading. is_free is the only
        // nullable INTEGER flag here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`id` TEXT NOT NULL, `collection_style_id` TEXT, `project_id` TEXT, `name` TEXT, `title` TEXT, `is_free` INTEGER, `is_most_recent` INTEGER NOT NULL, `is_root` INTEGER NOT NULL, `requires_entitlements` INTEGER NOT NULL, `product_identifier` TEXT, `sort_mode` TEXT, `open_collection_as` TEXT, `previous_open_collection_as` TEXT, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, `purchase_info` TEXT, `is_offline` INTEGER NOT NULL, `is_hamburger_menu` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Non-unique index on the foreign key column, so lookups of collections by project, and
        // the checks SQLite makes when a projects row is deleted or re-keyed, avoid scanning the
        // whole table.
        _db.execSQL("CREATE  INDEX `project_coll` ON `collections` (`project_id`)");
        // collection_style_id is indexed but, unlike project_id, has no foreign key, so a
        // collection can hold a style id with no matching collection_styles row.
        _db.execSQL("CREATE  INDEX `collection_style_coll` ON `collections` (`collection_style_id`)");
        // Paddings are REAL and spacings INTEGER, all NOT NULL. As in collections, only project_id
        // is constrained, through a NO ACTION foreign key to projects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collection_styles` (`id` TEXT NOT NULL, `project_id` TEXT, `number_of_columns` INTEGER NOT NULL, `allow_swiping_in_detail_view` INTEGER NOT NULL, `show_scrollbars` INTEGER NOT NULL, `padding_top` REAL NOT NULL, `padding_right` REAL NOT NULL, `padding_bottom` REAL NOT NULL, `padding_left` REAL NOT NULL, `spacing_horizontal` INTEGER NOT NULL, `spacing_vertical` INTEGER NOT NULL, `scroll_direction` TEXT, `background_color` TEXT, `text_color` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `project_col_style` ON `collection_styles` (`project_id`)");
        // Items reference a project through an enforced foreign key. collection_id, cell_style_id
        // and the two target ids are plain TEXT with no constraint. last_visit is the only
        // nullable INTEGER column, and is_free is NOT NULL here, unlike in collections.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content_items` (`id` TEXT NOT NULL, `project_id` TEXT, `collection_id` TEXT, `cell_style_id` TEXT, `target_content_item_id` TEXT, `target_collection_id` TEXT, `name` TEXT, `title` TEXT, `article_url` TEXT, `sharing_text` TEXT, `is_free` INTEGER NOT NULL, `is_most_recent` INTEGER NOT NULL, `product_identifier` TEXT, `content_size` INTEGER NOT NULL, `content_version` INTEGER NOT NULL, `last_visit` INTEGER, `show_in_toc` INTEGER NOT NULL, `show_in_browse` INTEGER NOT NULL, `show_in_detail` INTEGER NOT NULL, `has_content` INTEGER NOT NULL, `content_data` TEXT, `content_url_string` TEXT, `content_type` TEXT, `content_template` TEXT, `text_library` TEXT, `image_library` TEXT, `disk_usage` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, `purchase_info` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Three single-column indexes serve lookups of items by project, by cell style and by
        // collection. Each name must appear again in validateMigration, because indexes are
        // compared by name as well as by columns.
        _db.execSQL("CREATE  INDEX `project_item` ON `content_items` (`project_id`)");
        _db.execSQL("CREATE  INDEX `cell_style_item` ON `content_items` (`cell_style_id`)");
        _db.execSQL("CREATE  INDEX `collection_item` ON `content_items` (`collection_id`)");
        // project_id is stored with neither a foreign key nor an index. Fonts therefore stay when
        // their project is deleted, and filtering fonts by project scans the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `costum_fonts` (`id` TEXT NOT NULL, `font_type` TEXT, `checksum` TEXT, `project_id` TEXT, PRIMARY KEY(`id`))");
        // Same shape of project link as collections: a nullable project_id checked against
        // projects.id with NO ACTION, plus its own index below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `durations` (`id` TEXT NOT NULL, `project_id` TEXT, `title` TEXT, `summary` TEXT, `product_identifier` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `project_dur` ON `durations` (`project_id`)");
        // Parent table of every foreign key above. It is created after its child tables, which
        // SQLite accepts because a foreign key's target table is only looked up when rows are
        // written. Of its 44 columns, only the flags, title_font_size and the two hamburger menu
        // sizes are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `title_font_id` TEXT, `is_favourite` INTEGER NOT NULL, `last_visit` INTEGER, `qrCodeUri` TEXT, `name` TEXT, `mode` TEXT, `json_etag` TEXT, `resource_etag` TEXT, `title` TEXT, `subscription_type` TEXT, `summary` TEXT, `logo_url` TEXT, `nav_bar_foreground_color` TEXT, `nav_bar_background_color` TEXT, `nav_bar_tint_color` TEXT, `app_tint_color` TEXT, `support_email` TEXT, `prompt_for_app_store_rating` INTEGER NOT NULL, `allow_social_sharing` INTEGER NOT NULL, `google_analytics_key` TEXT, `next_full_reload` INTEGER, `supported_orientations` TEXT, `entitlements_url` TEXT, `entitlements_url_style` TEXT, `entitlements_required` INTEGER NOT NULL, `entitlements_auto_logout` INTEGER NOT NULL, `entitlements_login_title` TEXT, `entitlements_logout_title` TEXT, `entitlement_token` TEXT, `title_font_size` REAL NOT NULL, `offline_mode` INTEGER NOT NULL, `allow_collection_download` INTEGER NOT NULL, `privacy_policy_button_title` TEXT, `privacy_policy_url` TEXT, `keep_all_data_offline` INTEGER NOT NULL, `entitlements_login_description` TEXT, `entitlements_logout_description` TEXT, `search_cell_style_id` TEXT, `search_collection_style_id` TEXT, `use_hamburger_menu` INTEGER NOT NULL, `hamburger_menu_width` REAL NOT NULL, `hamburger_menu_height` REAL NOT NULL, `owner` TEXT, PRIMARY KEY(`id`))");
        // Spans and row height are REAL NOT NULL. The layer columns and toc_style are free TEXT,
        // and project_id has no foreign key or index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `item_styles` (`id` TEXT NOT NULL, `coll_span` REAL NOT NULL, `project_id` TEXT, `row_span` REAL NOT NULL, `row_height` REAL NOT NULL, `background_color` TEXT, `image_layers` TEXT, `text_layers` TEXT, `line_layers` TEXT, `status_layers` TEXT, `toc_style` TEXT, PRIMARY KEY(`id`))");
        // Writes the schema identity hash into room_master_table. On later opens the helper reads
        // it back and rejects a file whose value differs from the one given to the RoomOpenHelper
        // constructor. INSERT OR REPLACE keeps a single row even if this step runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dd59545a7d3e9acff225d56e0a00b3a7')");
      }

      // Used when the helper rebuilds the schema destructively, with createAllTables running
      // afterwards. Dropping a table also removes its indexes. All tables that reference projects
      // are dropped before projects itself, so the implicit delete that DROP TABLE runs on a
      // parent table with foreign keys on finds no referencing rows.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `analytics_data`");
        _db.execSQL("DROP TABLE IF EXISTS `collections`");
        _db.execSQL("DROP TABLE IF EXISTS `collection_styles`");
        _db.execSQL("DROP TABLE IF EXISTS `content_items`");
        _db.execSQL("DROP TABLE IF EXISTS `costum_fonts`");
        _db.execSQL("DROP TABLE IF EXISTS `durations`");
        _db.execSQL("DROP TABLE IF EXISTS `projects`");
        _db.execSQL("DROP TABLE IF EXISTS `item_styles`");
      }

      // Forwards the creation event, after createAllTables has built the tables, to callbacks
      // registered on the builder, in list order. mCallbacks is inherited from the base class and
      // is null when none were added, hence the guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migrate step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle in the base class field before anything else, so that the tracker
        // setup and the user callbacks below can already reach the open database through this
        // instance.
        mDatabase = _db;
        // SQLite keeps foreign key enforcement off on each new connection, so it is turned on at
        // every open. Without it, the project_id references declared above would go unchecked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Starts the invalidation tracker built by createInvalidationTracker on this connection.
        // This happens before user callbacks run, so changes they make can be tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes the library's full-text-search sync triggers before migrations run, so migration
      // SQL can alter tables without them firing. None of the tables created above is an FTS
      // table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after migrations bring an older file up to version 17. For each table it builds the
      // expected columns, foreign keys and indices, reads the real ones with TableInfo.read, and
      // throws IllegalStateException with both descriptions on the first mismatch. A migration
      // that forgets a column or changes a type, nullability, key or index therefore fails at
      // open, not at a later query.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAnalyticsData = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, affinity, NOT NULL flag and primary key position, where 0
        // means the column is not part of the key. Here id is INTEGER, NOT NULL and at key
        // position 1, matching the AUTOINCREMENT key in createAllTables.
        _columnsAnalyticsData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAnalyticsData.put("json", new TableInfo.Column("json", "TEXT", false, 0));
        _columnsAnalyticsData.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsAnalyticsData.put("event", new TableInfo.Column("event", "TEXT", false, 0));
        _columnsAnalyticsData.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0));
        // analytics_data declares no foreign keys or indices, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalyticsData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnalyticsData = new TableInfo("analytics_data", _columnsAnalyticsData, _foreignKeysAnalyticsData, _indicesAnalyticsData);
        final TableInfo _existingAnalyticsData = TableInfo.read(_db, "analytics_data");
        // Columns are held in a map keyed by name, so column order in the real table doesn't
        // matter. A difference in any column's affinity, NOT NULL flag or key position does.
        if (! _infoAnalyticsData.equals(_existingAnalyticsData)) {
          throw new IllegalStateException("Migration didn't properly handle analytics_data(com.allalin.articlelibrary.data.room.models.TWXAnalyticsData).\n"
                  + " Expected:\n" + _infoAnalyticsData + "\n"
                  + " Found:\n" + _existingAnalyticsData);
        }
        // Capacity 18 is the column count of collections; each put below mirrors one column of its
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCollections = new HashMap<String, TableInfo.Column>(18);
        _columnsCollections.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCollections.put("collection_style_id", new TableInfo.Column("collection_style_id", "TEXT", false, 0));
        _columnsCollections.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0));
        _columnsCollections.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCollections.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        // is_free is expected to be nullable in collections but NOT NULL in content_items, and a
        // migration must keep that difference.
        _columnsCollections.put("is_free", new TableInfo.Column("is_free", "INTEGER", false, 0));
        _columnsCollections.put("is_most_recent", new TableInfo.Column("is_most_recent", "INTEGER", true, 0));
        _columnsCollections.put("is_root", new TableInfo.Column("is_root", "INTEGER", true, 0));
        _columnsCollections.put("requires_entitlements", new TableInfo.Column("requires_entitlements", "INTEGER", true, 0));
        _columnsCollections.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", false, 0));
        _columnsCollections.put("sort_mode", new TableInfo.Column("sort_mode", "TEXT", false, 0));
        _columnsCollections.put("open_collection_as", new TableInfo.Column("open_collection_as", "TEXT", false, 0));
        _columnsCollections.put("previous_open_collection_as", new TableInfo.Column("previous_open_collection_as", "TEXT", false, 0));
        _columnsCollections.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0));
        _columnsCollections.put("purchase_title", new TableInfo.Column("purchase_title", "TEXT", false, 0));
        _columnsCollections.put("purchase_info", new TableInfo.Column("purchase_info", "TEXT", false, 0));
        _columnsCollections.put("is_offline", new TableInfo.Column("is_offline", "INTEGER", true, 0));
        _columnsCollections.put("is_hamburger_menu", new TableInfo.Column("is_hamburger_menu", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollections = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the ON DELETE and ON UPDATE actions,
        // then the local and referenced column lists. Here that is project_id pointing to
        // projects.id, with NO ACTION both ways.
        _foreignKeysCollections.add(new TableInfo.ForeignKey("projects", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCollections = new HashSet<TableInfo.Index>(2);
        // The Index arguments are name, unique flag and column list. Both collections indexes are
        // non-unique single-column ones with the names used in createAllTables.
        _indicesCollections.add(new TableInfo.Index("project_coll", false, Arrays.asList("project_id")));
        _indicesCollections.add(new TableInfo.Index("collection_style_coll", false, Arrays.asList("collection_style_id")));
        final TableInfo _infoCollections = new TableInfo("collections", _columnsCollections, _foreignKeysCollections, _indicesCollections);
        final TableInfo _existingCollections = TableInfo.read(_db, "collections");
        if (! _infoCollections.equals(_existingCollections)) {
          throw new IllegalStateException("Migration didn't properly handle collections(com.allalin.articlelibrary.data.room.models.TWXCollection).\n"
                  + " Expected:\n" + _infoCollections + "\n"
                  + " Found:\n" + _existingCollections);
        }
        // collection_styles has 14 columns, one foreign key and one index.
        final HashMap<String, TableInfo.Column> _columnsCollectionStyles = new HashMap<String, TableInfo.Column>(14);
        _columnsCollectionStyles.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCollectionStyles.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0));
        _columnsCollectionStyles.put("number_of_columns", new TableInfo.Column("number_of_columns", "INTEGER", true, 0));
        _columnsCollectionStyles.put("allow_swiping_in_detail_view", new TableInfo.Column("allow_swiping_in_detail_view", "INTEGER", true, 0));
        _columnsCollectionStyles.put("show_scrollbars", new TableInfo.Column("show_scrollbars", "INTEGER", true, 0));
        // The paddings are expected as REAL while the spacings are INTEGER. For example, a
        // migration that adds padding_top as INTEGER fails here on affinity.
        _columnsCollectionStyles.put("padding_top", new TableInfo.Column("padding_top", "REAL", true, 0));
        _columnsCollectionStyles.put("padding_right", new TableInfo.Column("padding_right", "REAL", true, 0));
        _columnsCollectionStyles.put("padding_bottom", new TableInfo.Column("padding_bottom", "REAL", true, 0));
        _columnsCollectionStyles.put("padding_left", new TableInfo.Column("padding_left", "REAL", true, 0));
        _columnsCollectionStyles.put("spacing_horizontal", new TableInfo.Column("spacing_horizontal", "INTEGER", true, 0));
        _columnsCollectionStyles.put("spacing_vertical", new TableInfo.Column("spacing_vertical", "INTEGER", true, 0));
        _columnsCollectionStyles.put("scroll_direction", new TableInfo.Column("scroll_direction", "TEXT", false, 0));
        _columnsCollectionStyles.put("background_color", new TableInfo.Column("background_color", "TEXT", false, 0));
        _columnsCollectionStyles.put("text_color", new TableInfo.Column("text_color", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionStyles = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCollectionStyles.add(new TableInfo.ForeignKey("projects", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCollectionStyles = new HashSet<TableInfo.Index>(1);
        _indicesCollectionStyles.add(new TableInfo.Index("project_col_style", false, Arrays.asList("project_id")));
        final TableInfo _infoCollectionStyles = new TableInfo("collection_styles", _columnsCollectionStyles, _foreignKeysCollectionStyles, _indicesCollectionStyles);
        final TableInfo _existingCollectionStyles = TableInfo.read(_db, "collection_styles");
        if (! _infoCollectionStyles.equals(_existingCollectionStyles)) {
          throw new IllegalStateException("Migration didn't properly handle collection_styles(com.allalin.articlelibrary.data.room.models.TWXCollectionStyle).\n"
                  + " Expected:\n" + _infoCollectionStyles + "\n"
                  + " Found:\n" + _existingCollectionStyles);
        }
        // Capacity 30 matches the content_items column count.
        final HashMap<String, TableInfo.Column> _columnsContentItems = new HashMap<String, TableInfo.Column>(30);
        _columnsContentItems.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsContentItems.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0));
        _columnsContentItems.put("collection_id", new TableInfo.Column("collection_id", "TEXT", false, 0));
        _columnsContentItems.put("cell_style_id", new TableInfo.Column("cell_style_id", "TEXT", false, 0));
        _columnsContentItems.put("target_content_item_id", new TableInfo.Column("target_content_item_id", "TEXT", false, 0));
        _columnsContentItems.put("target_collection_id", new TableInfo.Column("target_collection_id", "TEXT", false, 0));
        _columnsContentItems.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsContentItems.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsContentItems.put("article_url", new TableInfo.Column("article_url", "TEXT", false, 0));
        _columnsContentItems.put("sharing_text", new TableInfo.Column("sharing_text", "TEXT", false, 0));
        _columnsContentItems.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0));
        _columnsContentItems.put("is_most_recent", new TableInfo.Column("is_most_recent", "INTEGER", true, 0));
        _columnsContentItems.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", false, 0));
        _columnsContentItems.put("content_size", new TableInfo.Column("content_size", "INTEGER", true, 0));
        _columnsContentItems.put("content_version", new TableInfo.Column("content_version", "INTEGER", true, 0));
        // last_visit is the only content_items INTEGER column expected to be nullable.
        _columnsContentItems.put("last_visit", new TableInfo.Column("last_visit", "INTEGER", false, 0));
        _columnsContentItems.put("show_in_toc", new TableInfo.Column("show_in_toc", "INTEGER", true, 0));
        _columnsContentItems.put("show_in_browse", new TableInfo.Column("show_in_browse", "INTEGER", true, 0));
        _columnsContentItems.put("show_in_detail", new TableInfo.Column("show_in_detail", "INTEGER", true, 0));
        _columnsContentItems.put("has_content", new TableInfo.Column("has_content", "INTEGER", true, 0));
        _columnsContentItems.put("content_data", new TableInfo.Column("content_data", "TEXT", false, 0));
        _columnsContentItems.put("content_url_string", new TableInfo.Column("content_url_string", "TEXT", false, 0));
        _columnsContentItems.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0));
        _columnsContentItems.put("content_template", new TableInfo.Column("content_template", "TEXT", false, 0));
        _columnsContentItems.put("text_library", new TableInfo.Column("text_library", "TEXT", false, 0));
        _columnsContentItems.put("image_library", new TableInfo.Column("image_library", "TEXT", false, 0));
        _columnsContentItems.put("disk_usage", new TableInfo.Column("disk_usage", "INTEGER", true, 0));
        _columnsContentItems.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0));
        _columnsContentItems.put("purchase_title", new TableInfo.Column("purchase_title", "TEXT", false, 0));
        _columnsContentItems.put("purchase_info", new TableInfo.Column("purchase_info", "TEXT", false, 0));
        // Only project_id is expected as a foreign key; collection_id and cell_style_id appear
        // below as plain indices only.
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentItems = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysContentItems.add(new TableInfo.ForeignKey("projects", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesContentItems = new HashSet<TableInfo.Index>(3);
        _indicesContentItems.add(new TableInfo.Index("project_item", false, Arrays.asList("project_id")));
        _indicesContentItems.add(new TableInfo.Index("cell_style_item", false, Arrays.asList("cell_style_id")));
        _indicesContentItems.add(new TableInfo.Index("collection_item", false, Arrays.asList("collection_id")));
        final TableInfo _infoContentItems = new TableInfo("content_items", _columnsContentItems, _foreignKeysContentItems, _indicesContentItems);
        final TableInfo _existingContentItems = TableInfo.read(_db, "content_items");
        if (! _infoContentItems.equals(_existingContentItems)) {
          throw new IllegalStateException("Migration didn't properly handle content_items(com.allalin.articlelibrary.data.room.models.TWXContentItem).\n"
                  + " Expected:\n" + _infoContentItems + "\n"
                  + " Found:\n" + _existingContentItems);
        }
        // The table name must match the one in createAllTables exactly, since TableInfo.read looks
        // the table up by this string.
        final HashMap<String, TableInfo.Column> _columnsCostumFonts = new HashMap<String, TableInfo.Column>(4);
        _columnsCostumFonts.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCostumFonts.put("font_type", new TableInfo.Column("font_type", "TEXT", false, 0));
        _columnsCostumFonts.put("checksum", new TableInfo.Column("checksum", "TEXT", false, 0));
        _columnsCostumFonts.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0));
        // The empty sets record that costum_fonts has no foreign key and no index, even though it
        // holds a project_id column.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCostumFonts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCostumFonts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCostumFonts = new TableInfo("costum_fonts", _columnsCostumFonts, _foreignKeysCostumFonts, _indicesCostumFonts);
        final TableInfo _existingCostumFonts = TableInfo.read(_db, "costum_fonts");
        if (! _infoCostumFonts.equals(_existingCostumFonts)) {
          throw new IllegalStateException("Migration didn't properly handle costum_fonts(com.allalin.articlelibrary.data.room.models.TWXCustomFont).\n"
                  + " Expected:\n" + _infoCostumFonts + "\n"
                  + " Found:\n" + _existingCostumFonts);
        }
        // durations has five columns, one NO ACTION link to projects and its project_dur index.
        final HashMap<String, TableInfo.Column> _columnsDurations = new HashMap<String, TableInfo.Column>(5);
        _columnsDurations.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDurations.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0));
        _columnsDurations.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsDurations.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsDurations.put("product_identifier", new TableInfo.Column("product_identifier", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDurations = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDurations.add(new TableInfo.ForeignKey("projects", "NO ACTION", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDurations = new HashSet<TableInfo.Index>(1);
        _indicesDurations.add(new TableInfo.Index("project_dur", false, Arrays.asList("project_id")));
        final TableInfo _infoDurations = new TableInfo("durations", _columnsDurations, _foreignKeysDurations, _indicesDurations);
        final TableInfo _existingDurations = TableInfo.read(_db, "durations");
        if (! _infoDurations.equals(_existingDurations)) {
          throw new IllegalStateException("Migration didn't properly handle durations(com.allalin.articlelibrary.data.room.models.TWXDuration).\n"
                  + " Expected:\n" + _infoDurations + "\n"
                  + " Found:\n" + _existingDurations);
        }
        // Capacity 44 is the projects column count. title_font_size, hamburger_menu_width and
        // hamburger_menu_height are REAL NOT NULL, so a migration adding them with ALTER TABLE
        // must give a non-null default for existing rows.
        final HashMap<String, TableInfo.Column> _columnsProjects = new HashMap<String, TableInfo.Column>(44);
        _columnsProjects.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsProjects.put("title_font_id", new TableInfo.Column("title_font_id", "TEXT", false, 0));
        _columnsProjects.put("is_favourite", new TableInfo.Column("is_favourite", "INTEGER", true, 0));
        _columnsProjects.put("last_visit", new TableInfo.Column("last_visit", "INTEGER", false, 0));
        // qrCodeUri is the only camel-case column name. Map keys are compared as exact strings, so
        // a migration must create it with this exact spelling and case.
        _columnsProjects.put("qrCodeUri", new TableInfo.Column("qrCodeUri", "TEXT", false, 0));
        _columnsProjects.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsProjects.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsProjects.put("json_etag", new TableInfo.Column("json_etag", "TEXT", false, 0));
        _columnsProjects.put("resource_etag", new TableInfo.Column("resource_etag", "TEXT", false, 0));
        _columnsProjects.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsProjects.put("subscription_type", new TableInfo.Column("subscription_type", "TEXT", false, 0));
        _columnsProjects.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsProjects.put("logo_url", new TableInfo.Column("logo_url", "TEXT", false, 0));
        _columnsProjects.put("nav_bar_foreground_color", new TableInfo.Column("nav_bar_foreground_color", "TEXT", false, 0));
        _columnsProjects.put("nav_bar_background_color", new TableInfo.Column("nav_bar_background_color", "TEXT", false, 0));
        _columnsProjects.put("nav_bar_tint_color", new TableInfo.Column("nav_bar_tint_color", "TEXT", false, 0));
        _columnsProjects.put("app_tint_color", new TableInfo.Column("app_tint_color", "TEXT", false, 0));
        _columnsProjects.put("support_email", new TableInfo.Column("support_email", "TEXT", false, 0));
        _columnsProjects.put("prompt_for_app_store_rating", new TableInfo.Column("prompt_for_app_store_rating", "INTEGER", true, 0));
        _columnsProjects.put("allow_social_sharing", new TableInfo.Column("allow_social_sharing", "INTEGER", true, 0));
        _columnsProjects.put("google_analytics_key", new TableInfo.Column("google_analytics_key", "TEXT", false, 0));
        _columnsProjects.put("next_full_reload", new TableInfo.Column("next_full_reload", "INTEGER", false, 0));
        _columnsProjects.put("supported_orientations", new TableInfo.Column("supported_orientations", "TEXT", false, 0));
        _columnsProjects.put("entitlements_url", new TableInfo.Column("entitlements_url", "TEXT", false, 0));
        _columnsProjects.put("entitlements_url_style", new TableInfo.Column("entitlements_url_style", "TEXT", false, 0));
        _columnsProjects.put("entitlements_required", new TableInfo.Column("entitlements_required", "INTEGER", true, 0));
        _columnsProjects.put("entitlements_auto_logout", new TableInfo.Column("entitlements_auto_logout", "INTEGER", true, 0));
        _columnsProjects.put("entitlements_login_title", new TableInfo.Column("entitlements_login_title", "TEXT", false, 0));
        _columnsProjects.put("entitlements_logout_title", new TableInfo.Column("entitlements_logout_title", "TEXT", false, 0));
        _columnsProjects.put("entitlement_token", new TableInfo.Column("entitlement_token", "TEXT", false, 0));
        _columnsProjects.put("title_font_size", new TableInfo.Column("title_font_size", "REAL", true, 0));
        _columnsProjects.put("offline_mode", new TableInfo.Column("offline_mode", "INTEGER", true, 0));
        _columnsProjects.put("allow_collection_download", new TableInfo.Column("allow_collection_download", "INTEGER", true, 0));
        _columnsProjects.put("privacy_policy_button_title", new TableInfo.Column("privacy_policy_button_title", "TEXT", false, 0));
        _columnsProjects.put("privacy_policy_url", new TableInfo.Column("privacy_policy_url", "TEXT", false, 0));
        _columnsProjects.put("keep_all_data_offline", new TableInfo.Column("keep_all_data_offline", "INTEGER", true, 0));
        _columnsProjects.put("entitlements_login_description", new TableInfo.Column("entitlements_login_description", "TEXT", false, 0));
        _columnsProjects.put("entitlements_logout_description", new TableInfo.Column("entitlements_logout_description", "TEXT", false, 0));
        _columnsProjects.put("search_cell_style_id", new TableInfo.Column("search_cell_style_id", "TEXT", false, 0));
        _columnsProjects.put("search_collection_style_id", new TableInfo.Column("search_collection_style_id", "TEXT", false, 0));
        _columnsProjects.put("use_hamburger_menu", new TableInfo.Column("use_hamburger_menu", "INTEGER", true, 0));
        _columnsProjects.put("hamburger_menu_width", new TableInfo.Column("hamburger_menu_width", "REAL", true, 0));
        _columnsProjects.put("hamburger_menu_height", new TableInfo.Column("hamburger_menu_height", "REAL", true, 0));
        _columnsProjects.put("owner", new TableInfo.Column("owner", "TEXT", false, 0));
        // projects is only a parent table: no foreign keys of its own and no secondary indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysProjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProjects = new TableInfo("projects", _columnsProjects, _foreignKeysProjects, _indicesProjects);
        final TableInfo _existingProjects = TableInfo.read(_db, "projects");
        if (! _infoProjects.equals(_existingProjects)) {
          throw new IllegalStateException("Migration didn't properly handle projects(com.allalin.articlelibrary.data.room.models.TWXProject).\n"
                  + " Expected:\n" + _infoProjects + "\n"
                  + " Found:\n" + _existingProjects);
        }
        // item_styles has 11 columns; its three REAL columns are NOT NULL and the rest are
        // nullable text except id.
        final HashMap<String, TableInfo.Column> _columnsItemStyles = new HashMap<String, TableInfo.Column>(11);
        _columnsItemStyles.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsItemStyles.put("coll_span", new TableInfo.Column("coll_span", "REAL", true, 0));
        _columnsItemStyles.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0));
        _columnsItemStyles.put("row_span", new TableInfo.Column("row_span", "REAL", true, 0));
        _columnsItemStyles.put("row_height", new TableInfo.Column("row_height", "REAL", true, 0));
        _columnsItemStyles.put("background_color", new TableInfo.Column("background_color", "TEXT", false, 0));
        _columnsItemStyles.put("image_layers", new TableInfo.Column("image_layers", "TEXT", false, 0));
        _columnsItemStyles.put("text_layers", new TableInfo.Column("text_layers", "TEXT", false, 0));
        _columnsItemStyles.put("line_layers", new TableInfo.Column("line_layers", "TEXT", false, 0));
        _columnsItemStyles.put("status_layers", new TableInfo.Column("status_layers", "TEXT", false, 0));
        _columnsItemStyles.put("toc_style", new TableInfo.Column("toc_style", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemStyles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemStyles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemStyles = new TableInfo("item_styles", _columnsItemStyles, _foreignKeysItemStyles, _indicesItemStyles);
        final TableInfo _existingItemStyles = TableInfo.read(_db, "item_styles");
        if (! _infoItemStyles.equals(_existingItemStyles)) {
          throw new IllegalStateException("Migration didn't properly handle item_styles(com.allalin.articlelibrary.data.room.models.TWXItemStyle).\n"
                  + " Expected:\n" + _infoItemStyles + "\n"
                  + " Found:\n" + _existingItemStyles);
        }
      }

      // Nothing is rebuilt after migration: onPreMigrate dropped FTS sync triggers, and with no
      // FTS tables there are none to recreate.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "dd59545a7d3e9acff225d56e0a00b3a7", "ccd6faed6278c187a3c183cdd9538ba0");
    // The helper configuration carries only the context, the file name and the callback above. A
    // null configuration.name, as with an in-memory builder, gives a database that is not backed
    // by a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the SQLite implementation can be
    // swapped. The callback is what ties schema handling to whichever helper the factory returns.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the eight tables the tracker watches. A table left out here could change without
  // notifying observers of queries on it. Both maps are empty because there are no FTS shadow
  // tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "analytics_data","collections","collection_styles","content_items","costum_fonts","durations","projects","item_styles");
  }

  // Deletes every row from all eight tables in one transaction while keeping the schema. It then
  // checkpoints the WAL and vacuums to reclaim file space. assertNotMainThread throws when this is
  // called on the main thread, unless the builder allowed main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // From API 21, foreign key checks are deferred to commit. On older releases, enforcement is
    // switched off for the whole clear instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `analytics_data`");
      _db.execSQL("DELETE FROM `collections`");
      _db.execSQL("DELETE FROM `collection_styles`");
      _db.execSQL("DELETE FROM `content_items`");
      _db.execSQL("DELETE FROM `costum_fonts`");
      _db.execSQL("DELETE FROM `durations`");
      _db.execSQL("DELETE FROM `projects`");
      _db.execSQL("DELETE FROM `item_styles`");
      // Success is marked only after the last DELETE. An exception in any earlier statement skips
      // this line, so endTransaction rolls back every table.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement on the older path once the transaction has ended, matching the
        // setting that onOpen applies.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full WAL checkpoint so the deletions reach the main file. The cursor is closed at
      // once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while one is still open on this
      // connection. For example, if clearAllTables was called inside an outer transaction,
      // endTransaction leaves that outer one open and no vacuum happens.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read returns the cached DAO on the fast path. The
  // second null check under the lock means only one TWXProjectsDao_Impl is ever built, even if
  // several threads arrive together. Every accessor below follows the same pattern on the same
  // monitor.
  @Override
  public TWXProjectsDao projectsDao() {
    // A non-null value can be returned without locking because the field is only written inside
    // the lock, after construction, and it is volatile.
    if (_tWXProjectsDao != null) {
      return _tWXProjectsDao;
    } else {
      // All accessors lock on this database object, so first-time creation of different DAOs is
      // serialized; after that, the fast path takes no lock.
      synchronized(this) {
        if(_tWXProjectsDao == null) {
          // The DAO receives this database, so its queries run through the same open helper,
          // transactions and invalidation tracker as every other DAO.
          _tWXProjectsDao = new TWXProjectsDao_Impl(this);
        }
        return _tWXProjectsDao;
      }
    }
  }

  // Same lazy single-instance pattern as projectsDao(), caching TWXCollectionStyleDao_Impl.
  @Override
  public TWXCollectionStyleDao collectionStyleDao() {
    if (_tWXCollectionStyleDao != null) {
      return _tWXCollectionStyleDao;
    } else {
      synchronized(this) {
        if(_tWXCollectionStyleDao == null) {
          _tWXCollectionStyleDao = new TWXCollectionStyleDao_Impl(this);
        }
        return _tWXCollectionStyleDao;
      }
    }
  }

  // Same lazy single-instance pattern, returning a TWXNewItemStyleDao_Impl cached in
  // _tWXNewItemStyleDao.
  @Override
  public TWXNewItemStyleDao itemStyleDao() {
    if (_tWXNewItemStyleDao != null) {
      return _tWXNewItemStyleDao;
    } else {
      synchronized(this) {
        if(_tWXNewItemStyleDao == null) {
          _tWXNewItemStyleDao = new TWXNewItemStyleDao_Impl(this);
        }
        return _tWXNewItemStyleDao;
      }
    }
  }

  // Same lazy single-instance pattern, caching TWXCollectionsDao_Impl.
  @Override
  public TWXCollectionsDao collectionsDao() {
    if (_tWXCollectionsDao != null) {
      return _tWXCollectionsDao;
    } else {
      synchronized(this) {
        if(_tWXCollectionsDao == null) {
          _tWXCollectionsDao = new TWXCollectionsDao_Impl(this);
        }
        return _tWXCollectionsDao;
      }
    }
  }

  // Same lazy single-instance pattern, caching TWXFontsDao_Impl.
  @Override
  public TWXFontsDao fontsDao() {
    if (_tWXFontsDao != null) {
      return _tWXFontsDao;
    } else {
      synchronized(this) {
        if(_tWXFontsDao == null) {
          _tWXFontsDao = new TWXFontsDao_Impl(this);
        }
        return _tWXFontsDao;
      }
    }
  }

  // Same lazy single-instance pattern, caching TWXDurationDao_Impl.
  @Override
  public TWXDurationDao durationDao() {
    if (_tWXDurationDao != null) {
      return _tWXDurationDao;
    } else {
      synchronized(this) {
        if(_tWXDurationDao == null) {
          _tWXDurationDao = new TWXDurationDao_Impl(this);
        }
        return _tWXDurationDao;
      }
    }
  }

  // Same lazy single-instance pattern, returning a TWXContentItemDao_Impl cached in
  // _tWXContentItemDao.
  @Override
  public TWXContentItemDao itemDao() {
    if (_tWXContentItemDao != null) {
      return _tWXContentItemDao;
    } else {
      synchronized(this) {
        if(_tWXContentItemDao == null) {
          _tWXContentItemDao = new TWXContentItemDao_Impl(this);
        }
        return _tWXContentItemDao;
      }
    }
  }

  // Same lazy single-instance pattern, caching TWXSearchDao_Impl.
  @Override
  public TWXSearchDao searchDao() {
    if (_tWXSearchDao != null) {
      return _tWXSearchDao;
    } else {
      synchronized(this) {
        if(_tWXSearchDao == null) {
          _tWXSearchDao = new TWXSearchDao_Impl(this);
        }
        return _tWXSearchDao;
      }
    }
  }

  // Same lazy single-instance pattern, caching TWXBrowseDao_Impl.
  @Override
  public TWXBrowseDao browseDao() {
    if (_tWXBrowseDao != null) {
      return _tWXBrowseDao;
    } else {
      synchronized(this) {
        if(_tWXBrowseDao == null) {
          _tWXBrowseDao = new TWXBrowseDao_Impl(this);
        }
        return _tWXBrowseDao;
      }
    }
  }

  // Same lazy single-instance pattern, caching TWXDetailDao_Impl.
  @Override
  public TWXDetailDao detailDao() {
    if (_tWXDetailDao != null) {
      return _tWXDetailDao;
    } else {
      synchronized(this) {
        if(_tWXDetailDao == null) {
          _tWXDetailDao = new TWXDetailDao_Impl(this);
        }
        return _tWXDetailDao;
      }
    }
  }

  // Same lazy single-instance pattern, returning a TWXAnalyticsDataDao_Impl cached in
  // _tWXAnalyticsDataDao.
  @Override
  public TWXAnalyticsDataDao analyticsData() {
    if (_tWXAnalyticsDataDao != null) {
      return _tWXAnalyticsDataDao;
    } else {
      synchronized(this) {
        if(_tWXAnalyticsDataDao == null) {
          _tWXAnalyticsDataDao = new TWXAnalyticsDataDao_Impl(this);
        }
        return _tWXAnalyticsDataDao;
      }
    }
  }
}
