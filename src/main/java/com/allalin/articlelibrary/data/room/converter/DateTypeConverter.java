/*
 * Room turns Date fields into a nullable Long and back through these two methods, with null
 * mapping to null in each direction.
 */
package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import java.util.Date;

// Dates are stored as milliseconds since 1970
public class DateTypeConverter {

    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toLong(Date value) {
        return value == null ? null : value.getTime();
    }
}
