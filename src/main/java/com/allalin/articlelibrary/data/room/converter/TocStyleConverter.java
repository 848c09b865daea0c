package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle;
import com.google.gson.Gson;

// The table of contents style of an item style, stored as JSON
public class TocStyleConverter {

    @TypeConverter
    public static TWXTocStyle toTocStyle(String value) {
        // Null stays null both ways, so a style without a table of contents keeps a null field.
        return value == null ? null : new Gson().fromJson(value, TWXTocStyle.class);
    }

    @TypeConverter
    public static String toJsonString(TWXTocStyle tocStyle) {
        return tocStyle == null ? null : new Gson().toJson(tocStyle);
    }
}
