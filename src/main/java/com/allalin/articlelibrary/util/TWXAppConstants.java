package com.allalin.articlelibrary.util;

/**
 * Constants shared with the platform.
 */
public final class TWXAppConstants {

    /**
     * Secret shared with the server-side PDF protection: a protected PDF's password is
     * SHA1(project id in upper case + kTwixlUUID). The real value is not part of these sources.
     */
    public static final String kTwixlUUID = "YOUR_TWIXL_UUID";

    /**
     * Holds constants only and is never instantiated.
     */
    private TWXAppConstants() {
    }
}
