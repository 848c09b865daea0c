/*
 * A LinearLayout for movie controls that, on every intercepted and every received touch event,
 * calls TWXViewHelper.requestDisallowHorizontalViews on itself with true and then runs the
 * standard LinearLayout handling. What it intercepts or consumes is therefore the same as for a
 * plain LinearLayout.
 */
package com.allalin.pageslibrary.views.movie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.allalin.pageslibrary.helper.TWXViewHelper;

public class TWXBottomContainer extends LinearLayout {
    public TWXBottomContainer(Context context) {
        super(context);
    }

    public TWXBottomContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TWXBottomContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TWXBottomContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs on every event of a gesture, not only on ACTION_DOWN, so the request is renewed
        // throughout; the return value is left to the superclass.
        TWXViewHelper.requestDisallowHorizontalViews(this, true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TWXViewHelper.requestDisallowHorizontalViews(this,true);
        return super.onTouchEvent(event);
    }
}
