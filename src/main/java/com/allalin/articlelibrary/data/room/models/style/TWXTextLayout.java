/*
 * Value object for the padding, margins, centring flags and line limit of one text line, compared
 * and hashed field by field.
 */
package com.allalin.articlelibrary.data.room.models.style;

import java.io.Serializable;
import java.util.Objects;

// Placement of a text line in its layer
public class TWXTextLayout implements Serializable {

    private TWXInsets padding;
    private TWXInsets margins;
    /**
     * Both centring flags are primitives and stay false unless set.
     */
    private boolean centerHorizontally;
    private boolean centerVertically;
    /**
     * Boxed, so an unset limit stays null, and unboxing null throws NullPointerException.
     */
    private Integer numberOfLines; // null or 0: no limit

    public TWXInsets getPadding() {
        return padding;
    }

    public TWXInsets getMargins() {
        return margins;
    }

    public boolean getCenterHorizontally() {
        return centerHorizontally;
    }

    public boolean getCenterVertically() {
        return centerVertically;
    }

    public Integer getNumberOfLines() {
        return numberOfLines;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TWXTextLayout that = (TWXTextLayout) o;
        // Compares the flags with == and the rest with Objects.equals. So a layout with
        // numberOfLines null and one with 0 are not equal here, even though both mean no limit.
        return centerHorizontally == that.centerHorizontally && centerVertically == that.centerVertically
                && Objects.equals(padding, that.padding) && Objects.equals(margins, that.margins)
                && Objects.equals(numberOfLines, that.numberOfLines);
    }

    @Override
    public int hashCode() {
        return Objects.hash(padding, margins, centerHorizontally, centerVertically, numberOfLines);
    }
}
