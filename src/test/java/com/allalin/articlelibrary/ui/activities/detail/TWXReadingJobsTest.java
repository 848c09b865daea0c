/*
 * Robolectric tests of reading the sample project's stories, each started from the launcher
 * through the cell of the root collection that opens the detail pager. The rule supplies the host,
 * which drives activities until a condition holds or a timeout passes, and the local server, whose
 * recorded requests show what the app fetched. Helpers locate the pager, the fragment view at a
 * position and the URL its web view last loaded; downloaded content is checked on disk under the
 * app's files folder. The tests cover download on demand, failed and offline downloads, the table
 * of contents, sharing, swipe-control links and an error without a message.
 */
package com.allalin.articlelibrary.ui.activities.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

// Reading the stories of the sample project, reached from the launcher: the detail pager with its
// downloads, the table of contents, sharing, and the errors of a download
@RunWith(TWXHostRunner.class)
public class TWXReadingJobsTest {

    /**
     * Adapter position, in the root collection's list, of the cell that opens the two stories.
     */
    private static final int STORIES_CELL = 4;

    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() {
        host = app.host;
    }

    private void serve(File project) throws IOException {
        // Kept in a field so each test can count the requests the server received.
        server = app.serve(project);
    }

    // Launches the app and opens the stories from the cell of the root collection that links to them
    private TWXDetailCollectionActivity openStories() {
        Activity root = app.launch("Swipe through two stories");
        // Layout-dependent path to the root list: content_frame's child 0 is the collection view,
        // whose child 0 is its RecyclerView. The holder at position 4 must already be laid out or
        // the click below fails.
        RecyclerView cells = (RecyclerView) ((ViewGroup) ((FrameLayout) root.findViewById(R.id.content_frame)).getChildAt(0)).getChildAt(0);
        cells.findViewHolderForAdapterPosition(STORIES_CELL).itemView.performClick();
        return host.runUntil(TWXDetailCollectionActivity.class, TIMEOUT);
    }

    private static TWXDetailViewPager pager(Activity detail) {
        return detail.findViewById(R.id.my_viewpager);
    }

