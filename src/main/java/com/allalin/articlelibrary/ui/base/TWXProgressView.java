/*
 * A progress bar that sets a maximum of 100 and tints itself with the app tint color from every
 * constructor, including XML inflation; setBarTintColor can recolor it later.
 */
package com.allalin.articlelibrary.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;

public final class TWXProgressView extends ProgressBar {

    public TWXProgressView(Context context) {
        super(context);
        init();
    }

    public TWXProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TWXProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Setup progress view.
     */
    private void init(){
        // With a maximum of 100, progress values read as percentages.
        setMax(100);
        setBarTintColor(TWXReaderSettings.appTintColor());
    }

    /**
     * Tints both the progress and the indeterminate drawable.
     *
     * @param barTintColor Overriding default tint color.
     */
    public void setBarTintColor(int barTintColor) {
        setProgressTintList(ColorStateList.valueOf(barTintColor));
        // SRC_IN keeps the indeterminate drawable's shape but replaces its colors with the tint.
        this.getIndeterminateDrawable().setColorFilter(barTintColor, PorterDuff.Mode.SRC_IN);
    }
}
