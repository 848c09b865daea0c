/*
 * Stacks a TWXMultistateView under a bottom strip of page dots inside a RelativeLayout.
 * setMultistate loads the states into the view and rebuilds one inactive-coloured dot per state.
 * After layout it also resizes the view to the multistate's scaled size and centres it with
 * margins. The view reports page changes through onNewPage, which repaints the dots so only the
 * current page's dot has the active colour. The colours used are the ones parsed by the last
 * setMultistate call.
 */
package com.allalin.pageslibrary.views.multistate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXMultistate;

public class TWXMultistateContainer extends RelativeLayout implements TWXMultistateView.OnNewPageListener {

    /**
     * Added after multistateView, so it draws on top of it along the bottom edge.
     */
    private final LinearLayout indicatorBar;
    /**
     * Both are set in setMultistate and reused by onNewPage; until then they stay 0, which is
     * transparent.
     */
    private int activeColor;
    private int inactiveColor;
    public final TWXMultistateView multistateView;

    public TWXMultistateContainer(Context context, boolean paged) {
        super(context);
        multistateView = new TWXMultistateView(context, paged);
        indicatorBar = new LinearLayout(context);
        indicatorBar.setGravity(Gravity.CENTER);
        indicatorBar.setOrientation(LinearLayout.HORIZONTAL);
        multistateView.setNewPageListener(this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.indicator_height)
        );
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(multistateView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ));
        addView(indicatorBar, params);
    }

    public void setMultistate(TWXMultistate multistate, TWXArticleRecyclerPageAdapter.AdapterListener adapterListener, int position, double scale) {
        multistateView.setMultistate(multistate, adapterListener, position);
        multistateView.setScale(scale);
        double dotOpacity = multistate.getScrollViewIndicatorOpacity();
        // Posted so getWidth and getHeight hold the laid-out size. Writing W = w*q + r, the total
        // is w*(q-1) + r = W - w, so each margin is half the spare space. Width 1000 and state
        // width 300 give 300*2 + 100 = 700 and margins of 350. An odd total loses a pixel, and a
        // container smaller than w gives negative margins. A zero scaled size throws
        // ArithmeticException, which the catch swallows, leaving the old layout params.
        post(() -> {
            try {
                int totalContentWidth =
                        multistate.getWidth(scale) * (((int) Math.floor(getWidth() / (double) multistate.getWidth(scale))) - 1)
                        + getWidth() % multistate.getWidth(scale);
                int totalContentHeight =
                        multistate.getHeight(scale) * (((int) Math.floor(getHeight() / (double) multistate.getHeight(scale))) - 1)
                        + getHeight() % multistate.getHeight(scale);
                LayoutParams newParams = new LayoutParams(
                        multistate.getWidth(scale), multistate.getHeight(scale)
                );
                newParams.bottomMargin = totalContentHeight / 2;
                newParams.topMargin = totalContentHeight / 2;
                newParams.leftMargin = totalContentWidth / 2;
                newParams.rightMargin = totalContentWidth / 2;
                multistateView.setLayoutParams(newParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        inactiveColor = parseColor(multistate.getScrollViewIndicatorInactiveColor());
        activeColor = parseColor(multistate.getScrollViewIndicatorActiveColor());

        // The scroll-view opacity applies to the bar background only; the dots use the active and
        // inactive colours as parsed.
        indicatorBar.setBackgroundColor(parseColor(multistate.getScrollViewIndicatorBackgroundColor(), dotOpacity));
        // Cleared on every call so dots from an earlier multistate never pile up.
        indicatorBar.removeAllViews();
        if (multistate.isShowScrollViewIndicator()) {
            // One dot per state, all starting inactive; nothing marks the current page until
            // onNewPage runs.
            for (int i = 0; i < multistate.getStates().size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayerType(LAYER_TYPE_NONE, null);
                ShapeDrawable circle = new ShapeDrawable(new OvalShape());
                int circleDiameter = getResources().getDimensionPixelSize(R.dimen.dot_diameter);
                circle.getPaint().setColor(inactiveColor);
                circle.setIntrinsicHeight(circleDiameter);
                circle.setIntrinsicWidth(circleDiameter);
                imageView.setImageDrawable(circle);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(circleDiameter, circleDiameter);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.padding_indicator);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_indicator);
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_indicator);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.padding_indicator);
                indicatorBar.addView(imageView, params);
            }
            indicatorBar.setVisibility(VISIBLE);
        } else {
            indicatorBar.setVisibility(GONE);
        }
    }

    /**
     * Keeps the RGB of the parsed colour and replaces its alpha, so opacity 0.5 gives (int) 127.5
     * = 127. Any exception yields fully transparent black.
     */
    private int parseColor(String input, double opacity) {
        try {
            int base = parseColor(input);
            int alpha = (int) (opacity * 255);
            return Color.argb(alpha, Color.red(base), Color.green(base), Color.blue(base));
        } catch (Exception e) {
            return Color.argb(0, 0, 0, 0);
        }
    }

    /**
     * Accepts hex with or without a leading '#'. Null or empty input and strings Color.parseColor
     * rejects give TRANSPARENT, and the single value "0" is read as white.
     */
    private int parseColor(String input) {
        if (TextUtils.isEmpty(input)) {
            return Color.TRANSPARENT;
        }
        if (!input.startsWith("#")) {
            input = "#" + input;
        }
        if (input.equals("#0")) {
            input = "#FFFFFF";
        }
        try {
            return Color.parseColor(input);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        multistateView.setRecycledViewPool(pool);
    }

    @Override
    public void onNewPage(int pageNumber) {
        for (int i = 0; i < indicatorBar.getChildCount(); i++) {
            View view = indicatorBar.getChildAt(i);
            if (view instanceof ImageView) {
                ShapeDrawable circle = new ShapeDrawable(new OvalShape());
                int circleDiameter = getResources().getDimensionPixelSize(R.dimen.dot_diameter);
                circle.setIntrinsicHeight(circleDiameter);
                circle.setIntrinsicWidth(circleDiameter);
                if (pageNumber == i) {
                    circle.getPaint().setColor(activeColor);
                } else {
                    circle.getPaint().setColor(inactiveColor);
                }
                ((ImageView) view).setImageDrawable(circle);
            }
        }
    }
}
