/*
 * Shows the states of a TWXMultistate one at a time inside a ViewFlipper that owns three
 * TWXPageCollectionView children, used as a ring. Every navigation path (swipe, fling, the
 * tap-to-play timer, goTo, next and previous) picks a target slide and loads it into the child
 * after or before the displayed one, using a fresh adapter. That adapter is tagged with a
 * TWXMultistateState holding the slide, the action and the child index. Nothing changes on screen
 * until the adapter reports through onBackgroundLoaded; only then are the transition animations
 * chosen, the child displayed, currentSlide updated and auto-play rescheduled. setMultistate must
 * run before navigation, swipe handling or playback, because all of them read the multistate.
 */
package com.allalin.pageslibrary.views.multistate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.TWXAction;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.TWXState;
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the animation listener for every transition it builds, and as the background-loaded
 * listener for every adapter it creates, so loading and animating both report back here.
 */
public class TWXMultistateView extends ViewFlipper implements Animation.AnimationListener, OnBackgroundedLoadedListener {

    /**
     * Index into multistate.getStates() of the slide on screen; it is changed only in
     * onBackgroundLoaded, so it still holds the old slide while the next one is loading.
     */
    private int currentSlide;
    private TWXMultistate multistate;
    private boolean isPlaying = false;
    private final Context context;
    /**
     * Posts the auto-play runnable on the thread that constructs the view; stopPlaying and destroy
     * remove it again.
     */
    private final Handler refresh = new Handler();
    private OnBackgroundedLoadedListener backgroundedLoadedListener;
    private final Runnable runnable;
    private int pageNumber;
    /**
     * Last scale pushed to the children; children keep it, and it is not reapplied to adapters
     * created later.
     */
    private double scale = 1;
    private boolean swipeAllowed = false;
    private boolean fullScreen;
    private TWXArticleRecyclerPageAdapter.AdapterListener adapterListener;
    private OnNewPageListener newPageListener;
    private final GestureDetector mDetector;
    private boolean tapToPlay = false;
    private DoubleTapListener doubleTapListener;
    /**
     * Touch coordinates saved on ACTION_DOWN; later moves measure their distance from this point.
     */
    private float startScrollX = 0;
    private float startScrollY = 0;
    /**
     * Per-gesture flags cleared on ACTION_UP or ACTION_CANCEL, so the direction check and the
     * fling step each run at most once per gesture.
     */
    private boolean horizontalTouchCalled = false;
    private boolean horizontalSwipeCalled = false;

