/*
 * Fallback holder that shows a centred text message on a translucent grey background. It is used
 * for an element that has no dedicated holder, or when an explicit error message is supplied.
 * Apart from binding, every lifecycle callback does nothing.
 */
package com.allalin.pageslibrary.viewholders.error;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

public class TWXErrorViewHolder extends TWXBaseArticleViewHolder<TextView, TWXTwixlElement> {

    private String errorMessage;

    public TWXErrorViewHolder(Context c) {
        super(c, new TextView(c));
        // An alpha of 125 out of 255 makes the grey roughly half transparent.
        this.itemView.setBackgroundColor(Color.argb(125, 125, 125, 125));
        this.baseView.setGravity(Gravity.CENTER);
    }

    public TWXErrorViewHolder(Context c, String errorMessage) {
        super(c, new TextView(c));

        this.errorMessage = errorMessage;
        this.itemView.setBackgroundColor(Color.argb(125, 125, 125, 125));
        this.baseView.setGravity(Gravity.CENTER);
    }

    @Override
    public void onBind(TWXTwixlElement element, TWXArticleRecyclerPageAdapter adapter, boolean debug) {
        super.onBind(element, adapter, debug);
        // A message passed to the constructor wins. Without one, the element's class name is
        // shown, e.g. "TWXMovie holder does not exist".
        if (errorMessage != null) {
            baseView.setText(errorMessage);
        } else {
            baseView.setText(element.getClass().getSimpleName() + " holder does not exist");
        }
    }

    @Override
    public void onUnBind() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onReset(boolean isComplete, Object caller) {

    }

    @Override
    public void onStartRescale() {

    }

    @Override
    public void onEndRescale() {

    }

    @Override
    public String getId() {
        // A fixed id, so every error holder reports the same one.
        return "ERROR";
    }

    @Override
    public void onBackgroundIsLoaded() {

    }

}
