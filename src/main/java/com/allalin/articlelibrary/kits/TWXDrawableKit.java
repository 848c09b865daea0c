package com.allalin.articlelibrary.kits;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Helpers that set a color filter on a drawable.
 */
public final class TWXDrawableKit {
    private TWXDrawableKit() {
    }

    /**
     * WARNING: This always mutates the drawable among affected view instances!
     *
     * @param drawable    the drawable to change the color filter on
     * @param color       the color to use for the {@link PorterDuff.Mode#MULTIPLY} blend mode
     *
     */
    public static void setTintColor(@NonNull Drawable drawable, @ColorInt int color) {
        // MULTIPLY scales each pixel by the color, so white areas take the color and dark areas
        // stay dark.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    /**
     * WARNING: This always mutates the drawable among affected view instances!
     *
     * @param drawable    the drawable to change the color filter on
     * @param color       the color to use for the {@link PorterDuff.Mode#SRC_IN} blend mode
     *
     */
    public static void setTintColorSrcIn(@NonNull Drawable drawable, @ColorInt int color) {
        // SRC_IN paints the color only where the drawable has alpha, which keeps the shape but
        // replaces its colors.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
}
