/*
 * End-to-end tests of the sample's interactive article "welcome", opened from the browse screen of
 * the launched app. Each test taps the article's cell, waits until the detail screen's page pager
 * has bound the elements of its first page, and then reaches those elements through the view
 * holders attached to a page's collection view. The tests tap or click elements and run the host
 * until the expected state shows, such as a slide change, a loaded URL, a page turn, player states
 * or an error dialog. Tests that change the article write into a copy of the sample and serve that
 * copy instead.
 */
package com.allalin.articlelibrary.ui.detail.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static com.allalin.stubs.server.TWXAppRule.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.activities.movie.TWXFullScreenMovieActivity;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.adapter.TWXArticleViewPagerAdapter;
import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.viewholders.button.TWXButtonViewHolder;
import com.allalin.pageslibrary.viewholders.movie.TWXMovieViewHolder;
import com.allalin.pageslibrary.viewholders.multistate.TWXMultistateViewHolder;
import com.allalin.pageslibrary.viewholders.webview.TWXWebViewHolder;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;
import com.allalin.pageslibrary.views.multistate.TWXMultistateContainer;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;
import com.allalin.pageslibrary.views.viewpager.TWXArticlePageViewPager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

// Reading the sample's interactive article "welcome" from the app's start: its pages and its elements acting
@RunWith(TWXHostRunner.class)
public class TWXArticleJobsTest {

    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() throws IOException {
        host = app.host;
        // Each test starts serving the unchanged sample; tests that alter the article call serve
        // again with their copy before launching.
        serve(SAMPLE);
    }

    private void serve(File project) throws IOException {
        server = app.serve(project);
    }

    /**
     * Launches the app, taps the article's cell and waits until its pages show their elements
     */
    private TWXArticlePageViewPager openWelcome() {
        Activity browse = app.launch("Welcome");
        cellWithText(browse.getWindow().getDecorView(), "Welcome").performClick();
        // More than one attached holder on the first page means its elements are bound, not just
        // the pager created.
        Activity detail = host.runUntil(a -> a instanceof TWXDetailCollectionActivity
                && find(a.getWindow().getDecorView(), TWXArticlePageViewPager.class) != null
                && holders(find(a.getWindow().getDecorView(), TWXArticlePageViewPager.class), 0).size() > 1, TIMEOUT);
        return find(detail.getWindow().getDecorView(), TWXArticlePageViewPager.class);
    }

    private void runUntil(BooleanSupplier condition) {
        // Adapts a plain condition to the host's per-activity predicate, which it ignores.
        host.runUntil(activity -> condition.getAsBoolean(), TIMEOUT);
    }

    private static List<RecyclerView.ViewHolder> holders(TWXArticlePageViewPager pager, int page) {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        // Only the children currently attached to the page's RecyclerView are collected; a page
        // that is not built yet yields an empty list.
        TWXPageCollectionView pageView = ((TWXArticleViewPagerAdapter) pager.getAdapter()).getPagesViews().get(page);
        for (int i = 0; pageView != null && i < pageView.getChildCount(); i++) {
            holders.add(pageView.getChildViewHolder(pageView.getChildAt(i)));
        }
        return holders;
    }

