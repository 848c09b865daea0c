/*
 * Models a scrolling frame. The frame comes from the base layout data in page points, while the
 * content offset and size are stored separately and scaled on request. getElements adds the
 * content file as a background tile once, sized to the content rather than the frame, then returns
 * the holder's elements. isValid requires positive frame and content sizes.
 */
package com.allalin.pageslibrary.models;

import java.util.ArrayList;

/**
 * A frame on the page that scrolls (and may zoom) a larger content: an image or pdf with its own elements.
 */
public class TWXScrollable extends TWXMediaHolder {

    private String file;
    private double contentX;
    private double contentY;
    private double contentW;
    private double contentH;
    private boolean showScrollbars;
    private boolean enablePaging;
    private boolean enableZooming;
    private String analyticsName;

    public TWXScrollable(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    @Override
    public int getNumber() {
        // Every scrollable reports 0, unlike a page, which reports its index in the full pdf.
        return 0;
    }

    @Override
    public String getUrl() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getContentX(double scale) {
        // Offsets round to the nearest pixel while sizes round up: at scale 1.5, an x of 10.3
        // gives 15 and a width of 100.2 gives 151.
        return (int) Math.round(contentX * scale);
    }

    public void setContentX(double contentX) {
        this.contentX = contentX;
    }

    public int getContentY(double scale) {
        return (int) Math.round(contentY * scale);
    }

    public void setContentY(double contentY) {
        this.contentY = contentY;
    }

    public double getContentW() {
        return contentW;
    }

    public void setContentW(double contentW) {
        this.contentW = contentW;
    }

    public double getContentH() {
        return contentH;
    }

    public void setContentH(double contentH) {
        this.contentH = contentH;
    }

    @Override
    public int getContentH(double scale) {
        return (int) Math.ceil(contentH * scale);
    }

    @Override
    public int getContentW(double scale) {
        return (int) Math.ceil(contentW * scale);
    }

    public void setShowScrollbars(boolean showScrollbars) {
        this.showScrollbars = showScrollbars;
    }

    public boolean isEnablePaging() {
        return enablePaging;
    }

    public void setEnablePaging(boolean enablePaging) {
        this.enablePaging = enablePaging;
    }

    public boolean isEnableZooming() {
        return enableZooming;
    }

    public void setEnableZooming(boolean enableZooming) {
        this.enableZooming = enableZooming;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    /**
     * @return the scale, relative to the page, at which the whole content fits in the frame
     */
    public double getFullVisibleScale() {
        // Example: a 300x200 frame around 600x800 content gives min(0.5, 0.25) = 0.25. This
        // divides by the content size, which isValid requires to be positive.
        return Math.min(getWidth() / contentW, getHeight() / contentH);
    }

    public boolean isValid() {
        return isValidWidthHeight() && contentW > 0 && contentH > 0;
    }

    @Override
    public ArrayList<TWXTwixlElement> getElements() {
        // the content's file is shown as one tile
        if (backgroundImages.isEmpty() && file != null && !file.equals("")) {
            addBackgroundViews(contentW, contentH, true, true, true);
        }
        return super.getElements();
    }
}