    private static File content(String itemId, String file) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "AllalinContentRepository/" + itemId + "/" + file);
    }

    // What the page of the item shows in the pager
    private static View page(Activity detail, int position) {
        // Null while the pager has no adapter or no fragment at that position yet; callers poll
        // through runUntil until a page exists.
        TWXDetailPage page = pager(detail).getAdapter() == null ? null : pager(detail).getAdapter().getFragmentByPosition(position);
        return page == null ? null : page.getView();
    }

    // The url the web view of the page loaded, or null
    private static String pageUrl(Activity detail, int position) {
        View page = page(detail, position);
        List<WebView> webViews = page == null ? new ArrayList<>() : shown(page, WebView.class);
        return webViews.isEmpty() ? null : shadowOf(webViews.get(0)).getLastLoadedUrl();
    }

    @Test
    public void detailPagerDownloadsEachItemWhenItShows() throws IOException {
        serve(SAMPLE);
        TWXDetailCollectionActivity detail = openStories();

        // the first story is downloaded, unpacked and shown from the device
        host.runUntil(activity -> ("file://" + content("story", "index.html")).equals(pageUrl(detail, 0)), TIMEOUT);
        assertTrue(content("story", "index.json").isFile());
        // Exactly one download request and one zip fetch prove the first story was fetched once;
        // the interview has no download request until the reader pages to it, though its page
        // already shows the text "Meet the guide".
        assertEquals(1, server.requests("download/YOUR_APP_KEY/story").size());
        assertEquals(1, server.requests("files/content/story.zip").size());
        // the next one only when the reader pages to it
        assertTrue(server.requests("download/YOUR_APP_KEY/interview").isEmpty());
        assertTrue(texts(page(detail, 1)).contains("Meet the guide"));

        // Jumps without animation, which should trigger the second item's download.
        pager(detail).setCurrentItem(1, false);
        host.runUntil(activity -> ("file://" + content("interview", "index.html")).equals(pageUrl(detail, 1)), TIMEOUT);
        assertEquals("interview", pager(detail).getCurrentContentItem().getId());
        assertTrue(content("interview", "index.json").isFile());
        assertEquals(1, server.requests("files/content/interview.zip").size());
    }

    @Test
    public void itemWhoseDownloadFailsShowsTheErrorAndTheReportButton() throws IOException {
        // the server has no content for the first story
        File sample = app.sampleCopy();
        try (Stream<Path> files = Files.walk(new File(sample, "content/story").toPath())) {
            // Reverse order puts each path after its children, for example
            // content/story/index.html before content/story, so every folder is empty by the time
            // it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
        serve(sample);
        TWXDetailCollectionActivity detail = openStories();

        // the page shows the server's answer, as the app's http log hands it on
        host.runUntil(activity -> page(detail, 0) != null && texts(page(detail, 0)).contains("{\"error\":\"No content for item story\"}"), TIMEOUT);
        assertFalse(content("story", "index.json").exists());
        TextView report = page(detail, 0).findViewById(R.id.button);
        assertEquals(View.VISIBLE, report.getVisibility());

        // the report button opens the report a problem form (its dialog, fragment 1) for the item
        report.performClick();
        Activity form = host.runUntil(TWXDialogActivity.class, TIMEOUT);
        // The report button starts the dialog screen with start fragment 1; -1 would mean the
        // extra was missing.
        assertEquals(1, form.getIntent().getIntExtra("ARG_START_FRAGMENT_ID", -1));
    }

    @Test
    public void withoutNetworkThePageTellsSoAndNothingIsRequested() throws IOException {
        serve(SAMPLE);
        // The browse screen is reached while still online; only afterwards is the connection cut,
        // so only the stories' downloads run offline.
        host.launch(TWXAppHost.launcherIntent());
        host.runUntil(TWXBrowseCollectionActivity.class, TIMEOUT);
        TWXAppHost.setConnected(false);
        TWXDetailCollectionActivity detail = openStories();

        String message = detail.getString(R.string.error_no_network_connection);
        host.runUntil(activity -> page(detail, 0) != null && texts(page(detail, 0)).contains(message), TIMEOUT);
        // No request path starting with "download/" may reach the server at all.
        assertTrue(server.requests("download/").isEmpty());
        assertFalse(content("story", "index.json").exists());
    }

    @Test
    public void tableOfContentsListsTheStoriesAndJumpsToOne() throws IOException {
        serve(SAMPLE);
        TWXDetailCollectionActivity detail = openStories();

        // the button shows when the collection has more than one item in its table of contents
        host.runUntil(activity -> optionsMenu(activity).findItem(2) != null, TIMEOUT);
        detail.onOptionsItemSelected(optionsMenu(detail).findItem(2));

        DrawerLayout drawer = detail.findViewById(R.id.menuDrawerLayout);
        View toc = detail.findViewById(R.id.hamburgerContainer);
        host.runUntil(activity -> drawn(activity) && drawer.isDrawerOpen(toc) && texts(toc).contains("Meet the guide"), TIMEOUT);
        // The drawer lists the texts of both entries in order, each title followed by its
        // description.
        assertEquals(List.of("A walk in the mountains", "Three days on the glacier trail", "Meet the guide", "A mountain guide on weather and patience"), texts(toc));

        // a tap on the second entry pages to it
        RecyclerView entries = (RecyclerView) ((ViewGroup) toc).getChildAt(0);
        // Position 1 of the drawer's list is the interview, so the pager must end on it once the
        // drawer has closed.
        entries.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.runUntil(activity -> drawn(activity) && !drawer.isDrawerOpen(toc), TIMEOUT);
        assertEquals("interview", pager(detail).getCurrentContentItem().getId());
    }

    @Test
    public void shareSendsTheTextAndTheCoverThroughTheFileProvider() throws IOException {
        serve(SAMPLE);
        TWXDetailCollectionActivity detail = openStories();

        // the share button of an item with an article url, in a project that allows sharing
        host.runUntil(activity -> pager(detail).getCurrentContentItem() != null && optionsMenu(activity).findItem(1) != null, TIMEOUT);
        detail.onOptionsItemSelected(optionsMenu(detail).findItem(1));

        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("A walk in the mountains", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the item's description, a space, then its article URL.
        assertEquals("Three days on the glacier trail https://publisher.example/stories/walk", share.getStringExtra(Intent.EXTRA_TEXT));

        // the cover, fetched from the server, is shared as a file of the app's provider
        Uri cover = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(cover);
        // The cover is saved in the app's external pictures folder under the description as file
        // name; the content URI encodes its spaces as %20.
        assertEquals("content://com.allalin.articlelibrary.provider/pictures/Three%20days%20on%20the%20glacier%20trail.png", cover.toString());
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Three days on the glacier trail.png").length() > 0);
        // The most recent cover request must carry the size field "1000".
        assertEquals("1000", server.requests("files/images/cover.png").get(server.requests("files/images/cover.png").size() - 1).fields.get("size"));
    }

    @Test
    public void swipingLinksOfAPageDisableAndThenEnableThePaging() throws IOException {
        serve(SAMPLE);
        TWXDetailCollectionActivity detail = openStories();
        host.runUntil(activity -> ("file://" + content("story", "index.html")).equals(pageUrl(detail, 0)), TIMEOUT);

        // the page's tp-swiping links, in a collection whose style allows swiping
        detail.onLoadURL("tp-swiping://disable", pager(detail).getCurrentContentItem());
        // Paging state is read from the pager's private field through reflection, after each link
        // passes through the activity's URL handler.
        assertFalse(ReflectionHelpers.<Boolean>getField(pager(detail), "isPagingEnabled"));
        detail.onLoadURL("tp-swiping://enable", pager(detail).getCurrentContentItem());
        assertTrue(ReflectionHelpers.<Boolean>getField(pager(detail), "isPagingEnabled"));
    }

    @Test
    public void menuShareSendsTheItemShownAfterPaging() throws IOException {
        serve(SAMPLE);
        TWXDetailCollectionActivity detail = openStories();
        host.runUntil(activity -> pager(detail).getCurrentContentItem() != null, TIMEOUT);
        pager(detail).setCurrentItem(1, false);
        host.runUntil(activity -> "interview".equals(pager(detail).getCurrentContentItem().getId()), TIMEOUT);

        // the share entry of the hamburger menu
        detail.dismissAction("share", null);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Meet the guide", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("A mountain guide on weather and patience"));
    }

    @Test
    public void downloadErrorWithoutMessageShowsTheErrorView() throws IOException {
        serve(SAMPLE);
        TWXDetailCollectionActivity detail = openStories();
        host.runUntil(activity -> ("file://" + content("story", "index.html")).equals(pageUrl(detail, 0)), TIMEOUT);

        // an error whose throwable carries no message, as the download job hands it on
        TWXArticleUpdate update = new TWXArticleUpdate("story", pager(detail).getCurrentContentItem(), false, 0, TWXArticleUpdate.STAGE_ARTICLE_ERROR);
        update.setThrowable(new IOException());
        // The update goes straight to the first page's fragment, bypassing the download job, so
        // only the page's handling of the error is tested.
        pager(detail).getAdapter().getFragmentByPosition(0).onDownloadArticleUpdate(update);
        TextView description = page(detail, 0).findViewById(R.id.txt_description);
        assertNotNull(description);
        assertTrue(description.isShown());
        assertEquals("java.io.IOException", description.getText().toString());
    }
}