    private static <T extends RecyclerView.ViewHolder> List<T> holders(TWXArticlePageViewPager pager, int page, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : holders(pager, page)) {
            // Keeps only the holders of the given type, already cast.
            if (type.isInstance(holder)) found.add(type.cast(holder));
        }
        return found;
    }

    // the cell of the browse screen that shows the text
    private static View cellWithText(View root, String text) {
        // Matches the first TextView of each attached cell; contentEquals compares the text as a
        // CharSequence, so styled text still matches.
        RecyclerView cells = find(root, RecyclerView.class);
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView title = find(cells.getChildAt(i), TextView.class);
            if (title != null && text.contentEquals(title.getText())) return cells.getChildAt(i);
        }
        // Fails the test right away when no attached cell shows the text.
        throw new AssertionError("no cell " + text);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (10, 10) in the view's own coordinates, near its
        // top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void anArticleOfTwoPagesShowsThemInAPager() {
        TWXArticlePageViewPager pager = openWelcome();

        // Two pages, and the pager starts on the first (index 0).
        assertEquals(2, pager.getPagesCount());
        assertEquals(0, pager.getCurrentPage());
        // the first page with its slideshow and web viewer, the next one with its movie and sound
        assertEquals(1, holders(pager, 0, TWXMultistateViewHolder.class).size());
        assertEquals(1, holders(pager, 0, TWXWebViewHolder.class).size());
        assertEquals(2, holders(pager, 1, TWXMovieViewHolder.class).size());
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeDeviceShowsTheLandscapeVariantAsOneLongPage() throws IOException {
        // the article in both orientations, its landscape page taller than the screen
        File project = app.sampleCopy();
        // One portrait page and one landscape page that is 2000 high, so the landscape page is
        // much taller than the layout's 768.
        Files.write(new File(project, "content/welcome/publication.xml").toPath(), ("<publication name=\"Sample\" layout=\"1024x768\" orientations=\"both\"><article><name>welcome</name>"
                + "<portrait><title>Welcome</title><pages count=\"1\"><page number=\"1\" width=\"768\" height=\"1024\"><full>page1_full.pdf</full></page></pages></portrait>"
                + "<landscape><title>Welcome</title><pages count=\"1\"><page number=\"1\" width=\"1024\" height=\"2000\"><full>page2_full.pdf</full></page></pages></landscape>"
                + "</article></publication>").getBytes(StandardCharsets.UTF_8));
        serve(project);
        Activity browse = app.launch("Welcome");
        cellWithText(browse.getWindow().getDecorView(), "Welcome").performClick();

        Activity detail = host.runUntil(a -> a instanceof TWXDetailCollectionActivity && find(a.getWindow().getDecorView(), TWXPageCollectionView.class) != null, TIMEOUT);

        TWXPageCollectionView page = find(detail.getWindow().getDecorView(), TWXPageCollectionView.class);
        // In landscape no pager is built; the single page is one scrolling collection view.
        assertEquals(null, find(detail.getWindow().getDecorView(), TWXArticlePageViewPager.class));
        TWXMediaHolder shown = ((TWXArticleRecyclerPageAdapter) page.getAdapter()).getMediaHolder();
        // The media holder keeps the landscape page's height of 2000; the delta of 0 asks for an
        // exact match.
        assertEquals(2000, shown.getHeight(), 0);
        assertTrue(page.getLayoutManager().canScrollVertically());
    }

    @Test
    public void theFirstPagesButtonWebViewerAndPageLinkAct() {
        TWXArticlePageViewPager pager = openWelcome();
        TWXMultistateContainer slides = (TWXMultistateContainer) pager.getItemViewHolder("slides").itemView;
        // the page's buttons from top to bottom: the slideshow's button, the web link, the page link
        List<TWXButtonViewHolder> buttons = holders(pager, 0, TWXButtonViewHolder.class);
        // Sorting by top edge gives index 0 the slideshow's button, 1 the web link and 2 the page
        // link.
        buttons.sort(Comparator.comparingInt(holder -> holder.itemView.getTop()));
        assertEquals(0, slides.multistateView.getCurrentSlide());

        // the button below the slideshow shows its next state
        buttons.get(0).itemView.performClick();
        // Slide 0 was checked just before the click, so reaching 1 proves the button advanced it.
        runUntil(() -> slides.multistateView.getCurrentSlide() == 1);

        // the web viewer shows its page from the article's package
        TWXWebView web = find(holders(pager, 0, TWXWebViewHolder.class).get(0).itemView, TWXWebView.class);
        // The folder into which the downloaded article package is unpacked.
        File article = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AllalinContentRepository/welcome");
        String note = Uri.fromFile(new File(article, "WebResources/note.html")).toString();
        runUntil(() -> note.equals(shadowOf(web).getLastLoadedUrl()));

        // the page link at the bottom turns to the second page
        buttons.get(2).itemView.performClick();
        runUntil(() -> pager.getCurrentPage() == 1);
    }

    @Test
    public void theMovieAndTheSoundPlayOneAtATime() {
        TWXArticlePageViewPager pager = openWelcome();
        // Shows the second page directly, so that its movie holders get attached.
        pager.showPage(1, false);
        List<TWXMovieViewHolder> media = holders(pager, 1, TWXMovieViewHolder.class);
        TWXMoviePlayer movie = (TWXMoviePlayer) media.get(0).itemView;
        TWXMoviePlayer sound = (TWXMoviePlayer) media.get(1).itemView;
        File article = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AllalinContentRepository/welcome");
        assertEquals(new File(article, "clip.mp4").getPath(), movie.getUrl());
        assertEquals(new File(article, "tune.wav").getPath(), sound.getUrl());

        // a tap on the movie starts it
        tap(movie);
        // Waits for the position to move past 0 as well as for playWhenReady, which shows that
        // playback actually ran and was not only requested.
        runUntil(() -> movie.getPlayer().getPlayWhenReady() && movie.getPlayer().getCurrentPosition() > 0);
        assertEquals(Player.STATE_READY, movie.getPlayer().getPlaybackState());

        // a tap on the sound plays it to its end and pauses the movie
        tap(sound);
        runUntil(() -> sound.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        assertFalse(movie.getPlayer().getPlayWhenReady());
        // A position below the duration shows the movie stopped part way rather than playing to
        // its end.
        assertTrue(movie.getPlayer().getCurrentPosition() < movie.getPlayer().getDuration());
    }

    @Test
    public void theMoviesFullScreenButtonPlaysItFullScreenFromItsPosition() {
        TWXArticlePageViewPager pager = openWelcome();
        pager.showPage(1, false);
        TWXMoviePlayer movie = (TWXMoviePlayer) holders(pager, 1, TWXMovieViewHolder.class).get(0).itemView;
        tap(movie);
        // The movie must have a nonzero position, so that the full-screen screen has a position to
        // resume from.
        runUntil(() -> movie.getPlayer().getCurrentPosition() > 0);

        movie.findViewById(com.allalin.pageslibrary.R.id.exo_fullscreen).performClick();

        TWXFullScreenMovieActivity fullScreen = host.runUntil(TWXFullScreenMovieActivity.class, TIMEOUT);
        TWXMoviePlayer player = find(fullScreen.getWindow().getDecorView(), TWXMoviePlayer.class);
        assertEquals(movie.getUrl(), player.getUrl());
        assertEquals("video_player_5", player.getTransitionName());
        // The position is handed over in the intent, so the full-screen player resumes where the
        // page's player was.
        assertTrue(fullScreen.getIntent().getLongExtra("movie.player.position", 0) > 0);
        runUntil(() -> player.getPlayer().getCurrentPosition() > 0);
    }

    @Test
    public void aMovieMissingFromThePackageShowsTheError() throws IOException {
        File project = app.sampleCopy();
        // Removing the movie before serving means the downloaded package lacks it.
        new File(project, "content/welcome/clip.mp4").delete();
        serve(project);
        TWXArticlePageViewPager pager = openWelcome();
        pager.showPage(1, false);

        // Waits until a dialog is both created and showing.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.allalin.articlelibrary.R.string.file_not_exist), message.getText().toString());
    }
}
