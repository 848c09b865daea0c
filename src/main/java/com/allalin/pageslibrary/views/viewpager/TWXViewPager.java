/*
 * Provides a ViewPager that pages either horizontally or vertically. Vertical mode installs a
 * vertical page transformer, turns off overscroll, and feeds ViewPager's horizontal logic with
 * events whose coordinates are swapped and rescaled. disable() makes both interception and touch
 * handling report false. Each time scrolling settles with zero pixel offset on a position
 * different from the last settled one, the subclass hook onNewPage runs, followed by the optional
 * listener. Interception decides per gesture, with a helper and a threshold of 50, whether the
 * movement runs in the paging direction, and clears that decision on up or cancel.
 */
package com.allalin.pageslibrary.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.views.viewpager.transformer.TWXVerticalPageTransformer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class TWXViewPager extends ViewPager
{
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL })
    private @interface Orientation {}
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    // Global ===
    private final float density;
    protected boolean isPagingEnabled = true;
    private float startx, starty;
    private onNewPageListener onNewPageListener;
    /**
     * Holds whether the current gesture was recognised as a paging scroll; every check treats null
     * the same as false.
     */
    private @Nullable
    Boolean scrollDetected = false;
    /**
     * lastPage starts at -1 so that the first settle, even on position 0, triggers onNewPage.
     */
    private int orientation = 0, lastPage = -1;

    public onNewPageListener getOnNewPageListener()
    {
        return onNewPageListener;
    }

    public void setOnNewPageListener(onNewPageListener onNewPageListener)
    {
        this.onNewPageListener = onNewPageListener;
    }

    public int getOrientation()
    {
        return orientation;
    }

    /**
     * Called only from the constructor, so orientation is fixed for the pager's lifetime.
     * Horizontal mode keeps ViewPager's default transformer and overscroll.
     */
    private void setOrientation(@Orientation int orientation)
    {
        if (orientation == ORIENTATION_VERTICAL) {
            this.setPageTransformer(true, new TWXVerticalPageTransformer());
            this.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        }
        this.orientation = orientation;
    }

    // Paging ===
    public void enable()
    {
        isPagingEnabled = true;
    }

    public void disable()
    {
        isPagingEnabled = false;
    }

    // Constructors ===
    public TWXViewPager(@NonNull Context context)
    {
        this(context,null);
    }

    public TWXViewPager(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public TWXViewPager(@NonNull Context context, @Orientation int orientation)
    {
        this(context,null,orientation);
    }

    public TWXViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @Orientation int orientation)
    {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
        this.setOrientation(orientation);
    }

    // Events ===
    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // A zero pixel offset means the pager rests exactly on the position; the lastPage guard
        // fires the hook and listener once per page rather than on every scroll callback.
        if (position != lastPage && positionOffsetPixels == 0) {
            onNewPage(position);
            if (onNewPageListener != null) {
                onNewPageListener.onNewPage(position);
            }
            lastPage = position;
        }
    }

    // Event ===
    @Override
    public boolean onInterceptTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startx = event.getX();
            starty = event.getY();
        }

        // In horizontal mode, detection runs on each event until it returns true and then stays
        // true. In vertical mode the vertical helper runs until it returns true. The flag is
        // cleared on up or cancel below.
        if (scrollDetected != null && scrollDetected || orientation != TWXViewPager.ORIENTATION_HORIZONTAL) {
            if ((scrollDetected == null || !scrollDetected) && orientation == TWXViewPager.ORIENTATION_VERTICAL) {
                scrollDetected = TWXViewHelper.isScrollingVertically(density, starty, startx, event, 50);
            }
        } else {
            scrollDetected = TWXViewHelper.isScrollingHorizontally(density, starty, startx, event, 50);
        }

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are intercepted only after a paging scroll is detected and paging is
                    // enabled; before that, children keep the move and the base pager is not
                    // consulted.
                    if (scrollDetected != null && scrollDetected) return isPagingEnabled;
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollDetected = false;
                    break;
            }

            if (orientation == TWXViewPager.ORIENTATION_VERTICAL) {
                // The event is swapped for ViewPager and swapped back afterwards, because the same
                // object continues to child views when it is not intercepted. Swapping twice
                // returns the original coordinates.
                boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
                swapXY(event);
                return isPagingEnabled && intercepted;
            }
            return isPagingEnabled && super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            // Any exception from the base interception falls back to intercepting whenever paging
            // is enabled.
            return isPagingEnabled;
        }
    }

    /**
     * Mutates the event in place, mapping the vertical position onto the horizontal axis
     * proportionally. Example: for a 1000×2000 view, the point (250, 1000) becomes (500, 500).
     */
    private MotionEvent swapXY(MotionEvent event)
    {
        float width = getWidth();
        float height = getHeight();

        float x = event.getY() / height * width;
        float y = event.getX() / width * height;

        event.setLocation(x, y);

        return event;
    }

    // Events ===
    protected abstract void onNewPage(int position);

    // Touch ===
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startx = event.getX();
            starty = event.getY();
        }
        // Up and cancel end the gesture, so detection is cleared for the next one.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            scrollDetected = false;
        }
        if(orientation == TWXViewPager.ORIENTATION_VERTICAL){
            // Vertical pagers hand ViewPager the swapped event so its horizontal drag logic
            // follows vertical finger movement.
            return isPagingEnabled && super.onTouchEvent(swapXY(event));
        }
        return isPagingEnabled && super.onTouchEvent(event);
    }

    public interface onNewPageListener
    {
        void onNewPage(int page);
    }
}
