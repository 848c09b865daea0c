/*
 * Checks TWXFullScreenMovieActivity as TWXNavigator.navigateToFullscreenMovie opens it from a
 * page. The player it shows must take over the page movie's URL, resize mode, transition name and
 * 1500 ms position, loop without controls and play at once, and the close button must finish the
 * screen. A file that does not exist must bring up an alert whose confirm button finishes the
 * screen.
 */
package com.allalin.articlelibrary.ui.activities.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXFullScreenMovieActivityTest {

    /**
     * Opens the player as TWXNavigator.navigateToFullscreenMovie does for the movie of a page
     */
    private static TWXFullScreenMovieActivity open(String uri) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Movie id m1 at 1500 ms, with zoom resize mode and the transition name the page gave its
        // player view.
        TWXNavigator.navigateToFullscreenMovie(page, AspectRatioFrameLayout.RESIZE_MODE_ZOOM, "m1", 1500, uri, "video_player_m1", false, true, true);
        // Started without asking for a result, so the plain started-intent queue holds it.
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(TWXFullScreenMovieActivity.class, intent).setup().get();
    }

    private static TWXMoviePlayer player(Activity activity) {
        // The player is the first child of the content frame.
        return (TWXMoviePlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void playsTheMovieFromItsPositionOnThePage() {
        TWXFullScreenMovieActivity activity = open("file:///sdcard/movie.mp4");
        TWXMoviePlayer player = player(activity);
        assertEquals("file:///sdcard/movie.mp4", player.getUrl());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, player.getResizeMode());
        assertFalse(player.getUseController());
        assertEquals("video_player_m1", player.getTransitionName());
        assertEquals(Player.REPEAT_MODE_ONE, player.getPlayer().getRepeatMode());
        assertTrue(player.getPlayer().getPlayWhenReady());
        // Playback starts at 1500 ms, the position the page passed in.
        assertEquals(1500, player.getPlayer().getCurrentPosition());

        // the close button returns to the page
        player.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMovieThatCantBeReadShowsTheErrorAndReturns() throws Exception {
        // The file is named but never written, so reading it fails.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.mp4");
        TWXFullScreenMovieActivity activity = open("file://" + missing.getAbsolutePath());

        // Idles the looper in 20 ms steps and sleeps 10 ms of real time between them, for up to 20
        // seconds, so work off the main thread can report the failure; if no alert appears, alert
        // stays null and the next line fails.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Confirming the alert finishes the screen once the looper has run.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
