/*
 * Layer holding a list of text lines. Two layers are equal when their base fields match and their
 * lists hold equal lines in the same order.
 */
package com.allalin.articlelibrary.data.room.models.style;

import java.util.List;
import java.util.Objects;

// A block of text lines in a cell
public class TWXTextLayer extends TWXBaseLayer {

    /**
     * May be null, and two null lists count as equal.
     */
    private List<TWXTextLine> textLines;

    public List<TWXTextLine> getTextLines() {
        return textLines;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        TWXTextLayer that = (TWXTextLayer) o;
        return Objects.equals(textLines, that.textLines);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), textLines);
    }
}
