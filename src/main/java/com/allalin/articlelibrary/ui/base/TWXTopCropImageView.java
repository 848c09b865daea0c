/*
 * An image view that scales its drawable to cover the padded view area, pinned to the top-left
 * corner, and crops whatever overflows on the right or bottom. The scale matrix is recomputed on
 * each frame change and each layout. Any exception during the computation is logged, not thrown.
 */
package com.allalin.articlelibrary.ui.base;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.allalin.articlelibrary.kits.core.TWXLogger;

public class TWXTopCropImageView extends AppCompatImageView {

    public TWXTopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A custom image matrix only takes effect with the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX); //required
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before the new frame is stored, so the sizes read here are the old ones; the call
        // in onLayout recomputes with the final size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }

    // Scales the drawable to fill the view, anchored at the top-left corner.
    private void recomputeImgMatrix() {
        try {
            if (getDrawable() == null) return;

            final Matrix matrix = getImageMatrix();
            final float scale;
            final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            final int drawableWidth = getDrawable().getIntrinsicWidth();
            final int drawableHeight = getDrawable().getIntrinsicHeight();
            // Compares aspect ratios by cross-multiplying, and the relatively wider side picks the
            // scale that fills the other side. For example, a 400x200 drawable in a 100x100 view
            // gives 40000 > 20000, so the scale is 100/200 = 0.5, drawing 200x100 with 100 px
            // cropped on the right.
            if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                scale = (float) viewHeight / (float) drawableHeight;
            } else {
                scale = (float) viewWidth / (float) drawableWidth;
            }
            // setScale replaces the whole matrix, so it holds no translation and the image stays
            // anchored at the top-left.
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
        } catch (Exception e) {
            TWXLogger.error("recomputeImgMatrix", e);
        }
    }
};
