package com.allalin.articlelibrary.data.callbacks;

/**
 * Generic callback without a result
 */
public interface TWXCallback {
    /**
     * Implementations take no argument and return nothing.
     */
    void callback();
}
