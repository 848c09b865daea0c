// Stand-in for the Microsoft RMS SDK's consent completion callback
// (com.microsoft.rightsmanagement.ConsentCompletionCallback).
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.util.Collection;

public interface ConsentCompletionCallback {
    void submitConsentsWithConsentResults(Collection<Consent> consents) throws ProtectionException;
}
