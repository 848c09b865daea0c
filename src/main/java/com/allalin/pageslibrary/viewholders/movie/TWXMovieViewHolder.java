/*
 * Shows a movie, web-viewer or sound element in one shared player view, taking the ExoPlayer
 * instance and media URL from the adapter's listener on every bind. A movie starts fully
 * transparent and is faded in by a tap, or by a delayed timer set when the page background has
 * loaded. A movie that returns to its poster frame fades back out when playback ends, which is why
 * the holder listens to player state. Pause, reset and rescale stop playback, rewind auto-started
 * non-looping media and cancel pending timers. getId and the callbacks forwarded to the listener
 * read the element and adapter that onBind stores.
 */
package com.allalin.pageslibrary.viewholders.movie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXSound;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.models.interfaces.IVideoViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;

import java.util.Timer;
import java.util.TimerTask;

import needle.Needle;

/**
 * One object receives player exceptions, ExoPlayer state events, fullscreen clicks, view clicks
 * and play/pause notifications from the player view.
 */
public class TWXMovieViewHolder extends TWXBaseArticleViewHolder<TWXMoviePlayer, TWXTwixlElement> implements TWXMoviePlayer.ExceptionListener, Player.EventListener, TWXMoviePlayer.FullScreenListener, IVideoViewHolder, View.OnClickListener, TWXMoviePlayer.OnPlayListener {

    /**
     * Fade duration in milliseconds, used both for the fade-in on tap and for the fade-out at the
     * end of playback.
     */
    private static final int POSTER_FRAME_ANIMATION_DURATION = 500;
    private TWXArticleRecyclerPageAdapter adapter;
    private TWXTwixlElement element;
    /**
     * Pending delayed start from onBackgroundIsLoaded; onPause and onReset cancel it and set it to
     * null.
     */
    private Timer timer;
    /**
     * Set in onPause and cleared in onReset; when true, onBackgroundIsLoaded resumes playback
     * instead of scheduling another delayed start.
     */
    private boolean wasPlaying = false;

    /**
     * Callbacks that hand out one player per element and build media URLs, and that receive
     * fullscreen, play and pause events tagged with their element.
     */
    public interface MovieViewHolderListener {

        Player getMovieHolderPlayer(TWXTwixlElement element);

        boolean unbindMovieHolderPlayer(TWXTwixlElement element);

        String getVideoUrlPlayer(TWXMovie movie);

        String getSoundUrlPlayer(TWXSound sound);

        void onFullscreenClicked(TWXMoviePlayer playerView, TWXTwixlElement element);

        void onPlay(Player player, TWXTwixlElement element);

        void onPause(Player player, TWXTwixlElement element);

    }

    public TWXMovieViewHolder(Context context) {
        // The context is cast to Activity to reach its inflater, so passing any other Context
        // throws ClassCastException.
        super(context, (TWXMoviePlayer) ((Activity) context).getLayoutInflater().inflate(R.layout.simple_exo_player, null));
        baseView.setExceptionListener(this);
        baseView.setOnPlayListener(this);
        baseView.setShutterBackgroundColor(Color.TRANSPARENT);
        baseView.setBackgroundColor(Color.TRANSPARENT);
        // RecyclerView will not put this holder back in its pool, so it keeps its player view for
        // one element.
        setIsRecyclable(false);
    }

    public void onDestroy() {
        // The null checks cover a holder destroyed before its first bind; otherwise the listener
        // releases the player it handed out for this element.
        if (adapter != null && element != null) adapter.getListener().unbindMovieHolderPlayer(element);
        baseView.setOnPlayListener(null);
        baseView.getPlayer().removeListener(this);
        baseView.setPlayer(null);
    }

    @Override
    public void play() {
        baseView.resume();
    }

    @Override
    public boolean isPlaying() {
        return baseView.isPlaying();
    }

    @Override
    public void resume() {
        baseView.resume();
    }

    @Override
    public void pause() {
        baseView.pause();
    }

