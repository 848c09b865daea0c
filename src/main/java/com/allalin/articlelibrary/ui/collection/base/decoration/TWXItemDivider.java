/*
 * Reserves and optionally paints divider space between items of a RecyclerView laid out by a
 * TWXFreeFlowLayoutManager. getItemOffsets gives each item half of value pixels on every inner
 * edge, on left and right for a vertical divider and on top and bottom otherwise. An edge is inner
 * when it lies more than maxDifference inside the manager's outermost item edge. onDraw repeats
 * that test on each child's decorated bounds and fills the reserved strips with color. Both entry
 * points refresh the shared manager field, and the drawing helpers read it.
 */
package com.allalin.articlelibrary.ui.collection.base.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.layoutManager.TWXLayoutData;

/**
 * This divider can be added to any RecyclerView with a {@link TWXFreeFlowLayoutManager}.
 */
public class TWXItemDivider extends RecyclerView.ItemDecoration {

    /**
     * Constant for specifying a vertical divider
     */
    public static final int VERTICAL_DIVIDER = 1;

    /**
     * Constant for specifying horizontal divider
     */
    public static final int HORIZONTAL_DIVIDER = 0;


    /**
     * The divider's direction
     */
    private int direction;

    /**
     * The divider's thickness/height
     */
    private int value;

    /**
     * Rectangle defining the divider's bounds
     */
    private final Rect mBounds = new Rect();

    /**
     * If true the divider will be drawn
     */
    private boolean draw;

    /**
     * Cached by each onDraw and getItemOffsets call; drawVertical and drawHorizontal read it, so
     * they only run after onDraw has assigned it.
     */
    private TWXFreeFlowLayoutManager manager;

    /**
     * Tolerance in pixels for deciding an edge is outer. With last right 1000 and maxDifference 4,
     * an item ending at 997 fails 997 < 996, so it gets no right divider.
     */
    private int maxDifference = 0;

    private int color;

    /**
     * Sets the divider's direction and thickness.
     *
     * @param direction must be one of: {@link TWXItemDivider#HORIZONTAL_DIVIDER} or {@link TWXItemDivider#VERTICAL_DIVIDER}
     */
    public TWXItemDivider(final int direction, final int value, int color, boolean draw) {
        // Any direction other than VERTICAL_DIVIDER takes the horizontal branches. Each inner edge
        // gets value / 2 by integer division, so a value of 5 leaves 2 pixels per side and 4
        // between neighbours.
        this.direction = direction;
        this.value = value;
        this.draw = draw;
        this.color = color;
    }

    public int getMaxDifference() {
        return maxDifference;
    }

