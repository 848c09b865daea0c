/*
 * Describes a background image placed on a page. It keeps integer grid values (x, y, split width
 * and height, horizontal and vertical repeat counts), a transparency flag and a link back to its
 * media holder. Its elevation depends on the kind of holder it is drawn in, so it stacks beneath
 * that holder's content.
 */
package com.allalin.pageslibrary.models.background;

import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXScrollable;
import com.allalin.pageslibrary.models.TWXState;
import com.allalin.pageslibrary.models.TWXTwixlElement;

public class TWXBackgroundImage extends TWXTwixlElement {

    /**
     * Defaults to false. TWXBackgroundViewHolder decodes transparent images as ARGB_8888 at normal
     * priority and opaque ones as RGB_565 at high priority.
     */
    private boolean isTransparent;
    private int x, y;
    private double startX;
    private double startY;
    private int splitwidth, splitheight;
    private int horizontalTimes;
    private int verticalTimes;
    private TWXMediaHolder parent;

    public TWXBackgroundImage(final String s, final double left, final double top, final double width, final double height,
                              final int x, final int y, final int splitwidth, final int splitheight, final int horizontalTimes, final int verticalTimes) {
        super(s, left, top, width, height, false);
        this.x = x;
        this.y = y;
        this.splitwidth = splitwidth;
        this.splitheight = splitheight;
        this.horizontalTimes = horizontalTimes;
        this.verticalTimes = verticalTimes;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getSplitWidth() {
        return splitwidth;
    }

    public int getSplitHeight() {
        return splitheight;
    }

    public int getHorizontalTimes() {
        return horizontalTimes;
    }

    public int getVerticalTimes() {
        return verticalTimes;
    }

    public TWXMediaHolder getParent() {
        return parent;
    }

    public void setParent(final TWXMediaHolder parent) {
        this.parent = parent;
    }


    public boolean isTransparent() {
        return isTransparent;
    }


    public void setTransparent(final boolean transparent) {
        isTransparent = transparent;
    }


    /**
     * The elevation comes from the argument, not the stored parent field. The checks run in order,
     * so a holder that is both a page and a state gets -5.
     */
    @Override
    public int getElevation(final TWXMediaHolder parent) {

        if (parent instanceof TWXPage) {
            return -5;
        }

        if (parent instanceof TWXState) {
            return -1;
        }

        if (parent instanceof TWXScrollable) {
            return -3;
        }

        // Any other holder, including null (instanceof is false on null), gets 0.
        return 0;
    }
}
