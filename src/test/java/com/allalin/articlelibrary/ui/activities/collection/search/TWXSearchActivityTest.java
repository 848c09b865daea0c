/*
 * Robolectric tests of the search screen against a project stored through the real application
 * request. Before each test a temporary folder holding one project JSON is served by a local
 * server, whose address goes into the reader settings property; the request's status is awaited
 * and the stored project is then read back from Room. Each test opens the screen through the
 * navigator's intent, so the query and project reach it as a real link would deliver them. After
 * each test the database is closed, the project's search database file is deleted and the server
 * is stopped, so no test sees another's search index.
 */
package com.allalin.articlelibrary.ui.activities.collection.search;

import static org.junit.Assert.assertEquals;
import static com.allalin.stubs.server.TWXAppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.collection.TWXCollectionView;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXLocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

// The search screen over a project stored as the application request stores it
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXSearchActivityTest {

    /**
     * One project p1 whose search collection style and search cell style point at the single
     * "list" style and "cell" style declared below, one free root collection "home", and three
     * items a1, a2, a3 with sort orders 1, 2 and 3.
     */
    private static final String PROJECT = "{\"project\": {\"id\": \"p1\", \"name\": \"reader\", \"title\": \"Reader\", \"titleFontSize\": 1,"
            + " \"searchCollectionStyleId\": \"list\", \"searchCellStyleId\": \"cell\"},"
            + "\"collectionStyles\": [{\"id\": \"list\", \"projectId\": \"p1\", \"numberOfColumns\": 1, \"scrollDirection\": \"vertical\"}],"
            + "\"collections\": [{\"id\": \"home\", \"projectId\": \"p1\", \"collectionStyleId\": \"list\", \"title\": \"Home\", \"isFree\": true,"
            + " \"isRoot\": true, \"openCollectionAs\": \"browse\"}],"
            + "\"itemStyles\": [{\"id\": \"cell\", \"colSpan\": 1, \"rowSpan\": 1, \"rowHeight\": 100}],"
            + "\"items\": [" + item("a1", 1) + "," + item("a2", 2) + "," + item("a3", 3) + "]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TWXLocalServer server;
    private Activity host;
    private TWXProject project;

    /**
     * Builds one item of collection "home" whose title equals its id, so a result can be matched
     * to its row; every item is free, has content and shows in browse.
     */
    private static String item(String id, int sortOrder) {
        return "{\"id\": \"" + id + "\", \"projectId\": \"p1\", \"collectionId\": \"home\", \"cellStyleId\": \"cell\", \"title\": \"" + id + "\","
                + " \"contentType\": \"article\", \"isFree\": true, \"hasContent\": true, \"showInBrowse\": true, \"sortOrder\": " + sortOrder + "}";
    }

    @Before
    public void storeProject() throws Exception {
        // Set before the request so the application call runs as if the device were online; the
        // no-network test flips it only after the project is stored.
        TWXAppHost.setConnected(true);
        File served = folder.newFolder();
        Files.write(new File(served, "project.json").toPath(), PROJECT.getBytes(StandardCharsets.UTF_8));
        server = new TWXLocalServer(served);
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, server.start());

        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds either the Integer status code or the Throwable, so waitFor stops on success or
        // failure alike; a failure makes the 200 check fail with the throwable in its message.
        AtomicReference<Object> result = new AtomicReference<>();
        ApplicationCalls.application(host, "p1", "", "", "", new TWXRetroCallback<Void>() {
            @Override
            public void onResponse(int statusCode, Void body) {
                result.set(statusCode);
            }

            @Override
            public void onFailure(Throwable t) {
                result.set(t);
            }
        });
        waitFor(() -> result.get() != null);
        assertEquals(200, result.get());
        // The DAO query runs on a separate thread rather than the test's main thread, and the
        // result is awaited for at most 20 seconds.
        project = Executors.newSingleThreadExecutor().submit(() ->
                TWXDatabaseHelper.getDatabase(host).projectsDao().getProjectById("p1")).get(20, TimeUnit.SECONDS);
    }

    @After
    public void stopServer() {
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        TWXDatabaseHelper.closeDatabase();
        // Removing the search database file lets showsNoResultsWithoutSearchDatabaseAndNetwork
        // start with no local index even if another test created one.
        TWXDatabaseHelper.getSearchDBPath(host, "p1").delete();
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Opens the screen as TWXNavigator.navigateToSearch does for a tp-search:// link
     */
    private TWXSearchActivity open(String query) {
        // The navigator starts the search screen for a result on the host, and the shadow records
        // that start; building TWXSearchActivity from the same intent reproduces its extras
        // exactly.
        TWXNavigator.navigateToSearch(query, project, host);
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10, next.requestCode);
        return Robolectric.buildActivity(TWXSearchActivity.class, next.intent).setup().get();
    }

    private static TWXCollectionView collectionView(Activity activity) {
        // Index-based lookup that depends on the layout: the screen's root view is child 0 of the
        // content frame, and the collection view is child 1 of that root.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (TWXCollectionView) screen.getChildAt(1);
    }

    @Test
    public void listsTheItemsOfTheLocalSearchDatabaseThatMatch() {
        // The index is written where the helper expects it for project p1; its parent folder may
        // not exist yet, hence mkdirs.
        File path = TWXDatabaseHelper.getSearchDBPath(host, "p1");
        path.getParentFile().mkdirs();
        SQLiteDatabase searchDb = SQLiteDatabase.openOrCreateDatabase(path, null);
        searchDb.execSQL("CREATE VIRTUAL TABLE search_index USING fts4(ContentItemUUID, Text)");
        // Of the three rows only a1 ("A mountain story") and a3 ("Mountains and lakes") hold the
        // query word, so two cells are expected and a2 must be left out.
        searchDb.execSQL("INSERT INTO search_index VALUES ('a1', 'A mountain story'), ('a2', 'Along the river'), ('a3', 'Mountains and lakes')");
        searchDb.close();

        TWXSearchActivity search = open("mountain");
        assertEquals("mountain", ((EditText) search.findViewById(R.id.search_txt)).getText().toString());
        RecyclerView cells = (RecyclerView) collectionView(search).getChildAt(0);
        waitFor(() -> cells.getChildCount() == 2);

        // a tap on a cell opens its item
        Set<String> found = new HashSet<>();
        // Each click starts the item screen for a result; getNextStartedActivityForResult consumes
        // that start, so the next peek waits for the following click's start. A Set is used
        // because the cell order is not asserted.
        for (int i = 0; i < 2; i++) {
            cells.getChildAt(i).performClick();
            waitFor(() -> shadowOf(search).peekNextStartedActivityForResult() != null);
            found.add(((TWXContentItem) shadowOf(search).getNextStartedActivityForResult().intent.getParcelableExtra("contentItem")).getId());
        }
        assertEquals(Set.of("a1", "a3"), found);
    }

    @Test
    public void showsNoResultsWithoutSearchDatabaseAndNetwork() {
        // The project is already stored, so only the search runs offline, and no search database
        // file exists for p1.
        TWXAppHost.setConnected(false);

        TWXSearchActivity search = open("mountain");
        TWXCollectionView results = collectionView(search);
        // Child 2 of the collection view is the view that becomes visible when nothing is found,
        // and child 0, the list, must stay invisible.
        waitFor(() -> results.getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.search_no_results), ((TextView) results.findViewById(R.id.my_description)).getText().toString());
        assertEquals(View.INVISIBLE, results.getChildAt(0).getVisibility());
    }
}
