package com.allalin.articlelibrary.data.retrofit.base;

import com.allalin.articlelibrary.kits.core.TWXLogger;

/**
 * Callback of the platform calls. Override what you need; the default implementation only logs.
 *
 * @param <T> The type of the response body
 */
public class TWXRetroCallback<T> {

    /**
     * @param statusCode The HTTP status code
     * @param body       The parsed body, may be null
     */
    public void onResponse(int statusCode, T body) {
        // By default only the status code is logged and the body is ignored.
        TWXLogger.debug("Response: " + statusCode);
    }

    public void onFailure(Throwable t) {
        // t must not be null; a null message is logged as the text null.
        TWXLogger.error("Request failed: " + t.getMessage());
    }
}
