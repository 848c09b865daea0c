/*
 * A distinct TextView type for titles, adding only a single-context constructor.
 */
package com.allalin.articlelibrary.ui.collection.base;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public final class TWXTitleLabel extends AppCompatTextView {

    public TWXTitleLabel(Context context) {
        super(context);
    }

}
