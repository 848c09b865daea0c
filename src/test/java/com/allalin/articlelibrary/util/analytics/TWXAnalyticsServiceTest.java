/*
 * Tests the analytics service end to end against a local HTTP server that records each submitted
 * JSON body and answers with a status the test can change. setUp points the reader's server
 * property at that server and clears the service singleton by reflection, so each test gets a
 * fresh service. It also adds a platform provider backed by an in-memory Room database that queues
 * events. Tests drive sessions, views and sign-ins through the service. Because submission happens
 * in the background, they then poll the recorded requests, the queue or the log.
 */
package com.allalin.articlelibrary.util.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.util.analytics.providers.TWXPlatformAnalyticsProvider;
import com.allalin.stubs.server.TWXAppHost;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXAnalyticsServiceTest {

    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * them.
     */
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile so a change made on the test thread is seen by the handler thread. A status of 200
     * answers "{}", and any other status gets an error body.
     */
    private volatile int status = 200;
    private HttpServer server;
    private Application app;
    private TWXDatabase database;
    private TWXAnalyticsService service;
    private TWXProject project;
    private TWXCollection collection;
    private TWXContentItem item;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the server property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/analytics-submit", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The status and body are chosen per request, so a test can switch from refusing to
            // accepting between two sessions.
            byte[] answer = (status == 200 ? "{}" : "{\"error\":\"Try again later\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // The base URL ends in a slash; the handler listens at /analytics-submit under it.
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        // Clears the static instance field so getInstance builds a new service for this test's
        // database and server, not one left over from an earlier test.
        Field instance = TWXAnalyticsService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        app = RuntimeEnvironment.getApplication();
        // the device is on Wi-Fi
        TWXAppHost.setConnected(true);
        // allowMainThreadQueries lets the test read the queue directly from its own thread while
        // polling.
        database = Room.inMemoryDatabaseBuilder(app, TWXDatabase.class).allowMainThreadQueries().build();
        // As the startup tasks join them
        service = TWXAnalyticsService.getInstance(app);
        service.addAnalyticsProvider(new TWXPlatformAnalyticsProvider(database));
        // Collection starts as the stored preference says, as it does at app start.
        service.setAnalyticsCollectionEnabled(TWXPreferences.sendAnalyticsData(app), false);

        project = new TWXProject();
        project.setId("project-1");
        collection = new TWXCollection();
        collection.setId("collection-1");
        item = new TWXContentItem();
        item.setId("item-1");
        // The item points at collection-1, the collection the views are tracked under.
        item.setCollectionId("collection-1");
    }

    @After
    public void tearDown() {
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        server.stop(0);
        database.close();
    }

    /**
     * Polls up to 200 times, 50 ms apart, which is about 10 seconds. It then asserts once more, so
     * a timeout fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Returns the event names in order and checks that every event carries the project id.
     */
    private List<String> events(JSONObject request) throws Exception {
        JSONArray events = request.getJSONObject("analyticsData").getJSONArray("events");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            names.add(events.getJSONObject(i).getString("event"));
            assertEquals("project-1", events.getJSONObject(i).getString("project_id"));
        }
        return names;
    }

    @Test
    public void sessionWithViewsIsQueuedAndSubmittedWhenItEnds() throws Exception {
        service.startSessionForProject(project);
        service.trackCollectionIdView(collection, project, "browse");
        service.trackContentItemIdView(project, collection, item, 2);
        service.stopSessionForProject();

        // Events are sent only when the session stops: the test waits for one request and an empty
        // queue.
        waitFor(() -> requests.size() == 1 && database.analyticsData().getAll().isEmpty());
        JSONObject request = requests.get(0);
        assertEquals("YOUR_APP_KEY", request.getString("appKey"));
        assertEquals(Arrays.asList("session_start", "collection_view", "content_item_view", "session_end"), events(request));
        JSONObject view = request.getJSONObject("analyticsData").getJSONArray("events").getJSONObject(2);
        assertEquals("item-1", view.getString("content_item_id"));
        assertEquals(2, view.getInt("page_number"));
        // All events of one session share the session id from session_start.
        assertEquals(request.getJSONObject("analyticsData").getJSONArray("events").getJSONObject(0).getString("session_id"), view.getString("session_id"));
    }

    @Test
    public void switchingAnalyticsOffDropsQueuedEventsAndCollectsNothing() throws Exception {
        service.startSessionForProject(project);
        service.trackCollectionIdView(collection, project, "browse");

        // Passing true as the second argument also stores the choice, as the preference assertion
        // below shows.
        service.setAnalyticsCollectionEnabled(false, true);
        service.trackCollectionIdView(collection, project, "detail");
        service.signoutFromProject(project);
        service.stopSessionForProject();
        assertFalse(TWXPreferences.sendAnalyticsData(app));

        service.setAnalyticsCollectionEnabled(true, true);
        service.startSessionForProject(project);
        service.trackContentItemIdView(project, collection, item, 0);
        service.stopSessionForProject();

        waitFor(() -> requests.size() == 1 && database.analyticsData().getAll().isEmpty());
        // The extra wait gives a late second request, such as one for the switched-off session,
        // time to arrive and break the count.
        Thread.sleep(300);
        assertEquals(1, requests.size());
        // Nothing from the first session reaches the server, not even the view queued before
        // collection was turned off.
        assertEquals(Arrays.asList("session_start", "content_item_view", "session_end"), events(requests.get(0)));
    }

    @Test
    public void eventsTheServerRefusedStayQueuedAndAreSentLater() throws Exception {
        // The server now refuses every submission.
        status = 500;
        service.startSessionForProject(project);
        service.signinWithEntitlementToken("token-1", project);
        service.stopSessionForProject();
        // Waits for the service to log the failed request, because the queue looks the same before
        // and after the attempt.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Request failed")));
        assertEquals(1, requests.size());
        // The three refused events (session_start, signin, session_end) stay in the queue.
        assertEquals(3, database.analyticsData().getAll().size());

        status = 200;
        service.startSessionForProject(project);
        service.stopSessionForProject();

        waitFor(() -> database.analyticsData().getAll().isEmpty());
        List<String> sent = new ArrayList<>();
        // The first, refused request is skipped. The retry sends the kept events ahead of the new
        // session's events.
        for (JSONObject request : requests.subList(1, requests.size())) sent.addAll(events(request));
        assertEquals(Arrays.asList("session_start", "signin", "session_end", "session_start", "session_end"), sent);
    }
}
