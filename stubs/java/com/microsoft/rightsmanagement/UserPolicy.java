// Stand-in for the Microsoft RMS SDK's user policy (com.microsoft.rightsmanagement.UserPolicy). The
// rights-management service is not reachable here: acquiring a policy always fails.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

public abstract class UserPolicy {
    static final String SERVICE_UNAVAILABLE = "The rights management service is not available";

    public static IAsyncControl acquire(byte[] serializedPolicy, String userId, AuthenticationRequestCallback authenticationCallback,
                                        ConsentCallback consentCallback, int flags, CreationCallback<UserPolicy> callback) {
        callback.onFailure(new ProtectionException("UserPolicy", SERVICE_UNAVAILABLE));
        return () -> {
        };
    }

    public abstract String getIssuedTo();

    public abstract boolean isIssuedToOwner();

    public abstract boolean accessCheck(String right);
}
