/*
 * Enables or disables a menu item and dims its icon to match: fully opaque when enabled, alpha 80
 * of 255 otherwise.
 */
package com.allalin.articlelibrary.kits;

import android.view.MenuItem;

public final class TWXMenuItemKit {

    private TWXMenuItemKit() {
    }

    public static void setEnabled(MenuItem menuItem, boolean enabled) {
        menuItem.setEnabled(enabled);
        if (enabled) {
            menuItem.getIcon().setAlpha(255);
        } else {
            menuItem.getIcon().setAlpha(80);
        }
    }
}
