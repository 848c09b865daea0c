package com.allalin.articlelibrary.ui.collection.base.decoration;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fills its area with the background colour and draws the chosen edges as lines with the border
 * paint.
 */
public class TWXBorderDrawable extends Drawable {

    //background color of the drawable
    private Paint backgroundPaint;
    //border colors of the drawable
    private Paint borderPaint;

    //does the drawable have left border
    private boolean hasLeft;
    //does the drawable have right border
    private boolean hasRight;
    //does the drawable have top border
    private boolean hasTop;
    //does the drawable have bottom border
    private boolean hasBottom;

    /**
     * Only stored and returned here; draw does not read it.
     */
    private boolean innerBorder = false;

    public TWXBorderDrawable(int backgroundColor, int borderColor, float borderWidth, boolean hasLeft, boolean hasRight, boolean hasTop, boolean hasBottom) {

        // Initialize paints colors
        this.backgroundPaint = createFillPaint(backgroundColor);
        this.borderPaint = createStrokePaint(borderColor, borderWidth);

        //we should display borders only of border width is more than 0
        if (borderWidth > 0 && this.borderPaint != null) {
            this.hasLeft = hasLeft;
            this.hasRight = hasRight;
            this.hasTop = hasTop;
            this.hasBottom = hasBottom;
        } else {
            this.hasLeft = this.hasRight = this.hasTop = this.hasBottom = false;
        }
    }

    public boolean isInnerBorder() {
        return innerBorder;
    }

    public void setInnerBorder(boolean isInnerBorder) {
        this.innerBorder = isInnerBorder;
    }

    /**
     * gets the width of the left border in px
     * @return the width in px
     */
    public int getLeftBorderWidth() {
        // The cast truncates, so a stroke of 2.5 reports 2.
        return hasLeft ? (int) borderPaint.getStrokeWidth() : 0;
    }

    /**
     * gets the width of the right border in px
     * @return the width in px
     */
    public int getRightBorderWidth() {
        return hasRight ? (int) borderPaint.getStrokeWidth() : 0;
    }

    /**
     * gets the width of the top border in px
     * @return the width in px
     */
    public int getTopBorderWidth() {
        return hasTop ? (int) borderPaint.getStrokeWidth() : 0;
    }


    /**
     * gets the width of the bottom border in px
     * @return the width in px
     */
    public int getBottomBorderWidth() {
        return hasBottom ? (int) borderPaint.getStrokeWidth() : 0;
    }

    /**
     * Paint object used to draw the borders, or null if the border width is 0.
     */
    //border paint
    private Paint createStrokePaint(int borderColor, float borderWidth) {

        if (borderWidth == 0) return null;

        // Initialize paint colors
        Paint strokePaint = new Paint();

        // Stroke and fill attributes
        strokePaint.setColor(borderColor);

        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        return strokePaint;
    }

    /**
     * Paint object used to set the background fill color.
     */

    //background paint
    private Paint createFillPaint(int backgroundColor) {
        // Initialize object
        Paint fillPaint = new Paint();

        fillPaint.setColor(backgroundColor);

        // Fill attributes: sets the Paint to fill in the geometry
        fillPaint.setStyle(Paint.Style.FILL);

        return fillPaint;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // Drawing starts at 0,0 and uses only the size of the bounds; their left/top offset is not
        // applied.
        int width = getBounds().width();
        int height = getBounds().height();

        //background
        canvas.drawRect(0, 0, width, height, backgroundPaint);

        //borders
        if (borderPaint != null) {

            // A stroke is centred on its line, so shifting by half the width keeps it inside the
            // bounds. With a width of 4 the line at 2 covers 0 to 4.
            float leftTopRadius = borderPaint.getStrokeWidth() / 2;

            if (hasLeft) {
                canvas.drawLine(0 + leftTopRadius, 0, 0 + leftTopRadius, height, borderPaint);
            }

            if (hasRight) {
                canvas.drawLine(width - leftTopRadius, 0, width - leftTopRadius, height, borderPaint);
            }

            if (hasTop) {
                canvas.drawLine(0, 0 + leftTopRadius, width, 0 + leftTopRadius, borderPaint);
            }

            if (hasBottom) {
                canvas.drawLine(0, height - leftTopRadius, width, height - leftTopRadius, borderPaint);
            }
        }
    }

    /**
     * Returns the opacity of this drawable.
     */
    @Override
    public int getOpacity() {
        // TRANSPARENT is reported whatever the background colour.
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }
}
