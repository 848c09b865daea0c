/*
 * Value object for four side lengths used as padding or margins, compared and hashed side by side.
 * Each side is a boxed Double, so an unset side stays null and is told apart from 0.
 */
package com.allalin.articlelibrary.data.room.models.style;

import java.io.Serializable;
import java.util.Objects;

// Padding or margins in points; a side without a value is null
public class TWXInsets implements Serializable {

    /**
     * Unboxing a null side throws NullPointerException, so check each getter's result for null
     * before doing arithmetic with it.
     */
    private Double top;
    private Double right;
    private Double bottom;
    private Double left;

    public Double getTop() {
        return top;
    }

    public Double getRight() {
        return right;
    }

    public Double getBottom() {
        return bottom;
    }

    public Double getLeft() {
        return left;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TWXInsets that = (TWXInsets) o;
        // Double.equals decides each side here, so null matches only null, and 0.0 differs from
        // -0.0.
        return Objects.equals(top, that.top) && Objects.equals(right, that.right)
                && Objects.equals(bottom, that.bottom) && Objects.equals(left, that.left);
    }

    @Override
    public int hashCode() {
        return Objects.hash(top, right, bottom, left);
    }
}
