package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.database.Cursor;
import android.webkit.CookieManager;

import com.squareup.picasso.TWXPicassoTools;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import needle.Needle;

/**
 * Static helpers that shrink or wipe the downloaded content, the cache and fonts folders, the
 * image cache and the web cookies.
 */
public final class TWXCacheKit {
    private TWXCacheKit() {
        // Prohibit instantiation
    }

    /**
     * Only one eviction thread may run at a time. This is reset to null when that thread finishes
     * or fails, so a later call can start a new one.
     */
    private static Thread cleanUpThread;
    /**
     * Wall-clock millis of the last successful eviction. It is 0 until the first run, so the first
     * call in a process always passes the 15-minute check.
     */
    private static long lastRun;

    /**
     * Wipes the database file, the cache, local and fonts folders, and the image cache. It runs
     * synchronously on the calling thread, and the optional callback fires only after all of this
     * returns.
     */
    public static void fullCleanupCache(Context context, TWXCallback completionCallback) {
        TWXLogger.info("Full Cleaning up the cache after change settings file");

        // Reset the database, the local repo and cache folders
        File file = new File(TWXDatabaseHelper.getDatabasePath(context));
        file.delete(); // Delete in full cleanup

        String cache = TWXFileKit.cachePath(context);
        // Each folder is recreated empty right after deletion so later writes find it in place.
        TWXFileKit.deleteRecursive(cache);
        TWXFileKit.createDirectory(cache);

        String localPath = TWXFileKit.localPath(context);
        TWXFileKit.deleteRecursive(localPath);
        TWXFileKit.createDirectory(localPath);

        String fontsPath = TWXFileKit.fontsPath(context);
        TWXFileKit.deleteRecursive(fontsPath);
        TWXFileKit.createDirectory(fontsPath);

        // Also clear the image cache
        TWXPicassoTools.clearCache();

        if (completionCallback != null) {
            completionCallback.callback();
        }
    }

    /**
     * Clears the disk cache of the items of the given project
     *
     * @param context            The app context
     * @param completionCallback The callback to execute on completion
     * @param project            The project to remove stuff on
     */
    public static void cleanupProjectDirectory(Context context, TWXProject project, TWXCallback completionCallback) {
        TWXLogger.info("Cleaning up the cache");
        // Only the cache folder is emptied here. The local and fonts folders are just ensured to
        // exist, and content is removed per item below.
        TWXFileKit.recreateDirectory(TWXFileKit.cachePath(context));
        final String repositoryPath = TWXFileKit.localPath(context);
        TWXFileKit.createDirectory(repositoryPath);
        TWXFileKit.createDirectory(TWXFileKit.fontsPath(context));
        TWXLogger.debug("Removing the image cache");
        TWXPicassoTools.clearCache();
        TWXDatabaseHelper.executeTask(context, new RoomCallback() {
            @Override
            public Object executeQuery(TWXDatabase twxDatabase) {
                // Remove files on disk that are not in the database
                ArrayList<String> filesInDirectory = TWXFileKit.listContentsOfPath(repositoryPath);
                // Entries in the local folder are treated as item ids, and any entry with no
                // matching database row is deleted.
                if (filesInDirectory.size() > 0) {
                    for (String file : filesInDirectory) {
                        if (twxDatabase.itemDao().getById(file) == null) {
                            TWXLogger.info("Cleaning up: " + file, context);
                            TWXFileKit.deleteItem(repositoryPath + File.separator + file);
                        }
                    }
                }
                // A one-element array so the transaction lambda can decrement it. It is only a
                // running estimate, and the log after cleanup measures the folder again.
                final long[] usage = {TWXFileKit.fileSize(repositoryPath)};
                TWXLogger.info("Cache size before project cleanup: " + usage[0], context);
                // Remove all content that belongs to the project
                final List<TWXContentItem> contentItems = twxDatabase.itemDao().getAllFromProjectId(project.getId());
                // Update all items in a single transaction
                twxDatabase.runInTransaction(() -> {
                    for (TWXContentItem item : contentItems) {
                        // Items with no recorded usage are skipped and not written back. Cleared
                        // items are stored again with usage 0.
                        if (item.getDiskUsage() > 0) {
                            item.clearDiskCache(context);
                            usage[0] -= item.getDiskUsage();
                            item.setDiskUsage(0);
                            twxDatabase.itemDao().insert(item);
                        }
                    }
                });
                TWXLogger.info("Cache size after project cleanup: " + TWXFileKit.fileSize(repositoryPath), context);
                return null;
            }
            @Override
            public void onResult(Object result) {
                if (completionCallback != null) {
                    completionCallback.callback();
                }
            }
        });
    }

