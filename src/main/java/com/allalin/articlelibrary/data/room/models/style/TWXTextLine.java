package com.allalin.articlelibrary.data.room.models.style;

import java.io.Serializable;
import java.util.Objects;

// One line of a text layer: a text with {{placeholders}} of the text library, its style and layout
public class TWXTextLine implements Serializable {

    /**
     * Holds the template with its placeholders unreplaced. Two lines are equal when their
     * templates match, whatever text they would show.
     */
    private String text;
    private TWXTextStyle style;
    private TWXTextLayout layout;

    public String getText() {
        return text;
    }

    public TWXTextStyle getStyle() {
        return style;
    }

    public TWXTextLayout getLayout() {
        return layout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TWXTextLine that = (TWXTextLine) o;
        // The comparison is deep: it goes on through the style, its colours and font, and the
        // layout and its insets.
        return Objects.equals(text, that.text) && Objects.equals(style, that.style) && Objects.equals(layout, that.layout);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, style, layout);
    }
}
