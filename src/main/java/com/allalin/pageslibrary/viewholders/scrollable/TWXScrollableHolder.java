/*
 * Hosts a nested, optionally zoomable page collection that shows the items of a TWXScrollable
 * inside an article page. onBind picks the scroll axis, sets the zoom limits, builds a child
 * TWXArticleRecyclerPageAdapter from the model plus the parent adapter's listener and page number,
 * and scrolls to the model's content offset once that adapter is attached. Double taps animate the
 * scale between the two zoom limits, and rescale start and end are forwarded to the child adapter.
 */
package com.allalin.pageslibrary.viewholders.scrollable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXScrollable;
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

public class TWXScrollableHolder extends TWXBaseArticleViewHolder<TWXPageCollectionView, TWXScrollable> implements TWXPageCollectionView.OnDoubleTapListener {

    /**
     * Child adapter built anew on every bind; null before the first bind, which is why the rescale
     * callbacks check it.
     */
    private TWXArticleRecyclerPageAdapter myAdapter;
    private TWXScrollable scrollable;
    /**
     * Zoom limits computed in onBind; they are only set when the model enables zooming.
     */
    private double fullZoomIn;
    private double fullZoomOut;
    private OnBackgroundedLoadedListener backgroundedLoadedListener;

    public TWXScrollableHolder(Context context, RecyclerView.RecycledViewPool viewPool) {
        super(context, new TWXPageCollectionView(context, TWXFreeFlowLayoutManager.SCROLL_NONE));
        baseView.setRecycledViewPool(viewPool);
        baseView.getLayoutManager().setSpacing(0,0,0,0);
    }

    @Override
    public void onBackgroundIsLoaded() {
    }

    /**
     * Must be set before onBind, because bind copies it into the freshly built child adapter.
     */
    public void setBackgroundedLoadedListener(OnBackgroundedLoadedListener backgroundedLoadedListener) {
        this.backgroundedLoadedListener = backgroundedLoadedListener;
    }

    @Override
    public void onBind(TWXScrollable model, TWXArticleRecyclerPageAdapter adapter, boolean fitscreen) {
        super.onBind(model, adapter, fitscreen);
        baseView.setOnClickListener(adapter.getRecyclerView().getOnClickListener());
        scrollable = model;

        // Free scrolling is used when zooming is on or the frame is below 95% of the content on
        // both axes; otherwise a single axis scrolls.
        if (scrollable.isEnableZooming() || (scrollable.getWidth() / scrollable.getContentW() < 0.95 && scrollable.getHeight() / scrollable.getContentH() < 0.95)) {
            baseView.setScrollDirection(TWXFreeFlowLayoutManager.SCROLL_FREE);
        } else {
            // For a 500 by 400 frame over 1000 by 400 content the height ratio is 1, so this
            // branch runs, and overflows of 500 and 0 pick horizontal scrolling.
            double x = scrollable.getContentW() - scrollable.getWidth();
            double y = scrollable.getContentH() - scrollable.getHeight();

            // scroll along the axis with the larger overflow
            if (x > y) {
                baseView.setScrollDirection(TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL);
            } else {
                baseView.setScrollDirection(TWXFreeFlowLayoutManager.SCROLL_VERTICAL);
            }
        }
        baseView.setPagingEnabled(scrollable.isEnablePaging());
        if (scrollable.isEnableZooming()) {
            baseView.setScalable(true);
            baseView.setOnDoubleTapListener(this);
            double x = scrollable.getContentW() / scrollable.getWidth();
            double y = scrollable.getContentH() / scrollable.getHeight();
            // The larger content-to-frame ratio sets the minimum scale; content 1000 by 600 in a
            // 500 by 400 frame gives 2, so an adapter scale of 2 yields fullZoomOut 1, and a full
            // visible scale of 0.5 yields fullZoomIn 1 + 1 = 2.
            double use = x > y ? x : y;
            fullZoomOut = adapter.getScale() / use;
            fullZoomIn = fullZoomOut + (adapter.getScale() * scrollable.getFullVisibleScale());
            baseView.setMinScale(fullZoomOut);
            baseView.setMaxScale(fullZoomIn);
            // Zoomable content starts fully zoomed out.
            baseView.setScale(fullZoomOut);
        } else {
            baseView.setScalable(false);
            baseView.setScale(adapter.getScale());
        }

        myAdapter = new TWXArticleRecyclerPageAdapter(context, scrollable, adapter.getListener(), adapter.getPageNumber(), false);
        myAdapter.setBackgroundedLoadedListener(backgroundedLoadedListener);

        baseView.setTag("CHILD SCROLLABLE");
        // Posted, so the scroll to the model's content offset runs after this method returns and
        // setAdapter below has attached the child adapter.
        baseView.post(new Runnable() {
            @Override
            public void run() {
                baseView.scrollTo(scrollable.getContentX(adapter.getScale()), scrollable.getContentY(adapter.getScale()));
            }
        });
        baseView.setAdapter(myAdapter);
    }

    @Override
    public String getId() {
        // Every instance reports the same constant id instead of one taken from the model.
        return "scroller";
    }

    @Override
    public void onUnBind() {
        // Detaches the child adapter; onDestroy does the same.
        baseView.clearAdapter();
    }

    @Override
    public void onReset(boolean fromReset, Object object) {
        baseView.onReset(fromReset, this);
    }

    public TWXArticleRecyclerPageAdapter getAdapter() {
        return myAdapter;
    }

    @Override
    public void onDestroy() {
        baseView.clearAdapter();
    }

    @Override
    public void onPause() {
        baseView.onPause();
    }

    @Override
    public void onResume() {
        baseView.onResume();
    }

    @Override
    public void onStartRescale() {
        if (myAdapter != null)
            myAdapter.onStartRescale();
    }

    @Override
    public void onEndRescale() {
        if (myAdapter != null)
            myAdapter.onEndRescale();
    }

    @Override
    public void onDoubleTap() {
        if (scrollable.isEnableZooming()) {
            ValueAnimator anim;
            // Within 0.001 of fullZoomIn counts as zoomed in, since the animated float values need
            // not match the double limit exactly; any other scale, such as 1.5 between limits 1
            // and 2, animates up to fullZoomIn.
            if (Math.abs(baseView.getScale() - fullZoomIn) < 0.001) {
                anim = ValueAnimator.ofFloat((float) baseView.getScale(), (float) fullZoomOut);
            } else {
                anim = ValueAnimator.ofFloat((float) baseView.getScale(), (float) fullZoomIn);
            }
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float scale = (float) valueAnimator.getAnimatedValue();
                    baseView.setScale(scale);
                }
            });
            // Brackets the animation with the rescale callbacks so the child adapter learns when
            // scaling begins and ends.
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    onStartRescale();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onEndRescale();
                }
            });
            anim.start();
        }
    }
}
