/*
 * Drives the app against a local server that serves the sample project, and checks where each kind
 * of link leads. Helpers near the top act out the user's steps: launching to the root, tapping a
 * cell found by its text, waiting for the stories pager to load a page, and passing a URL to a
 * page's web view client the way a tapped link would. Each test then checks the screen the host
 * ends on, the intent started outside the app, an alert's message, or the requests the server
 * recorded. setUp reads the host and server from the rule before every test, and one test replaces
 * server after serving an edited copy.
 */
package com.allalin.articlelibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static com.allalin.stubs.server.TWXAppRule.find;
import static com.allalin.stubs.server.TWXAppRule.findAll;
import static com.allalin.stubs.server.TWXAppRule.waitFor;
import static com.allalin.stubs.server.TWXAppRule.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.viewholders.button.TWXButtonViewHolder;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.ui.activities.collection.search.TWXSearchActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.activities.webbrowser.TWXWebBrowserViewController;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

// Links followed from the app's start on the sample: from cells, from an article and from web pages
@RunWith(TWXHostRunner.class)
@Config(qualifiers = "h1600dp")
public class TWXLinkJobsTest {

    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() throws IOException {
        host = app.host;
        // Serves the unchanged sample before each test.
        // searchUsesTheSearchDatabaseDownloadedWithTheProject reassigns this field after serving
        // its copy, so that its request checks read the server that actually answered.
        server = app.serve(SAMPLE);
    }

    /* The user's steps */

    private Activity launch() {
        // The title passed is one of the root's cells. rateLinkCellAsksForARatingAndOpensTheStore
        // uses the returned activity to tap that same cell.
        return app.launch("Rate this app");
    }

