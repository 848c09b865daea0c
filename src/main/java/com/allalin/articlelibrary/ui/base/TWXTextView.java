/*
 * A text view that stores the last value passed to setMaxLines in realMaxLines, which
 * getRealMaxLines returns; the other overrides only delegate to AppCompatTextView unchanged.
 */
package com.allalin.articlelibrary.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TWXTextView extends AppCompatTextView {
    /**
     * Holds 0 until setMaxLines runs, and then the value exactly as passed, so callers can read it
     * without going through getMaxLines.
     */
    private int realMaxLines;

    public int getRealMaxLines() {
        return realMaxLines;
    }

    public TWXTextView(Context context) {
        super(context);
    }

    public TWXTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TWXTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.realMaxLines = maxLines;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public int getMaxLines() {
        return super.getMaxLines();
    }

    @Override
    public boolean post(Runnable action) {
        return super.post(action);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
