// Stand-in for the PDF SDK's library entry (com.zaltero.sdk.common.Library): its licence check and
// the registry of security callbacks by encryption filter.
package com.zaltero.sdk.common;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.RMSSecurityCallback;

import java.util.HashMap;
import java.util.Map;

public class Library {
    private static final Map<String, RMSSecurityCallback> securityCallbacks = new HashMap<>();

    // The SDK's licence check. This stand-in holds no licence: it refuses every serial and key.
    public static int initialize(String sn, String key) {
        return PDFException.e_ErrInvalidLicense;
    }

    public static synchronized void registerSecurityCallback(String filter, RMSSecurityCallback callback) {
        securityCallbacks.put(filter, callback);
    }

    // Fails for a filter that has no callback registered.
    public static synchronized void unregisterSecurityCallback(String filter) {
        if (securityCallbacks.remove(filter) == null) {
            throw new PDFException(PDFException.e_ErrParam);
        }
    }
}
