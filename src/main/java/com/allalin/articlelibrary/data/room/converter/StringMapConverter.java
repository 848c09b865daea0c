/*
 * Converts a String-to-String map to Gson JSON text for Room and back.
 */
package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

// The text and image libraries of a content item, stored as a JSON object
public class StringMapConverter {

    private static final Type TYPE = new TypeToken<Map<String, String>>() {}.getType();

    @TypeConverter
    public static Map<String, String> toMap(String value) {
        Map<String, String> map = value == null ? null : new Gson().<Map<String, String>>fromJson(value, TYPE);
        // Reading never yields null: a null column, or the JSON text null, becomes an empty
        // mutable HashMap; writing keeps a null map as null, which then reads back empty.
        return map == null ? new HashMap<>() : map;
    }

    @TypeConverter
    public static String toString(Map<String, String> map) {
        return map == null ? null : new Gson().toJson(map, TYPE);
    }
}
