package com.allalin.articlelibrary.data.room.models.style;

import java.io.Serializable;

// Texts of an item in the table of contents, with {{placeholders}} of its text library
public class TWXTocStyle implements Serializable {

    private String tocTitleText;
    /**
     * The transforms default to "none", while the texts default to null. There is no equals
     * override, so two TOC styles are equal only if they are the same object.
     */
    private String tocTitleTextTransform = "none";
    private String tocSubtitleText;
    private String tocSubtitleTextTransform = "none";

    public String getTocTitleText() {
        return tocTitleText;
    }

    public String getTocTitleTextTransform() {
        return tocTitleTextTransform;
    }

    public String getTocSubtitleText() {
        return tocSubtitleText;
    }

    public String getTocSubtitleTextTransform() {
        return tocSubtitleTextTransform;
    }
}
