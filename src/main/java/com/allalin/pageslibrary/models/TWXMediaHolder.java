/*
 * Base for elements that contain other elements. It keeps one list per kind of child, plus
 * background tiles, and getElements merges them into one list in a fixed order. Subclasses supply
 * the number, url and scaled content size, and call addBackgroundViews to cut their content area
 * into tiles. The lists are package-private, so classes in this package can read and change them
 * directly.
 */
package com.allalin.pageslibrary.models;

import com.allalin.pageslibrary.layoutManager.TWXLayoutData;
import com.allalin.pageslibrary.models.background.TWXBackgroundImage;

import java.util.ArrayList;

public abstract class TWXMediaHolder extends TWXTwixlElement {

    /**
     * Except for backgroundImages, these lists can be replaced through setters, after which the
     * holder shares the caller's list.
     */
    ArrayList<TWXButton> buttons = new ArrayList<>();
    ArrayList<TWXMovie> movies = new ArrayList<>();
    ArrayList<TWXSound> sounds = new ArrayList<>();
    ArrayList<TWXWebviewer> webviewers = new ArrayList<>();
    ArrayList<TWXImageSequence> imagessequences = new ArrayList<>();

    /** views shown as background image */
    final ArrayList<TWXBackgroundImage> backgroundImages = new ArrayList<>();

    public abstract int getNumber();

    public abstract String getUrl();

    TWXMediaHolder(String id, double left, double top, double right, double bottom, boolean transparent) {
        super(id, left, top, right, bottom, transparent);
    }

    public abstract int getContentH(double scale);

    public abstract int getContentW(double scale);

    /**
     * Cuts a content area into a grid of tiles, column by column, and appends one tile per cell to
     * backgroundImages. Tiles are 250 wide and 300 high, unless portrait makes a single full-width
     * column or landscape makes a single full-height row; the last column and row take the
     * remainder. For 600 by 700 with neither flag, there are 3 columns and 3 rows with remainders
     * 100 and 100, so the last tile spans 500 to 600 and 600 to 700.
     */
    void addBackgroundViews(final double contentWidth, final double contentHeight, final boolean containsTransparency,
            final boolean portrait, final boolean landscape) {

        // Returning here avoids a modulo by a zero-sized strip and avoids reading the last tile of
        // an empty list.
        if (contentWidth == 0 || contentHeight == 0) {
            return;
        }

        // split the content into a grid of background tiles
        int stripH = ((landscape ? (int) contentHeight : 300));
        int stripW = ((portrait ? (int) contentWidth : 250));

        int deltaH = ((int) contentHeight % stripH);
        int horizontalCount = (int) Math.ceil(contentWidth / stripW);
        int verticalCount = (int) Math.ceil(contentHeight / stripH);

        // An exact fit leaves a remainder of 0, so the last row gets a full strip instead. With
        // landscape and a height of 700, stripH is 700, 700 % 700 is 0, and deltaH becomes 700.
        deltaH = (deltaH == 0 ? stripH : deltaH);

        int deltaW = (int) contentWidth % stripW;

        deltaW = (deltaW == 0 ? stripW : deltaW);
        if (Double.isNaN(deltaH)) {
            deltaH = stripH;
        }
        if (Double.isNaN(deltaW)) {
            deltaW = stripW;
        }

        for (int horizontal = 0; horizontal < horizontalCount; horizontal++) {
            for (int vertical = 0; vertical < verticalCount; vertical++) {
                TWXBackgroundImage backgroundImage;
                double top = vertical * stripH;
                double left = horizontal * stripW;
                // Each branch passes top, top plus the row height, left, left plus the column
                // width, then the column and row index, strip sizes and grid counts. Every tile
                // shares the id "back_" followed by the holder's id.
                if (horizontal == horizontalCount - 1 && vertical == verticalCount - 1) {
                    // bottom right corner
                    backgroundImage = new TWXBackgroundImage("back_" + getId(), top, (top + deltaH), left, (left + deltaW),
                            horizontal, vertical, stripW, stripH, horizontalCount, verticalCount);
                } else if (horizontal == horizontalCount - 1) {
                    // right strip
                    backgroundImage = new TWXBackgroundImage("back_" + getId(), top, (top + stripH), left, (left + deltaW),
                            horizontal, vertical, stripW, stripH, horizontalCount, verticalCount);
                } else if (vertical == verticalCount - 1) {
                    // bottom strip
                    backgroundImage = new TWXBackgroundImage("back_" + getId(), top, (top + deltaH), left, (left + stripW),
                            horizontal, vertical, stripW, stripH, horizontalCount, verticalCount);
                } else {
                    // basic strip
                    backgroundImage = new TWXBackgroundImage("back_" + getId(), top, (top + stripH), left, (left + stripW),
                            horizontal, vertical, stripW, stripH, horizontalCount, verticalCount);
                }
                backgroundImage.setParent(this);
                backgroundImage.setTransparent(containsTransparency);
                this.backgroundImages.add(backgroundImage);
            }
        }

        // Compares the last tile's bottom and right with the content size, and the grid count with
        // the list size. A second call on the same holder fails this check, because the tiles from
        // the first call are still in the list.
        TWXLayoutData lastImage = backgroundImages.get(backgroundImages.size() - 1);
        boolean valid = (contentHeight == lastImage.getBottom() && contentWidth == lastImage.getRight()
                && horizontalCount * verticalCount == backgroundImages.size());

        if (!valid) {
            throw new RuntimeException(
                    "MEASUREMENTS IS NOT CORRECT:W" + contentWidth + "H" + contentHeight + "SH" + stripH + "SW" + stripW + "HT"
                            + horizontalCount + "VT" + verticalCount + "DH" + deltaH + "DW" + deltaW);
        }
    }

    /**
     * Builds a new list on each call: backgrounds first, then movies, sounds, web viewers, image
     * sequences and buttons, each in its own list order.
     */
    public ArrayList<TWXTwixlElement> getElements() {
        ArrayList<TWXTwixlElement> list = new ArrayList<>();
        list.addAll(backgroundImages);
        list.addAll(movies);
        list.addAll(sounds);
        list.addAll(webviewers);
        list.addAll(imagessequences);
        list.addAll(buttons);
        return list;
    }

    public ArrayList<TWXButton> getButtons() {
        return buttons;
    }

    /**
     * Appends to the existing list instead of replacing it, unlike the setters below.
     */
    public void addButtons(ArrayList<TWXButton> buttons) {
        this.buttons.addAll(buttons);
    }

    public ArrayList<TWXMovie> getMovies() {
        return movies;
    }

    public void setMovies(ArrayList<TWXMovie> movies) {
        this.movies = movies;
    }

    public ArrayList<TWXSound> getSounds() {
        return sounds;
    }

    public void setSounds(ArrayList<TWXSound> sounds) {
        this.sounds = sounds;
    }

    public ArrayList<TWXWebviewer> getWebviewers() {
        return webviewers;
    }

    public void setWebviewers(ArrayList<TWXWebviewer> webviewers) {
        this.webviewers = webviewers;
    }

    public ArrayList<TWXImageSequence> getImagessequences() {
        return imagessequences;
    }

    public void setImagessequences(ArrayList<TWXImageSequence> imagessequences) {
        this.imagessequences = imagessequences;
    }
}
