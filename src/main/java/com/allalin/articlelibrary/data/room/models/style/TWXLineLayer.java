/*
 * Layer that adds a line width, side and colour to the shared layer fields. Equality first defers
 * to TWXBaseLayer, which also requires the exact same class.
 */
package com.allalin.articlelibrary.data.room.models.style;

import java.util.Objects;

// A line drawn along one side of a cell
public class TWXLineLayer extends TWXBaseLayer {

    private double lineWidth;
    private String linePosition; // left, right, top or bottom
    private TWXColor lineColor;

    public double getLineWidth() {
        return lineWidth;
    }

    public String getLinePosition() {
        return linePosition;
    }

    public TWXColor getLineColor() {
        return lineColor;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals has already returned false for null or another class, so the cast below
        // cannot fail.
        if (!super.equals(o)) return false;
        TWXLineLayer that = (TWXLineLayer) o;
        return Double.compare(that.lineWidth, lineWidth) == 0 && Objects.equals(linePosition, that.linePosition)
                && Objects.equals(lineColor, that.lineColor);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal line layers give equal hashes.
        return Objects.hash(super.hashCode(), lineWidth, linePosition, lineColor);
    }
}
