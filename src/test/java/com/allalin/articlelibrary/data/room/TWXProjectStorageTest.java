/*
 * Stores a project fetched from a local HTTP server and reads it back through the DAOs the screens
 * use. A JDK HttpServer on a free port answers the application endpoint with the JSON and optional
 * Etag held in two fields, and answers any other path with 304; the app finds it through the
 * server property set before each test. loadApplication sets those fields, calls
 * ApplicationCalls.application and pumps the main looper until the callback reports, after which
 * the tests query the database on a worker thread. One test checks what a first load stores, the
 * other what a second load keeps, replaces and drops.
 */
package com.allalin.articlelibrary.data.room;

import static com.allalin.articlelibrary.data.room.TWXDatabaseTest.inBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import androidx.room.paging.LimitOffsetDataSource;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.stubs.server.TWXAppHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

// A project as the application endpoint brings it goes through ApplicationCalls into the database
// and comes back through the DAOs of the screens
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXProjectStorageTest {

    private HttpServer server;
    /**
     * Volatile because the test thread writes these fields and the server's handler thread reads
     * them for each request.
     */
    private volatile String applicationJson;
    private volatile String etag;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Reads the request body to its end before answering.
            exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestURI().getPath().equals("/application/p1")) {
                // The body is encoded before its byte length is sent, so the announced length
                // matches even for multi-byte characters.
                byte[] body = applicationJson.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // A null etag sends no Etag header, the case the reload test uses.
                if (etag != null) {
                    exchange.getResponseHeaders().add("Etag", etag);
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // The project resources: nothing changed
                exchange.sendResponseHeaders(304, -1);
                // With a response length of -1 no body is sent, as a 304 requires, and close ends
                // the exchange.
                exchange.close();
            }
        });
        server.start();
        // The app takes its server from this property; stopServer clears it so it does not reach
        // other tests.
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // A set-up activity serves as the context for the call and for deleting the database
        // afterwards.
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        // the device is on Wi-Fi
        TWXAppHost.setConnected(true);
    }

    @After
    public void stopServer() {
        // Opens the shared database, closes it and deletes its file, so the next test creates a
        // new one; the property is cleared and the server stopped last.
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        TWXDatabaseHelper.closeDatabase();
        activity.deleteDatabase(TWXDatabaseHelper.getDatabasePath(activity));
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        server.stop(0);
    }

    private void loadApplication(String json, String etag) throws Exception {
        this.applicationJson = json;
        this.etag = etag;
        // Holds either the status code from onResponse or the Throwable from onFailure; null means
        // no callback has run yet.
        AtomicReference<Object> result = new AtomicReference<>();
        ApplicationCalls.application(activity, "p1", null, null, null, new TWXRetroCallback<Void>() {
            @Override
            public void onResponse(int statusCode, Void body) {
                result.set(statusCode);
            }

            @Override
            public void onFailure(Throwable t) {
                result.set(t);
            }
        });
        // Idles the main looper every 10 ms so callbacks posted to it run; after 30 seconds the
        // loop gives up and the assert below fails on null.
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Compares with the boxed status, so a Throwable or a timeout fails here with that value
        // shown.
        assertEquals(200, result.get());
    }

    private static String fixture() {
        InputStream in = TWXProjectStorageTest.class.getResourceAsStream("application.json");
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; the resource is looked up next to this class, in its package.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void applicationIsStoredAndReadByTheScreens() throws Exception {
        // The Etag sent with the answer ends up on the project row.
        loadApplication(fixture(), "etag-1");
        TWXDatabase db = TWXDatabaseHelper.getDatabase(activity);

        inBackground(() -> {
            TWXProject project = db.projectsDao().getProjectById("p1");
            assertEquals("Reader", project.getTitle());
            assertEquals("etag-1", project.getJsonEtag());
            assertEquals("c1", db.collectionsDao().getRoot("p1").getId());
            // Collection styles are looked up within their project, here cs1 of p1.
            assertEquals(2, db.collectionStyleDao().getFromCollectionStyleId("p1", "cs1").getNumberOfColumns());
            assertEquals("p1", db.fontsDao().getById("f1").getProjectId());
            assertEquals("One month", db.durationDao().getByProductIdentifier("com.reader.month").getTitle());

            // Browse: the root shows the link to the issue, with its cell style and target collection
            List<TWXContentItemWithRelation> root = db.browseDao().getItemss("c1");
            // Each browse row comes with its item styles and linked collections as lists; the root
            // holds a single link, to c2.
            assertEquals(1, root.size());
            assertEquals("collection-link", root.get(0).item.getContentType());
            assertEquals("#336699", root.get(0).itemStyle.get(0).getBackgroundColor().getHex());
            assertEquals(18.0, root.get(0).itemStyle.get(0).getTextLayers().get(0).getTextLines().get(0).getStyle().getFont().getSize(), 0);
            assertEquals("c2", root.get(0).collections.get(0).getId());
            List<TWXContentItemWithRelation> issue = db.browseDao().getItemss("c2");
            assertEquals(1, issue.size());
            assertEquals("First story", issue.get(0).item.getTextLibrary().get("title"));
            // The cover url is built from the item's data and the requested size, and 300 ends up
            // in the size query parameter.
            assertEquals("http://images.example/1.jpg?id=1&size=300", issue.get(0).item.getCoverImageUrl(true, 300, 200));

            // Detail: the pages of the issue in their order
            try (Cursor pages = db.detailDao().getIdAndContentType("c2")) {
                // Column 0 is the item id and column 1 the content type, in the order the issue
                // shows its pages.
                assertEquals(2, pages.getCount());
                pages.moveToFirst();
                assertEquals("i2", pages.getString(0));
                pages.moveToNext();
                assertEquals("pdf", pages.getString(1));
            }

            // Table of contents
            List<TWXContentItemWithRelation> toc = ((LimitOffsetDataSource<TWXContentItemWithRelation>)
                    db.itemDao().getTocItemsDatasourceFromCollection("p1", "c2").create()).loadRange(0, 10);
            // The cast to Room's LimitOffsetDataSource lets loadRange read rows 0 to 9 on this
            // thread without a paging list; the issue has two.
            assertEquals(2, toc.size());
            TWXItemStyle tocStyle = toc.get(1).itemStyle.get(0);
            // The style's TOC transform turns the second story's title into upper case.
            assertEquals("SECOND STORY", tocStyle.transformString(toc.get(1).item.getTitle(), tocStyle.getTocStyle().getTocTitleTextTransform()));

            // Search results
            List<TWXContentItemWithRelation> found = db.searchDao().getItemss(Collections.singletonList("i3"));
            // Search looks items up by id, and the row for i3 carries its product identifier.
            assertEquals("com.reader.story2", found.get(0).item.getProductIdentifier());
            return null;
        });
    }

    @Test
    public void reloadKeepsLocalStateAndDropsRemovedItems() throws Exception {
        loadApplication(fixture(), "etag-1");
        TWXDatabase db = TWXDatabaseHelper.getDatabase(activity);
        inBackground(() -> {
            // Writes state that is kept only on the device, a content path, a last visit and the
            // offline flag, which the next answer from the server does not carry.
            TWXContentItem story = db.itemDao().getById("i2");
            story.setContentUrlString("/repository/i2");
            story.setLastVisit(new Date(5000));
            db.itemDao().insert(story);
            TWXCollection issue = db.collectionsDao().getById("c2");
            issue.setOffline(true);
            db.collectionsDao().insert(issue);
            return null;
        });

        // The next answer has no Etag, a new entitlement token and only the first story, retitled
        JsonObject json = JsonParser.parseString(fixture()).getAsJsonObject();
        json.getAsJsonObject("entitlements").addProperty("token", "tok-2");
        JsonArray items = new JsonArray();
        // Index 1 of the fixture's items is i2, the first story; it is kept with a new title,
        // while i1 and i3 are left out.
        JsonObject story = json.getAsJsonArray("items").get(1).getAsJsonObject();
        story.addProperty("title", "First story, revised");
        items.add(story);
        json.add("items", items);
        // A null etag makes the server send no Etag header.
        loadApplication(json.toString(), null);

        inBackground(() -> {
            TWXContentItem stored = db.itemDao().getById("i2");
            assertEquals("First story, revised", stored.getTitle());
            // The local fields survive the reload, while the server's new title replaces the old
            // one.
            assertEquals("/repository/i2", stored.getContentUrlString());
            assertEquals(new Date(5000), stored.getLastVisit());
            // Items missing from the new answer are removed from the database.
            assertNull(db.itemDao().getById("i1"));
            assertNull(db.itemDao().getById("i3"));
            assertTrue(db.collectionsDao().getById("c2").isOffline());
            TWXProject project = db.projectsDao().getProjectById("p1");
            // With no Etag in the answer the stored one stays, while the entitlement token follows
            // the new JSON.
            assertEquals("etag-1", project.getJsonEtag());
            assertEquals("tok-2", project.getEntitlementToken());
            return null;
        });
    }
}
