/*
 * Wraps ExoPlayer's PlayerView with extra controls and thin helpers over the attached player. The
 * controls are fill, fit, close and fullscreen buttons found in the controller layout, plus a tap
 * detector that reports single taps to a stored click listener. The helpers load, pause, resume
 * and seek. Every constructor calls init to wire the buttons, so the layout must contain all four
 * IDs. Playback calls act only once a player has been attached with setPlayer. loadUrl then
 * registers this view as the player's event listener, which routes playback errors to the
 * ExceptionListener. Play and pause notifications to OnPlayListener come from these helpers, not
 * from player state callbacks.
 */
package com.allalin.pageslibrary.views.movie;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.allalin.pageslibrary.R;

public class TWXMoviePlayer extends PlayerView implements Player.EventListener, View.OnClickListener {

    /**
     * Fed from both onInterceptTouchEvent and onTouchEvent; created in init, so it is non-null
     * after construction.
     */
    private GestureDetector detector;
    private FullScreenListener fullScreenListener;
    private OnPlayListener onPlayListener;
    private ExceptionListener exceptionListener;
    private String url;
    private OnClickListener onClickListener;
    private String videoId;
    /**
     * Used for the data source in loadUrl and cast to Activity when the close button is pressed,
     * so the player must be built with an Activity context for closing to work.
     */
    private Context context;
    private ImageView imageFill;
    private ImageView imageFit;
    private ImageView imageClose;

    /**
     * Values for setTopBarMode; any other value is stored but changes no view.
     */
    public static final int TOP_BAR_MODE_SHOW = 0;
    public static final int TOP_BAR_MODE_HIDE = 1;
    public static final int TOP_BAR_MODE_WITHOUT_CLOSE = 2;

    public int getTopBarMode() {
        return topBarMode;
    }

    /**
     * SHOW makes all three buttons and views R.id.view and R.id.view2 visible and resets both
     * backgrounds; HIDE removes them all. WITHOUT_CLOSE only hides the close button and R.id.view
     * and gives the fit button the left drawable. It leaves fill, fit and R.id.view2 as they were,
     * so going from HIDE straight to WITHOUT_CLOSE keeps them hidden.
     */
    public void setTopBarMode(int topBarMode) {
        this.topBarMode = topBarMode;
        if (topBarMode == TOP_BAR_MODE_SHOW){
            imageFit.setVisibility(VISIBLE);
            imageClose.setVisibility(VISIBLE);
            imageFill.setVisibility(VISIBLE);
            findViewById(R.id.view).setVisibility(VISIBLE);
            findViewById(R.id.view2).setVisibility(VISIBLE);
            imageFit.setBackgroundResource(R.color.video_control_color);
            imageClose.setBackgroundResource(R.drawable.left_drawable);
        } else  if (topBarMode == TOP_BAR_MODE_HIDE){
           imageFit.setVisibility(GONE);
           imageClose.setVisibility(GONE);
           imageFill.setVisibility(GONE);
           findViewById(R.id.view).setVisibility(GONE);
           findViewById(R.id.view2).setVisibility(GONE);
        } else  if (topBarMode == TOP_BAR_MODE_WITHOUT_CLOSE){
            imageFit.setBackgroundResource(R.drawable.left_drawable);
            imageClose.setVisibility(GONE);
            findViewById(R.id.view).setVisibility(GONE);
        }
    }

    /**
     * Only read back by getTopBarMode; the views are changed by setTopBarMode, not by this
     * default.
     */
    private int topBarMode = TOP_BAR_MODE_SHOW;

    public TWXMoviePlayer(Context context) {
        super(context);
        init(context);
    }

