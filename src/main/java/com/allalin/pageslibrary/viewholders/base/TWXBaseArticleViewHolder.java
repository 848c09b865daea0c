/*
 * Declares the lifecycle every article element holder on a page must implement, on top of the base
 * holder's view wrapping. The adapter binds an element of type T, then drives unbind, destroy,
 * pause, resume, reset, the start and end of a rescale, and a notice that the page background has
 * loaded.
 */
package com.allalin.pageslibrary.viewholders.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXTwixlElement;

public abstract class TWXBaseArticleViewHolder<N extends View,T extends TWXTwixlElement> extends TWXBaseViewHolder<N> {

    protected TWXBaseArticleViewHolder(final Context context, @NonNull final N baseView) {
        super(context, baseView);
    }

    /**
     * Empty by default, so subclasses can call super.onBind without side effects.
     */
    public void onBind(T element, TWXArticleRecyclerPageAdapter adapter,boolean debug) {    }
    public abstract void onUnBind();
    public abstract void onDestroy();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onReset(boolean isComplete,Object payload);
    public abstract void onStartRescale();
    public abstract void onEndRescale();
    public abstract String getId();
    public abstract void onBackgroundIsLoaded();

}
