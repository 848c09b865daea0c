/*
 * A calculator variant that gives every position the same cell style, fixed at construction, and
 * never keeps any position on screen.
 */
package com.allalin.articlelibrary.ui.collection.search.calculator;

import android.content.Context;

import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.ui.collection.base.calculator.TWXNewBaseCalculator;

public class TWXNewSearchCalculator extends TWXNewBaseCalculator {

    private TWXIStyle cellStyle;

    public TWXNewSearchCalculator(Context context, TWXIStyle cellStyle) {
        super(context);
        this.cellStyle = cellStyle;
    }

    @Override
    protected TWXIStyle getItemStyle(int position) {
        return cellStyle;
    }

    @Override
    protected boolean keepOnScreen(int position) {
        return false;
    }
}
