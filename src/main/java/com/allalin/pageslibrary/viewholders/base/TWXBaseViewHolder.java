/*
 * Generic RecyclerView holder that keeps the typed content view and the Context for subclasses,
 * and offers density scaling helpers. Normally the content view is itself the item view. With the
 * debug constant switched on, it is wrapped in a RelativeLayout that fills the item. The scaling
 * helpers turn density-independent sizes into pixels using the display density from the Context's
 * resources.
 */
package com.allalin.pageslibrary.viewholders.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

public abstract class TWXBaseViewHolder<N extends View> extends RecyclerView.ViewHolder {
    /**
     * Fixed at false, so the RelativeLayout wrapping branches below are never taken.
     */
    private static final boolean IS_DEBUG_MODE = false;
    private static final Random random = new Random();

    protected final N baseView;
    protected final Context context;

    public TWXBaseViewHolder(final Context c, @NonNull final N view) {
        // The item view is chosen before super() runs. baseView always refers to the passed view,
        // whether or not it is wrapped.
        super(IS_DEBUG_MODE ? new RelativeLayout(c) : view);

        this.baseView = view;
        if (IS_DEBUG_MODE) {
            ((RelativeLayout) this.itemView).addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        this.context = c;
    }

    private static void updateDebugLabel(final TextView textView, final TWXBaseViewHolder holder, final RelativeLayout container) {
        if (textView.getText() != null) {
            final String holderName = holder.getClass().getSimpleName().substring(3, 6);
            StringBuilder str = new StringBuilder();
            str.append(holderName);
            str.append("-");
            str.append(container.getWidth());
            str.append("x");
            str.append(container.getHeight());
            str.append("e:");
            str.append(container.getElevation());
            textView.setText(str.toString());
        }
    }

    /**
     * Rounds the dp value times the density, e.g. 7 at density 1.5 gives 10.5, which rounds to 11.
     */
    protected static int scaledPixel(final int pixelBefore, final Context context) {
        return Math.round(pixelBefore * getDensity(context));
    }

    /**
     * Same as the int overload but keeps the fraction until rounding, e.g. 7.3f at density 1.5
     * gives 10.95, which rounds to 11.
     */
    protected static int scaledPixel(final float pixelBefore, final Context context) {
        return Math.round(pixelBefore * getDensity(context));
    }

    private static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

}
