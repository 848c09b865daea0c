/*
 * Value object for how one text line looks: a font reference, three optional colours, a border
 * width, a border flag for each side, alignment, case transform and a line height factor. Equality
 * and hashing cover all twelve fields, including the nested Font. So two styles match only when
 * every field does, and a change to one colour's alpha is enough to make them differ.
 */
package com.allalin.articlelibrary.data.room.models.style;

import java.io.Serializable;
import java.util.Objects;

// Look of a text line
public class TWXTextStyle implements Serializable {

    private Font font;
    private TWXColor textColor;
    private TWXColor backgroundColor;
    private TWXColor borderColor;
    /**
     * Boxed, so an unset border width stays null, and unboxing it without a null check throws
     * NullPointerException.
     */
    private Double borderWidth;
    /**
     * The four side flags are primitives and default to false.
     */
    private boolean hasLeftBorder;
    private boolean hasRightBorder;
    private boolean hasTopBorder;
    private boolean hasBottomBorder;
    private String textAlignment; // left, right, center or justify
    private String textTransform; // none, uppercase, lowercase or titlecase
    /**
     * Starts at 1 rather than 0 when nothing sets it.
     */
    private double lineHeightMultiple = 1;

    public Font getFont() {
        return font;
    }

    public TWXColor getTextColor() {
        return textColor;
    }

    public TWXColor getBackgroundColor() {
        return backgroundColor;
    }

    public TWXColor getBorderColor() {
        return borderColor;
    }

    public Double getBorderWidth() {
        return borderWidth;
    }

    public boolean isHasLeftBorder() {
        return hasLeftBorder;
    }

    public boolean isHasRightBorder() {
        return hasRightBorder;
    }

    public boolean isHasTopBorder() {
        return hasTopBorder;
    }

    public boolean isHasBottomBorder() {
        return hasBottomBorder;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public String getTextTransform() {
        return textTransform;
    }

    public double getLineHeightMultiple() {
        return lineHeightMultiple;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TWXTextStyle that = (TWXTextStyle) o;
        // Primitives are compared with == and Double.compare. Reference fields go through
        // Objects.equals, which calls into TWXColor and Font equality, and null matches only null.
        return hasLeftBorder == that.hasLeftBorder && hasRightBorder == that.hasRightBorder
                && hasTopBorder == that.hasTopBorder && hasBottomBorder == that.hasBottomBorder
                && Double.compare(that.lineHeightMultiple, lineHeightMultiple) == 0
                && Objects.equals(font, that.font) && Objects.equals(textColor, that.textColor)
                && Objects.equals(backgroundColor, that.backgroundColor) && Objects.equals(borderColor, that.borderColor)
                && Objects.equals(borderWidth, that.borderWidth) && Objects.equals(textAlignment, that.textAlignment)
                && Objects.equals(textTransform, that.textTransform);
    }

    @Override
    public int hashCode() {
        // Lists exactly the fields equals checks, so equal styles always give equal hashes.
        return Objects.hash(font, textColor, backgroundColor, borderColor, borderWidth, hasLeftBorder, hasRightBorder,
                hasTopBorder, hasBottomBorder, textAlignment, textTransform, lineHeightMultiple);
    }

    // The font of a text: the id of a custom font of the project or a system font name (e.g. "roboto-bold-italic"), and its size
    public static class Font implements Serializable {

        private String id;
        /**
         * Boxed, so an unset size stays null, and two fonts with null sizes and the same id are
         * equal.
         */
        private Double size;

        public String getId() {
            return id;
        }

        public Double getSize() {
            return size;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Font that = (Font) o;
            return Objects.equals(id, that.id) && Objects.equals(size, that.size);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, size);
        }
    }
}
