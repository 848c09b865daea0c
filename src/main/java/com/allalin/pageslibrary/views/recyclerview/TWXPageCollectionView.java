/*
 * Displays a page's elements in a RecyclerView whose own layout manager places them freely and
 * holds the scale, the scroll direction and the extra render space. Touches pass through
 * onInterceptTouchEvent and then onTouchEvent. Both share the gesture start point and two
 * per-gesture flags, so parents are asked to stop intercepting at most once per axis, and only
 * while content can still scroll that way. An optional ScaleGestureDetector turns pinches into
 * manager rescales bounded by minScale and maxScale, and a GestureDetector turns taps into click
 * and double-tap callbacks. Element lists reach the manager as copies, and lifecycle and reset
 * calls are forwarded to the adapter.
 */
package com.allalin.pageslibrary.views.recyclerview;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.interfaces.IPageViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;
import com.allalin.pageslibrary.viewholders.scrollable.TWXScrollableHolder;

import java.util.ArrayList;
import java.util.List;

public class TWXPageCollectionView extends RecyclerView implements IPageViewHolder {
    /**
     * Both limits start at 1.0, and onScale compares against them strictly, so pinch rescaling
     * changes nothing until the range is widened with setMinScale and setMaxScale.
     */
    private double maxScale = 1.0;
    private double minScale = 1.0;
    private final TWXFreeFlowLayoutManager manager;
    private int activeItem = 0;
    private ScaleGestureDetector scaleDetector;
    /**
     * Gesture start point, recorded on ACTION_DOWN by both touch methods and used to compute drag
     * distances for the rest of the gesture.
     */
    private float startScrollX = 0;
    private float startScrollY = 0;
    private TWXArticleRecyclerPageAdapter adapter;
    private final GestureDetector gestureDetector;
    private View.OnClickListener clickListener;
    private double lastscaleFactor;
    private boolean touchEnabled = true;
    private OnDoubleTapListener onDoubleTapListener;
    private boolean isScaleBussy = false;
    private boolean isPagingEnabled = false;
    /**
     * Per-gesture flags that keep the parent disallow request to one call per axis; both are
     * cleared on ACTION_UP and ACTION_CANCEL.
     */
    private boolean horizontalRequestCalled = false;
    private boolean verticalRequestCalled = false;

    /**
     * Constructor
     *
     * @param context used to init construct
     * @param attributeSet used to init the construct
     */
    public TWXPageCollectionView(@NonNull Context context, @Nullable AttributeSet attributeSet, int scrollDirection) {
        // The direction is given to the manager's constructor and then set again through
        // setScrollDirection.
        super(context, attributeSet);
        manager = new TWXFreeFlowLayoutManager(scrollDirection);
        gestureDetector = new GestureDetector(context, new PageCollectionListener());
        setLayoutManager(manager);
        setScrollDirection(scrollDirection);
    }

    /**
     * Constructor
     *
     * @param context used to init construct
     */
    public TWXPageCollectionView(@NonNull Context context) {
        // Chains through the two-argument constructor, so the scroll direction is 0, which the
        // touch code treats as vertical.
        this(context, null);
    }


    public TWXPageCollectionView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Constructor
     *
     * @param context used to init construct
     * @param scrollDirection direction of layout VERTICAL|HORIZONTAL
     */
    public TWXPageCollectionView(@NonNull Context context, int scrollDirection) {
        this(context, null, scrollDirection);
    }

    /**
     * Getter for scale
     *
     * @return current active scale
     */
    public double getScale() {
        return manager.getScale();
    }

    /**
     * Setter for scale
     *
     * @param scale set current active scale
     */
    @Override
    public void setScale(double scale){
        // Scale lives only in the layout manager; this view keeps no copy, so getScale and
        // setScale always reflect the manager.
        manager.setScale(scale);
    }

    /**
     * Getter for onclick listener
     *
     * @return current onSingleClickListener
     */
    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    /**
     * Setter for onclick listener
     *
     * @param clickListener that should be set
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Getter for paging enabled
     *
     * @return if set true elements are tiggered from top to down from page start
     */
    public boolean isPagingEnabled() {
        return isPagingEnabled;
    }

    /**
     * Setter for paging
     *
     * @param pagingEnabled sets the paging of elements
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        isPagingEnabled = pagingEnabled;
    }

    /**
     * Method to enable viewholder touch event intercepting
     */
    public void enable() {
        touchEnabled = true;
    }

    /**
     * Method to disable viewholder touch event intercepting
     */
    public void disable() {
        touchEnabled = false;
    }

