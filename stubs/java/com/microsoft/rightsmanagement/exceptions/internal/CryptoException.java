// Stand-in for the Microsoft RMS SDK's crypto exception
// (com.microsoft.rightsmanagement.exceptions.internal.CryptoException).
package com.microsoft.rightsmanagement.exceptions.internal;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

public class CryptoException extends ProtectionException {
    public CryptoException(String tag, String message) {
        super(tag, message);
    }
}
