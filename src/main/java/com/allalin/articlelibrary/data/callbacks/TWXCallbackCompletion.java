package com.allalin.articlelibrary.data.callbacks;

/**
 * Generic callback with completion handler
 */
public interface TWXCallbackCompletion {
    /**
     * Receives a single url string when the work completes.
     */
    void complete(String url);
}
