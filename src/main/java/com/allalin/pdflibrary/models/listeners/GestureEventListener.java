/*
 * Supplies no-op gesture callbacks for the viewer control: the void ones do nothing, and the
 * boolean ones for down, scroll, fling and single tap up all return false. A subclass overrides
 * only the gestures it needs.
 */
package com.allalin.pdflibrary.models.listeners;

import android.view.MotionEvent;

import com.zaltero.sdk.PDFViewCtrl;

public class GestureEventListener implements PDFViewCtrl.IGestureEventListener {
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent event0, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event0, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
}
