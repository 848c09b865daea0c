/*
 * Holds a movie placed on a page: its url, playback flags, a delay and an analytics name, plus
 * string names for playback commands. It passes true as the parent's last argument, unlike actions
 * and buttons.
 */
package com.allalin.pageslibrary.models;

import java.io.Serializable;

public class TWXMovie extends TWXTwixlElement implements Serializable {

    public static final String START = "start";
    public static final String RESUME = "resume";
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String STOP = "stop";
    private String analyticsName;
    private String url;
    private boolean autoplay;
    private boolean showControls;
    private boolean loop;
    /**
     * A float read back unchanged, whereas a multistate keeps its delay as a double and scales it
     * when read.
     */
    private float delay;
    private boolean playFullscreen;
    private boolean returnToPosterFrame;

    public TWXMovie(String id, double left, double top, double right, double bottom) {
        super(id, left, top, right, bottom, true);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public boolean isShowControls() {
        return showControls;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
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

    public boolean isPlayFullscreen() {
        return playFullscreen;
    }

    public void setPlayFullscreen(boolean playFullscreen) {
        this.playFullscreen = playFullscreen;
    }

    public boolean isReturnToPosterFrame() {
        return returnToPosterFrame;
    }

    public void setReturnToPosterFrame(boolean returnToPosterFrame) {
        this.returnToPosterFrame = returnToPosterFrame;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    /**
     * Returns false when the inherited size check fails or no url is set; when both are present
     * the result is true.
     */
    public boolean isValid() {
        if (!isValidWidthHeight()) {
            return false;
        }

        if (getUrl() == null) {
            return false;
        }

        if (!getUrl().startsWith("http://")) {
            if (getUrl().startsWith("https://")) {
                return true;
            }
        }
        return true;
    }

    /**
     * Stacking by holder type, and the first match wins: 2 on a page, 16 in a state, 8 in a
     * scrollable, and 0 for any other holder or null. On a page this sits below image sequences at
     * 5 and actions at 21.
     */
    @Override
    public int getElevation(final TWXMediaHolder holder) {
        if (holder instanceof TWXPage) {
            return 2;
        } else if (holder instanceof TWXState) {
            return 16;
        } else if (holder instanceof TWXScrollable) {
            return 8;
        }
        return 0;
    }
}
