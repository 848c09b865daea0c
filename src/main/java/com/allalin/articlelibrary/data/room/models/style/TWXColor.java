/*
 * Value object for a colour whose equality and hash cover both the hex string and the alpha.
 */
package com.allalin.articlelibrary.data.room.models.style;

import java.io.Serializable;
import java.util.Objects;

// A colour of an item style: a hex string and its opacity (0-1)
public class TWXColor implements Serializable {

    private String hex;
    /**
     * Starts at 1, fully opaque, unless something sets it.
     */
    private double alpha = 1;

    public String getHex() {
        return hex;
    }

    public double getAlpha() {
        return alpha;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TWXColor that = (TWXColor) o;
        // Unlike ==, Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself.
        return Double.compare(that.alpha, alpha) == 0 && Objects.equals(hex, that.hex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hex, alpha);
    }
}