    /**
     * Getter for maxscale to prevent over zoooming
     *
     * @return maximum allowed value for scale
     */
    public double getMaxScale() {
        return maxScale;
    }

    /**
     * Setter for maxscale to prevent over zoooming
     *
     * @param maxScale max allowed scalevalue
     */
    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Getter for minscale to prevent over zooming
     *
     * @return minimum allowed value for scale
     */
    public double getMinScale() {
        return minScale;
    }

    /**
     * Setter for minscale to prevent over zooming
     *
     * @param minScale sets the minimum allowed value for scale
     */
    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    /**
     * Setter for layout scroll vertical|horizontal
     *
     * @param orientation direction of scroll
     */
    public void setScrollDirection(int orientation) {
        // Values seen by the touch code are 0 vertical, 1 horizontal, 2 both, and 3 free scroll,
        // for which this view stops handling scroll touches itself.
        manager.setScrollDirection(orientation);
    }

    @Override
    @NonNull
    public TWXFreeFlowLayoutManager getLayoutManager() {
        return manager;
    }

    /**
     * Setter for oneDoubleTapListener
     *
     * @param onDoubleTapListener will be fired on doubleclick
     */
    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    /**
     * Setter for current adapter for this recyclerview
     * @param adapter will be used to show element items
     */
    public void setAdapter(@Nullable TWXArticleRecyclerPageAdapter adapter) {
        // The RecyclerView gets the adapter first, then the layout manager is configured for it.
        super.setAdapter(adapter);
        this.adapter = adapter;
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // - decide extra render space
        if (activityManager.isLowRamDevice()) {
            manager.setExtraRenderSpace(getResources().getDimensionPixelSize(R.dimen.render_space_low_memory));
        } else if (adapter != null && adapter.getMediaHolder() instanceof TWXPage) {
            manager.setExtraRenderSpace(adapter.getMediaHolder().getWidth(manager.getScale()));
        } else {
            manager.setExtraRenderSpace(getResources().getDimensionPixelSize(R.dimen.render_space_low_memory));
        }
        // With a null adapter the manager's layout data is left as it was; clearAdapter is the
        // method that empties it.
        if (adapter != null) {
            List<TWXTwixlElement> elements = adapter.getElements();
            // The manager receives its own copy of the element list, so later changes to the
            // adapter's list do not alter the layout until it is set again.
            manager.setLayoutData(new ArrayList<>(elements));
        }
    }

