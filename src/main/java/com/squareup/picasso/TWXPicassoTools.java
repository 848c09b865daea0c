/*
 * Clears or sizes the shared Picasso memory cache through its package-level field.
 */
package com.squareup.picasso;

public class TWXPicassoTools {

    public static void clearCache() {
        Picasso.get().cache.clear();
    }

    public static int getCacheBytes() {
        return Picasso.get().cache.size();
    }
}
