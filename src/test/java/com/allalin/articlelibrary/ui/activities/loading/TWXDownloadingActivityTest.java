package com.allalin.articlelibrary.ui.activities.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.stubs.server.TWXAppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXDownloadingActivityTest {

    private static final String PROJECT = "{\"project\": {\"id\": \"p1\", \"name\": \"reader\", \"title\": \"Reader\", \"titleFontSize\": 1}}";

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        TWXAppHost.setConnected(true);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestURI().getPath().equals("/application/p1")) {
                byte[] bytes = PROJECT.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                // project resources: nothing changed
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        TWXDatabaseHelper.closeDatabase();
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        server.stop(0);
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
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(14, next.requestCode);
        return Robolectric.buildActivity(TWXDownloadingActivity.class, next.intent).setup().get();
    }

    private static void waitUntilFinishing(Activity activity) {
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", activity.isFinishing());
    }

    @Test
    public void reloadsTheProjectThenReturns() throws Exception {
        TWXDownloadingActivity activity = open();
        assertEquals("Old title", activity.getSupportActionBar().getTitle().toString());

        // not started with allowClose: it can't be closed while it loads
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        waitUntilFinishing(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TWXActivityKit.MESSAGE_RELOAD_DATA, shadowOf(activity).getResultIntent().getIntExtra(TWXActivityKit.MESSAGE_TAG, -1));
        TWXProject stored = Executors.newSingleThreadExecutor().submit(() ->
                TWXDatabaseHelper.getDatabase(activity).projectsDao().getProjectById("p1")).get(20, TimeUnit.SECONDS);
        assertEquals("Reader", stored.getTitle());
    }

    @Test
    public void returnsTheErrorWithoutNetwork() {
        TWXAppHost.setConnected(false);

        TWXDownloadingActivity activity = open();
        waitUntilFinishing(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.error_no_network_connection), shadowOf(activity).getResultIntent().getStringExtra("error"));
    }
}
