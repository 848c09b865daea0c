/*
 * Room migration from schema 16 to 17 that replaces the analytics_views and analytics_sessions
 * tables with a single analytics_data table. Its auto-incremented id keys rows holding a JSON
 * payload, provider, event and session id.
 */
package com.allalin.articlelibrary.data.room.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class TWXMigration16To17 extends Migration {

    public TWXMigration16To17() {
        super(16, 17);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS  `analytics_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `provider` TEXT, `event` TEXT, `session_id` TEXT)");
        database.execSQL("DROP TABLE `analytics_views`");
        database.execSQL("DROP TABLE `analytics_sessions`");
    }
}
