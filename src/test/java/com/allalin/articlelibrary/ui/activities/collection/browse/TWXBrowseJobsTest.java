/*
 * Browses the sample project from the launcher and checks what the root collection shows and where
 * its cells lead. A test that needs a different project calls sampleWith, which copies the sample,
 * edits its project.json as a Gson tree and writes it back, and then serves that copy. serve
 * replaces server, so later request checks read the server that answers the edited project. Taps
 * are checked either by the screen the host reaches or by the next intent Robolectric recorded as
 * started.
 */
package com.allalin.articlelibrary.ui.activities.collection.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static com.allalin.stubs.server.TWXAppRule.drawn;
import static com.allalin.stubs.server.TWXAppRule.optionsMenu;
import static com.allalin.stubs.server.TWXAppRule.shown;
import static com.allalin.stubs.server.TWXAppRule.texts;
import static com.allalin.stubs.server.TWXAppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.activities.pdf.TWXPDFDownloadProgressActivity;
import com.allalin.articlelibrary.ui.activities.webbrowser.TWXWebBrowserViewController;
import com.allalin.articlelibrary.ui.menu.TWXMenuView;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

// Browsing the sample project from the launcher: cells, reload, hamburger menu, opening items, web cells
@RunWith(TWXHostRunner.class)
public class TWXBrowseJobsTest {

    /**
     * The rule provides the host and the local server, and it must be a public field for JUnit to
     * apply it.
     */
    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() {
        // Nothing is served here; each test serves the project it needs before launching.
        host = app.host;
    }

    private void serve(File project) throws IOException {
        server = app.serve(project);
    }

