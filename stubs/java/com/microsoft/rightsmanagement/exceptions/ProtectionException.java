// Stand-in for the Microsoft RMS SDK's exception (com.microsoft.rightsmanagement.exceptions.ProtectionException).
package com.microsoft.rightsmanagement.exceptions;

public class ProtectionException extends Exception {
    public ProtectionException(String tag, String message) {
        super(message);
    }

    public ProtectionException(String tag, String message, Throwable cause) {
        super(message, cause);
    }
}
