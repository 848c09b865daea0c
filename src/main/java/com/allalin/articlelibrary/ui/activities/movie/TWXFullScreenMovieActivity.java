/*
 * Builds an ExoPlayer and a TWXMoviePlayer view from the "movie.*" intent extras. It loads the
 * movie's uri with repeat on or off and seeks to the given position for full-screen playback. The
 * activity listens to its own player: a finished, non-looping movie closes the screen when the
 * poster-frame flag is set, and a playback error shows an alert that ends it. The player lives
 * from onCreate to onDestroy, where it is released, and playback pauses whenever the screen is
 * paused.
 */
package com.allalin.articlelibrary.ui.activities.movie;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;

/**
 * Plays a movie of an article page full screen (TWXNavigator.navigateToFullscreenMovie), from the position
 * it had on the page. The close and full screen buttons return to the page, and so does the end of a movie
 * that returns to its poster frame.
 */
public final class TWXFullScreenMovieActivity extends TWXBaseActivity implements Player.EventListener {

    private TWXMoviePlayer moviePlayer;
    private SimpleExoPlayer player;
    private boolean returnToPosterFrame;
    private boolean loop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        returnToPosterFrame = intent.getBooleanExtra("movie.poster_frame", false);
        loop = intent.getBooleanExtra("movie.loop", false);

        // Inflated with no parent, then set as the whole content view below.
        moviePlayer = (TWXMoviePlayer) getLayoutInflater().inflate(R.layout.simple_exo_player, null);
        moviePlayer.setVideoId(intent.getStringExtra("movie.player.id"));
        if (intent.getStringExtra("movie.transition") != null) {
            moviePlayer.setTransitionName(intent.getStringExtra("movie.transition"));
        }
        moviePlayer.setBackgroundColor(Color.BLACK);
        moviePlayer.setUseController(intent.getBooleanExtra("movie.movie_controls", true));
        moviePlayer.setFullScreenIcon(R.drawable.exo_controls_fullscreen_exit);
        // The full screen button shows the exit icon set just above and simply closes this screen.
        moviePlayer.setFullScreenListener(view -> finish());

        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(this);
        moviePlayer.setPlayer(player);
        moviePlayer.setResizeMode(intent.getIntExtra("movie.resize", AspectRatioFrameLayout.RESIZE_MODE_FIT));

        setContentView(moviePlayer);

        moviePlayer.loadUrl(intent.getStringExtra("movie.player.uri"), true, loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        // The position defaults to 0, so without the extra the movie starts from its beginning.
        moviePlayer.goTo(intent.getLongExtra("movie.player.position", 0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        moviePlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player built in onCreate, which onPause only pauses.
        player.release();
        super.onDestroy();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Looping movies never close here; e.g. poster frame on and loop off closes the screen
        // when playback ends, and loop on keeps it open.
        if (playbackState == Player.STATE_ENDED && returnToPosterFrame && !loop) {
            finish();
        }
    }

    @Override
    public void onPlayerError(@NonNull ExoPlaybackException error) {
        // Hands finish to the alert as its callback, unlike onDatabaseError, which shows the
        // message and leaves the screen open.
        TWXAlerter.showError(error.getMessage(), this, this::finish);
    }

    @Override
    public void onDatabaseError(Exception exception) {
        TWXAlerter.showError(exception.getMessage(), this);
    }
}
