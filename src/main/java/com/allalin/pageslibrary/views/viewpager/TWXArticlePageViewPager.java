/*
 * Implements a vertical pager of article pages that passes page commands (scale, reset, refresh,
 * recycled pool, scroll to top or bottom, resume and pause) on to its adapter when the adapter has
 * the matching type; otherwise the command does nothing or a default is returned. It keeps its own
 * page index, myPage. showPage, showNextPage, showPreviousPage and onNewPage update it, and the
 * base class calls onNewPage once scrolling settles on a new position. When a page settles,
 * onNewPage resumes the recycler adapter of that page's view and resets those of the other held
 * views. Touches go through a gesture detector so a single tap reaches the stored click listener.
 * On release, the pager snaps to the next, previous or same page depending on the vertical drag
 * distance.
 */
package com.allalin.pageslibrary.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.adapter.TWXArticleViewPagerAdapter;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.interfaces.IPageViewAdapter;
import com.allalin.pageslibrary.models.interfaces.IPageViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;

import java.util.List;

public class TWXArticlePageViewPager extends TWXViewPager implements IPageViewHolder
{
    // Global ===
    private int myPage = 0;

    // Events ===
    private View.OnClickListener onClickListener;

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Only stores the listener and does not call super, so clicks arrive only through the gesture
     * detector's single-tap callback below.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * The return value only becomes the detector's result, which onTouchEvent ignores.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            if (onClickListener != null) {
                onClickListener.onClick(TWXArticlePageViewPager.this);
            }
            return super.onSingleTapUp(event);
        }
    }

    // Detector ===
    private final GestureDetector gestureDetector;

    // Scroll ===
    private float prevScrollY;

    // Constructors ===
    public TWXArticlePageViewPager(@NonNull Context context)
    {
        this(context,null);
    }

    /**
     * The two-argument constructor, used for inflation from layout, defaults to vertical paging,
     * while the base class defaults to horizontal.
     */
    public TWXArticlePageViewPager(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context,attrs,ORIENTATION_VERTICAL);
    }

    public TWXArticlePageViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int direction)
    {
        super(context, attrs, direction);
        gestureDetector = new GestureDetector(context, new GestureDetectorListener());
    }

    // Scale ===
    @Override
    public void setScale(final double scale) {
        // Scale applies only to a TWXArticleViewPagerAdapter; with any other adapter the call is
        // ignored.
        if (this.getAdapter() instanceof TWXArticleViewPagerAdapter) {
            ((TWXArticleViewPagerAdapter) this.getAdapter()).setScale(scale);
        }
    }

    // Layout Params ===
    @Override
    public void setLayoutParams(RelativeLayout.LayoutParams params)
    {
        super.setLayoutParams(params);
    }

    // Item View Holder ===
    @Override
    public TWXBaseViewHolder getItemViewHolder(String rowKey)
    {
        if (this.getAdapter() instanceof TWXArticleViewPagerAdapter) {
            // The row key is looked up within the page at the current item.
            return ((TWXArticleViewPagerAdapter) this.getAdapter()).getItemViewHolder(rowKey, getCurrentPage());
        }
        return null;
    }

    // Reset ===
    @Override
    public void onReset(boolean animated, Object o)
    {
        // Re-showing the current item also resets myPage to getCurrentItem before the adapter
        // resets its own pages.
        showPage(this.getCurrentItem(), animated);
        if (this.getAdapter() instanceof IPageViewAdapter) {
            ((IPageViewAdapter) this.getAdapter()).onReset(animated, this);
        }
    }

    // Check Pages ===
    @Override
    public boolean areTheSamePages(List<TWXPage> pages)
    {
        if (getAdapter() instanceof IPageViewAdapter) {
            return ((IPageViewAdapter) this.getAdapter()).areTheSamePages(pages);
        }
        // Without an IPageViewAdapter the answer is false, so callers treat the pages as
        // differing.
        return false;
    }

    // Recycler Pool ===
    @Override
    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool)
    {
        if(this.getAdapter() instanceof TWXArticleViewPagerAdapter) {
            ((TWXArticleViewPagerAdapter)this.getAdapter()).setRecyclePool(recycledViewPool);
        }
    }

    // Refresh Pages ===
    @Override
    public void refreshPages(List<TWXPage> values)
    {
        if(this.getAdapter() instanceof TWXArticleViewPagerAdapter) {
            ((TWXArticleViewPagerAdapter)this.getAdapter()).refreshPages(values);
        }
    }

    // Show Next Page ===
    @Override
    public void showNextPage(boolean animated)
    {
        // myPage and the pager item move together, but only the pager item is kept inside the
        // adapter range.
        myPage++;
        setCurrentItem(getCurrentItem()+1, animated);
    }

    // Show Previous Page ===
    @Override
    public void showPreviousPage(boolean animated)
    {
        myPage--;
        setCurrentItem(getCurrentItem()-1, animated);
    }

    // Go To Page ===
    @Override
    public void showPage(int page, boolean animated)
    {
        myPage = page;
        setCurrentItem(page, animated);
    }

    // Get Pages Count ===
    @Override
    public int getPagesCount()
    {
        if(this.getAdapter() instanceof TWXArticleViewPagerAdapter) {
            // Only a TWXArticleViewPagerAdapter reports a count; any other adapter gives 0.
            return getAdapter().getCount();
        }
        return 0;
    }

    // Scroll ===
    @Override
    public void goToTopOfPage(boolean animated)
    {
        if (this.getAdapter() instanceof TWXArticleViewPagerAdapter) {
            // The adapter may hold no view for the current position; in that case the null check
            // skips the scroll.
            TWXPageCollectionView view = ((TWXArticleViewPagerAdapter) this.getAdapter()).getView(getCurrentItem());
            if (view != null) {
                view.goToTopOfPage(animated);
            }
        }
    }

    @Override
    public void goToBottomOfPage(boolean animated)
    {
        if (this.getAdapter() instanceof TWXArticleViewPagerAdapter) {
            TWXPageCollectionView view = ((TWXArticleViewPagerAdapter) this.getAdapter()).getView(getCurrentItem());
            if (view != null) {
                view.goToBottomOfPage(animated);
            }
        }
    }

    // Is Visible ===
    @Override
    public boolean isPageVisible(int page)
    {
        // Compares against myPage, not getCurrentItem, so a page counts as visible as soon as it
        // has been requested, before the scroll finishes.
        return myPage == page;
    }

    // Page ===
    @Override
    public int getCurrentPage()
    {
        return this.getCurrentItem();
    }

    // Events ===
    @Override
    public void onResume()
    {
        if (this.getAdapter() instanceof IPageViewAdapter) {
            ((IPageViewAdapter) this.getAdapter()).onResume();
        }
    }

    @Override
    public void onPause()
    {
        if (this.getAdapter() instanceof IPageViewAdapter) {
            ((IPageViewAdapter) this.getAdapter()).onPause();
        }
    }

    @Override
    public void onNewPage(int page)
    {
        // myPage is set before the adapter check so it tracks settled pages even when no adapter
        // is attached.
        myPage = page;

        if (this.getAdapter() == null) {
            return;
        }

        // Requires the adapter to be a TWXArticleViewPagerAdapter and each held page view's
        // adapter to be a TWXArticleRecyclerPageAdapter.
        TWXArticleViewPagerAdapter adapter = (TWXArticleViewPagerAdapter)this.getAdapter();
        // Walks every held page view by key. Example: if page 2 settles while views for 1, 2 and 3
        // are held, page 2 is resumed and pages 1 and 3 are reset without animation.
        for(int i = 0; i < adapter.getPagesViews().size(); i++){
            TWXPageCollectionView v = adapter.getPagesViews().valueAt(i);
            int key = adapter.getPagesViews().keyAt(i);
            if (v != null && v.getAdapter() != null) {
                if(key == page){
                    ((TWXArticleRecyclerPageAdapter)v.getAdapter()).onResume();
                }else{
                    ((TWXArticleRecyclerPageAdapter)v.getAdapter()).onReset(false, this);
                }
            }
        }
    }

    // Touch ===
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Records the down position here as well, because a gesture that starts on a child only
        // reaches onTouchEvent after interception.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            prevScrollY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                prevScrollY = event.getY();
               break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // A positive diff means the finger moved up. The threshold is integer height / 12:
                // for a height of 1200, a diff of 150 goes to the next page, -150 to the previous
                // page, and 40 snaps back.
                float diff = prevScrollY - event.getY();

                if(diff > 0 && Math.abs(diff) > getHeight() / 12) {
                    setCurrentItem(getCurrentItem()+1, true);

                }else if(diff < 0 && Math.abs(diff) > getHeight() / 12) {
                    setCurrentItem(getCurrentItem()-1, true);

                }else{
                    setCurrentItem(getCurrentItem(), true);
                }

                // Rewriting the action to CANCEL makes the base pager end the drag through its
                // cancel path, not by choosing its own target, so the page chosen above stands;
                // the event is then consumed.
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(event);
                return true;
        }

        // Other actions, such as moves, reach the base pager unchanged so the drag follows the
        // finger.
        return super.onTouchEvent(event);
    }
}
