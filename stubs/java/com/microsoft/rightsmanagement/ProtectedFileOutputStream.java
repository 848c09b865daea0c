// Stand-in for the Microsoft RMS SDK's protected file output stream
// (com.microsoft.rightsmanagement.ProtectedFileOutputStream). The rights-management service is not
// reachable here: creating one always fails.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.io.OutputStream;

public abstract class ProtectedFileOutputStream extends OutputStream {
    public static IAsyncControl create(OutputStream stream, UserPolicy userPolicy, String originalFileExtension,
                                       CreationCallback<ProtectedFileOutputStream> callback) {
        callback.onFailure(new ProtectionException("ProtectedFileOutputStream", UserPolicy.SERVICE_UNAVAILABLE));
        return () -> {
        };
    }
}