    public TWXMoviePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TWXMoviePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        setClickable(true);
        onClickListener = l;
    }

    public void setFullScreenListener(FullScreenListener onFullscreenListener) {
        this.fullScreenListener = onFullscreenListener;
    }

    /**
     * Reports the play-when-ready flag, so it is true while buffering or before preparation ends,
     * and false when no player is attached.
     */
    public boolean isPlaying() {
        if (getPlayer() != null){
            return getPlayer().getPlayWhenReady();
        }
        return false;
    }

    public String getVideoId(){
        return videoId;
    }

    /**
     * On API 21 and up, the transition name becomes "video_player_" plus the id, so id 7 gives
     * video_player_7; older versions only store the id.
     */
    public void setVideoId(String videoId){
        this.videoId = videoId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             setTransitionName("video_player_" + videoId);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exo_fullscreen){
            if (fullScreenListener != null){
                fullScreenListener.onFullscreenClicked(this);
            }
        } else if (view.getId() == R.id.img_fill_size){
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        } else if (view.getId() == R.id.img_fit_size){
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        } else if (view.getId() == R.id.img_close){
            ((Activity)context).finish();
        }
    }

    @Override
    public void setResizeMode(int resizeMode) {
        super.setResizeMode(resizeMode);
        if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
               imageFill.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
               imageFit.setBackgroundTintList(null);
        } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT){
            imageFill.setBackgroundTintList(null);
            imageFit.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

        } else  {
            imageFill.setBackgroundTintList(null);
            imageFit.setBackgroundTintList(null);

        }
    }

    /**
     * Runs after super has built the PlayerView layout, which is why findViewById finds the
     * controller buttons here; a layout lacking any of the four IDs throws on the
     * setOnClickListener calls.
     */
    private void init(Context context) {
        this.context =context;
        findViewById(R.id.exo_fullscreen).setOnClickListener(this);
        imageFill = findViewById(R.id.img_fill_size);
        imageFit = findViewById(R.id.img_fit_size);
        imageClose = findViewById(R.id.img_close);
        imageFit.setOnClickListener(this);
        imageClose.setOnClickListener(this);
        imageFill.setOnClickListener(this);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onClick(TWXMoviePlayer.this);
                }
                return true;

            }
        });

    }

    public String getUrl() {
        return url;
    }

    /**
     * Stores the URL and builds the source from the parsed URI in any case, but uses the source
     * only when a player is attached. It registers this view as listener and sets the repeat mode
     * (a Player.REPEAT_MODE_* value) and play-when-ready before preparing.
     */
    public void loadUrl(String urlToLoad, boolean autoplay, int repeatMode) {
        url = urlToLoad;
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.allalin.pageslibrary"));
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(urlToLoad));

        // Prepare the player with the source.
        if (getPlayer() != null) {
            getPlayer().addListener(this);
            getPlayer().setRepeatMode(repeatMode);
            getPlayer().setPlayWhenReady(autoplay);
            ((SimpleExoPlayer) getPlayer()).prepare(videoSource);
            // onPlay fires as soon as play is requested, before any frame is ready; with autoplay
            // false no notification is sent.
            if (autoplay) {
                if (onPlayListener != null) {
                    onPlayListener.onPlay(this);
                }
            }
        }
    }

    /**
     * pause and resume only flip play-when-ready; listeners are notified only when a player
     * exists, so with no player the calls do nothing.
     */
    public void pause() {
        if (getPlayer() != null) {
            getPlayer().setPlayWhenReady(false);
            getPlayer().getPlaybackState();
            if (onPlayListener != null) {
                onPlayListener.onPause(this);
            }
        }
    }

    public void resume() {
        if (getPlayer() != null) {
            getPlayer().setPlayWhenReady(true);
            getPlayer().getPlaybackState();
            if (onPlayListener != null) {
                onPlayListener.onPlay(this);
            }
        }
    }

    /**
     * Expects exo_fullscreen to be an ImageView; only the icon changes, and clicks still go to
     * onClick.
     */
    public void setFullScreenIcon(@DrawableRes int resource) {
        ((ImageView) findViewById(R.id.exo_fullscreen)).setImageResource(resource);
    }

    public interface FullScreenListener {
        void onFullscreenClicked(TWXMoviePlayer player);
    }

    /**
     * Position is in milliseconds within the current window, as Player.seekTo takes it; does
     * nothing without a player.
     */
    public void goTo(long time) {
        if (getPlayer() != null) {
            getPlayer().seekTo(time);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onClickListener != null) {
            return detector.onTouchEvent(event) || super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
    //Empty for ExoPlayer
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
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (exceptionListener != null){
            exceptionListener.onVideoException(error);
        }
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

    /**
     * Called from loadUrl with autoplay, from resume and from pause, not from player state
     * changes, so playback that starts or stops by itself is not reported.
     */
    public interface OnPlayListener {
        void onPlay(TWXMoviePlayer moviePlayer);

        void onPause(TWXMoviePlayer moviePlayer);
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setExceptionListener(ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public interface ExceptionListener {
        void onVideoException(ExoPlaybackException exception);
    }
}
