/*
 * Opens the app's Room database on a fresh file and checks its schema version and tables, that it
 * can be closed and opened again, and that the analytics queue stores, lists and deletes rows.
 * Database work runs on a worker thread through inBackground. After each test, closeDatabase
 * closes the shared instance and deletes its file, so the next test starts without one.
 */
package com.allalin.articlelibrary.data.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.allalin.articlelibrary.data.room.dao.TWXAnalyticsDataDao;
import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // Room refuses queries on the main thread, as the app does
    static <T> T inBackground(Callable<T> work) throws Exception {
        // Creates a new single-thread executor for each call, and the 20 second wait bounds a
        // stuck query; a failed assertion inside work comes back as an ExecutionException, which
        // fails the test.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(20, TimeUnit.SECONDS);
        } finally {
            // shutdown lets the worker thread end even when get timed out or threw.
            executor.shutdown();
        }
    }

    @After
    public void closeDatabase() {
        // Opens, closes and then deletes the file, in that order, so the delete comes after the
        // shared instance is closed.
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        TWXDatabaseHelper.closeDatabase();
        context.deleteDatabase(TWXDatabaseHelper.getDatabasePath(context));
    }

    @Test
    public void databaseOpensWithItsSchemaAndReopens() throws Exception {
        List<String> tables = inBackground(() -> {
            SupportSQLiteDatabase db = TWXDatabaseHelper.getDatabase(context).getOpenHelper().getWritableDatabase();
            // Checks the version stored on a newly created file.
            assertEquals(17, db.getVersion());
            List<String> names = new ArrayList<>();
            try (Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type='table'")) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            }
            return names;
        });
        // containsAll leaves room for SQLite's and Room's own tables next to the app's; on failure
        // the message lists every table found.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("analytics_data", "collections", "collection_styles",
                "content_items", "costum_fonts", "durations", "projects", "item_styles")));
        assertTrue(new File(TWXDatabaseHelper.getDatabasePath(context)).exists());

        // A second open checks the stored schema against the one of the generated code
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        TWXDatabaseHelper.closeDatabase();
        // The reopened database holds no items, so the list size is zero; the int cast unboxes the
        // Integer the callable returns.
        assertEquals(0, (int) inBackground(() -> TWXDatabaseHelper.getDatabase(context).itemDao().getAll().size()));
    }

    @Test
    public void analyticsEventsAreQueuedReadAndDeleted() throws Exception {
        // Only the DAO is fetched here, on the test thread; its queries run inside inBackground.
        TWXAnalyticsDataDao dao = TWXDatabaseHelper.getDatabase(context).analyticsData();
        List<TWXAnalyticsData> remaining = inBackground(() -> {
            dao.insert(event("view", "{\"item\":\"i1\"}"), event("session", "{}"));
            List<TWXAnalyticsData> queued = dao.getAll();
            assertEquals(2, queued.size());
            assertEquals("view", queued.get(0).getEvent());
            assertEquals("{\"item\":\"i1\"}", queued.get(0).getJson());
            // Row ids are generated on insert, positive and rising in insert order.
            assertTrue(queued.get(0).getId() > 0 && queued.get(1).getId() > queued.get(0).getId());

            // Deletes by the rows read back, which carry their ids, so the first row, "view", is
            // the one removed.
            dao.delete(queued.subList(0, 1));
            return dao.getAll();
        });
        assertEquals(1, remaining.size());
        assertEquals("session", remaining.get(0).getEvent());
        assertEquals("s1", remaining.get(0).getSessionId());
    }

    private static TWXAnalyticsData event(String name, String json) {
        TWXAnalyticsData data = new TWXAnalyticsData();
        data.setEvent(name);
        data.setJson(json);
        data.setProvider("platform");
        // Each event built here gets the same provider and session id, which is why the remaining
        // row's session id is checked against "s1".
        data.setSessionId("s1");
        return data;
    }
}
