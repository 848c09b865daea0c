/*
 * Room calls this pair to keep a TWXColor in a single text column as Gson JSON, turning null into
 * null both ways.
 */
package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import com.allalin.articlelibrary.data.room.models.style.TWXColor;
import com.google.gson.Gson;

// The background colour of an item style, stored as JSON
public class ColorStyleConverter {

    @TypeConverter
    public static TWXColor toList(String value) {
        // Malformed JSON makes Gson throw a JsonSyntaxException instead of returning null.
        return value == null ? null : new Gson().fromJson(value, TWXColor.class);
    }

    @TypeConverter
    public static String toJsonString(TWXColor color) {
        return color == null ? null : new Gson().toJson(color);
    }
}
