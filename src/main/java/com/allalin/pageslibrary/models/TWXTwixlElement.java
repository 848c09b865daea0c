package com.allalin.pageslibrary.models;

import android.webkit.URLUtil;

import com.allalin.pageslibrary.layoutManager.TWXLayoutData;

/**
 * Base of every element of an article page: its frame on the page (in publication points, laid out by
 * {@link com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager}) and its id.
 * The frame is given in the order of {@link TWXLayoutData}: top, bottom, left, right.
 */
public abstract class TWXTwixlElement extends TWXLayoutData {

    private boolean transparent;

    public TWXTwixlElement(String id, double top, double bottom, double left, double right, boolean transparent) {
        super(id, top, bottom, left, right, false);
        this.transparent = transparent;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isValidWidthHeight() {
        // A zero or negative width or height makes the element invalid.
        return getWidth() > 0 && getHeight() > 0;
    }

    /**
     * @return the elevation of the element's view inside the given holder
     */
    public int getElevation(final TWXMediaHolder holder) {
        // Every element sits at elevation 0 unless a subclass overrides this.
        return 0;
    }

    public static boolean isValidWebUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
