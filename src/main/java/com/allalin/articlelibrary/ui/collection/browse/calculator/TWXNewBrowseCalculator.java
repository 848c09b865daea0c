/*
 * Gives a layout calculator per-position styles and on-screen rules taken from a list of browse
 * items, which must be supplied through setItems before positions are queried.
 */
package com.allalin.articlelibrary.ui.collection.browse.calculator;

import android.content.Context;

import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.ui.collection.base.calculator.TWXNewBaseCalculator;

import java.util.List;

public class TWXNewBrowseCalculator extends TWXNewBaseCalculator {

    protected List<TWXContentItemWithRelation> items;

    public TWXNewBrowseCalculator(Context context) {
        super(context);
    }

    @Override
    protected TWXIStyle getItemStyle(int position) {
        // A position outside the list, or an item without a style, yields null rather than an
        // exception.
        if (items != null && position >= 0 && position < items.size() && items.get(position).itemStyle != null && items.get(position).itemStyle.size() > 0) {
            return items.get(position).itemStyle.get(0);
        }
        return null;
    }

    @Override
    protected boolean keepOnScreen(int position) {
        if (position >= 0 && position < items.size()) {
            // A content type that contains webviewer in any letter case, such as WebViewer, keeps
            // the position on screen.
            return items.get(position).item.getContentType().toLowerCase().contains("webviewer");
        }
        return false;
    }

    public void setItems(List<TWXContentItemWithRelation> items) {
        this.items = items;
    }
}
