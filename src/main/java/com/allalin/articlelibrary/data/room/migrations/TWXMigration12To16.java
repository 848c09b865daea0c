/*
 * Room migration that moves the database from schema version 12 straight to 16 in one step. It
 * creates the item_styles table and drops cell_styles. It then rebuilds content_items through
 * TWXSQLiteHelper, so the listed legacy columns are left out while the data in every other
 * existing column is copied across. Last, it recreates the three lookup indexes on content_items,
 * which has to happen after the rebuild because the table they point at is replaced.
 */
package com.allalin.articlelibrary.data.room.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.allalin.articlelibrary.data.room.migrations.helper.TWXSQLiteHelper;

public class TWXMigration12To16 extends Migration {

    public TWXMigration12To16() {
        // The start and end versions tell Room that an upgrade from 12 can use this single step to
        // reach 16.
        super(12, 16);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // IF NOT EXISTS lets this statement pass when item_styles is already present.
        database.execSQL("CREATE TABLE IF NOT EXISTS `item_styles` (`id` TEXT NOT NULL, `coll_span` REAL NOT NULL, `project_id` TEXT, `row_span` REAL NOT NULL, `row_height` REAL NOT NULL, `background_color` TEXT, `image_layers` TEXT, `text_layers` TEXT, `line_layers` TEXT, `status_layers` TEXT, `toc_style` TEXT, PRIMARY KEY(`id`))");
        database.execSQL("DROP TABLE cell_styles");

        String createContentItemsTableQuery = "CREATE TABLE IF NOT EXISTS `content_items` (`id` TEXT NOT NULL, `project_id` TEXT, `collection_id` TEXT, " +
                "`cell_style_id` TEXT, `target_content_item_id` TEXT, `target_collection_id` TEXT, `name` TEXT, `title` TEXT, " +
                "`article_url` TEXT, `sharing_text` TEXT, `is_free` INTEGER NOT NULL, `is_most_recent` INTEGER NOT NULL, " +
                "`product_identifier` TEXT, `content_size` INTEGER NOT NULL, `content_version` INTEGER NOT NULL, `last_visit` INTEGER, " +
                "`show_in_toc` INTEGER NOT NULL, `show_in_browse` INTEGER NOT NULL, `show_in_detail` INTEGER NOT NULL, " +
                "`has_content` INTEGER NOT NULL, `content_data` TEXT, `content_url_string` TEXT, `content_type` TEXT, `content_template` TEXT, " +
                "`text_library` TEXT, `image_library` TEXT, `disk_usage` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, " +
                "`purchase_info` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION " +
                ")";

        // The copy selects every old column that is not excluded, so any old column missing from
        // the new content_items schema must be listed here or the INSERT inside alterTable fails.
        TWXSQLiteHelper.alterTable(database, "content_items", createContentItemsTableQuery,
                new String[] {"author", "category", "tagline", "cover_image_url", "toc_image_url", "created_on",
                "published_on", "title_text", "subtitle_text", "toc_title_text", "toc_subtitle_text", "cover_image_url_offine",
                "search_title_text", "search_subitle_text", "status"});

        // Renaming content_items moves its indexes onto the _old table, and dropping that table
        // removes them, so IF EXISTS keeps these drops from failing while clearing any leftovers
        // before the recreate.
        database.execSQL("DROP INDEX IF EXISTS collection_item");
        database.execSQL("DROP INDEX IF EXISTS cell_style_item");
        database.execSQL("DROP INDEX IF EXISTS project_item");

        database.execSQL("CREATE INDEX collection_item ON content_items('collection_id');");
        database.execSQL("CREATE INDEX project_item ON content_items('project_id');");
        database.execSQL("CREATE INDEX cell_style_item ON content_items('cell_style_id');");
    }
}
