package com.allalin.articlelibrary.data.room.models.style;

import java.io.Serializable;
import java.util.Objects;

// Common part of the image, text and line layers of an item style
public abstract class TWXBaseLayer implements Serializable {

    private String position; // left, right, top or bottom
    /**
     * Stays 0 when no value is given.
     */
    private double relativeSize; // part of the cell taken by the layer (0-1)
    private TWXInsets padding;
    private TWXColor backgroundColor;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public double getRelativeSize() {
        return relativeSize;
    }

    public TWXInsets getPadding() {
        return padding;
    }

    public TWXColor getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Layers of different classes are never equal, even when their common fields match. The
        // subclasses rely on this to cast safely.
        if (o == null || getClass() != o.getClass()) return false;
        TWXBaseLayer that = (TWXBaseLayer) o;
        // Double.compare keeps equals consistent with the boxed doubles in hashCode: NaN equals
        // NaN, and 0.0 differs from -0.0.
        return Double.compare(that.relativeSize, relativeSize) == 0 && Objects.equals(position, that.position)
                && Objects.equals(padding, that.padding) && Objects.equals(backgroundColor, that.backgroundColor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, relativeSize, padding, backgroundColor);
    }
}
