// Stand-in for the Microsoft RMS SDK's crypto provider factory
// (com.microsoft.rightsmanagement.streams.crypto.interfaces.ICryptoProviderFactory).
package com.microsoft.rightsmanagement.streams.crypto.interfaces;

import com.microsoft.rightsmanagement.exceptions.internal.CryptoException;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;

public interface ICryptoProviderFactory {
    ICryptoProvider create(InternalUserPolicy.CryptoProtocol protocol) throws CryptoException;
}
