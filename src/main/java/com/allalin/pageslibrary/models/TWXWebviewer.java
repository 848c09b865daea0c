/*
 * Holds the settings of a web view element as parsed from the page: its url and flags for
 * interaction, fit, scrollbars, inline links and a loading indicator. It is built as a
 * non-transparent element, and only the url and the inline-links flag are read back here.
 */
package com.allalin.pageslibrary.models;

import java.io.Serializable;

/**
 * A web view on the page; a url ending in .mp4 is shown as a movie, one ending in .pdf as a pdf.
 */
public class TWXWebviewer extends TWXTwixlElement implements Serializable {

    private String url;
    private boolean userInteractionAllowed;
    private boolean scaleToFit;
    private boolean showScrollbars;
    private boolean openLinksInline;
    private boolean showLoadingIndicator;
    private boolean firsttimeloadedcomplete;

    public TWXWebviewer(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserInteractionAllowed(boolean userInteractionAllowed) {
        this.userInteractionAllowed = userInteractionAllowed;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public void setShowScrollbars(boolean showScrollbars) {
        this.showScrollbars = showScrollbars;
    }

    public boolean isOpenLinksInline() {
        return openLinksInline;
    }

    public void setOpenLinksInline(boolean openLinksInline) {
        this.openLinksInline = openLinksInline;
    }

    public void setShowLoadingIndicator(boolean showLoadingIndicator) {
        this.showLoadingIndicator = showLoadingIndicator;
    }

    public void setFirsttimeloadedcomplete(boolean firsttimeloadedcomplete) {
        this.firsttimeloadedcomplete = firsttimeloadedcomplete;
    }

    public boolean isValid() {
        // Requires a positive frame and rejects only a null url, so an empty url passes.
        return isValidWidthHeight() && url != null;
    }
}