    /**
     * Cleans up the cache files
     *
     * @param context  The context
     * @param callback The optional callback to execute when done
     */
    public static void cleanupCache(Context context, TWXCallback callback) {
        // All work runs on a background thread, so this returns at once.
        Needle.onBackgroundThread().execute(() -> {
            try {
                TWXLogger.info("Cleaning up the cache");
                TWXFileKit.recreateDirectory(TWXFileKit.cachePath(context));
                final String repositoryPath = TWXFileKit.localPath(context);
                TWXFileKit.createDirectory(repositoryPath);
                TWXFileKit.createDirectory(TWXFileKit.fontsPath(context));
                TWXLogger.info("Removing the image cache");
                TWXPicassoTools.clearCache();

                long maxSize = TWXReaderSettings.maxCacheSize(context);
                // Eviction starts only when no eviction thread is alive and either 900000 ms (15
                // minutes) have passed since lastRun or usage has reached maxSize. Otherwise the
                // callback fires right away.
                final long[] usage = {TWXFileKit.fileSize(repositoryPath)};

                // Start a new cleanup if older than 15 min, OR already size > maxsize
                if ((cleanUpThread == null || !cleanUpThread.isAlive()) && (lastRun + 900000 < System.currentTimeMillis() || usage[0] >= maxSize)) {
                    // Run a cleanup on a new thread
                    cleanUpThread = new Thread(() -> {
                        // Declared outside the try so the finally block can close it after both
                        // success and failure.
                        Cursor cursor1 = null;
                        try {
                            // Lowest priority, because we are cleaning up and not actually in the UI
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                            // The database is opened directly because this code already runs off
                            // the main thread.
                            TWXDatabase twxDatabase = TWXDatabaseHelper.getDatabase(context);
                            // Remove files on disk that are not in the database
                            ArrayList<String> filesInDirectory = TWXFileKit.listContentsOfPath(repositoryPath);
                            if (filesInDirectory.size() > 0) {
                                for (String file : filesInDirectory) {
                                    if (twxDatabase.itemDao().getById(file) == null) {
                                        TWXLogger.info("Cleaning up: " + file, context);
                                        TWXFileKit.deleteItem(repositoryPath + File.separator + file);
                                    }
                                }
                            }
                            TWXLogger.info("Cache size before cleanup: " + TWXFileKit.formattedFileSize(usage[0]), context);
                            // Remove contents while the cache size is reached

                            cursor1 = twxDatabase.itemDao().getItemsByLastVisited();
                            // Rows are visited in the order getItemsByLastVisited returns them.
                            // The walk stops as soon as the estimated usage drops below maxSize.
                            if (cursor1.getCount() > 0 && usage[0] >= maxSize) {
                                // Resets to before the first row so the first moveToNext lands on
                                // row 0.
                                cursor1.moveToPosition(-1);
                                while (cursor1.moveToNext() && usage[0] >= maxSize) {
                                    // Items that are offline in both their collection and project are kept
                                    if (cursor1.getInt(cursor1.getColumnIndex("is_collection_offline")) == 0 || cursor1.getInt(cursor1.getColumnIndex("is_project_offline")) == 0) {
                                        // Only rows where the collection or the project is not
                                        // offline reach this point.
                                        final TWXContentItem item = twxDatabase.itemDao().getById(cursor1.getString(cursor1.getColumnIndex("id")));
                                        item.clearDiskCache(context);
                                        // Subtracts the recorded usage rather than re-measuring
                                        // the disk, so the loop ends on stored numbers.
                                        usage[0] -= item.getDiskUsage();
                                        item.setDiskUsage(0);
                                        twxDatabase.itemDao().insert(item);
                                    }
                                }
                            }
                            TWXLogger.info("Cache size after cleanup: " + TWXFileKit.formattedFileSize(TWXFileKit.fileSize(repositoryPath)), context);
                            // Clean shutdown of cache cleaner, mark the time it was run
                            cleanUpThread = null;
                            // lastRun changes only on success, so a failed run does not hold back
                            // the next attempt. The callback is posted to another background
                            // thread, so it does not run on this lowest-priority one.
                            lastRun = System.currentTimeMillis();

                            // Callback on a background thread
                            Needle.onBackgroundThread().execute(() -> {
                                if (callback != null) {
                                    callback.callback();
                                }
                            });
                        } catch (Exception e) {
                            TWXLogger.error("CACHE CLEANUP FAIL", e);
                            // Failed cleaning up
                            cleanUpThread = null;
                        } finally {
                            // Ensure cursor is closed
                            if (cursor1 != null) {
                                cursor1.close();
                            }
                        }
                    }, "cache-cleanup-thread");
                    cleanUpThread.start();
                } else if (callback != null) {
                    callback.callback();
                }
            } catch (Exception e) {
                // Failed cleaning up
                cleanUpThread = null;
            }
        });
    }

    /**
     * Clears the cookies of the webview
     */
    public static void clearWebCache() {
        // Passing null skips the completion callback. flush writes the cookie store to persistent
        // storage.
        TWXLogger.debug("Using clearCookies code for API >=22");
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

}