    private static void tapCell(Activity activity, String title) {
        // Only the cells currently attached to the RecyclerView that find returns are searched, so
        // a cell scrolled out of view is not found.
        RecyclerView cells = find(activity.findViewById(android.R.id.content), RecyclerView.class);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (withText(cells.getChildAt(i), title) != null) {
                // The click goes to the whole cell view, not to the text view that matched.
                cells.getChildAt(i).performClick();
                return;
            }
        }
        // The failure message includes a description of the activity, so a missing title shows
        // what the screen held instead.
        throw new AssertionError("No cell " + title + " in " + TWXAppHost.describe(activity));
    }

    // The stories' pager, showing the page of the first story
    private TWXDetailCollectionActivity openStories() {
        tapCell(launch(), "Stories");
        // This waits in two stages: first for the pager activity to start, then for the page of
        // item "story" to load. Callers can therefore use page(stories, "story") without a null
        // check.
        TWXDetailCollectionActivity stories = host.runUntil(TWXDetailCollectionActivity.class, TIMEOUT);
        host.runUntil(activity -> page(activity, "story") != null, TIMEOUT);
        return stories;
    }

    // The web page of an item in the pager, once loaded
    private static WebView page(Activity activity, String itemId) {
        for (WebView page : findAll(activity.findViewById(android.R.id.content), WebView.class)) {
            String url = shadowOf(page).getLastLoadedUrl();
            // Matching uses the last URL the shadow recorded. Item "story" matches
            // ".../story/index.html", but ".../laststory/index.html" does not, because the suffix
            // starts with a slash.
            if (url != null && url.endsWith("/" + itemId + "/index.html")) return page;
        }
        // Returns null while no page for the item has loaded. The runUntil predicates depend on
        // this to keep waiting.
        return null;
    }

    private static TWXDetailViewPager pager(Activity activity) {
        return find(activity.findViewById(android.R.id.content), TWXDetailViewPager.class);
    }

    // A link tapped in a web page: the web view asks its client whether the app takes it
    private static boolean tapLink(WebView page, String url) {
        // Calls the client directly, so the web view itself never navigates during the test. A
        // true result means the app handled the URL; unsupportedLinkShowsAnAlert expects false.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    // The button of the article page that acts as the given action (weblink, pagelink, slideshow, ...)
    private static View button(Activity activity, String actionWidget) {
        for (RecyclerView page : findAll(activity.findViewById(android.R.id.content), RecyclerView.class)) {
            for (int i = 0; i < page.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = page.getChildViewHolder(page.getChildAt(i));
                // The element is read from the holder's private field "element" by reflection.
                // Only holders of the button type are read.
                Object element = holder instanceof TWXButtonViewHolder ? ReflectionHelpers.getField(holder, "element") : null;
                // Only the first action of each button is compared, so a button whose matching
                // action is not its first is skipped.
                if (element instanceof TWXButton && ((TWXButton) element).getActions().get(0).getActionWidget().equals(actionWidget)) {
                    // Returns the holder's itemView, which is the view a test clicks.
                    return holder.itemView;
                }
            }
        }
        return null;
    }

    // The titles of the cells the search screen shows
    private static List<String> cellTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView cells = find(activity.findViewById(android.R.id.content), RecyclerView.class);
        for (int i = 0; i < cells.getChildCount(); i++) {
            // Each cell contributes the text of the TextView that find returns inside it.
            titles.add(find(cells.getChildAt(i), TextView.class).getText().toString());
        }
        // Sorting makes the result independent of cell order. Expected lists in the tests are
        // therefore written in alphabetical order.
        Collections.sort(titles);
        return titles;
    }

    private static Intent startedOutsideTheApp() {
        // getNextStartedActivity removes the intent from the recorded queue. Each call therefore
        // returns the next started intent; mailAndPhoneLinksOpenTheMailAndPhoneApps reads the mail
        // intent and then the dial intent this way.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing was started", intent != null);
        return intent;
    }

    /* J19 links */

    @Test
    public void webLinkCellOpensItsPageInTheInAppBrowser() {
        tapCell(launch(), "About us");

        TWXWebBrowserViewController browser = host.runUntil(TWXWebBrowserViewController.class, TIMEOUT);
        WebView page = find(browser.findViewById(android.R.id.content), WebView.class);
        // The cell's URL is built on the local server's base URL, so the browser loads a page this
        // server serves.
        assertEquals(server.baseUrl() + "files/web/about.html", shadowOf(page).getLastLoadedUrl());
        // The project extra carries the sample's app key.
        assertEquals("YOUR_APP_KEY", ((TWXProject) browser.getIntent().getParcelableExtra("project")).getId());
    }

    @Test
    public void pageLinkOfAStoryShowsTheOtherStory() {
        TWXDetailCollectionActivity stories = openStories();

        assertTrue(tapLink(page(stories, "story"), "tp-pagelink://interview"));

        // The pager moves inside the same activity, so no new screen is started.
        host.runUntil(activity -> "interview".equals(pager(activity).getCurrentContentItem().getId()), TIMEOUT);
        assertTrue(host.current() == stories);
    }

    @Test
    public void collectionLinkOfAStoryOpensTheItemInItsCollection() {
        TWXDetailCollectionActivity stories = openStories();

        assertTrue(tapLink(page(stories, "story"), "tp-collection://home/photo"));

        // The predicate excludes stories itself. It therefore waits for a new detail activity
        // whose pager already shows an item.
        Activity home = host.runUntil(activity -> activity != stories && activity instanceof TWXDetailCollectionActivity
                && pager(activity).getCurrentContentItem() != null, TIMEOUT);
        assertEquals("home", ((TWXCollection) home.getIntent().getParcelableExtra("collection")).getId());
        assertEquals("photo", pager(home).getCurrentContentItem().getId());
    }

    @Test
    public void navigateUpLinkClosesTheScreensItCounts() {
        TWXDetailCollectionActivity stories = openStories();

        assertTrue(tapLink(page(stories, "story"), "tp-navigate-up://2"));

        // The screen closes itself and returns its result rather than starting another screen.
        assertTrue(stories.isFinishing());
        Intent result = shadowOf(stories).getResultIntent();
        // Both extras default to -1, so a missing extra fails the check instead of passing by
        // accident.
        assertEquals(TWXActivityKit.MESSAGE_NAVIGATE_UP, result.getIntExtra(TWXActivityKit.MESSAGE_TAG, -1));
        assertEquals(2, result.getIntExtra(TWXActivityKit.MESSAGE_NUMBERS_OF_BACK, -1));
    }

    @Test
    public void shareLinkOfAStorySharesIt() {
        TWXDetailCollectionActivity stories = openStories();

        assertTrue(tapLink(page(stories, "story"), "tp-share://show"));

        // peekNextStartedActivity leaves the intent queued while waiting; startedOutsideTheApp
        // then removes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The started intent holds the actual send intent in its EXTRA_INTENT extra.
        Intent share = startedOutsideTheApp().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("A walk in the mountains", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void mailAndPhoneLinksOpenTheMailAndPhoneApps() {
        TWXDetailCollectionActivity stories = openStories();
        WebView page = page(stories, "story");

        // Both parameters of the mailto URL are percent-encoded.
        assertTrue(tapLink(page, "mailto:guide@publisher.example?subject=Glacier%20trail&body=Hello"));
        Intent mail = startedOutsideTheApp().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address is the first entry of the EXTRA_EMAIL array.
        assertEquals("guide@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject arrives decoded: "Glacier%20trail" becomes "Glacier trail".
        assertEquals("Glacier trail", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(tapLink(page, "tel:+41271234567"));
        // Unlike mail, the tel link is started directly without a wrapper, so its action and data
        // are read from the intent itself.
        Intent call = startedOutsideTheApp();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+41271234567", call.getDataString());
    }

    @Test
    public void unsupportedLinkShowsAnAlert() {
        TWXDetailCollectionActivity stories = openStories();

        // A false result leaves the URL to the web view; the app then shows an alert instead.
        assertTrue(!tapLink(page(stories, "story"), "tp-unknown://thing"));

        host.runUntil(activity -> ShadowAlertDialog.getLatestAlertDialog() != null, TIMEOUT);
        String message = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The message is the error string, then ": ", then the URL exactly as it was tapped.
        assertEquals(stories.getString(R.string.error_unsupported_url) + ": tp-unknown://thing", message);
    }

    @Test
    public void detailLinksMoveThePagerAndHideTheToolbar() {
        TWXDetailCollectionActivity stories = openStories();
        WebView page = page(stories, "story");

        // Both moves use the same page object. "tp-last-article" jumps to "interview", and
        // "tp-previous-article" steps back to "story".
        assertTrue(tapLink(page, "tp-last-article://"));
        host.runUntil(activity -> "interview".equals(pager(activity).getCurrentContentItem().getId()), TIMEOUT);
        assertTrue(tapLink(page, "tp-previous-article://"));
        host.runUntil(activity -> "story".equals(pager(activity).getCurrentContentItem().getId()), TIMEOUT);

        assertTrue(tapLink(page, "tp-toolbar://hide"));
        // Only the action bar is checked; the pager's position is not checked again here.
        assertTrue(!stories.getSupportActionBar().isShowing());
    }

    @Test
    public void webLinkOfAnArticlePageOpensTheInAppBrowser() {
        tapCell(launch(), "Welcome");
        // Waits until the current screen is a detail activity that has a weblink button. The next
        // line then finds the same button on host.current().
        host.runUntil(activity -> activity instanceof TWXDetailCollectionActivity && button(activity, "weblink") != null, TIMEOUT);

        button(host.current(), "weblink").performClick();

        TWXWebBrowserViewController browser = host.runUntil(TWXWebBrowserViewController.class, TIMEOUT);
        // The article's weblink points to an external address, not to the local server.
        assertEquals("https://www.example.com/", shadowOf(find(browser.findViewById(android.R.id.content), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void backInFullScreenVideoOnlyLeavesFullScreen() {
        tapCell(launch(), "About us");
        TWXWebBrowserViewController browser = host.runUntil(TWXWebBrowserViewController.class, TIMEOUT);
        WebView page = find(browser.findViewById(android.R.id.content), WebView.class);
        // the page's video goes full screen
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(browser), () -> { });

        // The first back press only leaves full screen: the browser stays open and the page is
        // visible again.
        browser.onBackPressed();
        assertTrue("the browser finished", !browser.isFinishing());
        assertEquals(View.VISIBLE, page.getVisibility());

        // With full screen already closed, the second back press finishes the browser.
        browser.onBackPressed();
        assertTrue("the browser stayed", browser.isFinishing());
    }

    @Test
    public void pdfLinkThatFailsToDownloadShowsAnErrorInsteadOfTheViewer() throws IOException {
        TWXDetailCollectionActivity stories = openStories();

        // The link is a PDF URL on the local server for a file the server does not have.
        assertTrue(tapLink(page(stories, "story"), server.baseUrl() + "files/missing.pdf"));

        // the server has no such file: the viewer doesn't open and no copy of it is kept
        waitFor(() -> !server.requests("files/missing.pdf").isEmpty());
        // Runs the host until idle so that the failed download is handled before the checks below.
        host.runUntilIdle(TIMEOUT);
        assertTrue(host.current() == stories);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // When no alert exists, null is compared with the message, so the assertion fails and
        // shows the expected text.
        assertEquals(stories.getString(R.string.error_failed_to_get_content_url), alert == null ? null : String.valueOf(shadowOf(alert).getMessage()));
        // Walks the whole cache folder. The stream is closed by try-with-resources, and
        // Path.endsWith compares the last name element, which here is "missing.pdf".
        try (Stream<Path> files = Files.walk(Path.of(TWXFileKit.cachePath(stories)))) {
            assertTrue("a copy is kept", files.noneMatch(file -> file.endsWith("missing.pdf")));
        }
    }

    /* J20 search */

    @Test
    public void searchLinkCellShowsTheItemsTheSearchPlatformFinds() {
        tapCell(launch(), "Search");

        TWXSearchActivity search = host.runUntil(TWXSearchActivity.class, TIMEOUT);
        host.runUntil(activity -> TWXAppHost.describe(activity).contains("Meet the guide"), TIMEOUT);
        // The search screen opens with the query "mountain" already entered.
        assertEquals("mountain", ((EditText) search.findViewById(R.id.search_txt)).getText().toString());
        assertEquals(List.of("A walk in the mountains", "Meet the guide"), cellTitles(search));
        // The query is sent to the search platform as field "q" of the first recorded request.
        assertEquals("mountain", server.requests("search/search/YOUR_APP_KEY").get(0).fields.get("q"));
    }

    @Test
    public void searchUsesTheSearchDatabaseDownloadedWithTheProject() throws IOException {
        // a project kept offline downloads its search database with its items
        File project = app.sampleCopy();
        // String replace depends on project.json having exactly this spacing; with any other
        // formatting the flag stays false and nothing changes.
        Path json = project.toPath().resolve("project.json");
        Files.write(json, new String(Files.readAllBytes(json), StandardCharsets.UTF_8)
                .replace("\"keepAllDataOffline\": false", "\"keepAllDataOffline\": true").getBytes(StandardCharsets.UTF_8));
        // Replacing server makes the request counts below refer to this server only.
        server = app.serve(project);
        Activity launch = host.launch(TWXAppHost.launcherIntent());
        // This launch waits until R.id.button is shown and taps it once; launch() then opens the
        // root the same way the other tests do.
        host.runUntil(activity -> activity.findViewById(R.id.button) != null && activity.findViewById(R.id.button).isShown(), TIMEOUT);
        launch.findViewById(R.id.button).performClick();
        tapCell(launch(), "Search");

        TWXSearchActivity search = host.runUntil(TWXSearchActivity.class, TIMEOUT);
        host.runUntil(activity -> TWXAppHost.describe(activity).contains("Meet the guide"), TIMEOUT);
        assertEquals(List.of("A walk in the mountains", "Meet the guide"), cellTitles(search));
        // Exactly one request goes to the path with an empty segment between "search" and the app
        // key.
        assertEquals(1, server.requests("search//YOUR_APP_KEY").size());
        // No request reaches the search platform, so the results came from the downloaded search
        // database.
        assertTrue(server.requests("search/search/").isEmpty());
    }

    /* J25 rate the app */

    @Test
    public void rateLinkCellAsksForARatingAndOpensTheStore() {
        Activity root = launch();
        tapCell(root, "Rate this app");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected title is the rate string formatted with the app's name.
        assertEquals(root.getString(R.string.rate_app_title, TWXReaderSettings.appName(root)), String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = startedOutsideTheApp();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URL is built from the app's package name.
        assertEquals("market://details?id=" + root.getPackageName(), store.getDataString());
    }
}
