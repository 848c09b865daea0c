/*
 * Converts between density-independent values and device pixels using the display density, which
 * is read once and cached in a static field. Also applies the scaled values to margins, padding
 * and layout sizes.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class TWXPixelKit {

    /**
     * 0 marks the density as not yet read; since real densities are positive, the first getDensity
     * call fills it.
     */
    private static float density = 0;

    private TWXPixelKit() {
    }

    public static int scaledPixel(int pixel, Context context) {
        // Rounds to the nearest pixel: 10 at density 2.625 gives 26.25, rounded to 26.
        return Math.round(pixel * getDensity(context));
    }

    public static int scaledPixel(float pixel, Context context) {
        return Math.round(pixel * getDensity(context));
    }

    public static void setScaledMargins(ViewGroup.MarginLayoutParams marginLayoutParams, float deviceLeft, float deviceTop, float deviceRight, float deviceBottom, Context context) {
        if (marginLayoutParams != null) {
            marginLayoutParams.setMargins(scaledPixel(deviceLeft, context), scaledPixel(deviceTop, context), scaledPixel(deviceRight, context), scaledPixel(deviceBottom, context));
        }
    }

    public static void setScaledPadding(View view, float deviceLeft, float deviceTop, float deviceRight, float deviceBottom, Context context) {
        if (view != null) {
            view.setPadding(scaledPixel(deviceLeft, context), scaledPixel(deviceTop, context), scaledPixel(deviceRight, context), scaledPixel(deviceBottom, context));
        }
    }

    public static int deviceToScaledPixel(float pixel, Context context) {
        // The inverse of scaledPixel: 26 at density 2.625 gives about 9.9, rounded to 10.
        return Math.round(pixel / getDensity(context));
    }

    public static RelativeLayout.LayoutParams layoutWithScaledSize(float deviceWidth, float deviceHeight, Context context) {
        return new RelativeLayout.LayoutParams(scaledPixel(deviceWidth, context), scaledPixel(deviceHeight, context));
    }

    public static float getDensity(Context context) {
        // The cached value comes from the first context passed in and is not refreshed on
        // configuration changes.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static float getSmallestWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
