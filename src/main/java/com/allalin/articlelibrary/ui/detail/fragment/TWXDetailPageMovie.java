/*
 * Displays one content item as a video page in the detail pager, using an ExoPlayer inside a
 * TWXMoviePlayer view. onCreateContentCompleteView builds the player once, places it below the
 * action bar and starts loading. startLoading resolves and validates the content URL on a
 * background thread, then on the main thread hands it to the player or to the page's error state.
 * Pager load and unload and fragment pause and resume control playback. The load view, error view
 * and destroy paths release the ExoPlayer. Unlike the image page, a visible movie page shows the
 * navigation tools.
 */
package com.allalin.articlelibrary.ui.detail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;

import needle.Needle;

public final class TWXDetailPageMovie extends TWXDetailPage {

    public static TWXDetailPageMovie newInstance(int page,
                                                 TWXProject project, TWXCollection collection,
                                                 TWXCollectionStyle style,
                                                 String contentItemId) {
        TWXDetailPageMovie myFragment = new TWXDetailPageMovie();
        Bundle args = new Bundle();
        args.putParcelable("project", project);
        args.putParcelable("collection", collection);
        args.putParcelable("style", style);
        args.putString("contentItemId", contentItemId);
        args.putInt("position", page);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * A non-null moviePlayer marks that the player view is built; its paired exoPlayer is released
     * wherever moviePlayer is dropped.
     */
    private TWXMoviePlayer moviePlayer;
    private SimpleExoPlayer exoPlayer;
    /**
     * Written on the background thread in startLoading and read by the main-thread task that it
     * posts afterwards.
     */
    private String contentUrl;

    @Override
    public void onPause() {
        super.onPause();

        if (moviePlayer != null) {
            moviePlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (moviePlayer != null) {
            moviePlayer.resume();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Loading the page into the pager restarts playback that onUnload paused.
        if (moviePlayer != null) {
            moviePlayer.resume();
        }

        TWXAnalyticsService.getInstance(context).trackContentItemIdView(project, collection, contentItem, 0);

        changeToCorrectNavigation();
    }

    @Override
    public void onUnload() {
        super.onUnload();

        if (moviePlayer != null) {
            // Pausing and then calling goTo(0) means a page swiped away and back starts from
            // position 0 instead of mid-video.
            moviePlayer.pause();
            moviePlayer.goTo(0);
        }
    }

    private void changeToCorrectNavigation() {
        if (detailViewPager.isFragmentVisible(this)) {
            onDetailPageShowNavigationTools();
        }
    }

    @Override
    protected void onCreateContentCompleteView() {
        // getActivity() is required by the ExoPlayer builder below, so a detached fragment builds
        // nothing; an existing player means the view is already in place.
        if (moviePlayer != null || getActivity() == null) {
            return;
        }

        super.onCreateContentCompleteView();

        moviePlayer = new TWXMoviePlayer(context);
        changeToCorrectNavigation();

        // Player failures go to the page error state, using the message of the exception's cause
        // as the error text.
        moviePlayer.setExceptionListener(e -> onContentItemError(e.getCause().getMessage()));
        moviePlayer.setTopBarMode(0x2);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The track selector uses adaptive selection, so the player can switch between the
        // stream's video tracks.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        exoPlayer = new SimpleExoPlayer.Builder(getActivity()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        moviePlayer.setPlayer(exoPlayer);
        View fullscreenButton = moviePlayer.findViewById(R.id.exo_fullscreen);
        // The player's own fullscreen control is hidden so playback stays inside this page.
        fullscreenButton.setVisibility(View.GONE);

        moviePlayer.setBackgroundColor(Color.BLACK);

        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the action bar height, keeping the video below the navigation bar
        // that changeToCorrectNavigation shows.
        TWXPixelKit.setScaledMargins(playerParams, 0, TWXDeviceKit.getActionBarHeight(context), 0, 0, context);
        mainLayout.addView(moviePlayer, playerParams);

        // Loading starts only after the player is attached to the layout, because the main-thread
        // callback calls moviePlayer.loadUrl.
        startLoading();
    }

    @Override
    protected void onCreateLoadView() {
        if (moviePlayer != null) {
            // The ExoPlayer is released before the view reference is dropped, so its resources are
            // freed; the next content-complete callback then builds a new pair.
            exoPlayer.release();
            moviePlayer = null;
        }
        super.onCreateLoadView();
    }

    @Override
    protected void onCreateErrorView() {
        if (moviePlayer != null) {
            exoPlayer.release();
            moviePlayer = null;
        }
        super.onCreateErrorView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (moviePlayer != null) {
            // Covers a fragment destroyed while the content view is still up, which neither state
            // hook has released.
            exoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void startLoading() {
        Needle.onBackgroundThread()
                .execute(() -> {
                    // Validation, URL lookup and the packaged check run on the background thread,
                    // and only the results are used on the main thread.
                    String validationError = contentItem.validationErrors(context);
                    contentUrl = contentItem.getContentUrlString();
                    // A packaged item replaces the remote URL with its local URL.
                    if (contentItem.isPackaged()) {
                        contentUrl = contentItem.localURL(context);
                    }

                    if (contentUrl != null && !contentUrl.startsWith("http") && !contentUrl.startsWith("https")) {
                        contentUrl = "file://" + contentUrl;
                    }

                    Needle.onMainThread()
                            .execute(() -> {
                                // A validation error takes priority over a missing URL, so the
                                // user sees the validation message first.
                                if (validationError == null) {
                                    if (contentUrl != null) {
                                        moviePlayer.loadUrl(contentUrl, false, 0);
                                    } else {
                                        onContentItemError(translate(R.string.error_failed_to_get_content_url));
                                    }
                                } else {
                                    onContentItemError(validationError);
                                }
                            });
                });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        TWXPixelKit.setScaledMargins(params, 0, TWXDeviceKit.getActionBarHeight(context), 0, 0, context);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
