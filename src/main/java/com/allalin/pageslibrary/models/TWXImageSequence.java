/*
 * Describes a sequence of numbered image files that share one base path and file format. It
 * carries playback settings and a helper that builds the file name of the first frame to show.
 */
package com.allalin.pageslibrary.models;

import java.io.Serializable;

public class TWXImageSequence extends TWXTwixlElement implements Serializable {

    private String basepath;
    private String format;
    /**
     * Number of frames; when reversed, getFirstImageUrl uses count - 1 as the number of the last
     * frame.
     */
    private int count;
    private boolean loop;
    private boolean reverse;
    /**
     * Defaults: an empty analytics name, swiping allowed, tap play/pause off, autoplay off,
     * interval 3 and delay 0.
     */
    private String analyticsName = "";
    private boolean allowSwiping = true;
    private boolean tapPlayPause = false;
    private boolean autoPlay = false;
    private float interval = 3;
    private float delay = 0;

    public TWXImageSequence(String id, double left, double top, double right, double bottom) {
        super(id, left, top, right, bottom, false);
    }

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Frame numbers are zero-padded to three digits and joined as basepath_number.format. Forward
     * play starts at 000. Reversed play starts at the last frame, so basepath "intro", format
     * "png" and count 12 give number 11 and "intro_011.png". Numbers of 100 and above are not
     * padded, so count 1001 gives "intro_1000.png". A null basepath or format appears as the text
     * null in the result.
     */
    public String getFirstImageUrl() {
        String suffix;
        if (isReverse()) {
            int number = getCount() - 1;
            if (number < 10) {
                suffix = "00" + number;
            } else if (number < 100) {
                suffix = "0" + number;
            } else {
                suffix = String.valueOf(number);
            }
        } else {
            suffix = "000";
        }
        return basepath + "_" + suffix + "." + format;
    }

    public boolean isValid() {
        return isValidWidthHeight();
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public boolean isAllowSwiping() {
        return allowSwiping;
    }

    public void setAllowSwiping(boolean allowSwiping) {
        this.allowSwiping = allowSwiping;
    }

    public boolean isTapPlayPause() {
        return tapPlayPause;
    }

    public void setTapPlayPause(boolean tapPlayPause) {
        this.tapPlayPause = tapPlayPause;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    /**
     * Stacking by holder type, and the first match wins: 5 on a page, 19 in a state, 11 in a
     * scrollable, and 0 for any other holder or null.
     */
    @Override
    public int getElevation(final TWXMediaHolder holder) {
        if (holder instanceof TWXPage) {
            return 5;
        } else if (holder instanceof TWXState) {
            return 19;
        } else if (holder instanceof TWXScrollable) {
            return 11;
        }
        return 0;
    }
}
