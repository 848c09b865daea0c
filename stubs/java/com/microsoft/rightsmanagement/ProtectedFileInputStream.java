// Stand-in for the Microsoft RMS SDK's protected file input stream
// (com.microsoft.rightsmanagement.ProtectedFileInputStream). The rights-management service is not
// reachable here: creating one always fails.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.InputStream;

public abstract class ProtectedFileInputStream extends InputStream {
    public static IAsyncControl create(InputStream protectedStream, String userId, AuthenticationRequestCallback authenticationCallback,
                                       ConsentCallback consentCallback, int flags, CreationCallback<ProtectedFileInputStream> callback) {
        callback.onFailure(new ProtectionException("ProtectedFileInputStream", UserPolicy.SERVICE_UNAVAILABLE));
        return () -> {
        };
    }

    public abstract UserPolicy getUserPolicy();
}
