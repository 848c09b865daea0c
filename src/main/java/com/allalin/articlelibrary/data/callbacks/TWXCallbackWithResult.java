package com.allalin.articlelibrary.data.callbacks;

/**
 * Callback that receives a result
 */
public interface TWXCallbackWithResult<T> {
    /**
     * Receives a single result of the declared type T.
     */
    void callback(T result);
}
