/*
 * Lays out RecyclerView children at absolute rectangles from a list of TWXLayoutData, multiplied
 * by a zoom scale, instead of placing them in sequence. setLayoutData stores the list and records
 * the items at the left, right, top and bottom extremes. onLayoutChildren scraps all children and
 * attaches only items that overlap the viewport widened by extraRenderSpace, plus keep-on-screen
 * items that were visible. Touch scrolls clamp the delta against the extreme items and the
 * spacing, then scrollBy attaches or recycles views as items cross the render bounds and shifts
 * every item's stored coordinates. Changes to the scale or the data request a fresh layout pass.
 */
package com.allalin.pageslibrary.layoutManager;

import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused") public class TWXFreeFlowLayoutManager extends RecyclerView.LayoutManager {

	/**
	 * These are the values getScrollDirection returns and TWXViewHelper compares against.
	 * SCROLL_NONE makes both canScroll methods return false.
	 */
	public static final int SCROLL_VERTICAL = 0;
	public static final int SCROLL_HORIZONTAL = 1;
	public static final int SCROLL_FREE = 2;
	public static final int SCROLL_NONE = 3;

	/**
	 * These constants are used to indicate the scrolling direction of the layoutManager
	 */
	@IntDef({SCROLL_VERTICAL, SCROLL_HORIZONTAL, SCROLL_FREE, SCROLL_NONE}) @Retention(RetentionPolicy.SOURCE) public @interface ScrollDirection {}

	//Indicates if the error should be logged
	private static final boolean LOG_EXCEPTIONS = true;
	//The tag used when an error is logged
	private static final String LOG_TAG_FOR_EXCEPTIONS = "Free Flow Exception";

	/**
	 * Margin in pixels beyond each viewport edge within which items still get views; 0 limits
	 * views to items overlapping the visible area.
	 */
	private int extraRenderSpace;
	/**
	 * Zoom multiplied into every stored coordinate when converting to pixels. rescale adds to it,
	 * and reset restores inititialScale, which only setScale changes.
	 */
	private double scale = 1.0;
	private double inititialScale = 1.0;

	/**
	 * Recycler from the latest layout or scroll callback; scrollBy does nothing until one has been
	 * stored.
	 */
	private RecyclerView.Recycler recycler;

	private @ScrollDirection int scrollDirection = SCROLL_NONE;

	private int spacingTop;
	private int spacingBottom;
	private int spacingLeft;
	private int spacingRight;
	/**
	 * Hold the items with the rightmost right edge, bottommost bottom edge, leftmost left edge and
	 * topmost top edge, as found by setLayoutData. Until data is set they are zero-size
	 * placeholders at the origin, so scroll limits are measured from 0.
	 */
	private TWXLayoutData lastWidthItem = new TWXLayoutData("", 0, 0, 0, 0, false);
	private TWXLayoutData lastHeightItem = new TWXLayoutData("", 0, 0, 0, 0, false);
	private TWXLayoutData firstWidthItem = new TWXLayoutData("", 0, 0, 0, 0, false);
	private TWXLayoutData firstHeightItem = new TWXLayoutData("", 0, 0, 0, 0, false);

	/**
	 * Rectangles indexed by adapter position: index i is bound with
	 * recycler.getViewForPosition(i).
	 */
	private List<TWXLayoutData> layoutData;

	public TWXFreeFlowLayoutManager(@ScrollDirection int scrollDirection) {
		layoutData = new ArrayList<TWXLayoutData>();
		extraRenderSpace = 0;
		setScrollDirection(scrollDirection);
	}

	/**
	 * Defines how must be rendered next to the items staying in the screen, so the items dont get resettet every time, just when necessary.
	 */
	public void setExtraRenderSpace(int extraRenderSpace) {
		this.extraRenderSpace = extraRenderSpace;
	}

	public @ScrollDirection int getScrollDirection() {
		return scrollDirection;
	}

	/**
	 * Restricts the scrolling of the view.
	 * @param scrollDirection the method accepts all static properties from this class that begin with TWXFreeFlowLayoutManager.SCROLL_
	 */
	public void setScrollDirection(@ScrollDirection int scrollDirection) {
		this.scrollDirection = scrollDirection;
	}

	public void setSpacing(int spacingTop, int spacingBottom, int spacingLeft, int spacingRight) {
		this.spacingBottom = spacingBottom;
		this.spacingTop = spacingTop;
		this.spacingLeft = spacingLeft;
		this.spacingRight = spacingRight;
	}

	public int getSpacingTop() {
		return spacingTop;
	}

	public int getSpacingBottom() {
		return spacingBottom;
	}

	public int getSpacingLeft() {
		return spacingLeft;
	}

	public int getSpacingRight() {
		return spacingRight;
	}

	private int getRealWidth() {
		return (firstWidthItem.getLeft(scale) - lastWidthItem.getRight(scale));
	}

	private int getRealHeight() {
		return firstHeightItem.getTop(scale) - lastHeightItem.getBottom(scale);
	}

	public int getLastWidthItemRight() {
		return lastWidthItem.getRight(scale);
	}

	public int getLastHeightItemBottom() {
		return lastHeightItem.getBottom(scale);
	}

	@Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Full rebuild. Every item drops its view reference and, unless it is keep-on-screen, its
	 * visible flag. Then all children are scrapped so that getViewForPosition can hand them back
	 * for the items re-added below.
	 */
	@Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		this.recycler = recycler;
		if (getItemCount() == 0) {
			removeAllViews();
			return;
		}

		//Unloading all cells.
		for (int i = 0; i < layoutData.size(); i++) {
			TWXLayoutData data = layoutData.get(i);
			data.v = null;
			// Keep-on-screen items keep visible set to true, which lets the filter below re-add
			// them even outside the render bounds.
			if (!data.isKeepOnScreen()) {
				data.setVisible(false);
			}
		}
		detachAndScrapAttachedViews(recycler);

		//Filtering all cells which are visible at this moment.
		for (int i = 0; i < layoutData.size(); i++) {
			TWXLayoutData item = layoutData.get(i);
			// Overlap test against the viewport grown by extraRenderSpace on every side. Example:
			// extraRenderSpace 100 and width 1080: an item with left 1150 qualifies (1150 <=
			// 1180), but one with left 1200 does not.
			if (((item.getBottom(scale) >= -extraRenderSpace && item.getTop(scale) <= getHeight() + extraRenderSpace && item.getRight(scale) >= -extraRenderSpace && item.getLeft(scale) <= getWidth() + extraRenderSpace) || (item.isKeepOnScreen() && item.isVisible()))) {
				try {
					//Add the cell because it is visible between the limits
					addView(recycler.getViewForPosition(i), item);
					item.setVisible(true);
				} catch (Exception e) {
					// A failed bind is logged and the item marked invisible, so scrollBy tries to
					// attach it again when it is next in bounds.
					if (LOG_EXCEPTIONS) Log.e(LOG_TAG_FOR_EXCEPTIONS, "onLayoutChildren", e);
					item.setVisible(false);
				}
			}
		}
	}

	/**
	 * Sets the view's own params to the item's scaled size minus the decoration insets, so view
	 * plus decorations exactly fills the rectangle passed to layoutDecoratedWithMargins.
	 */
	private ViewGroup.LayoutParams getItemParams(View v, TWXLayoutData item) {
		int spacingHeight = getTopDecorationHeight(v) + getBottomDecorationHeight(v);
		int spacingWidth = getLeftDecorationWidth(v) + getRightDecorationWidth(v);
		int height = item.getHeight(scale) - spacingHeight;
		int width = item.getWidth(scale) - spacingWidth;
		v.getLayoutParams().height = height;
		v.getLayoutParams().width = width;
		return v.getLayoutParams();
	}

	private void addView(View v, TWXLayoutData item) {
		v.setLayoutParams(getItemParams(v, item));
		measureChildWithMargins(v, item.getWidth(scale), item.getHeight(scale));
		item.v = v;
		addView(v);
		layoutDecoratedWithMargins(v, item.getLeft(scale), item.getTop(scale), item.getRight(scale), item.getBottom(scale));
	}

	/**
	 * For each item: attach a view when it is within the render bounds, recycle it when it leaves
	 * (unless keep-on-screen), then shift its stored coordinates. The bounds test uses positions
	 * before the shift, so an item brought into range by this delta is attached on the next call.
	 * Afterwards the attached children are moved in pixels.
	 */
	private void scrollBy(int dx, int dy) {
		if (recycler != null && isAttachedToWindow()) {
			//scrolling all cells by the given dx and dy
			for (int i = 0; i < layoutData.size(); i++) {
				TWXLayoutData item = layoutData.get(i);
				try {
					if (((item.getBottom(scale) >= -extraRenderSpace && item.getTop(scale) <= getHeight() + extraRenderSpace && item.getRight(scale) >= -extraRenderSpace && item.getLeft(scale) <= getWidth() + extraRenderSpace) || (item.isKeepOnScreen() && item.isVisible()))) {
						// Only items without a view are bound here; items already visible are
						// moved by the child offset below.
						if (!item.isVisible()) {
							item.setVisible(true);
							if (item.v != null) {
								removeAndRecycleView(item.v, recycler);
							}
							addView(recycler.getViewForPosition(i), item);
							item.setVisible(true);
						}
					} else if (item.isVisible() && !item.isKeepOnScreen()) {
						if (item.v != null) {
							removeAndRecycleView(item.v, recycler);
							item.v = null;
						}
						item.setVisible(false);
					}
				} catch (Exception e) {
					if (LOG_EXCEPTIONS) Log.e(LOG_TAG_FOR_EXCEPTIONS, "scrollBy", e);
				}
				// Dividing by scale turns the pixel delta into layout units. At scale 2, a 10 px
				// scroll moves the stored coordinates by 5, which scale back to 10 px.
				item.updateData(dx / scale, dy / scale);
			}
			//moving all views which are visible on the screen.
			if (dx != 0) offsetChildrenHorizontal(dx);
			if (dy != 0) offsetChildrenVertical(dy);
		}
	}

	/**
	 * Returning false means RecyclerView measures through the layout manager's onMeasure instead
	 * of laying out children during measurement.
	 */
	@Override public boolean isAutoMeasureEnabled() {
		return false;
	}

	@Override public boolean canScrollHorizontally() {
		return scrollDirection == SCROLL_HORIZONTAL || scrollDirection == SCROLL_FREE;
	}

	@Override public boolean canScrollVertically() {
		return scrollDirection == SCROLL_VERTICAL || scrollDirection == SCROLL_FREE;
	}

	@Override public int computeHorizontalScrollExtent(@NonNull RecyclerView.State state) {
		return getRealWidth();
	}

	/**
	 * The scaled left edge of the first visible item in list order, or 0 when no item is visible.
	 */
	@Override public int computeHorizontalScrollOffset(@NonNull RecyclerView.State state) {
		for (TWXLayoutData item : layoutData) {
			if (item.isVisible()) {
				return item.getLeft(scale);
			}
		}
		return 0;
	}

	/**
	 * Finds the first run of consecutive visible items and returns that run's last right edge
	 * minus its first left edge, but only once an invisible item follows the run. If the visible
	 * items reach the end of the list, 0 is returned. Example: visibility [F,T,T,F] gives right of
	 * item 2 minus left of item 1.
	 */
	@Override public int computeHorizontalScrollRange(@NonNull RecyclerView.State state) {
		TWXLayoutData first = null;
		TWXLayoutData last = null;
		for (TWXLayoutData item : layoutData) {
			if (!item.isVisible() || (last != null && !last.isVisible())) {
				if (last != null && last.isVisible()) {
					if (!item.isVisible()) {
						return last.getRight(scale) - first.getLeft(scale);
					}
				}
			} else {
				if (first == null) {
					first = item;
				}
				last = item;
			}
		}
		return 0;
	}

	@Override public int computeVerticalScrollExtent(@NonNull RecyclerView.State state) {
		return getRealHeight();
	}

	/**
	 * True when the rightmost edge plus right spacing already fits within the width, so no content
	 * remains beyond the right side.
	 */
	public boolean isHorizontalEnd() {
		if (lastWidthItem == null) return true;
		return getWidth() - (lastWidthItem.getRight(scale) + getSpacingRight()) >= 0;
	}

	public boolean isVerticalEnd() {
		if (lastHeightItem == null) return true;
		return getHeight() - (lastHeightItem.getBottom(scale) + getSpacingBottom()) >= 0;
	}

	/**
	 * True when the leftmost edge minus left spacing sits at or right of x = 0.
	 */
	public boolean isHorizontalBegin() {
		if (firstWidthItem == null) return true;
		return firstWidthItem.getLeft(scale) - getSpacingLeft() >= 0;
	}

	public boolean isVerticalBegin() {
		if (firstHeightItem == null) return true;
		return firstHeightItem.getTop(scale) - getSpacingTop() >= 0;
	}

	@Override public int computeVerticalScrollOffset(@NonNull RecyclerView.State state) {
		for (TWXLayoutData item : layoutData) {
			if (item.isVisible()) {
				return item.getTop(scale);
			}
		}
		return 0;
	}

	@Override public int computeVerticalScrollRange(@NonNull RecyclerView.State state) {
		TWXLayoutData first = null;
		TWXLayoutData last = null;
		for (TWXLayoutData item : layoutData) {
			if (!item.isVisible() || (last != null && !last.isVisible())) {
				if (last != null && last.isVisible()) {
					if (!item.isVisible()) {
						return last.getBottom(scale) - first.getTop(scale);
					}
				}
			} else {
				if (first == null) {
					first = item;
				}
				last = item;
			}
		}
		return 0;
	}

	/**
	 * Positive dx reveals content on the right, and the shift is capped by how far the rightmost
	 * edge plus spacing extends past the width. Example: width 1000, right 1200, no spacing: dx 50
	 * shifts by -50 and returns 50, while dx 300 is capped to -200 and returns 200. For negative
	 * dx with left at -100: dx -30 returns -30, and dx -150 is capped to return -100.
	 */
	@Override public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.scrollHorizontallyBy(dx, recycler, state);
		this.recycler = recycler;
		if (getItemCount() <= 0) {
			return 0;
		}
		int dxTemp;
		if (dx > 0) {
			dxTemp = getWidth() - (lastWidthItem.getRight(scale) + getSpacingRight());
			if (-dx > dxTemp) dxTemp = -dx;
		} else {
			int possibleMove = firstWidthItem.getLeft(scale) - getSpacingLeft();
			if (dx > possibleMove) {
				dxTemp = -dx;
			} else {
				dxTemp = -possibleMove;
			}
		}
		// A clamped shift with the same sign as dx means the edge is already passed, so nothing
		// moves and 0 is returned.
		if ((dx > 0 && dxTemp <= 0) || (dx < 0 && dxTemp >= 0)) {
			scrollBy(dxTemp, 0);
			return -dxTemp;
		}
		return 0;
	}

	/**
	 * Same clamping on the Y axis, using the bottommost and topmost items and the vertical
	 * spacing. Example: height 800, bottom 1000, dy 300: -200 wins over -300, so content moves up
	 * 200 and 200 is returned.
	 */
	@Override public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.scrollVerticallyBy(dy, recycler, state);
		this.recycler = recycler;
		if (getItemCount() <= 0) {
			return 0;
		}
		int dyTemp;
		if (dy > 0) {
			dyTemp = getHeight() - (lastHeightItem.getBottom(scale) + getSpacingBottom());
			if (-dy > dyTemp) dyTemp = -dy;
		} else {
			int possibleMove = firstHeightItem.getTop(scale) - getSpacingTop();
			if (dy > possibleMove) {
				dyTemp = -dy;
			} else {
				dyTemp = -possibleMove;
			}
		}
		if ((dy > 0 && dyTemp < 0) || (dy < 0 && dyTemp > 0)) {
			scrollBy(0, dyTemp);
			return -dyTemp;
		}
		return 0;
	}

	public List<TWXLayoutData> getLayoutData() {
		return layoutData;
	}

	/**
	 * Sets the new LayoutData and refres the view instantly
	 * @param layoutData  pass a TWXLayoutData list.
	 */
	public void setLayoutData(List<TWXLayoutData> layoutData) {
		// One pass finds the extreme items. Comparisons are strict, so on a tie the first item
		// seen wins; an empty list leaves the previous extremes in place.
		double maxRight = Double.MIN_VALUE;
		double minLeft = Double.MAX_VALUE;
		double minTop = Double.MAX_VALUE;
		double maxBottom = Double.MIN_VALUE;

		for (TWXLayoutData item : layoutData) {
			if (item.getRight() > maxRight) {
				maxRight = item.getRight();
				lastWidthItem = item;
			}
			if (item.getLeft() < minLeft) {
				firstWidthItem = item;
				minLeft = item.getLeft();
			}
			if (item.getTop() < minTop) {
				firstHeightItem = item;
				minTop = item.getTop();
			}
			if (item.getBottom() > maxBottom) {
				maxBottom = item.getBottom();
				lastHeightItem = item;
			}
		}
		// The list and its items are held by reference, so scrollBy moves the same TWXLayoutData
		// objects the caller passed in.
		this.layoutData = layoutData;
		requestLayout();
	}

	@Override public int getItemCount() {
		int count = super.getItemCount();
		// Returns the smaller of the adapter count and the rectangle count. The layout and scroll
		// methods use it only to detect the empty case.
		if (count < layoutData.size()) return count;
		return layoutData.size();
	}

	/**
	 * The vector and deltas all bring the captured position's scaled top-left corner to the
	 * viewport origin, independent of the scroller's own target position.
	 */
	@Override public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
		LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override public PointF computeScrollVectorForPosition(int targetPosition) {
				return new PointF(layoutData.get(position).getLeft(scale), layoutData.get(position).getTop(scale));
			}

			@Override public int calculateDyToMakeVisible(View view, int snapPreference) {
				return -layoutData.get(position).getTop(scale);
			}

			@Override public int calculateDxToMakeVisible(View view, int snapPreference) {
				return -layoutData.get(position).getLeft(scale);
			}
		};
		linearSmoothScroller.setTargetPosition(0);
		startSmoothScroll(linearSmoothScroller);
	}

	/**
	 * Jumps without animation so the item's scaled top-left corner lands at the origin on each
	 * scrollable axis. Out-of-range positions are ignored, no edge clamping is applied, and
	 * scrollBy moves nothing before a recycler is stored.
	 */
	@Override public void scrollToPosition(int position) {
		if (layoutData != null && (position >= 0 && position < layoutData.size())) {
			if (canScrollVertically()) {
				if (canScrollHorizontally()) {
					this.scrollBy(-layoutData.get(position).getLeft(scale), -layoutData.get(position).getTop(scale));
				} else {
					this.scrollBy(0, -layoutData.get(position).getTop(scale));
				}
			} else {
				if (canScrollHorizontally()) {
					this.scrollBy(-layoutData.get(position).getLeft(scale), 0);
				} else {
					this.scrollBy(0, 0);
				}
			}
		}
	}

	public int getFirstWidthItemLeft() {
		return firstWidthItem.getLeft(scale);
	}

	public int getFirstHeightItemTop() {
		return firstHeightItem.getTop(scale);
	}

	public void rescale(double scaleFactor, float focusX, float focusY) {
		// Scale factors add, so 1.0 plus 0.25 gives 1.25. The relayout derives every pixel
		// position from the stored coordinates times the new scale.
		scale = scale + scaleFactor;
		requestLayout();
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
		// This also becomes the value that reset returns to.
		this.inititialScale = scale;
		requestLayout();
	}

	public void reset() {
		this.scale = inititialScale;
		requestLayout();
	}
}
