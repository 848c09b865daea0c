/*
 * Keeps one cached Room database and names its file by debug and reviewer mode. Database work runs
 * on Needle's "database-thread" background queue, and results and errors are posted back to the
 * main thread. Errors are logged and passed on to the context when it implements
 * RoomExceptionListener. Full-text search bypasses Room: it opens a separate per-project file with
 * the platform SQLite API, and canSearch reports whether that file exists.
 */
package com.allalin.articlelibrary.data.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.allalin.articlelibrary.data.room.migrations.TWXMigration12To16;
import com.allalin.articlelibrary.data.room.migrations.TWXMigration16To17;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.File;
import java.util.ArrayList;

import needle.Needle;

public class TWXDatabaseHelper {

    public static String EXTENSION = ".sqlite";
    /**
     * Reused while open; after closeDatabase closes it, the next getDatabase call builds a new
     * instance.
     */
    private static TWXDatabase db;

    /*
     * Search db path
     */
    public static File getSearchDBPath(Context context, String projectId) {
        // Only debug mode and the project id shape this name; reviewer mode and the application id
        // do not. In debug mode project p1 gives databasePath plus "debug.search.p1.sqlite".
        String path;
        if(TWXDebugKit.isDebugMode()){
            path = TWXFileKit.databasePath(context) + "debug" + ".search." + projectId + EXTENSION;
        }else{
            path = TWXFileKit.databasePath(context) + "release" + ".search." + projectId + EXTENSION;
        }
        return new File(path);
    }

    /*
     * Database name debug / non-debug
     */
    public static String getDatabasePath(Context context) {
        String path;
            // Four names keep debug, release and reviewer data apart. Release names join the
            // package name to the id with no separator: id abc gives
            // "release.abccom.allalin.articlelibrary.sqlite", while debug gives
            // "debug.abc.sqlite". getDatabase reads this path only when it builds an instance, so
            // a mode change reaches an open database only after closeDatabase.
            if(TWXDebugKit.isDebugMode()){
                if(TWXReaderSettings.isReviewerMode()){
                    path = TWXFileKit.databasePath(context) + "debug." + "reviewer" + EXTENSION;
                }else{
                    path = TWXFileKit.databasePath(context) + "debug." + TWXReaderSettings.applicationId() + EXTENSION;
                }
            }else{
                if(TWXReaderSettings.isReviewerMode()){
                    path = TWXFileKit.databasePath(context) + "release." + "reviewer" + "com.allalin.articlelibrary" + EXTENSION;
                }else{
                    path = TWXFileKit.databasePath(context) + "release." + TWXReaderSettings.applicationId() + "com.allalin.articlelibrary" + EXTENSION;
                }
        }
        return path;
    }

    /*
     * Close db
     */
    public static void closeDatabase() {
        if(db != null && db.isOpen()) {
            db.close();
        }
    }

    /*
     * Can search
     */
    public static boolean canSearch(Context context, TWXProject project) {
        File searchDbPath = getSearchDBPath(context, project.getId());
        return searchDbPath.exists();
    }

    /*
     * Search using db FTS
     */
    public static ArrayList<String> search(Context context, String searchText, TWXProject project) {
        ArrayList<String> uuids = new ArrayList<>();

        try {
            // A missing search file throws here, and the catch then returns the empty list.
            SQLiteDatabase myDatabase = SQLiteDatabase.openDatabase(getSearchDBPath(context, project.getId()).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            Cursor myCursor;

            String query = "SELECT DISTINCT ContentItemUUID\n" +
                    "FROM search_index \n" +
                    "WHERE search_index MATCH ?\n" +
                    "LIMIT 100";

            // The appended star makes an FTS prefix match, so "berg" also finds "bergbahn". Text
            // that is not valid MATCH syntax raises an error and leads to an empty list.
            myCursor = myDatabase.rawQuery(query, new String[]{searchText + "*"});

            if (myCursor.getCount() > 0) {
                myCursor.moveToFirst();
                uuids.add(myCursor.getString(myCursor.getColumnIndex("ContentItemUUID")));
                while (myCursor.moveToNext()) {
                    uuids.add(myCursor.getString(myCursor.getColumnIndex("ContentItemUUID")));
                }
            }

            myCursor.close();
            myDatabase.close();
        } catch (Exception ex) {
            // Failures are only logged, so a caller cannot tell a failed search from one with no
            // matches.
            TWXLogger.error(ex);
        }

        return uuids;
    }

    /*
     * Get database
     */
    public static TWXDatabase getDatabase(final Context context) {
        if(db == null || !db.isOpen()) {
            // Using the application context keeps the cached instance from holding an Activity.
            // Migrations are registered before build so Room can chain them when it opens an older
            // file.
            RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(), TWXDatabase.class, getDatabasePath(context)).addMigrations(getMigrations());

            // Only release builds drop and recreate the tables, losing stored rows, when no
            // migration path exists; debug builds throw instead.
            if(!TWXDebugKit.isDebugMode()){
                builder.fallbackToDestructiveMigration();
            }

            db = (TWXDatabase) builder.build();
        }
        return db;
    }

    /*
     * Static helper to start ROOM
     */
    public static void executeTask(final Context context, final RoomExecutor executor) {
        // Walk the call stack up to the first library caller outside this helper
        for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
            if(stackTraceElement.getClassName().contains("com.allalin.articlelibrary.")) {
                if(!stackTraceElement.getClassName().contains(TWXDatabaseHelper.class.getSimpleName())) {
                    break;
                }
            }
        }

        // No success signal is sent. A thrown exception comes back on the main thread, and it
        // reaches a listener only if the context object itself implements RoomExceptionListener.
        Needle.onBackgroundThread().withTaskType("database-thread").execute(() -> {
            try {
                executor.execute(getDatabase(context));
            } catch (Exception e) {
                Needle.onMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        TWXLogger.error("ROOM ERROR", e);
                        if (context instanceof RoomExceptionListener) {
                            ((RoomExceptionListener) context).onDatabaseError(e);
                        }
                    }
                });
            }
        });
    }

    /*
     * Execute query on different thread
     */
    public static void executeTask(final Context context, final RoomCallback callback) {
        // RoomCallback has two abstract methods, so a lambda argument always resolves to the
        // RoomExecutor overload; this overload needs an object that implements both methods. Its
        // result, possibly null, arrives on the main thread.
        Needle.onBackgroundThread().withTaskType("database-thread").execute(() -> {
            try {
                // Only failures in executeQuery reach the catch. An exception thrown by onResult
                // happens later inside the main-thread task, outside this try.
                final Object object = callback.executeQuery(getDatabase(context));
                Needle.onMainThread().execute(() -> callback.onResult(object));
            } catch (final Exception e) {
                Needle.onMainThread().execute(() -> {
                    TWXLogger.error("ROOM ERROR", e);
                    if (context instanceof RoomExceptionListener) {
                        ((RoomExceptionListener) context).onDatabaseError(e);
                    }
                });
            }
        });
    }

    /*
     * Migrations
     */
    public static Migration[] getMigrations() {
        // Room chains these by their start and end versions up to 17. A stored version that no
        // chain covers is recreated in release builds and fails to open in debug builds.
        Migration migration12To16 = new TWXMigration12To16();
        Migration migration16To17 = new TWXMigration16To17();
        return new Migration[]{migration12To16, migration16To17};
    }

}
