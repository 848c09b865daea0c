// Stand-in for the Microsoft RMS SDK's consent callback (com.microsoft.rightsmanagement.ConsentCallback).
package com.microsoft.rightsmanagement;

import java.util.Collection;

public interface ConsentCallback {
    void consents(Collection<Consent> consents, ConsentCompletionCallback callback);
}
