/*
 * Chooses a Material light dialog theme on API 21 and later, otherwise the Holo light dialog
 * theme.
 */
package com.allalin.articlelibrary.kits;

import android.os.Build;

public final class TWXThemeKit {

    private TWXThemeKit() {
    }

    public static int dialogTheme() {
        return Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Light_Dialog_MinWidth : android.app.AlertDialog.THEME_HOLO_LIGHT;
    }
}
