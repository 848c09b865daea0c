package com.allalin.articlelibrary.kits;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public final class TWXColorKit {
    private TWXColorKit() {
        // Prohibit instantiation
    }

    /**
     * Parses a color string to INT in {@link Color#parseColor(String)} format
     * If an error occurs it will return defaultColor instead
     *
     * @param color The color string
     * @param defaultColor The default Color in which case the color string is invalid
     * @return The color int
     */
    public static int parseColor(@Nullable String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        // Sometimes the # is maybe forgotten
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        if(color.equals("#0")) {
            // Treat "#0" as white
            color = "#FFFFFF";
        }

        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Parses a color string to INT in {@link Color#parseColor(String)} format
     * If an error occurs it will return defaultColor instead (Color.TRANSPARENT = 0)
     *
     * @param color The color string
     * @return The color int
     */
    public static int parseColor(@Nullable String color) {
        return parseColor(color, Color.TRANSPARENT);
    }

    /**
     * Parses a color string to INT in {@link Color#parseColor(String)} format
     * If an error occurs it will use defaultColor instead
     *
     * @param color        The color string
     * @param defaultColor The default color to use in case something goes wrong
     * @param opacity      The opacity 0.0 - 1.0
     * @return The color int
     */
    public static int parseColor(@Nullable String color, int defaultColor, double opacity) {
        return TWXColorKit.parseColor(TWXColorKit.parseColor(color, defaultColor), opacity);
    }

    /**
     * Parses a color string to INT in {@link Color#parseColor(String)} format
     * If an error occurs it will use Color.TRANSPARENT = 0 instead
     *
     * @param color   The color string
     * @param opacity The opacity 0.0 - 1.0
     * @return The color int
     */
    public static int parseColor(@Nullable String color, double opacity) {
        return parseColor(color, Color.TRANSPARENT, opacity);
    }

    /**
     * Applies the opacity to a color int
     *
     * @param color   The color int!!
     * @param opacity The opacity 0.0 - 1.0
     * @return The color int
     */
    public static int parseColor(int color, double opacity) {
        return Color.argb((int) (opacity * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Parses a color string and cleans it up (at the moment only by removing #"s
     *
     * @param color The color string
     * @return The cleaned up color string
     */
    public static String parseCleanColor(@NonNull String color) {
        return color.replace("#", "");
    }

    public static boolean colorIsLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }

    public static int randomColor() {
        // Generate 3 Random Numbers for Color
        Random r = new Random();
        return Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256));

    }

    public static void setBackgroundColor(View view, @Nullable String backgroundColor, double backgroundOpacity) {
        view.setBackgroundColor(parseColor(backgroundColor));
        if (!TextUtils.isEmpty(backgroundColor)) {
            // Opaque
            view.getBackground().setAlpha((int) (backgroundOpacity * 255));
        } else {
            view.getBackground().setAlpha(255);
        }
    }

    public static void setTextColor(TextView textView, @Nullable String color, double opacity) {
        textView.setTextColor(parseColor(color));
        if (!TextUtils.isEmpty(color)) {
            // Opaque
            textView.setAlpha((float) opacity);
        } else {
            textView.setAlpha(1);
        }
    }

    @ColorInt
    public static int darkenColor(@ColorInt int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static ColorStateList setButtonColorTint(@ColorInt  int enabled, @ColorInt  int disabled, @ColorInt  int pressed) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}  // disabled
        };

        int[] colors = new int[]{
                pressed,
                enabled,
                disabled
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }
}
