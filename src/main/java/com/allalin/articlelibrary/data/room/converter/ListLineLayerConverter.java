/*
 * Converts a list of TWXLineLayer to and from one Gson JSON text column for Room, passing null
 * through unchanged.
 */
package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

// The line layers of an item style, stored as a JSON array
public class ListLineLayerConverter {

    /**
     * Built once and shared by both methods; a plain List.class would lose the element type and
     * give Gson maps.
     */
    private static final Type TYPE = new TypeToken<List<TWXLineLayer>>() {}.getType();

    @TypeConverter
    public static List<TWXLineLayer> toList(String value) {
        return value == null ? null : new Gson().fromJson(value, TYPE);
    }

    @TypeConverter
    public static String toJsonString(List<TWXLineLayer> layers) {
        return layers == null ? null : new Gson().toJson(layers, TYPE);
    }
}
