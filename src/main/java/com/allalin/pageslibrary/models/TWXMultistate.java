/*
 * Holds an ordered list of TWXState children with settings for autoplay, looping, transitions, a
 * scroll indicator and full-screen display. The states list starts empty and can be replaced as a
 * whole. Three timing values are scaled by 1000, but at different points: interval and delay when
 * read, and transitionDuration when written.
 */
package com.allalin.pageslibrary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TWXMultistate extends TWXTwixlElement implements Serializable {

    public static final String GO_TO_STATE = "go_to_state";
    public static final String GO_TO_PREVIOUS_STATE = "go_to_previous_state";
    public static final String GO_TO_NEXT_STATE = "go_to_next_state";
    private boolean tapPlayPause;
    private boolean loop;
    private boolean showScrollViewIndicator;
    private boolean userInteractionAllowed;
    private boolean showScrollBars;
    private String scrollViewIndicatorActiveColor;
    private String scrollViewIndicatorInactiveColor;
    private String scrollViewIndicatorBackgroundColor;
    private double scrollViewIndicatorOpacity;
    private String fullScreenBackgroundColor;
    private String initialSlide;
    private String transitionStyle;
    private double transitionDuration;
    private String stopAtState;
    /**
     * Stored exactly as given; getInterval and getDelay return them scaled.
     */
    private double interval;
    private double delay;
    private ArrayList<TWXState> states;
    private boolean showFullscreen;
    private String analyticsName;
    private boolean autoPlay;

    public TWXMultistate(String id, double left, double top, double right, double bottom) {
        // Passes true as the parent's last argument, as movies do.
        super(id, left, top, right, bottom, true);
        // Starts empty, so getStates returns a non-null list unless setStates is later given null.
        states = new ArrayList<>();
    }

    public double getScrollViewIndicatorOpacity() {
        return scrollViewIndicatorOpacity;
    }

    public void setScrollViewIndicatorOpacity(double scrollViewIndicatorOpacity) {
        this.scrollViewIndicatorOpacity = scrollViewIndicatorOpacity;
    }

    /**
     * Multiplies by 1000 and truncates toward zero: 2.5 gives 2500 and 0.0004 gives 0. The setter
     * stores the raw value, so a value read here and passed back to setInterval is scaled again on
     * the next read.
     */
    public long getInterval() {
        return (long) (interval * 1000);
    }

    public void setInterval(double interval) {
        this.interval = interval;
    }

    /**
     * Uses the same scaling as getInterval, so a delay of 1.25 reads back as 1250.
     */
    public long getDelay() {
        return (long) (delay * 1000);
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public boolean isShowScrollViewIndicator() {
        return showScrollViewIndicator;
    }

    public void setShowScrollViewIndicator(boolean showScrollViewIndicator) {
        this.showScrollViewIndicator = showScrollViewIndicator;
    }

    public boolean isUserInteractionAllowed() {
        return userInteractionAllowed;
    }

    public void setUserInteractionAllowed(boolean userInteractionAllowed) {
        this.userInteractionAllowed = userInteractionAllowed;
    }

    public boolean isShowScrollBars() {
        return showScrollBars;
    }

    public void setShowScrollBars(boolean showScrollBars) {
        this.showScrollBars = showScrollBars;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isTapPlayPause() {
        return tapPlayPause;
    }

    public void setTapPlayPause(boolean tapPlayPause) {
        this.tapPlayPause = tapPlayPause;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public String getScrollViewIndicatorActiveColor() {
        return scrollViewIndicatorActiveColor;
    }

    public void setScrollViewIndicatorActiveColor(String scrollViewIndicatorActiveColor) {
        this.scrollViewIndicatorActiveColor = scrollViewIndicatorActiveColor;
    }

    public String getScrollViewIndicatorInactiveColor() {
        return scrollViewIndicatorInactiveColor;
    }

    public void setScrollViewIndicatorInactiveColor(String scrollViewIndicatorInactiveColor) {
        this.scrollViewIndicatorInactiveColor = scrollViewIndicatorInactiveColor;
    }

    public String getScrollViewIndicatorBackgroundColor() {
        return scrollViewIndicatorBackgroundColor;
    }

    public void setScrollViewIndicatorBackgroundColor(String scrollViewIndicatorBackgroundColor) {
        this.scrollViewIndicatorBackgroundColor = scrollViewIndicatorBackgroundColor;
    }

    public String getFullScreenBackgroundColor() {
        return fullScreenBackgroundColor;
    }

    public void setFullScreenBackgroundColor(String fullScreenBackgroundColor) {
        this.fullScreenBackgroundColor = fullScreenBackgroundColor;
    }

    public String getInitialSlide() {
        return initialSlide;
    }

    public void setInitialSlide(String initialSlide) {
        this.initialSlide = initialSlide;
    }

    public String getTransitionStyle() {
        return transitionStyle;
    }

    public void setTransitionStyle(String transitionStyle) {
        this.transitionStyle = transitionStyle;
    }

    public String getStopAtState() {
        return stopAtState;
    }

    public void setStopAtState(String stopAtState) {
        this.stopAtState = stopAtState;
    }

    /**
     * Returns the held list itself, so changes made through it change this multistate.
     */
    public ArrayList<TWXState> getStates() {
        return states;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setStates(ArrayList<TWXState> states) {
        this.states = states;
    }

    public boolean isShowFullscreen() {
        return showFullscreen;
    }

    public void setShowFullscreen(boolean showFullscreen) {
        this.showFullscreen = showFullscreen;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    /**
     * Returns the value the setter already scaled, as a double without truncation.
     */
    public double getTransitionDuration() {
        return transitionDuration;
    }

    /**
     * Scales on the way in, unlike interval and delay: 0.5 is stored as 500.0, and passing that
     * result back to this setter stores 500000.0.
     */
    public void setTransitionDuration(double transitionDuration) {
        this.transitionDuration = transitionDuration * 1000;
    }

    /**
     * Runs only the inherited size check, so a multistate with an empty states list still counts
     * as valid.
     */
    public boolean isValid() {
        return isValidWidthHeight();
    }

    /**
     * Returns the same value for every holder, including null, while actions, buttons, movies and
     * image sequences vary theirs by container.
     */
    @Override
    public int getElevation(final TWXMediaHolder holder) {
        return 20;
    }
}
