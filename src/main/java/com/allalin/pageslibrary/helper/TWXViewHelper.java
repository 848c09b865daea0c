/*
 * Walks up from a view through all of its ancestors and asks certain scroll containers to stop
 * intercepting touch events, so that a nested child keeps the gesture. It also classifies a drag
 * as horizontal or vertical once the drag passes the touch slop. The three walk methods differ
 * only in which ancestors they flag: any direction, vertical only, or horizontal only. No state is
 * kept. Each walk continues to the root, so every matching ancestor receives the same flag, not
 * just the nearest one. The two direction checks take a gesture's start point and a later event.
 */
package com.allalin.pageslibrary.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;

public class TWXViewHelper {

    /**
     * Flags every TWXViewPager whatever its orientation, every ViewFlipper, and each RecyclerView
     * whose layout manager is a TWXFreeFlowLayoutManager set to vertical, horizontal or free
     * scrolling. A free-flow manager set to SCROLL_NONE, and recyclers with any other manager, are
     * passed over.
     */
    public static void requestDissalowViews(View view, boolean disallowIntercept) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof TWXViewPager) {
                ((TWXViewPager) parent).requestDisallowInterceptTouchEvent(disallowIntercept);
            } else if (parent instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
                if (layoutManager instanceof TWXFreeFlowLayoutManager) {
                    TWXFreeFlowLayoutManager freeFlowLayoutManager = (TWXFreeFlowLayoutManager) layoutManager;
                    if (freeFlowLayoutManager.getScrollDirection() == TWXFreeFlowLayoutManager.SCROLL_VERTICAL || freeFlowLayoutManager.getScrollDirection() == TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL || freeFlowLayoutManager.getScrollDirection() == TWXFreeFlowLayoutManager.SCROLL_FREE) {
                        parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                    }
                }
            } else if (parent instanceof ViewFlipper) {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
            // Climbing continues after a match, so containers nested further up also get the
            // request.
            parent = parent.getParent();
        }
    }
    /**
     * Returns null while horizontal travel is still within touchSlop scaled by scaleX, leaving the
     * caller to wait for more movement. Past that, it returns true only when horizontal travel
     * beats vertical travel. Example: slop 8, scaleX 2, start (0,0), event at (20,5): 20 > 16 and
     * 20 > 5, so true. An event at (10,5) gives null.
     */
    @Nullable public static Boolean isScrollingHorizontally(float scaleX,float startY,float startX, MotionEvent event, int touchSlop){
        if (Math.abs(startX - event.getX()) > touchSlop * scaleX) {
            return Math.abs(startX - event.getX()) > Math.abs(startY - event.getY());
        }
        return null;
    }

    /**
     * Same check on the Y axis: null until vertical travel exceeds touchSlop times scaleY, then
     * true only if vertical travel is strictly larger than horizontal travel, so equal travel
     * gives false.
     */
    @Nullable public static Boolean isScrollingVertically(float scaleY,float startY,float startX, MotionEvent event, int touchSlop){
        if (Math.abs(startY - event.getY()) > touchSlop * scaleY) {
            return Math.abs(startY - event.getY()) > Math.abs(startX - event.getX());
        }
        return null;
    }

    /**
     * Flags only pagers with orientation 1 and free-flow recyclers set to SCROLL_VERTICAL or
     * SCROLL_FREE. Unlike the other two walks, this one never flags a ViewFlipper.
     */
    public static void requestDissalowVerticalViews(View view, boolean disallowIntercept) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            boolean execute = false;
            // orientation 1: vertical pager
            if (parent instanceof TWXViewPager && ((TWXViewPager) parent).getOrientation() == 1) {
                execute = true;
            } else if (parent instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
                if (layoutManager instanceof TWXFreeFlowLayoutManager) {
                    TWXFreeFlowLayoutManager freeFlowLayoutManager = (TWXFreeFlowLayoutManager) layoutManager;
                    if (freeFlowLayoutManager.getScrollDirection() == TWXFreeFlowLayoutManager.SCROLL_VERTICAL || freeFlowLayoutManager.getScrollDirection() == TWXFreeFlowLayoutManager.SCROLL_FREE) {
                        execute = true;
                    }
                }
            }
            if (execute) {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
            parent = parent.getParent();
        }
    }

    /**
     * Flags pagers with orientation 0, free-flow recyclers set to SCROLL_HORIZONTAL or
     * SCROLL_FREE, and any ViewFlipper, so a free-scrolling recycler is flagged by both
     * directional walks.
     */
    public static void requestDisallowHorizontalViews(View view, boolean disallowIntercept) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            // orientation 0: horizontal pager
            if (parent instanceof TWXViewPager && ((TWXViewPager) parent).getOrientation() == 0) {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            } else if (parent instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
                if (layoutManager instanceof TWXFreeFlowLayoutManager) {
                    TWXFreeFlowLayoutManager freeFlowLayoutManager = (TWXFreeFlowLayoutManager) layoutManager;
                    if (freeFlowLayoutManager.getScrollDirection() == TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL || freeFlowLayoutManager.getScrollDirection() == TWXFreeFlowLayoutManager.SCROLL_FREE) {
                        parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                    }
                }
            } else if (parent instanceof ViewFlipper) {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
            parent = parent.getParent();
        }
    }
}
