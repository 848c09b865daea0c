package com.allalin.pageslibrary.models;

import java.util.ArrayList;

/**
 * One state (slide) of a multistate or slideshow: an image or pdf with its own elements.
 */
public class TWXState extends TWXMediaHolder {

    /**
     * Name and full default to "" rather than null.
     */
    private String name = "";
    private String file;
    private String full = "";
    private float scale;

    public TWXState(String id, double top, double bottom, double left, double right) {
        // States are created transparent.
        super(id, top, bottom, left, right, true);
    }

    @Override
    public int getNumber() {
        // A state is not a page of the pdf, so its number is always 0.
        return 0;
    }

    @Override
    public String getUrl() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the file shown when the multistate is shown full screen, "" if none
     */
    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public int getContentH(double scale) {
        // A state's content is its own frame.
        return getHeight(scale);
    }

    @Override
    public int getContentW(double scale) {
        return getWidth(scale);
    }

    public boolean isValid() {
        return isValidWidthHeight();
    }

    @Override
    public ArrayList<TWXTwixlElement> getElements() {
        // the state's file is shown as one tile
        if (backgroundImages.isEmpty() && file != null && !file.equals("")) {
            // The background is sized to the state's frame and added only once.
            addBackgroundViews(getWidth(), getHeight(), true, true, true);
        }
        return super.getElements();
    }
}
