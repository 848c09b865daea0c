/*
 * Checks TWXDownloadingActivity when TWXNavigator.reloadProject opens it for a stored project. A
 * local server serves a one-project JSON file from a temporary folder, and a system property
 * points the app at that server. The screen must ignore back while it loads, then finish with
 * MESSAGE_RELOAD_DATA after storing the served project. When the host is offline it must instead
 * finish with the no network message in an error extra.
 */
package com.allalin.articlelibrary.ui.activities.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.allalin.stubs.server.TWXAppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.ui.TWXNavigator;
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
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXDownloadingActivityTest {

    /**
     * The served project has the same id as the stored one and the title Reader, which replaces
     * Old title.
     */
    private static final String PROJECT = "{\"project\": {\"id\": \"p1\", \"name\": \"reader\", \"title\": \"Reader\", \"titleFontSize\": 1}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TWXLocalServer server;

    @Before
    public void startServer() throws Exception {
        // Connectivity is set again for each test because returnsTheErrorWithoutNetwork switches
        // it off.
        TWXAppHost.setConnected(true);
        File project = folder.newFolder();
        // The server serves files from this folder, so project.json is written before the server
        // starts.
        Files.write(new File(project, "project.json").toPath(), PROJECT.getBytes(StandardCharsets.UTF_8));
        server = new TWXLocalServer(project);
        // start() returns the server's address, which is set as the property the app reads for its
        // server.
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, server.start());
    }

    @After
    public void stopServer() {
        // Gets the database's writable handle and closes it, clears the property and stops the
        // server, so none of this reaches the next test.
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        TWXDatabaseHelper.closeDatabase();
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Opens the screen as TWXNavigator.reloadProject does, for a stored project that is out of date
     */
    private static TWXDownloadingActivity open() {
        TWXProject project = new TWXProject();
        project.setId("p1");
        project.setTitle("Old title");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TWXNavigator.reloadProject(project, false, caller);
        // The screen is started for a result with request code 14.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(14, next.requestCode);
        return Robolectric.buildActivity(TWXDownloadingActivity.class, next.intent).setup().get();
    }

    @Test
    public void reloadsTheProjectThenReturns() throws Exception {
        TWXDownloadingActivity activity = open();
        // Until the reload ends, the bar shows the stored project's title.
        assertEquals("Old title", activity.getSupportActionBar().getTitle().toString());

        // not started with allowClose: it can't be closed while it loads
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // waitFor polls until the activity finishes after the reload.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TWXActivityKit.MESSAGE_RELOAD_DATA, shadowOf(activity).getResultIntent().getIntExtra(TWXActivityKit.MESSAGE_TAG, -1));
        // The database is read on its own thread, off the main looper, with a 20 second limit; a
        // timeout throws and fails the test.
        TWXProject stored = Executors.newSingleThreadExecutor().submit(() ->
                TWXDatabaseHelper.getDatabase(activity).projectsDao().getProjectById("p1")).get(20, TimeUnit.SECONDS);
        // The stored project now carries the served title.
        assertEquals("Reader", stored.getTitle());
    }

    @Test
    public void returnsTheErrorWithoutNetwork() {
        // Set before open, so the reload starts offline.
        TWXAppHost.setConnected(false);

        TWXDownloadingActivity activity = open();
        waitFor(activity::isFinishing);
        // The error also comes back with RESULT_OK; the message is in the error extra rather than
        // under MESSAGE_TAG.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.error_no_network_connection), shadowOf(activity).getResultIntent().getStringExtra("error"));
    }
}
