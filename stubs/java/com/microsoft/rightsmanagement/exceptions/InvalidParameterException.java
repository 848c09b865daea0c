// Stand-in for the Microsoft RMS SDK's invalid parameter exception
// (com.microsoft.rightsmanagement.exceptions.InvalidParameterException).
package com.microsoft.rightsmanagement.exceptions;

public class InvalidParameterException extends ProtectionException {
    public InvalidParameterException(String tag, String message, Throwable cause) {
        super(tag, message, cause);
    }
}
