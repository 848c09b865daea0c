// Stand-in for the Microsoft RMS SDK's custom protected output stream
// (com.microsoft.rightsmanagement.CustomProtectedOutputStream). The rights-management service is not
// reachable here: creating one always fails.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.OutputStream;

public abstract class CustomProtectedOutputStream extends OutputStream {
    public static IAsyncControl create(OutputStream stream, UserPolicy userPolicy,
                                       CreationCallback<CustomProtectedOutputStream> callback) {
        callback.onFailure(new ProtectionException("CustomProtectedOutputStream", UserPolicy.SERVICE_UNAVAILABLE));
        return () -> {
        };
    }
}
