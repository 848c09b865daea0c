// Stand-in for the Microsoft RMS SDK's internal user policy
// (com.microsoft.rightsmanagement.policies.InternalUserPolicy): what a policy from the service holds.
package com.microsoft.rightsmanagement.policies;

import com.microsoft.rightsmanagement.UserPolicy;

import java.util.Collection;

public abstract class InternalUserPolicy extends UserPolicy {
    public interface PublishingPolicy {
        UsageRestrictions getUsageRestrictions();
    }

    public interface UsageRestrictions {
        CryptoProtocol getCryptoProtocol();
    }

    public interface CryptoProtocol {
    }

    public abstract Collection<String> getUserRights();

    public abstract PublishingPolicy getPublishingPolicy();

    public abstract byte[] getSerializedContentPolicy();

    public abstract long getEncryptedContentLength(long contentLength);
}
