// Stand-in for the Microsoft RMS SDK's custom protected input stream
// (com.microsoft.rightsmanagement.CustomProtectedInputStream). The rights-management service is not
// reachable here: creating one always fails.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.InputStream;

public abstract class CustomProtectedInputStream extends InputStream {
    public static IAsyncControl create(UserPolicy userPolicy, InputStream protectedStream, int contentLength,
                                       CreationCallback<CustomProtectedInputStream> callback) {
        callback.onFailure(new ProtectionException("CustomProtectedInputStream", UserPolicy.SERVICE_UNAVAILABLE));
        return () -> {
        };
    }
}
