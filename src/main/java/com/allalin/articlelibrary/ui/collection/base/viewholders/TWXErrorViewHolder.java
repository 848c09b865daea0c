/*
 * Row holder that shows one text label, filled from the error_view_nothing_here string resource
 * and centred in a RelativeLayout. All the work happens in the constructor, so the label never
 * changes after the holder is created.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.allalin.articlelibrary.R;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;

public class TWXErrorViewHolder extends TWXBaseViewHolder<RelativeLayout> {

    public TWXErrorViewHolder(@NonNull RelativeLayout itemView, Context context) {
        super(context, itemView);
        TextView textView = new TextView(context);
        textView.setText(context.getResources().getText(R.string.error_view_nothing_here));
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT with wrap-content size keeps the label in the middle of the row
        // whatever the row's height.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        baseView.addView(textView, params);
    }

}
