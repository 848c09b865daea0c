// Stand-in for the Microsoft RMS SDK's crypto provider factory
// (com.microsoft.rightsmanagement.streams.crypto.CryptoProviderFactory). The stand-in has no crypto
// providers: the protocols come with policies from the service, which is not reachable here.
package com.microsoft.rightsmanagement.streams.crypto;

import com.microsoft.rightsmanagement.exceptions.internal.CryptoException;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;
import com.microsoft.rightsmanagement.streams.crypto.interfaces.ICryptoProvider;
import com.microsoft.rightsmanagement.streams.crypto.interfaces.ICryptoProviderFactory;

public class CryptoProviderFactory implements ICryptoProviderFactory {
    @Override
    public ICryptoProvider create(InternalUserPolicy.CryptoProtocol protocol) throws CryptoException {
        throw new CryptoException("CryptoProviderFactory", "No crypto provider for this protocol");
    }
}