    /**
     * Setter to clear adapter current adapter
     */
    public void clearAdapter() {
        adapter = null;
        super.setAdapter(null);
        // An empty list, not null, is handed to the manager so it lays out nothing.
        manager.setLayoutData(new ArrayList<>());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // scroll direction 3 is free scroll, which is not intercepted
        if (touchEnabled && manager.getScrollDirection() != 3) {
            // Only down, up and cancel are handled in this switch; every other action, mainly
            // moves, falls through to the distance checks below.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point must be stored here as well, because a child may take the
                    // down event and onTouchEvent would then never see it.
                    startScrollX = motionEvent.getX();
                    startScrollY = motionEvent.getY();
                    return super.onInterceptTouchEvent(motionEvent);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    horizontalRequestCalled = false;
                    verticalRequestCalled = false;
                    return super.onInterceptTouchEvent(motionEvent);
            }
            // Distances are start minus current, so they are positive when the finger moves up or
            // left. For example, a drag from y 500 to y 540 gives distanceY -40, a scroll toward
            // the start.
            float distanceX = startScrollX - motionEvent.getX();
            float distanceY = startScrollY - motionEvent.getY();
            // The RecyclerView still sees every move so its own drag tracking stays current, but
            // the value it returns is used only when the direction is none of 0, 1 or 2.
            boolean interceptedEvent = super.onInterceptTouchEvent(motionEvent);
            Log.i("TOUCH INTERCEPTED", "BY PAGE COLLECTION VIEW :" + interceptedEvent);
            // The helpers may return null; in this method null counts as not scrolling on that
            // axis.
            Boolean toucHorizontal = TWXViewHelper.isScrollingHorizontally(getResources().getDisplayMetrics().density, startScrollY, startScrollX, motionEvent, 20);
            Boolean touchVertical = TWXViewHelper.isScrollingVertically(getResources().getDisplayMetrics().density, startScrollY, startScrollX, motionEvent, 20);
            switch (manager.getScrollDirection()) {
                case 0: // vertical
                    if (!verticalRequestCalled && touchVertical != null && touchVertical) {
                        // Parents are blocked only when content can still move that way. In the
                        // -40 example the request is made only if the manager is not at its
                        // vertical beginning; at an edge the parent is left free to take the drag.
                        if (distanceY < 0 && !manager.isVerticalBegin() || distanceY > 0 && !manager.isVerticalEnd()) {
                            TWXViewHelper.requestDissalowVerticalViews(this, true);
                            verticalRequestCalled = true;
                        }
                    }
                    if (scaleDetector != null) {
                        // The scale detector is always fed first, but interception also needs a
                        // vertical drag, so a pinch alone is not intercepted here.
                        return scaleDetector.onTouchEvent(motionEvent) && touchVertical != null && touchVertical;
                    } else {
                        return touchVertical != null && touchVertical;
                    }
                case 1: // horizontal
                    if (toucHorizontal != null && toucHorizontal && !horizontalRequestCalled) {
                        if (distanceX < 0 && !manager.isHorizontalBegin() || distanceX > 0 && !manager.isHorizontalEnd()) {
                            TWXViewHelper.requestDisallowHorizontalViews(this, true);
                            horizontalRequestCalled = true;
                        }
                    }
                    if (scaleDetector != null) {
                        return scaleDetector.onTouchEvent(motionEvent) && toucHorizontal != null && toucHorizontal;
                    } else {
                        return toucHorizontal != null && toucHorizontal;
                    }
                case 2: // both
                    // The both-axes case applies the vertical and horizontal rules independently,
                    // and each flag allows only one request per gesture.
                    if (!horizontalRequestCalled && toucHorizontal != null && toucHorizontal) {
                        if (distanceX < 0 && !manager.isHorizontalBegin() || distanceX > 0 && !manager.isHorizontalEnd()) {
                            TWXViewHelper.requestDisallowHorizontalViews(this, true);
                            horizontalRequestCalled = true;
                        }
                    }
                    if (!verticalRequestCalled && touchVertical != null && touchVertical) {
                        if (distanceY < 0 && !manager.isVerticalBegin() || distanceY > 0 && !manager.isVerticalEnd()) {
                            TWXViewHelper.requestDissalowVerticalViews(this, true);
                            verticalRequestCalled = true;
                        }
                    }
                    if (scaleDetector != null) {
                        // Intercepts when the scale detector reports true and the drag is along
                        // either axis.
                        return scaleDetector.onTouchEvent(motionEvent) && ((touchVertical != null && touchVertical) || (toucHorizontal != null && toucHorizontal));
                    } else {
                        return (touchVertical != null && touchVertical) || (toucHorizontal != null && toucHorizontal);
                    }
            }
            return interceptedEvent;
        }
        // When touch is disabled or the direction is free scroll, events are never intercepted and
        // stay with the children.
        return false;

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A null event is rejected before any state is touched.
        if (motionEvent == null) {
            return false;
        }
        // scroll direction 3 is free scroll, which is not handled here
        if (touchEnabled && manager.getScrollDirection() != 3) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startScrollX = motionEvent.getX();
                    startScrollY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    horizontalRequestCalled = false;
                    verticalRequestCalled = false;
                    // Paging snaps vertically on release. The correction starts as minus the
                    // remainder of the first item's top by the view height. With height 1000 and
                    // top -2300 that gives -300. An upward drag of more than 250 or a downward
                    // drag of less than 250 adds a full height, giving 700; other drags keep -300.
                    if (isPagingEnabled) {
                        float distanceY = startScrollY - motionEvent.getY();
                        int pageCorrectionY = -Math.abs(manager.getFirstHeightItemTop() % getHeight());
                        // getHeight() / 4 is integer division, so the quarter threshold is rounded
                        // down.
                        if (distanceY > 0 && Math.abs(distanceY) > getHeight() / 4) {
                            pageCorrectionY = pageCorrectionY + getHeight();
                        } else if (distanceY < 0 && Math.abs(distanceY) < getHeight() / 4) {
                            pageCorrectionY = pageCorrectionY + getHeight();
                        }
                        // This calls the superclass method with an interpolator, not this class's
                        // two-argument override, so the snap actually animates. The horizontal
                        // delta is the manager's first item left.
                        super.smoothScrollBy(manager.getFirstWidthItemLeft(), pageCorrectionY, new AccelerateDecelerateInterpolator());
                        // After a paging snap, the release goes only to the gesture detector, not
                        // to RecyclerView or the scale detector.
                        return gestureDetector.onTouchEvent(motionEvent);
                    }
                    break;
                default:
                    // Same helper calls as in onInterceptTouchEvent, but the horizontal and both
                    // cases below treat a null horizontal result as horizontal.
                    Boolean toucHorizontal = TWXViewHelper.isScrollingHorizontally(getResources().getDisplayMetrics().density, startScrollY, startScrollX, motionEvent, 20);
                    Boolean touchVertical = TWXViewHelper.isScrollingVertically(getResources().getDisplayMetrics().density, startScrollY, startScrollX, motionEvent, 20);
                    switch (manager.getScrollDirection()) {
                        case 0: // vertical
                            if (!verticalRequestCalled && touchVertical != null && touchVertical) {
                                float distanceY = startScrollY - motionEvent.getY();
                                if (distanceY < 0 && !manager.isVerticalBegin() || distanceY > 0 && !manager.isVerticalEnd()) {
                                    TWXViewHelper.requestDissalowVerticalViews(this, true);
                                    verticalRequestCalled = true;
                                }
                            }
                            break;
                        case 1: // horizontal
                            // Like the intercept path, a request is made only if content is not
                            // already at the edge the drag is moving toward.
                            if (!horizontalRequestCalled && (toucHorizontal == null || toucHorizontal)) {
                                float distanceX = startScrollX - motionEvent.getX();
                                if (distanceX < 0 && !manager.isHorizontalBegin() || distanceX > 0 && !manager.isHorizontalEnd()) {
                                    TWXViewHelper.requestDisallowHorizontalViews(this, true);
                                    horizontalRequestCalled = true;
                                }
                            }
                            break;
                        case 2: // both
                            if (!horizontalRequestCalled && (toucHorizontal == null || toucHorizontal)) {
                                float distanceX = startScrollX - motionEvent.getX();
                                if (distanceX < 0 && !manager.isHorizontalBegin() || distanceX > 0 && !manager.isHorizontalEnd()) {
                                    horizontalRequestCalled = true;
                                    TWXViewHelper.requestDisallowHorizontalViews(this, true);
                                }
                            }
                            if (!verticalRequestCalled && touchVertical != null && touchVertical) {
                                float distanceY = startScrollY - motionEvent.getY();
                                if (distanceY < 0 && !manager.isVerticalBegin() || distanceY > 0 && !manager.isVerticalEnd()) {
                                    TWXViewHelper.requestDissalowVerticalViews(this, true);
                                    verticalRequestCalled = true;
                                }
                            }
                            break;
                    }
                    break;
            }
            if (scaleDetector != null) {
                // The checks short-circuit: when the gesture detector consumes the event,
                // RecyclerView and the scale detector do not see it, and the scale detector is fed
                // only when RecyclerView reports the event handled.
                return gestureDetector.onTouchEvent(motionEvent) || (super.onTouchEvent(motionEvent) && scaleDetector.onTouchEvent(motionEvent));
            } else {
                return gestureDetector.onTouchEvent(motionEvent) || super.onTouchEvent(motionEvent);
            }
        } else {
            // With touch disabled or free scroll, only tap and double-tap detection runs, so
            // clicks still work but this view does no scrolling.
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    @Override
    public void setLayoutParams(RelativeLayout.LayoutParams content) {
        super.setLayoutParams(content);
    }

    @Override
    public TWXBaseViewHolder getItemViewHolder(String id) {
        // Needs an adapter to be set first; no null check is made here.
        return adapter.getItemViewHolder(id);
    }

    @Override
    public void onReset(boolean pinchZoom, Object sender) {
        // Scrolls to the top first; showPage is empty in this class, so the second call has no
        // effect.
        goToTopOfPage(pinchZoom);
        showPage(0, pinchZoom);
        // A reset sent by a scrollable holder only scrolls. Any other sender also resets the
        // manager and passes the reset to the adapter with this view as the sender.
        if (!(sender instanceof TWXScrollableHolder)) {
            manager.reset();
            if (adapter != null) {
                adapter.onReset(pinchZoom, this);
            }
        }
    }

    @Override
    public boolean areTheSamePages(List<TWXPage> pages) {
        if (adapter != null) {
            return adapter.areTheSamePages(pages);
        }
        return false;
    }

    @Override
    public void refreshPages(List<TWXPage> pages) {
        if (adapter != null) {
            // Only the first page is used, since this view shows a single page. An empty list
            // clears the layout, and without an adapter nothing changes.
            if (pages.size() > 0) {
                refreshPage(pages.get(0));
            } else {
                manager.setLayoutData(new ArrayList<>());
            }
        }
    }

    public void refreshPage(TWXPage page) {
        if (adapter != null) {
            List<TWXTwixlElement> elements = page.getElements();
            // Layout data is replaced before the adapter refreshes, so the manager already has the
            // new elements when the adapter changes its items.
            manager.setLayoutData(new ArrayList<>(elements));
            adapter.refreshPage(page);
        }
    }

    @Override
    public void goToTopOfPage(boolean isSmooth) {
        if (isSmooth) {
            // The manager's first item left and top are used as scroll deltas. Calling super skips
            // this class's empty two-argument override.
            super.smoothScrollBy(manager.getFirstWidthItemLeft(), manager.getFirstHeightItemTop());
        } else {
            scrollBy(manager.getFirstWidthItemLeft(), manager.getFirstHeightItemTop());
        }
    }

    @Override
    public void goToBottomOfPage(boolean isSmooth) {
        if (isSmooth) {
            // Same as goToTopOfPage, but uses the last item's right and bottom as the deltas.
            super.smoothScrollBy(manager.getLastWidthItemRight(), manager.getLastHeightItemBottom());
        } else {
            scrollBy(manager.getLastWidthItemRight(), manager.getLastHeightItemBottom());
        }
    }

    @Override
    public int getCurrentPage() {
        // The whole collection counts as one page: index 0, a count of 1, and every page reported
        // visible, which is why the page-navigation methods below have empty bodies.
        return 0;
    }

    @Override
    public int getPagesCount() {
        return 1;
    }

    @Override
    public void showNextPage(boolean isSmooth) {

    }

    @Override
    public void showPreviousPage(boolean isSmooth) {

    }

    @Override
    public void showPage(int pageNumber, boolean isSmooth) {

    }

    @Override
    public boolean isPageVisible(int pageNumber) {
        return true;
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void setElements(ArrayList<TWXTwixlElement> elements) {
        // Needs a non-null adapter. The adapter gets the given list, while the manager gets a
        // copy.
        adapter.setElements(elements);
        manager.setLayoutData(new ArrayList<>(elements));

    }

    public boolean isScalable() {
        // Scalability means a scale detector exists; setScalable(false) removes it, which also
        // drops the scale checks in both touch methods.
        return scaleDetector != null;
    }

    /**
     * Setter for scalability
     *
     * @param scalable set true when rescaling is allowd
     */
    public void setScalable(boolean scalable) {
        if (scalable) {
            // Each call with true builds a new detector, replacing any earlier one.
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                    if (adapter != null) {
                        // The adapter is told about rescaling on every scale event, not once per
                        // gesture.
                        adapter.onStartRescale();
                    }
                    // Because onScale returns false, the detector keeps measuring against the span
                    // at gesture start, so getScaleFactor is cumulative. Subtracting the previous
                    // value gives this event's step, for example 1.05 - 1.00 = 0.05.
                    double scaleFactor = scaleGestureDetector.getScaleFactor() - lastscaleFactor;


                    // A step is applied only if the result stays strictly inside the limits. With
                    // scale 1.2 and max 2.0, a step of 0.05 gives 1.25 and is applied; a result
                    // exactly equal to a limit is refused, and a zero step is never applied.
                    if (manager != null && ((scaleFactor > 0 && maxScale > manager.getScale() + scaleFactor) || (scaleFactor < 0 && minScale < manager.getScale() + scaleFactor))) {
                        manager.rescale(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                    }

                    // Updated even when a step is refused, so the next step is measured from this
                    // event.
                    lastscaleFactor = scaleGestureDetector.getScaleFactor();
                    return false;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                    // Seeds the baseline so the first onScale step is measured from the gesture
                    // start.
                    lastscaleFactor = scaleGestureDetector.getScaleFactor();
                    TWXPageCollectionView.this.isScaleBussy = true;
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                    TWXPageCollectionView.this.isScaleBussy = false;
                    if (adapter != null) {
                        adapter.onEndRescale();
                    }
                }
            });
        } else {
            scaleDetector = null;
        }
    }

    private static boolean between(float value, float lower, float upper) {
        return value >= lower && value <= upper;
    }


    /**
     * Empty, so two-argument smooth scroll requests on this view do nothing. This class's own
     * smooth scrolls call the superclass directly.
     */
    @Override
    public void smoothScrollBy(int dx, int dy) {

    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    class PageCollectionListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            // Returning false leaves flings unconsumed by the gesture detector.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true makes the detector report each down event as handled.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (clickListener != null) {
                // The listener stored by setOnClickListener is called here with this view; the
                // view's own click handling never receives it.
                clickListener.onClick(TWXPageCollectionView.this);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // Fires only when a listener is set; the event is reported as consumed either way.
            if (onDoubleTapListener != null) {
                onDoubleTapListener.onDoubleTap();
            }
            return true;
        }
    }
}