    // A copy of the sample whose project.json is changed
    private File sampleWith(Consumer<JsonObject> change) throws IOException {
        File copy = app.sampleCopy();
        File json = new File(copy, "project.json");
        JsonObject project = JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // The edit runs on the parsed tree. toString writes it back compactly, so the original
        // formatting is lost.
        change.accept(project);
        Files.write(json.toPath(), project.toString().getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    private static JsonObject item(JsonObject project, String id) {
        for (int i = 0; i < project.getAsJsonArray("items").size(); i++) {
            JsonObject item = project.getAsJsonArray("items").get(i).getAsJsonObject();
            if (item.get("id").getAsString().equals(id)) return item;
        }
        // An unknown id throws with the id as its message.
        throw new IllegalArgumentException(id);
    }

    private static RecyclerView cells(View collectionView) {
        // The collection view's first child is its list of cells.
        return (RecyclerView) ((ViewGroup) collectionView).getChildAt(0);
    }

    private static View cell(RecyclerView cells, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws until the cell exists.
        return cells.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rootCollectionShowsStyledCellsWithTextsAndCovers() throws IOException {
        serve(SAMPLE);
        TWXBrowseCollectionActivity root = app.launch("Reader guide");
        RecyclerView cells = cells(((FrameLayout) root.findViewById(R.id.content_frame)).getChildAt(0));
        // Waits until the fifth cell is laid out and its first shown image has a drawable, because
        // covers arrive asynchronously.
        waitFor(() -> cells.findViewHolderForAdapterPosition(4) != null
                && ((ImageView) shown(cell(cells, 4), ImageView.class).get(0)).getDrawable() != null);

        // the item style: its texts from the text library, in their sizes and colours, on its background
        View welcome = cell(cells, 0);
        assertEquals(List.of("Welcome", "Two pages with a slideshow and links"), texts(welcome));
        TextView title = shown(welcome, TextView.class).get(0);
        TextView subtitle = shown(welcome, TextView.class).get(1);
        // Compares the ratio of the sizes rather than the sizes themselves, so screen density does
        // not matter: 16/12 ≈ 1.333, within 0.01.
        assertEquals(16 / 12f, title.getTextSize() / subtitle.getTextSize(), 0.01);
        assertEquals(Color.parseColor("#666666"), subtitle.getCurrentTextColor());
        // The cell background must be a ColorDrawable for this cast to work.
        assertEquals(Color.parseColor("#F2F2F2"), ((ColorDrawable) welcome.getBackground()).getColor());
        assertEquals(List.of("Stories", "Swipe through two stories"), texts(cell(cells, 4)));

        // the cover of each item that has one, fetched from the server
        for (int position = 0; position < 5; position++) {
            ImageView image = shown(cell(cells, position), ImageView.class).get(0);
            // The expected value is true for every position except 3, the weblink cell that has no
            // cover.
            assertEquals("cell " + position, position != 3, image.getDrawable() != null);
        }
        // The cover request is sent with a size field.
        assertNotNull(server.requests("files/content/photo.png").get(0).fields.get("size"));
    }

    @Test
    public void pullToRefreshBringsTheChangedProject() throws IOException {
        serve(SAMPLE);
        TWXBrowseCollectionActivity root = app.launch("Reader guide");

        // the server now has another title for the first item
        serve(sampleWith(project -> item(project, "welcome").getAsJsonObject("textLibrary").addProperty("title", "Welcome back")));
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // The private listener is read by reflection and called the way a pull gesture would call
        // it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();

        // The same root activity shows the new title, so the reload happens in place.
        host.runUntil(activity -> activity == root && TWXAppHost.describe(activity).contains("Welcome back"), TIMEOUT);
        assertEquals(1, server.requests("application/YOUR_APP_KEY").size());
        // The spinner stops once the reload is done.
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void hamburgerMenuShowsTheMenuCollectionWhenTheProjectAsksForIt() throws IOException {
        serve(sampleWith(project -> project.getAsJsonObject("project").addProperty("useHamburgerMenu", true)));
        TWXBrowseCollectionActivity root = app.launch("Reader guide");

        // the menu button instead of reload and settings
        Menu menu = optionsMenu(root);
        assertNull(menu.findItem(3));
        assertNull(menu.findItem(0));
        // The options item is passed straight to onOptionsItemSelected, without tapping the
        // toolbar.
        root.onOptionsItemSelected(menu.findItem(6));

        DrawerLayout drawer = root.findViewById(R.id.menuDrawerLayout);
        View menuContainer = root.findViewById(R.id.hamburgerContainer);
        // Waits for the screen to draw, for the drawer to open on the menu container, and for the
        // menu's cells to contain their text.
        host.runUntil(activity -> drawn(activity) && drawer.isDrawerOpen(menuContainer) && texts(menuContainer).contains("Story pager"), TIMEOUT);
        TWXMenuView menuView = (TWXMenuView) ((ViewGroup) menuContainer).getChildAt(0);
        // The menu view holds its own list of cells as its first child.
        assertEquals(List.of("Story pager", "From the menu"), texts(cell(cells(menuView), 0)));

        // a menu cell opens its item
        cell(cells(menuView), 0).performClick();
        // Any activity other than root that becomes current counts as the one the menu cell
        // opened.
        Activity stories = host.runUntil(activity -> activity != root, TIMEOUT);
        assertEquals("stories", ((TWXCollection) stories.getIntent().getParcelableExtra("collection")).getId());
    }

    // Taps the cell and returns the intent of the screen the app starts
    private static Intent open(RecyclerView cells, int position) {
        cell(cells, position).performClick();
        // peek waits without removing the intent; get then removes it, so consecutive calls to
        // open each read their own intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String itemOf(Intent intent) {
        return ((TWXContentItem) intent.getParcelableExtra("contentItem")).getId();
    }

    @Test
    public void openingAnItemDispatchesByItsContentType() throws IOException {
        serve(SAMPLE);
        TWXBrowseCollectionActivity root = app.launch("Reader guide");
        RecyclerView cells = cells(((FrameLayout) root.findViewById(R.id.content_frame)).getChildAt(0));

        // an article and an image: the detail pager of their collection, at the item
        Intent article = open(cells, 0);
        assertEquals(TWXDetailCollectionActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("welcome", itemOf(article));
        assertEquals("home", ((TWXCollection) article.getParcelableExtra("collection")).getId());
        Intent image = open(cells, 1);
        assertEquals(TWXDetailCollectionActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("photo", itemOf(image));

        // a PDF not downloaded yet: its download progress
        Intent pdf = open(cells, 2);
        assertEquals(TWXPDFDownloadProgressActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("guide", itemOf(pdf));

        // a weblink: the in-app browser on its url
        Intent weblink = open(cells, 3);
        assertEquals(TWXWebBrowserViewController.class.getName(), weblink.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/web/about.html", weblink.getStringExtra("url"));

        // a collection link: its collection, opened as it asks (detail), with a back button
        Intent link = open(cells, 4);
        assertEquals(TWXDetailCollectionActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("stories", ((TWXCollection) link.getParcelableExtra("collection")).getId());
        // The collection link carries only the collection, with no item.
        assertNull(link.getParcelableExtra("contentItem"));
        assertEquals("Y", link.getStringExtra("show.back.button"));
    }

    private static JsonObject webCell(JsonObject project, String id, String contentType, int sortOrder) {
        // Copies the "about" item so that the new cell keeps its texts and URL. Only id, name,
        // type and sortOrder are changed.
        JsonObject cell = item(project, "about").deepCopy();
        cell.addProperty("id", id);
        cell.addProperty("name", id);
        cell.addProperty("contentType", contentType);
        cell.addProperty("sortOrder", sortOrder);
        project.getAsJsonArray("items").add(cell);
        return cell;
    }

    @Test
    public void webCellsShowTheirPageOrTheirDownloadedPackage() throws IOException {
        // the sample with a live web page and a web package as the first cells of its root
        File sample = sampleWith(project -> {
            // The negative sortOrders, -2 and then -1, are meant to put the two new cells at
            // positions 0 and 1.
            webCell(project, "live", "webviewer", -2);
            // Only the embedded cell is marked as having content to download.
            webCell(project, "widget", "embedded-webviewer", -1).addProperty("hasContent", true);
        });
        File widget = new File(sample, "content/widget");
        widget.mkdirs();
        // The package's page is written into the copy's content folder so the server can serve it
        // for download.
        Files.write(new File(widget, "index.html").toPath(), "<html><body>Widget</body></html>".getBytes(StandardCharsets.UTF_8));
        serve(sample);
        TWXBrowseCollectionActivity root = app.launch("Reader guide");
        RecyclerView cells = cells(((FrameLayout) root.findViewById(R.id.content_frame)).getChildAt(0));

        WebView live = shown(cell(cells, 0), WebView.class).get(0);
        // The live cell loads the copied item's URL straight from the server.
        assertEquals(server.baseUrl() + "files/web/about.html", shadowOf(live).getLastLoadedUrl());

        // the package is downloaded and unpacked, then shown from the device
        host.runUntil(activity -> !shown(cell(cells, 1), WebView.class).isEmpty(), TIMEOUT);
        WebView embedded = shown(cell(cells, 1), WebView.class).get(0);
        File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AllalinContentRepository/widget/index.html");
        assertEquals("file://" + index.getPath(), shadowOf(embedded).getLastLoadedUrl());
        assertTrue(index.isFile());
        // The package is downloaded exactly once.
        assertEquals(1, server.requests("download/YOUR_APP_KEY/widget").size());
    }
}
