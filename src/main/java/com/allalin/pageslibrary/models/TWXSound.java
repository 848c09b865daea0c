/*
 * Models a sound element on the page: its file url, whether it starts on its own and loops, and a
 * start delay. It is built as a transparent element. isValid needs a positive frame and a url that
 * is not null, so an empty url still passes.
 */
package com.allalin.pageslibrary.models;

import java.io.Serializable;

public class TWXSound extends TWXTwixlElement implements Serializable {

    private String url;
    private boolean auto;
    private boolean loop;
    private float delay;
    private String analyticsName;

    public TWXSound(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, true);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public boolean isValid() {
        return isValidWidthHeight() && url != null;
    }
}
