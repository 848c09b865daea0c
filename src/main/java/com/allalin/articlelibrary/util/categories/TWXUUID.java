package com.allalin.articlelibrary.util.categories;

import java.util.Locale;
import java.util.UUID;

public final class TWXUUID {

    private TWXUUID() {
    }

    /**
     * @return A new random UUID string, e.g. "6F9619FF-8B86-D011-B42D-00C04FC964FF"
     */
    public static String UUIDString() {
        // A fixed locale keeps the result independent of the device language.
        return UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH);
    }
}
