/*
 * Models a two-image button that holds an ordered list of actions and a visibility flag, which
 * callers flip with toggle and set back to true with reset.
 */
package com.allalin.pageslibrary.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TWXButton extends TWXTwixlElement implements Serializable {

    /**
     * Both image fields start as empty strings, not null.
     */
    private String normal = "";
    private String click = "";
    /**
     * Created once in the constructor and never replaced; getActions hands out this same list, so
     * changes made through it affect the button.
     */
    private final ArrayList<TWXAction> actions;
    /**
     * Starts false, so normalIsVisible reports false until reset is called.
     */
    private boolean normalIsVisible;

    public TWXButton(String id, double left, double top, double right, double bottom) {
        super(id, left, top, right, bottom, false);
        actions = new ArrayList<>();
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public ArrayList<TWXAction> getActions() {
        return actions;
    }

    public boolean isValid() {
        return isValidWidthHeight();
    }

    /**
     * Matches an action's values except inside a state, where a button stays at 21 instead of 20.
     */
    @Override
    public int getElevation(final TWXMediaHolder holder) {
        if (holder instanceof TWXPage) {
            return 21;
        } else if (holder instanceof TWXState) {
            return 21;
        } else if (holder instanceof TWXScrollable) {
            return 12;
        }
        return 0;
    }

    public void addAction(final TWXAction action) {
        actions.add(action);
    }

    /**
     * @return true if normal is visible
     */
    public boolean normalIsVisible() {
        return normalIsVisible;
    }

    public void toggle() {
        normalIsVisible = !normalIsVisible;
    }

    public void reset() {
        normalIsVisible = true;
    }
}
