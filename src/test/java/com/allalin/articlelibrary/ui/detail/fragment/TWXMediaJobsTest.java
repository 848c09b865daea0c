/*
 * End-to-end tests of the sample's image, movie and web items, each opened from the browse screen
 * of the launched app. The open helper scrolls the root list until the item's cell is attached,
 * taps it, and waits until the current page of the detail pager contains a view of the wanted
 * type. Each test then runs the host until that view shows the downloaded result, and checks the
 * server's requests, the player's URL, the generated HTML, or an error text. A test that breaks
 * the movie serves a changed copy of the sample instead.
 */
package com.allalin.articlelibrary.ui.detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static com.allalin.stubs.server.TWXAppRule.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;
import com.allalin.pageslibrary.views.webview.TWXWebView;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// The image, movie and web/template items of the sample, opened from the app's start
@RunWith(TWXHostRunner.class)
public class TWXMediaJobsTest {

    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() throws IOException {
        host = app.host;
        serve(SAMPLE);
    }

    private void serve(File project) throws IOException {
        server = app.serve(project);
    }

    /**
     * Launches the app, scrolls the root collection to the cell with the text and taps it
     *
     * @return the detail page of the item, once it shows a view of the type
     */
    private <T extends View> T open(String cellText, Class<T> type) {
        Activity browse = app.launch("Welcome");
        RecyclerView cells = find(browse.getWindow().getDecorView(), RecyclerView.class);
        // Each host step either finds the cell or scrolls the list down by half its height, so
        // cells further down get attached until the text appears.
        host.runUntil(a -> {
            if (cell(cells, cellText) != null) return true;
            cells.scrollBy(0, cells.getHeight() / 2);
            return false;
        }, TIMEOUT);
        cell(cells, cellText).performClick();
        // Waits for the detail screen and a view of the type on its current page, since the page's
        // view is built later than the activity.
        Activity detail = host.runUntil(a -> a instanceof TWXDetailCollectionActivity && shown(a, type) != null, TIMEOUT);
        return shown(detail, type);
    }

    // the view of the type on the detail page shown
    private static <T extends View> T shown(Activity detail, Class<T> type) {
        TWXDetailViewPager pager = detail.findViewById(com.allalin.articlelibrary.R.id.my_viewpager);
        // Returns null at each stage not built yet, so the caller's predicate keeps waiting
        // instead of failing.
        TWXDetailPage page = pager == null ? null : pager.getCurrentDetailPage();
        return page == null || page.getView() == null ? null : find(page.getView(), type);
    }

    private static View cell(RecyclerView cells, String text) {
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView title = find(cells.getChildAt(i), TextView.class);
            if (title != null && text.contentEquals(title.getText())) return cells.getChildAt(i);
        }
        return null;
    }

    private File itemFolder(String itemId) {
        // The folder into which an item's downloaded content is stored, named by its id.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "AllalinContentRepository/" + itemId);
    }

    @Test
    public void anImageItemShowsItsDownloadedImage() {
        ImageView image = open("Sunset", ImageView.class);

        host.runUntil(a -> image.getDrawable() != null, TIMEOUT);
        // One download request for the photo item, as the image is shown from what was downloaded.
        assertEquals(1, server.requests("download/YOUR_APP_KEY/photo").size());
    }

    @Test
    public void aMovieItemPlaysItsDownloadedMovie() {
        TWXMoviePlayer player = open("On the glacier", TWXMoviePlayer.class);
        // Waits for READY before pressing play, so the click finds a prepared player.
        host.runUntil(a -> player.getPlayer().getPlaybackState() == Player.STATE_READY, TIMEOUT);

        // its play button plays it
        player.findViewById(com.allalin.articlelibrary.R.id.exo_play).performClick();
        host.runUntil(a -> player.getPlayer().getCurrentPosition() > 0, TIMEOUT);
        // not downloaded for offline use, it streams from the url that the download gave
        assertEquals(server.baseUrl() + "files/content/film.mp4", player.getUrl());
    }

    @Test
    public void aWebItemShowsItsContentFilledInItsTemplate() throws IOException {
        TWXWebView web = open("Stories", TWXWebView.class);

        File page = new File(itemFolder("story"), "index.html");
        // The web view loads the generated index.html from the story's item folder as a file URL.
        host.runUntil(a -> ("file://" + page.getPath()).equals(shadowOf(web).getLastLoadedUrl()), TIMEOUT);
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // The HTML passed as the message shows on failure; the check covers the filled-in title
        // and text and the image source rewritten to the server's URL.
        assertTrue(html, html.startsWith("<html><body><h1>A walk in the mountains</h1><p>Three days on the glacier trail.</p><img src=\"" + server.baseUrl() + "files/images/cover.png\"><div><p>We left the hut"));
    }

    @Test
    public void aMovieThatCantBeReadShowsTheError() throws IOException {
        File project = app.sampleCopy();
        // Replaces the movie file with plain text, so the player cannot read the stream it is
        // given.
        Files.write(new File(project, "content/film.mp4").toPath(), "not a movie".getBytes(StandardCharsets.UTF_8));
        serve(project);
        open("On the glacier", View.class);

        // The player is gone from the page and the host's description of the screen contains the
        // read error.
        host.runUntil(a -> shown(a, TWXMoviePlayer.class) == null && TWXAppHost.describe(a).contains("could read the stream"), TIMEOUT);
    }
}
