/*
 * Loads typefaces from font files on disk and memoizes them by path in a static map, so each file
 * is parsed once per process; also exposes default sizes and style constants.
 */
package com.allalin.articlelibrary.kits;

import android.graphics.Typeface;

import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.HashMap;

public final class TWXFontKit {

    public static final float kDefaultFontSize = 14f;
    public static final float kDefaultTitleFontSize = 17f;

    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    private TWXFontKit() {
    }

    /**
     * Returns null when the file is missing or loading fails; failures are not cached, so a later
     * call tries again.
     */
    public static Typeface getFontFromPath(String path) {
        try {
            if (fonts.get(path) != null) return fonts.get(path);

            if (TWXFileKit.fileExists(path)) {
                Typeface typeface = Typeface.createFromFile(path);
                fonts.put(path, typeface);

                return typeface;
            }
        } catch (Exception e) {
            TWXLogger.error("Failed to get font from path: " + path);
        }

        return null;
    }

    public static int baseFontTypeFace() {
        return android.graphics.Typeface.NORMAL;
    }

    public static int boldBaseFontTypeFace() {
        return android.graphics.Typeface.BOLD;
    }
}