    /**
     * Stop is a pause plus a seek back to position 0.
     */
    @Override
    public void stop() {
        baseView.pause();
        baseView.goTo(0);
    }

    @Override
    public String getId() {
        return element.getId();
    }

    public void onBind(TWXTwixlElement element, TWXArticleRecyclerPageAdapter adapter, boolean isFirstLoad) {
        super.onBind(element, adapter, isFirstLoad);
        this.adapter = adapter;
        // A player from an earlier bind is detached, and this holder stops listening to it, before
        // the new element's player is attached.
        if (baseView.getPlayer() != null) {
            baseView.getPlayer().removeListener(this);
            baseView.setPlayer(null);
        }
        baseView.setPlayer(adapter.getListener().getMovieHolderPlayer(element));
        baseView.setFullScreenListener(this);
        baseView.setVideoId(element.getId());
        baseView.setContentDescription(element.getId());
        this.element = element;
        if (element instanceof TWXMovie) {
            final TWXMovie movie = (TWXMovie) element;
            final String videoPath = adapter.getListener().getVideoUrlPlayer(movie);
            baseView.setTag("movie_" + movie.getId());
            baseView.setControllerAutoShow(false);
            baseView.setUseController(movie.isShowControls());
            baseView.setTopBarMode(1);
            final boolean loop = movie.isLoop();
            // onPlayerStateChanged only acts for poster-frame movies, so only they register;
            // removing it otherwise drops a listener left on this player by an earlier bind.
            if (movie.isReturnToPosterFrame()) {
                baseView.getPlayer().addListener(this);
            } else {
                baseView.getPlayer().removeListener(this);
            }
            // Hidden until onClick fades it in, either from a tap or from the autostart timer.
            baseView.setAlpha(0f);
            baseView.setOnClickListener(this);
            baseView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            // A looping element plays in REPEAT_MODE_ONE, so the player never reaches STATE_ENDED
            // for it.
            baseView.loadUrl(videoPath, false, loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        } else if (element instanceof TWXWebviewer) {
            final TWXWebviewer webviewer = (TWXWebviewer) element;
            String url = adapter.getListener().getWebviewUrl(webviewer);
            baseView.setTopBarMode(2);
            baseView.loadUrl(url, false, Player.REPEAT_MODE_OFF);
            baseView.showController();
            baseView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            baseView.setUseController(true);
            baseView.setVisibility(View.VISIBLE);
        } else if (element instanceof TWXSound) {
            final TWXSound sound = (TWXSound) element;
            final String path = adapter.getListener().getSoundUrlPlayer(sound);
            baseView.setTopBarMode(1);
            boolean loop = sound.isLoop();
            baseView.loadUrl(path, false, loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            baseView.setOnClickListener(this);
            baseView.setBackgroundColor(Color.TRANSPARENT);
            baseView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            baseView.setUseController(false);
            baseView.setVisibility(View.VISIBLE);
        }
    }

    public void onBackgroundIsLoaded() {
        // Returns unless playback was running at the last pause or the movie or sound is set to
        // start by itself.
        if (!wasPlaying && !(element instanceof TWXMovie && ((TWXMovie) element).isAutoplay()) && !(element instanceof TWXSound && ((TWXSound) element).isAuto())) {
            return;
        }
        if (element instanceof TWXMovie && !wasPlaying) {
            // Timer runs the task on a background thread, so the click is posted to the main
            // thread before touching views. The delay is taken as seconds: a delay of 2 gives 2 *
            // 1000 = 2000 ms.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Needle.onMainThread().execute(() -> onClick(null));
                }
            }, (long) (((TWXMovie) element).getDelay() * 1000L));
        } else if (element instanceof TWXSound && !wasPlaying) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Needle.onMainThread().execute(() -> onClick(null));
                }
            }, (long) (((TWXSound) element).getDelay() * 1000L));
        } else if (baseView.getAlpha() > 0) {
            baseView.setVisibility(View.VISIBLE);
            resume();
        }
    }

    @Override
    public void onUnBind() {
        pause();
        baseView.setPlayer(null);
    }

    @Override
    public void onPause() {
        // Must be read before pause(), which makes isPlaying() false.
        wasPlaying = isPlaying();
        pause();
        // Auto-started, non-looping media is rewound so the next automatic start plays from the
        // beginning; other media keeps its position.
        if (element instanceof TWXMovie && ((TWXMovie) element).isAutoplay() && !((TWXMovie) element).isLoop()) {
            baseView.goTo(0);
        } else if (element instanceof TWXSound && ((TWXSound) element).isAuto() && !((TWXSound) element).isLoop()) {
            baseView.goTo(0);
        }
        // Cancelling the timer keeps a pending delayed start from firing while the page is paused.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    public void onReset(boolean isNew, Object payload) {
        // Clearing wasPlaying means the next background load starts playback only through the
        // autoplay settings.
        wasPlaying = false;
        pause();
        baseView.goTo(0);
        if (element instanceof TWXMovie) {
            // onClick removes this click listener while fading in, so a reset movie needs it back,
            // together with zero alpha, for a tap to start it again.
            baseView.setOnClickListener(this);
            baseView.setAlpha(0);
        }
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartRescale() {
        // onPause also records wasPlaying and cancels any pending delayed start.
        onPause();
    }

    @Override
    public void onEndRescale() {
        onResume();
    }


    @Override
    public void onVideoException(ExoPlaybackException e) {
        // Reports the underlying cause when it is an Exception, otherwise the ExoPlaybackException
        // itself.
        if (adapter.getListener() != null) adapter.getListener().onArticlePageException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only a non-looping poster-frame movie that has ended fades out.
        if (playbackState == Player.STATE_ENDED && element instanceof TWXMovie && ((TWXMovie) element).isReturnToPosterFrame() && !((TWXMovie) element).isLoop()) {
            // During a fade alpha is below 1, so repeated ended events do not start a second
            // fade-out.
            if (baseView.getAlpha() == 1) {
                baseView.setAlpha(1);
                baseView.animate().alpha(0).setDuration(POSTER_FRAME_ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        baseView.setAlpha(0);
                        // Restores tap-to-start, rewinds to the first frame and pauses, so the
                        // view is ready to fade in again.
                        baseView.setOnClickListener(TWXMovieViewHolder.this);
                        baseView.goTo(0);
                        pause();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled fade still sets the final state, so the view is never left
                        // half faded.
                        onAnimationEnd(animation);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onFullscreenClicked(TWXMoviePlayer playerView) {
        if (adapter.getListener() != null) adapter.getListener().onFullscreenClicked(playerView, element);
    }

    @Override
    public void onClick(View v) {
        if (element instanceof TWXMovie) {
            // Fades in only when not already fully visible; clicks are disabled during the fade so
            // a second tap cannot restart it.
            if (baseView.getAlpha() != 1) {
                baseView.setAlpha(0);
                baseView.setOnClickListener(null);
                baseView.animate().alpha(1).setDuration(POSTER_FRAME_ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        baseView.setAlpha(1);
                        // Playback starts only once the fade has finished, and always from
                        // position 0.
                        resume();
                        baseView.goTo(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onAnimationEnd(animation);
                    }
                }).start();
            }
        } else if (element instanceof TWXSound) {
            // A sound toggles: a tap while playing pauses, and any other tap restarts from the
            // beginning.
            if (isPlaying()) {
                pause();
            } else {
                resume();
                baseView.goTo(0);
            }
        } else {
            // Any other element, such as a web viewer, restarts from position 0 on each click.
            resume();
            baseView.goTo(0);
        }
    }

    @Override
    public void onPlay(TWXMoviePlayer baseView) {
        // Forwards the player together with this holder's element so the listener knows which
        // element started playing.
        if (adapter != null && adapter.getListener() != null)
            adapter.getListener().onPlay(baseView.getPlayer(), element);
    }

    @Override
    public void onPause(TWXMoviePlayer baseView) {
        if (adapter != null && adapter.getListener() != null)
            adapter.getListener().onPause(baseView.getPlayer(), element);
    }
}
