/*
 * Models one action attached to a region of a page: an id and bounds come from the constructor,
 * and every other setting is filled in through setters. The string constants name kinds of action,
 * and this class never compares them with its fields. Only getUrl, isValid and getElevation do
 * more than store a value. getUrl and isValid both read actionWidget, and getElevation picks a
 * stacking value from the type of the holder that contains the action.
 */
package com.allalin.pageslibrary.models;

import java.io.Serializable;

public class TWXAction extends TWXTwixlElement implements Serializable {

    public static final String PAGELINK = "pagelink";
    public static final String SLIDESHOW = "slideshow";
    public static final String MOVIE = "movie";
    public static final String SOUND = "sound";
    public static final String WEBLINK = "weblink";
    public static final String WEBOVERLAY = "weboverlay";

    /**
     * Also used as the fallback value of getUrl, and it must be non-empty for isValid to pass.
     */
    private String actionWidget;
    private String option;
    private String slideshow;
    private String slide;
    private double movie;
    private boolean loop;
    private double sound;
    private String url;
    private String article;
    private String page;
    private String backgroundColor;
    private double backgroundOpacity;
    private double popupX;
    private double popupY;
    private double popupW;
    private double popupH;
    private boolean userInteractionAllowed;
    private boolean scaleToFit;
    private boolean showScrollbars;
    private boolean showLoadingIndicator;
    private String analyticsName;
    /**
     * Defaults to 0 until set; it is stored separately from the page string and never derived from
     * it.
     */
    private int pageNumber;

    /**
     * Passes false as the parent's last argument, as buttons and image sequences do, while movies
     * and multistates pass true.
     */
    public TWXAction(String id, double left, double top, double right, double bottom) {
        super(id, left, top, right, bottom, false);
    }

    public String getActionWidget() {
        return actionWidget;
    }

    public void setActionWidget(String actionWidget) {
        this.actionWidget = actionWidget;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getSlideshow() {
        return slideshow;
    }

    public void setSlideshow(String slideshow) {
        this.slideshow = slideshow;
    }

    public String getSlide() {
        return slide;
    }

    public void setSlide(String slide) {
        this.slide = slide;
    }

    public double getMovie() {
        return movie;
    }

    public void setMovie(double movie) {
        this.movie = movie;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public double getSound() {
        return sound;
    }

    public void setSound(double sound) {
        this.sound = sound;
    }

    /**
     * Falls back to actionWidget when no url has been set, so an action given only its widget
     * value still reports a url. The result is null only when both fields are null, and
     * setUrl(null) brings the fallback back.
     */
    public String getUrl() {
        return url != null ? url : actionWidget;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public double getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public void setBackgroundOpacity(double backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public double getPopupX() {
        return popupX;
    }

    public void setPopupX(double popupX) {
        this.popupX = popupX;
    }

    public double getPopupY() {
        return popupY;
    }

    public void setPopupY(double popupY) {
        this.popupY = popupY;
    }

    public double getPopupW() {
        return popupW;
    }

    public void setPopupW(double popupW) {
        this.popupW = popupW;
    }

    public double getPopupH() {
        return popupH;
    }

    public void setPopupH(double popupH) {
        this.popupH = popupH;
    }

    public boolean isUserInteractionAllowed() {
        return userInteractionAllowed;
    }

    public void setUserInteractionAllowed(boolean userInteractionAllowed) {
        this.userInteractionAllowed = userInteractionAllowed;
    }

    public boolean isScaleToFit() {
        return scaleToFit;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public boolean isShowScrollbars() {
        return showScrollbars;
    }

    public void setShowScrollbars(boolean showScrollBars) {
        this.showScrollbars = showScrollBars;
    }

    public boolean isShowLoadingIndicator() {
        return showLoadingIndicator;
    }

    public void setShowLoadingIndicator(boolean showLoadingIndicator) {
        this.showLoadingIndicator = showLoadingIndicator;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * The inherited size check runs first. Once it passes, actionWidget must already be set,
     * because a null value makes the equals call throw a NullPointerException instead of returning
     * false.
     */
    public boolean isValid() {
        return isValidWidthHeight() && !actionWidget.equals("");
    }

    /**
     * Picks a stacking value by holder type, and the first match wins: 21 in a page, 20 in a
     * state, 12 in a scrollable. Any other holder, and null (instanceof is false for null), gives
     * 0. On a page this equals a button's 21 and sits above a movie's 2 and an image sequence's 5.
     */
    @Override
    public int getElevation(final TWXMediaHolder holder) {
        if (holder instanceof TWXPage) {
            return 21;
        } else if (holder instanceof TWXState) {
            return 20;
        } else if (holder instanceof TWXScrollable) {
            return 12;
        }
        return 0;
    }
}
