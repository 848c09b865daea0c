package com.allalin.articlelibrary.ui.base;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * Draws the spanned text in the given typeface (e.g. a custom font of the project)
 */
public class TWXCustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public TWXCustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    /**
     * Drawing and measuring must use the same typeface. Otherwise the text is laid out with one
     * font's widths and drawn with another's.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        // The paint's typeface is replaced as a whole, so a style set by another span isn't merged
        // into it.
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
