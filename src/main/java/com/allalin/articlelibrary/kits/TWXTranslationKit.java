/*
 * Looks up a string resource; when the lookup throws, it returns "Not found: " followed by the
 * numeric id instead of propagating the error.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;

import androidx.annotation.StringRes;

public final class TWXTranslationKit {

    private TWXTranslationKit() {
    }

    public static String translate(Context context, @StringRes int stringRes) {
        try {
            return context.getResources().getString(stringRes);
        } catch (Exception e) {
            return "Not found: " + stringRes;
        }
    }
}
