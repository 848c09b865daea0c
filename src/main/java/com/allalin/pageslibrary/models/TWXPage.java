package com.allalin.pageslibrary.models;

import java.util.ArrayList;

/**
 * One page of an article in one orientation. Its background is a page of the article's full pdf.
 */
public class TWXPage extends TWXMediaHolder {

    private int number;
    private String title;
    private String full;
    private boolean longPage;
    /**
     * Must not be null: getElements adds all of them to its list.
     */
    private ArrayList<TWXMultistate> multistates = new ArrayList<>();
    private ArrayList<TWXScrollable> scrollables = new ArrayList<>();

    public TWXPage(String id, double top, double bottom, double left, double right) {
        super(id, top, bottom, left, right, false);
    }

    /**
     * @return the index of the page in the full pdf
     */
    @Override
    public int getNumber() {
        return number;
    }

    /**
     * The number arrives as text; non-numeric or null text throws NumberFormatException.
     */
    public void setNumber(String number) {
        this.number = Integer.parseInt(number);
    }

    @Override
    public String getUrl() {
        return getFull();
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLongPage() {
        return longPage;
    }

    public void setLongPage(boolean longPage) {
        this.longPage = longPage;
    }

    public void setMultistates(ArrayList<TWXMultistate> multistates) {
        this.multistates = multistates;
    }

    public void setScrollables(ArrayList<TWXScrollable> scrollables) {
        this.scrollables = scrollables;
    }

    @Override
    public int getContentH(double scale) {
        // A page's content is its own frame, so content and frame sizes are the same.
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
        // a long page is cut in strips of the full width, another page is one tile
        if (backgroundImages.isEmpty() && full != null && !full.equals("")) {
            // Runs only while no background was added yet, so repeated getElements calls don't add
            // the tiles twice; a page without a full file gets none.
            addBackgroundViews(getWidth(), getHeight(), false, true, !longPage);
        }
        ArrayList<TWXTwixlElement> list = super.getElements();
        list.addAll(scrollables);
        list.addAll(multistates);
        return list;
    }
}
