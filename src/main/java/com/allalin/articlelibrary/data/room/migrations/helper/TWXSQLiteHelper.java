/*
 * Rebuilds a SQLite table in place for migrations. It reads the current column names, renames the
 * table to an _old copy, creates the new table from the given statement, copies the surviving
 * columns across, then drops the copy.
 */
package com.allalin.articlelibrary.data.room.migrations.helper;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TWXSQLiteHelper {
    public static void alterTable(SupportSQLiteDatabase db, String tableName, String createTableQuery, String[] excludeColumns) {
        List<String> colNames = TWXSQLiteHelper.getTableColumns(db, tableName);
        // Excluded names are removed before joining; for example, old columns id,name,author with
        // excludeColumns {author} copy only id,name.
        colNames.removeAll(Arrays.asList(excludeColumns));
        String colNamesStr = TextUtils.join(",", colNames);
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");
        db.execSQL(createTableQuery);
        // The same list names both the target and the source columns, so each kept column must
        // also exist in the new table.
        db.execSQL("INSERT INTO " + tableName + "(" + colNamesStr + ") SELECT " + colNamesStr + " FROM " + tableName + "_old;");
        db.execSQL("DROP TABLE " + tableName + "_old;");
    }

    private static List<String> getTableColumns(SupportSQLiteDatabase db, String tableName) {
        List<String> colNames = new ArrayList<>();
        Cursor cur = db.query("pragma table_info(" + tableName + ");", null);
        while (cur.moveToNext()) {
            String colName = cur.getString(cur.getColumnIndex("name"));
            colNames.add(colName);
        }
        cur.close();
        return colNames;
    }
}
