/*
 * Shows a multistate element, a set of named states, in a container whose inner multistate view
 * does the switching and playing. onBind sets click handling, swipe, tap-to-play and fullscreen
 * double-tap from the element's flags, shares the page recycler's view pool, and jumps to the
 * initial state once the posted task runs. Autoplay starts when the background has loaded or on
 * resume, and stops on pause; reset stops playback and returns to the initial state.
 * Background-loaded events from the inner view are passed on to an outside listener once, until
 * onResume or onReset clears the flag.
 */
package com.allalin.pageslibrary.viewholders.multistate;

import android.content.Context;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXAction;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.TWXState;
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.views.multistate.TWXMultistateContainer;
import com.allalin.pageslibrary.views.multistate.TWXMultistateView;

import java.util.List;

public class TWXMultistateViewHolder extends TWXBaseArticleViewHolder<TWXMultistateContainer, TWXMultistate> implements TWXMultistateView.DoubleTapListener, OnBackgroundedLoadedListener {

    private TWXArticleRecyclerPageAdapter adapter;
    /**
     * True once a background-loaded event has been passed on; onResume and onReset set it back to
     * false.
     */
    private boolean isFirstLoad = false;
    private OnBackgroundedLoadedListener backgroundedLoadedListener;
    private TWXMultistate multistate;

    public interface Listener {

        void onMultistateDoubleTap(TWXMultistateView multistateView, TWXMultistate element);

    }

    public TWXMultistateViewHolder(Context context) {
        super(context, new TWXMultistateContainer(context, false));
        setIsRecyclable(false);
    }

    public List<TWXArticleRecyclerPageAdapter> getAdapters() {
        return baseView.multistateView.getAdapters();
    }

    public void goTo(TWXAction action) {
        baseView.multistateView.goTo(action);
    }

    public void next(TWXAction action) {
        baseView.multistateView.nextMultistateState(action);
    }

    public void back(TWXAction action) {
        baseView.multistateView.previousMultistateState(action);
    }

    @Override
    public String getId() {
        return multistate.getId();
    }

    public void setBackgroundedLoadedListener(OnBackgroundedLoadedListener backgroundedLoadedListener) {
        this.backgroundedLoadedListener = backgroundedLoadedListener;
    }

    public void onBind(TWXMultistate multistate, TWXArticleRecyclerPageAdapter adapter, boolean isFirstLoad) {
        super.onBind(multistate, adapter, isFirstLoad);
        this.multistate = multistate;
        this.adapter = adapter;
        // The page recycler's click listener is installed only when taps don't toggle playback,
        // and is cleared otherwise so one from an earlier bind does not remain.
        if (!this.multistate.isTapPlayPause()) {
            baseView.multistateView.setOnClickListener(adapter.getRecyclerView().getOnClickListener());
        } else {
            baseView.multistateView.setOnClickListener(null);
        }
        // Nested lists reuse the page's recycled holders instead of keeping a pool of their own.
        baseView.setRecycledViewPool(adapter.getRecyclerView().getRecycledViewPool());
        baseView.setMultistate(multistate, adapter.getListener(), adapter.getPageNumber(), adapter.getScale());
        if (multistate.isShowFullscreen()) {
            baseView.multistateView.setDoubleTapListener(this);
        } else {
            baseView.multistateView.setDoubleTapListener(null);
        }
        // Posted to the view's message queue, so the jump runs after this bind finishes rather
        // than straight away.
        baseView.multistateView.post(() -> baseView.multistateView.goTo(getStartSlide()));
        baseView.multistateView.setSwipeAllowed(this.multistate.isUserInteractionAllowed());
        baseView.multistateView.setTapToPlay(this.multistate.isTapPlayPause());
        baseView.multistateView.setBackgroundedLoadedListener(this);
    }

    @Override
    public void onBackgroundIsLoaded() {
        if (multistate.isAutoPlay()) {
            baseView.multistateView.startPlaying();
        }
    }

    @Override
    public void onUnBind() {
        baseView.multistateView.destroy();
    }

    public void onDestroy() {
        baseView.multistateView.destroy();
    }

    @Override
    public void onPause() {
        if (multistate.isAutoPlay()) {
            baseView.multistateView.stopPlaying();
        }
    }

    @Override
    public void onResume() {
        isFirstLoad = false;
        baseView.multistateView.onResume();
        if (multistate != null && multistate.isAutoPlay()) {
            baseView.multistateView.startPlaying();
        }
    }

    /**
     * Matching ignores case and the last matching state wins; with states "Intro", "Main", "main"
     * and initial slide "MAIN" the result is 2. With no match, or a null initial slide, the first
     * state (0) is used.
     */
    private int getStartSlide() {
        int startSlide = 0;
        for (int i = 0; i < multistate.getStates().size(); i++) {
            TWXState state = multistate.getStates().get(i);
            String startSlideName = multistate.getInitialSlide();
            if (state.getName().equalsIgnoreCase(startSlideName)) {
                startSlide = i;
            }
        }
        return startSlide;
    }

    public void onReset(boolean isNew, Object payload) {
        isFirstLoad = false;
        baseView.multistateView.stopPlaying();
        baseView.multistateView.goTo(getStartSlide());
        baseView.multistateView.onReset(isNew, this);
    }

    @Override
    public void onMultistateDoubleTap(TWXMultistate multistate, int pageNumber) {
        if (adapter.getListener() != null) adapter.getListener().onMultistateDoubleTap(baseView.multistateView, multistate);
    }

    @Override
    public void onStartRescale() {

    }

    @Override
    public void onEndRescale() {

    }

    @Override
    public void onBackgroundLoaded(TWXArticleRecyclerPageAdapter adapter) {
        // Only the first event after a reset or resume is passed on: two background loads in a row
        // forward once.
        if (!isFirstLoad) {
            if (backgroundedLoadedListener != null) {
                backgroundedLoadedListener.onBackgroundLoaded(adapter);
            }
            isFirstLoad = true;
        }
    }
}
