/*
 * Reads the current night-mode state from the resource configuration and sets the app-wide
 * AppCompat night mode. Both use three int constants checked by the UIMode annotation.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AppCompatDelegate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TWXUIModeKit {

    public static final int NIGHT_MODE = 0;
    public static final int LIGHT_MODE = 1;
    public static final int AUTO_MODE = 2;

    @IntDef({NIGHT_MODE, LIGHT_MODE, AUTO_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UIMode {
    }

    public static int isUIMode(Context context) {
        // Masking uiMode with UI_MODE_NIGHT_MASK drops the UI type bits, leaving only the night
        // flag.
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                return NIGHT_MODE;
            case Configuration.UI_MODE_NIGHT_NO:
                return LIGHT_MODE;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            // Unrecognised values fall through to AUTO_MODE along with the undefined state.
            default:
                return AUTO_MODE;
        }
    }

    public static void setUIMode(@UIMode int nightMode) {
        if (nightMode == NIGHT_MODE) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (nightMode == LIGHT_MODE) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
