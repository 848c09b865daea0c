/*
 * A text label in the base font at size 14; when its text is ellipsized, the middle is cut and
 * both ends are kept.
 */
package com.allalin.articlelibrary.ui.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.allalin.articlelibrary.kits.TWXFontKit;

public class TWXLabel extends AppCompatTextView {
    public TWXLabel(Context context, String text) {
        super(context);
        setText(text);
        setTextSize(14);
        setTypeface(null, TWXFontKit.baseFontTypeFace());
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
