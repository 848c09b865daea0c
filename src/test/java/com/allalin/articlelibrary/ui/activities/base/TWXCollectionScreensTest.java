/*
 * Serves project p1 from a JDK HttpServer on a free local port, points the reader settings at it
 * through a system property, and loads the project through ApplicationCalls before every test, so
 * the database holds its collections. open reads the project and a collection from the database
 * off the main thread and starts a screen with them as extras. Tests then change applicationCode
 * and applicationBody, which the server thread reads on each request, and trigger a reload from
 * the screen. After each test the database is closed and deleted and the property is cleared, so
 * the next test starts with an empty database.
 */
package com.allalin.articlelibrary.ui.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.allalin.stubs.server.TWXAppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.collection.TWXCollectionView;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;
import com.allalin.stubs.server.TWXAppHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

// The collection screens on a project stored as the application request stores it, served by a local server
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXCollectionScreensTest {

    private HttpServer server;
    private String baseUrl;
    /**
     * Both fields are volatile because the test thread writes them while the server thread reads
     * them on each request.
     */
    private volatile int applicationCode = 200;
    /**
     * JUnit builds a new instance for each test, so every test starts with the unchanged fixture.
     */
    private volatile String applicationBody = fixture();
    private Activity host;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the actual port is read back when baseUrl is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read and ignored; routing depends on the path alone.
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/application/p1")) {
                respond(exchange, applicationCode, applicationBody);
            } else if (path.startsWith("/download/p1/")) {
                // The download answer points to a page on this same server, so the item's content
                // is also fetched locally.
                respond(exchange, 200, "{\"url\": \"" + baseUrl + "page.html\"}");
            } else if (path.equals("/page.html")) {
                respond(exchange, 200, "<html><body>Story</body></html>");
            } else {
                // project resources: nothing changed
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Must be set before loadProject makes its first request; it is cleared in stopServer.
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, baseUrl);

        // A bare activity serves as the context for ApplicationCalls and for the intents built in
        // open.
        host = Robolectric.buildActivity(Activity.class).setup().get();

        // the device is on Wi-Fi
        TWXAppHost.setConnected(true);
        // Runs in @Before, so every test starts with project p1 already stored.
        loadProject();
    }

    @After
    public void stopServer() {
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        // The database is closed before it is deleted, and the server stops last.
        TWXDatabaseHelper.closeDatabase();
        host.deleteDatabase(TWXDatabaseHelper.getDatabasePath(host));
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // JSON content type is used only for 200. The declared length is the UTF-8 byte count, so
        // "é" counts as two.
        exchange.getResponseHeaders().add("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String fixture() {
        InputStream in = TWXCollectionScreensTest.class.getResourceAsStream("project.json");
        // The "\\A" delimiter reads the whole resource as one token. The resource is looked up
        // next to this class, and an empty file makes next() throw NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private void loadProject() {
        AtomicReference<Object> result = new AtomicReference<>();
        // "p1" is the only application path the server answers with the fixture.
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
        // Waits until the callback stores either the status code or the Throwable.
        waitFor(() -> result.get() != null);
        // If a Throwable was stored, the comparison fails and the error appears in the message.
        assertEquals(200, result.get());
    }

    /**
     * Opens a screen on a stored collection, with the extras TWXNavigator gives it
     */
    private <T extends TWXBaseCollectionActivity> T open(Class<T> screen, String collectionId) throws Exception {
        TWXDatabase db = TWXDatabaseHelper.getDatabase(host);
        // The DAO reads run on another thread because Room refuses queries on the main thread; the
        // wait is at most 20 seconds.
        Object[] stored = Executors.newSingleThreadExecutor().submit(() ->
                new Object[]{db.projectsDao().getProjectById("p1"), db.collectionsDao().getById(collectionId)}).get(20, TimeUnit.SECONDS);
        Intent intent = new Intent(host, screen);
        intent.putExtra("project", (TWXProject) stored[0]);
        intent.putExtra("collection", (TWXCollection) stored[1]);
        // "N" starts the screen without a back button.
        intent.putExtra("show.back.button", "N");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static TWXCollectionView collectionView(Activity activity) {
        // The collection view is the first child of content_frame, and the list is the first child
        // of the collection view.
        return (TWXCollectionView) ((FrameLayout) activity.findViewById(R.id.content_frame)).getChildAt(0);
    }

    private static RecyclerView cells(Activity activity) {
        return (RecyclerView) collectionView(activity).getChildAt(0);
    }

    private static int itemCount(Activity activity) {
        // Returns -1 while no adapter is set, so waitFor conditions can poll before the screen has
        // loaded.
        return collectionView(activity).getAdapter() == null ? -1 : collectionView(activity).getAdapter().getItemCount();
    }

    @Test
    public void reloadBringsTheChangedProjectFromTheServer() throws Exception {
        TWXBrowseCollectionActivity browse = open(TWXBrowseCollectionActivity.class, "home");
        // The fixture's home collection holds two items.
        waitFor(() -> itemCount(browse) == 2);

        // the server now has a third item in the collection
        JsonObject json = JsonParser.parseString(fixture()).getAsJsonObject();
        JsonArray items = json.getAsJsonArray("items");
        // Copies the second item and gives it a new id and sortOrder 3, so it joins the collection
        // as a third cell.
        JsonObject third = items.get(1).getAsJsonObject().deepCopy();
        third.addProperty("id", "a3");
        third.addProperty("sortOrder", 3);
        items.add(third);
        // Only the next application request returns this body.
        applicationBody = json.toString();

        // the reload button of the options menu
        browse.onOptionsItemSelected(new RoboMenuItem(3));
        waitFor(() -> itemCount(browse) == 3);
        // A successful reload keeps the screen open.
        assertFalse(browse.isFinishing());
    }

    @Test
    public void invalidAppKeyAnswerOpensTheErrorScreen() throws Exception {
        TWXBrowseCollectionActivity browse = open(TWXBrowseCollectionActivity.class, "home");
        waitFor(() -> itemCount(browse) == 2);

        // The next application request is answered with 403 and this plain-text body.
        applicationCode = 403;
        applicationBody = "Invalid app key";
        // the pull to refresh gesture
        SwipeRefreshLayout swipe = browse.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // The listener is private, so it is read by reflection and called the way the gesture
        // would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();

        waitFor(browse::isFinishing);
        Intent next = shadowOf(browse).getNextStartedActivity();
        assertEquals("com.allalin.articlelibrary.ui.activities.error.TWXErrorActivity", next.getComponent().getClassName());
        // The extra key is spelled exactly as the error screen reads it, and it carries the body
        // the server sent.
        assertEquals("Invalid app key", next.getStringExtra("errorMesssage"));
    }

    @Test
    public void emptyCollectionsShowTheirErrorView() throws Exception {
        TWXBrowseCollectionActivity browse = open(TWXBrowseCollectionActivity.class, "empty");
        waitFor(() -> findErrorView(collectionView(browse)) != null && findErrorView(collectionView(browse)).getVisibility() == View.VISIBLE);
        // The list is made INVISIBLE, not GONE, while the error view shows.
        assertEquals(View.INVISIBLE, cells(browse).getVisibility());

        TWXDetailCollectionActivity detail = open(TWXDetailCollectionActivity.class, "empty");
        // The detail screen places its error view directly in content_frame.
        waitFor(() -> findErrorView(detail.findViewById(R.id.content_frame)) != null);
    }

    private static TWXErrorWithButtonView findErrorView(ViewGroup group) {
        // Only direct children are searched, not nested views.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TWXErrorWithButtonView) {
                return (TWXErrorWithButtonView) group.getChildAt(i);
            }
        }
        return null;
    }
}