    public void setMaxDifference(int maxDifference) {
        this.maxDifference = maxDifference;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager nothing is drawn and no exception is thrown.
        if(parent.getLayoutManager() == null) {
            return;
        }

        // The cast is only done for the free flow manager, because the edge tests need its first
        // and last item extents.
        if(parent.getLayoutManager() instanceof TWXFreeFlowLayoutManager) {
            manager = (TWXFreeFlowLayoutManager) parent.getLayoutManager();
        }
        else {
            throw new RuntimeException("I ONLY WHANT TO WORK WITH A FREE FLOW MANAGER");
        }

        // When draw is false the strips are not painted, but getItemOffsets still reserves their
        // space.
        if(draw) {
            if (direction == VERTICAL_DIVIDER)
                drawVertical(canvas, parent);
            else
                drawHorizontal(canvas, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // These bounds include the offsets added in getItemOffsets, so the painted strips fall
            // inside the reserved gap.
            parent.getDecoratedBoundsWithMargins(child, mBounds);

            int right = mBounds.right;
            int left = mBounds.left;

            // Same inner-edge test as in getItemOffsets, here applied to on-screen decorated
            // bounds instead of scaled layout data.
            boolean drawRight = right < (manager.getLastWidthItemRight() - maxDifference);
            boolean drawLeft = left > (manager.getFirstWidthItemLeft() + maxDifference);

            if(drawLeft) {
                // The left strip runs inward from the decorated left edge, exactly as wide as the
                // left offset.
                Rect rect = new Rect(left,
                        mBounds.top,
                        left + value / 2,
                        mBounds.bottom);

                // A new Paint is built for each strip of each child on every draw pass.
                Paint paint = new Paint();
                paint.setColor(color);

                canvas.drawRect(rect, paint);
            }

            if(drawRight) {
                Rect rect = new Rect(right - value / 2,
                        mBounds.top,
                        right,
                        mBounds.bottom);

                Paint paint = new Paint();
                paint.setColor(0x00FFFFFF - color);

                canvas.drawRect(rect, paint);
            }
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            parent.getDecoratedBoundsWithMargins(child, mBounds);

            int bottom = mBounds.bottom;
            int top = mBounds.top;

            boolean drawBottom = bottom < (manager.getLastHeightItemBottom() - maxDifference);
            // Same rule as the vertical case, with the first top and last bottom of the manager as
            // outer limits.
            boolean drawTop = top > (manager.getFirstHeightItemTop() + maxDifference);

            if(drawTop) {
                Rect rect = new Rect(mBounds.left,
                        top,
                        mBounds.right,
                        top + value / 2);

                Paint paint = new Paint();
                paint.setColor(color);

                canvas.drawRect(rect, paint);

            }

            if(drawBottom) {
                Rect rect = new Rect(mBounds.left,
                        bottom - value / 2,
                        mBounds.right,
                        bottom);

                Paint paint = new Paint();
                paint.setColor(0x00FFFFFF - color);

                canvas.drawRect(new Rect(rect), paint);

            }
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if(parent.getLayoutManager() == null) {
            return;
        }

        if(parent.getLayoutManager() instanceof TWXFreeFlowLayoutManager) {
            manager = (TWXFreeFlowLayoutManager) parent.getLayoutManager();
        }
        else {
            throw new RuntimeException("I ONLY WHANT TO WORK WITH A FREE FLOW MANAGER");
        }

        if (direction == VERTICAL_DIVIDER) {

            int viewPosition = parent.getChildAdapterPosition(view);
            // The adapter position is used directly as an index into the layout data, so that list
            // must hold one entry per adapter position. Coordinates are read at the manager's
            // current scale.
            int right = manager.getLayoutData().get(viewPosition).getRight(manager.getScale());
            int left = manager.getLayoutData().get(viewPosition).getLeft(manager.getScale());

            boolean drawRight = right < (manager.getLastWidthItemRight() - maxDifference);
            boolean drawLeft = left > (manager.getFirstWidthItemLeft() + maxDifference);

            // Four cases: both edges inner gives value / 2 on each side; only one inner edge gets
            // space. With value 10, a middle item gets 5 left and 5 right, and the rightmost item
            // gets 5 left only.
            if(drawRight) {
                if(drawLeft) {
                    outRect.set(value / 2, 0, value / 2, 0);
                }
                else {
                   outRect.set(0, 0, value / 2, 0);
                }
            }
            else {
                if(drawLeft) {
                    outRect.set(value / 2, 0, 0, 0);
                }
                else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
        else {
            // Horizontal dividers use the same scheme along the vertical axis, comparing top and
            // bottom with the manager's first top and last bottom.
            int viewPosition = parent.getChildAdapterPosition(view);
            int bottom = manager.getLayoutData().get(viewPosition).getBottom(manager.getScale());
            int top = manager.getLayoutData().get(viewPosition).getTop(manager.getScale());

            boolean drawBottom = bottom < (manager.getLastHeightItemBottom() - maxDifference);
            boolean drawTop = top > (manager.getFirstHeightItemTop() + maxDifference);

            if(drawBottom) {
                if(drawTop) {
                    outRect.set(0, value / 2, 0, value / 2);
                }
                else {
                    outRect.set(0, 0, 0, value / 2);
                }
            }
            else {
                if(drawTop) {
                    outRect.set(0, value / 2, 0, 0);
                }
                else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }
}