    public TWXMultistateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Three page views give room for the displayed slide plus a neighbour on either side, so a
        // slide can be loaded off screen while the current one stays visible.
        for (int i = 0; i < 3; i++) {
            TWXPageCollectionView pageCollectionView = new TWXPageCollectionView(context, TWXFreeFlowLayoutManager.SCROLL_NONE);
            addView(pageCollectionView);
        }
        final GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false here makes the detector ignore the rest of the gesture, so taps,
                // double taps and flings are tracked only when one of the three features is
                // enabled.
                return swipeAllowed || doubleTapListener != null || tapToPlay;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onMultistateDoubleTap(multistate, currentSlide);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapToPlay) {
                    if (isPlaying) {
                        stopPlaying();
                    } else {
                        startPlaying();
                    }
                }
                return true;
            }

            // distanceX is end minus start, so a finger moving left gives a negative value and
            // advances; for example 200 to 150 is -50, past the 30 pixel threshold, so the next
            // state loads. Moves of 30 pixels or less in either direction do nothing.
            private void doHorizontalMove(final float distanceX) {
                if (distanceX < 0) {
                    if (distanceX * -1 > 30) {
                        nextMultistateState(null);
                    }
                } else {
                    if (distanceX > 30) {
                        previousMultistateState(null);
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeAllowed) return true;
                final float distanceX = e2.getX() - e1.getX();
                final float distanceY = e2.getY() - e1.getY();
                // True when the vertical travel is larger, in which case the fling is left alone.
                final boolean direction = Math.abs(distanceX) < Math.abs(distanceY);
                // horizontalSwipeCalled limits this to one slide change per gesture, even if the
                // detector reports more than one fling.
                if (!direction && !horizontalSwipeCalled) {
                    doHorizontalMove(distanceX);
                    horizontalSwipeCalled = true;
                }
                return true;
            }
        };
        this.mDetector = new GestureDetector(context, listener);
        // Auto-play advances with action mode 3, which onBackgroundLoaded recognises so it can
        // schedule the following step.
        this.runnable = () -> nextMultistateState(null, 3);
    }

    /**
     * fullScreen is handed to every adapter that updateCurrentView creates later, so it applies to
     * all slides loaded after construction.
     */
    public TWXMultistateView(Context context, boolean fullScreen) {
        this(context, null);
        this.fullScreen = fullScreen;
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        super.setOnClickListener(listener);
        // The same listener is set on every child page view, so a click on a page reaches it as
        // well as clicks on this view.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setOnClickListener(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            // If the parent's detach logic throws, playback is at least stopped so the handler no
            // longer posts the runnable.
            stopPlaying();
        }
    }

    public void setNewPageListener(final OnNewPageListener newPageListener) {
        this.newPageListener = newPageListener;
    }

    public void setBackgroundedLoadedListener(final OnBackgroundedLoadedListener backgroundedLoadedListener) {
        this.backgroundedLoadedListener = backgroundedLoadedListener;
    }

    public boolean isTapToPlay() {
        return tapToPlay;
    }

    public void setTapToPlay(final boolean tapToPlay) {
        this.tapToPlay = tapToPlay;
    }

    public void setDoubleTapListener(final DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector also sees the events intercepted here, so gestures that begin over a child
        // still reach onDown and onFling.
        mDetector.onTouchEvent(ev);
        if (swipeAllowed) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startScrollX = ev.getX();
                    startScrollY = ev.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Start minus current, so a positive distanceX means the finger moved left,
                    // toward the next slide.
                    final float distanceX = startScrollX - ev.getX();
                    final float distanceY = startScrollY - ev.getY();
                    final boolean direction = Math.abs(distanceX) > Math.abs(distanceY);
                    // A horizontal drag is claimed only if it can lead somewhere: looping is on,
                    // or a rightward drag with an earlier slide, or a leftward drag with a later
                    // one. With 4 slides and currentSlide 3 and no loop, a leftward drag is left
                    // to the children.
                    boolean loop = (multistate.isLoop() || ((distanceX < 0) && currentSlide != 0) || (distanceX > 0 && currentSlide != multistate.getStates().size() - 1));
                    if (direction && loop) {
                        // Asks the view hierarchy, through the helper, to stop intercepting so
                        // ancestors do not take the swipe; returning true then routes the rest of
                        // the gesture to onTouchEvent.
                        TWXViewHelper.requestDissalowViews(this, true);
                        horizontalTouchCalled = true;
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    horizontalTouchCalled = false;
                    horizontalSwipeCalled = false;
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeAllowed) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startScrollX = event.getX();
                    startScrollY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // When no child took the gesture, the direction check runs once on the first
                    // move; horizontalTouchCalled is set whether or not the move qualified, so
                    // later moves skip it.
                    if (!horizontalTouchCalled && swipeAllowed) {
                        final float distanceX = startScrollX - event.getX();
                        final float distanceY = startScrollY - event.getY();
                        final boolean direction = Math.abs(distanceX) > Math.abs(distanceY);
                        boolean loop = (multistate.isLoop() || ((distanceX < 0) && currentSlide != 0) || (distanceX > 0 && currentSlide != multistate.getStates().size() - 1));
                        if (direction && loop) {
                            TWXViewHelper.requestDissalowViews(this, true);
                        }
                        horizontalTouchCalled = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    horizontalTouchCalled = false;
                    horizontalSwipeCalled = false;
                    break;
                }
                default:
                    break;
            }
        }
        // The detector decides the return value, which depends on onDown, so the view keeps
        // receiving the gesture only when swipes, double taps or tap-to-play are enabled.
        return mDetector.onTouchEvent(event);
    }

    /**
     * Stops auto-play and drops every child's adapter; navigation afterwards rebuilds adapters
     * through updateCurrentView.
     */
    public void destroy() {
        isPlaying = false;
        refresh.removeCallbacks(runnable);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TWXPageCollectionView) {
                TWXPageCollectionView f = (TWXPageCollectionView) v;
                f.clearAdapter();
            }
        }
    }

    public void onResume() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TWXPageCollectionView) {
                TWXPageCollectionView f = (TWXPageCollectionView) v;
                f.onResume();
            }
        }
    }

    public void onPause() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TWXPageCollectionView) {
                TWXPageCollectionView f = (TWXPageCollectionView) v;
                f.onPause();
            }
        }
    }

    /**
     * Forwards forced to every page view, naming this view as the origin passed to the children.
     */
    public void onReset(final boolean forced, Object origin) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TWXPageCollectionView) {
                TWXPageCollectionView f = (TWXPageCollectionView) v;
                f.onReset(forced, this);
            }
        }
    }

    /**
     * Prepares a slide off screen: the target child gets a new adapter for the slide, tagged with
     * the target slide, the action mode and the child's own index, and is hidden until
     * onBackgroundLoaded shows it. The old adapter is cleared first so a child never holds two.
     */
    private void updateCurrentView(final TWXPageCollectionView currentView, final int slideNumb, final int action) {
        final TWXState slide = multistate.getStates().get(slideNumb);
        final int index = indexOfChild(currentView);
        currentView.clearAdapter();
        final TWXArticleRecyclerPageAdapter adapter = new TWXArticleRecyclerPageAdapter(context, slide, adapterListener, pageNumber, fullScreen);
        adapter.setBackgroundedLoadedListener(this);
        adapter.setTag(new TWXMultistateState(slideNumb, action, index));
        currentView.setAdapter(adapter);
        currentView.setVisibility(INVISIBLE);
    }

    public void setSwipeAllowed(final boolean swipeAllowed) {
        this.swipeAllowed = swipeAllowed;
    }

    public void setRecycledViewPool(final RecyclerView.RecycledViewPool recycledViewPool) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TWXPageCollectionView) {
                TWXPageCollectionView f = (TWXPageCollectionView) v;
                f.setRecycledViewPool(recycledViewPool);
            }
        }
    }

    public double getScale() {
        return this.scale;
    }

    /**
     * Stored before it is applied, so getScale reflects the value even while children are updated.
     */
    public void setScale(final double scale) {
        this.scale = scale;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TWXPageCollectionView) {
                TWXPageCollectionView f = (TWXPageCollectionView) v;
                f.setScale(scale);
            }
        }
    }

    public void nextMultistateState(@Nullable TWXAction action) {
        nextMultistateState(action, 0);
    }

    /**
     * The action's loop flag wins over the multistate's. At the last slide without looping nothing
     * happens; with looping the index wraps, so with 4 states slide 3 goes to 0.
     */
    private void nextMultistateState(@Nullable TWXAction action, final int actionModus) {
        boolean loop = action != null ? action.isLoop() : multistate.isLoop();
        int cSlide = currentSlide;
        if (multistate.getStates().size() - 1 == cSlide && !loop) {
            return;
        } else {
            cSlide = (cSlide == multistate.getStates().size() - 1) ? 0 : cSlide + 1;
        }
        goTo(cSlide, actionModus);
    }

    /**
     * Mirrors nextMultistateState: at slide 0 without looping it stops, otherwise with 4 states
     * slide 0 wraps to 3. The slide loads into the child before the displayed one, wrapping from
     * child 0 to the last child, with action mode 1.
     */
    public void previousMultistateState(@Nullable TWXAction action) {
        boolean loop = action != null ? action.isLoop() : multistate.isLoop();
        int cSlide = currentSlide;
        if (cSlide == 0 && !loop) {
            return;
        } else {
            cSlide = (cSlide == 0) ? multistate.getStates().size() - 1 : cSlide - 1;
        }
        final View child = getCurrentView();
        final int cIndex = indexOfChild(child);
        // The ring of three children is walked backwards here, where goTo walks it forwards.
        if (cIndex == 0) {
            updateCurrentView((TWXPageCollectionView) getChildAt(getChildCount() - 1), cSlide, 1);
        } else {
            updateCurrentView((TWXPageCollectionView) getChildAt(cIndex - 1), cSlide, 1);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Every animation built by getAnimation registers this view, so an in and an out animation can
     * each report the current slide when they end.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (newPageListener != null) {
            newPageListener.onNewPage(currentSlide);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Loads the slide into the child after the displayed one, wrapping from the last child to
     * child 0; a negative index, meaning no displayed child was found, also starts at child 0.
     */
    private void goTo(int slideNumb, final int action) {
        final View current = getCurrentView();
        final int cIndex = indexOfChild(current);
        if (cIndex == getChildCount() - 1 || cIndex < 0) {
            updateCurrentView((TWXPageCollectionView) getChildAt(0), slideNumb, action);
        } else {
            updateCurrentView((TWXPageCollectionView) getChildAt((cIndex + 1)), slideNumb, action);
        }
    }

    public void goTo(int slideNumb) {
        // Mode 2 gets a null transition style in onBackgroundLoaded, which gives a zero-length
        // animation, so the jump appears at once.
        goTo(slideNumb, 2);
    }

    /**
     * Matches slide names without regard to case and takes the first match; if none matches,
     * slideNumb stays 0 and the first slide is shown, with the animated mode 4.
     */
    public void goTo(TWXAction action) {
        final String search = action.getSlide();
        int slideNumb = 0;
        for (int i = 0; i < multistate.getStates().size(); i++) {
            TWXState slide = multistate.getStates().get(i);
            if (slide.getName().equalsIgnoreCase(search)) {
                slideNumb = i;
                break;
            }
        }
        goTo(slideNumb, 4);
    }

    public void startPlaying() {
        if (!isPlaying) {
            isPlaying = true;
            // The first step waits for the delay plus the interval; later steps are timed from the
            // interval and transition duration in onBackgroundLoaded.
            refresh.postDelayed(runnable, multistate.getDelay() + multistate.getInterval());
        }
    }

    public void stopPlaying() {
        if (isPlaying) {
            isPlaying = false;
        }
        // Runs even when not playing, so a pending step is always cancelled.
        refresh.removeCallbacks(runnable);
    }

    /**
     * The adapter listener and page number apply only to adapters built after this call; adapters
     * already in the children keep their old values.
     */
    public void setMultistate(final TWXMultistate multistate, final TWXArticleRecyclerPageAdapter.AdapterListener adapterListener, int pageNumber) {
        this.multistate = multistate;
        this.adapterListener = adapterListener;
        this.pageNumber = pageNumber;
    }

    /**
     * Collects the adapters currently held by the page views, at most one per child; children
     * without a TWXArticleRecyclerPageAdapter are skipped.
     */
    public List<TWXArticleRecyclerPageAdapter> getAdapters() {
        List<TWXArticleRecyclerPageAdapter> adapters = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TWXPageCollectionView) {
                TWXPageCollectionView f = (TWXPageCollectionView) v;
                if (f.getAdapter() instanceof TWXArticleRecyclerPageAdapter) {
                    adapters.add((TWXArticleRecyclerPageAdapter) f.getAdapter());
                }
            }
        }
        return adapters;
    }

    private void setOutAnimation(final String animationStyle, final boolean forward) {
        super.setOutAnimation(getAnimation(animationStyle, false, forward));
    }

    private void setInAnimation(final String animationStyle, final boolean forward) {
        super.setInAnimation(getAnimation(animationStyle, true, forward));
    }

    /**
     * Style names are compared in lower case with an English locale, so "Flip" and "FLIP" match;
     * "curl" reuses the flip animation.
     */
    private Animation getAnimation(final String nextType, final boolean isIn, final boolean forward) {
        Animation a;
        if (nextType != null && nextType.toLowerCase(Locale.ENGLISH).equals("crossfade")) {
            if (isIn) {
                a = new AlphaAnimation(0.0f, 1.0f);
                a.setInterpolator(new AccelerateInterpolator());
            } else {
                a = new AlphaAnimation(1.0f, 0.0f);
                a.setInterpolator(new AccelerateInterpolator());
            }
        } else if (nextType != null && nextType.toLowerCase(Locale.ENGLISH).equals("curl")) {
            a = getAnimation("flip", isIn, forward);
        } else if (nextType != null && nextType.toLowerCase(Locale.ENGLISH).equals("flip")) {
            if (isIn) {
                // Scales only the width, from 0 to full size, around a pivot at half the view's
                // width in pixels, so the page looks like it turns on its vertical centre line.
                a = new ScaleAnimation(0f, 1f, 1f, 1f, getWidth() / 2, 1f);
                // The incoming half starts once the outgoing half has collapsed; with a transition
                // of 800 ms the out part runs 0 to 400 and the in part 400 to 800.
                a.setStartOffset((int) multistate.getTransitionDuration() / 2);
            } else {
                a = new ScaleAnimation(1f, 0f, 1f, 1f, getWidth() / 2, 1f);
            }
        } else if (nextType != null && nextType.toLowerCase(Locale.ENGLISH).equals("push")) {
            if (isIn) {
                if (forward) {
                    // Here forward slides the new page in from the left while the old one leaves
                    // to the right; backward is the mirror image.
                    a = new TranslateAnimation(-getWidth(), 0, 0, 0);
                } else {
                    a = new TranslateAnimation(getWidth(), 0, 0, 0);
                }
            } else {
                if (forward) {
                    a = new TranslateAnimation(0, getWidth(), 0, 0);
                } else {
                    a = new TranslateAnimation(0, -getWidth(), 0, 0);
                }
            }
        } else if (nextType == null || nextType.toLowerCase(Locale.ENGLISH).equals("none")) {
            if (isIn) {
                a = new AlphaAnimation(0.0f, 1.0f);
            } else {
                a = new AlphaAnimation(1.0f, 0.0f);
            }
        } else {
            // An unknown style gets an animation that keeps full opacity, so the change shows at
            // the end of the transition duration with no visible effect.
            a = new AlphaAnimation(1.0f, 1.0f);
        }
        // A negative transition duration or a null style gives zero length. For crossfade the
        // incoming fade lasts half the duration while the outgoing fade lasts all of it, so with
        // 600 ms the new page is fully shown after 300 ms.
        if (nextType != null && multistate.getTransitionDuration() >= 0) {
            if (nextType.toLowerCase(Locale.ENGLISH).equals("flip")) {
                a.setDuration((int) multistate.getTransitionDuration() / 2);
            } else {
                a.setDuration((int) multistate.getTransitionDuration());
            }
            if (nextType.toLowerCase(Locale.ENGLISH).equals("crossfade") && isIn) {
                a.setDuration((int) multistate.getTransitionDuration() / 2);
            }
            if (nextType.toLowerCase(Locale.ENGLISH).equals("none")) {
                a.setDuration(0);
            }
        } else {
            a.setDuration(0);
        }
        a.setAnimationListener(this);
        return a;
    }

    public int getCurrentSlide() {
        return currentSlide;
    }

    @Override
    public void onBackgroundLoaded(TWXArticleRecyclerPageAdapter adapter) {
        // Adapters not created by updateCurrentView carry no TWXMultistateState and are ignored,
        // including for forwarding to backgroundedLoadedListener.
        if (adapter.getTag() instanceof TWXMultistateState) {
            TWXMultistateState multistateState = (TWXMultistateState) adapter.getTag();
            // Next and auto-play steps use forward false, previous and animated goTo use forward
            // true, and plain goTo uses no style, which gives zero-length animations.
            switch (multistateState.action) {
                case TWXMultistateState.NEXT_ACTION:
                    setInAnimation(multistate.getTransitionStyle(), false);
                    setOutAnimation(multistate.getTransitionStyle(), false);
                    break;
                case TWXMultistateState.PREV_ACTION:
                    setInAnimation(multistate.getTransitionStyle(), true);
                    setOutAnimation(multistate.getTransitionStyle(), true);
                    break;
                case TWXMultistateState.GO_TO_ACTION:
                    setInAnimation(null, false);
                    setOutAnimation(null, false);
                    break;
                case TWXMultistateState.GO_TO_ACTION_ANIMATED:
                    setInAnimation(multistate.getTransitionStyle(), true);
                    setOutAnimation(multistate.getTransitionStyle(), true);
                    break;
                case TWXMultistateState.NEXT_ACTION_AUTO_PLAY:
                    setInAnimation(multistate.getTransitionStyle(), false);
                    setOutAnimation(multistate.getTransitionStyle(), false);
                    break;
            }
            // The prepared child, hidden by updateCurrentView, is displayed only now that its
            // content is loaded, with the animations just set.
            setDisplayedChild(multistateState.index);
            currentSlide = multistateState.slideNumber;
            // Only timer-driven steps reschedule the timer, so manual next, previous and goTo
            // calls do not start another step.
            if (isPlaying && multistateState.action == TWXMultistateState.NEXT_ACTION_AUTO_PLAY) {
                // Without looping, play stops at the last slide; this check uses the multistate's
                // loop flag, not an action's.
                if (currentSlide == multistate.getStates().size() - 1 && !multistate.isLoop()) {
                    stopPlaying();
                } else {
                    // Schedule the next slide, discounting the time spent loading this one
                    long diff = new Date().getTime() - multistateState.startTime.getTime();
                    // With an interval of 3000 ms, a transition of 500 ms and 800 ms spent
                    // loading, the next step is posted after 2700 ms; if loading took 4000 ms the
                    // result is negative and is clamped to 0, so the step runs at once.
                    diff = (long) Math.abs(multistate.getInterval() + multistate.getTransitionDuration()) - diff;
                    diff = (diff < 0 ? 0 : diff);
                    refresh.postDelayed(runnable, diff);
                }
            }
            if (backgroundedLoadedListener != null) {
                backgroundedLoadedListener.onBackgroundLoaded(adapter);
            }
        }
    }

    /**
     * Receives the current slide index each time one of the transition animations ends.
     */
    public interface OnNewPageListener {
        void onNewPage(final int index);
    }

    /**
     * Receives the multistate and the slide shown when a double tap is detected.
     */
    public interface DoubleTapListener {
        void onMultistateDoubleTap(final TWXMultistate multistate, final int index);
    }

    /**
     * Record tagged on each adapter by updateCurrentView, telling onBackgroundLoaded which slide
     * and child to show, which transition to use and when loading began.
     */
    private static class TWXMultistateState {

        private static final int NEXT_ACTION = 0;
        private static final int PREV_ACTION = 1;
        private static final int GO_TO_ACTION = 2;
        private static final int NEXT_ACTION_AUTO_PLAY = 3;
        private static final int GO_TO_ACTION_ANIMATED = 4;
        /**
         * Taken when the record is created, just before the adapter is attached, so elapsed time
         * covers the whole load.
         */
        private final Date startTime;
        private final int slideNumber;
        private final int action;
        private final int index;

        TWXMultistateState(int slideNumber, @Action int action, int index) {
            this.slideNumber = slideNumber;
            this.action = action;
            this.index = index;
            this.startTime = new Date();
        }

        /**
         * Limits the action argument to the five mode constants at compile time; the annotation is
         * not kept at run time.
         */
        @IntDef({NEXT_ACTION, PREV_ACTION, GO_TO_ACTION, NEXT_ACTION_AUTO_PLAY, GO_TO_ACTION_ANIMATED})
        @Retention(RetentionPolicy.SOURCE)
        @interface Action {
        }
    }

}
