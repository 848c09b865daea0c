/*
 * Describes a thumbnail placed on a page. Its start offsets are stored unscaled and returned
 * rounded after being multiplied by a display scale, and it keeps a link back to its media holder.
 * TWXTumbnailHolder uses the start Y and the parent's scaled height to choose the region of the
 * thumbnail file to decode.
 */
package com.allalin.pageslibrary.models.background;

import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXTwixlElement;

public class TWXTumb extends TWXTwixlElement {

    private double startX;
    private double startY;
    private TWXMediaHolder parent;

    public TWXTumb(final String s, final double left, final double top, final double width, final double height) {
        super(s, left, top, width, height, false);
    }

    public TWXMediaHolder getParent() {
        return parent;
    }

    public void setParent(final TWXMediaHolder parent) {
        this.parent = parent;
    }

    /**
     * Rounds half up after scaling. For example, startY 10.4 at scale 2.0 gives 20.8, which
     * returns 21.
     */
    public int getStartY(final double scale) {
        return (int) Math.round(startY * scale);
    }

    public void setStartY(final double startY) {
        this.startY = startY;
    }

    public void setStartX(final double startX) {
        this.startX = startX;
    }

    public int getStartX(final double scale) {
        return (int) Math.round(startX * scale);
    }

    /**
     * Returns -1 for every holder, whatever its type.
     */
    @Override
    public int getElevation(final TWXMediaHolder parent) {
        return -1;
    }

}
