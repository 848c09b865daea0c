/*
 * Holds one shared default Gson instance for reuse across callers.
 */
package com.allalin.articlelibrary.kits;

import com.google.gson.Gson;

public class TWXGsonKit {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
