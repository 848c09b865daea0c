/*
 * A borderless text button. The resource constructor translates the string id and delegates to the
 * text constructor, which applies the app tint color, a bold base font at size 14, and a 300 by 44
 * size scaled by TWXPixelKit.
 */
package com.allalin.articlelibrary.ui.base;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;

import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXFontKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;

public class TWXButton extends AppCompatButton {

    public TWXButton(Context context, @StringRes int titleResId) {
        this(context, TWXTranslationKit.translate(context, titleResId));
    }

    public TWXButton(Context context, String title) {
        super(context);
        setText(title);
        setTextColor(TWXReaderSettings.appTintColor());
        setTextSize(14);
        setTypeface(null, TWXFontKit.boldBaseFontTypeFace());
        setWidth(TWXPixelKit.scaledPixel(300, context));
        setHeight(TWXPixelKit.scaledPixel(44, context));
        // Resource 0 removes the background, so only the tinted text shows.
        setBackgroundResource(0);
    }
}
