package com.allalin.articlelibrary.data.room.models.style;

import java.util.Objects;

// An image of the item's image library shown in a cell
public class TWXImageLayer extends TWXBaseLayer {

    private String image; // key in the image library of the item
    private String contentMode; // center, scaleToFill, scaleAspectFit or scaleAspectFill

    public String getImage() {
        return image;
    }

    public String getContentMode() {
        return contentMode;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already rejects null, other classes and nothing else, so the cast below
        // cannot fail.
        if (!super.equals(o)) return false;
        TWXImageLayer that = (TWXImageLayer) o;
        return Objects.equals(image, that.image) && Objects.equals(contentMode, that.contentMode);
    }

    @Override
    public int hashCode() {
        // Includes the base hash so that equal layers always hash alike.
        return Objects.hash(super.hashCode(), image, contentMode);
    }
}
