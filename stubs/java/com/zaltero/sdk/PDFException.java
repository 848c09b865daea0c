// Stand-in for the PDF SDK's exception (com.zaltero.sdk.PDFException): an error code and its message.
package com.zaltero.sdk;

public class PDFException extends RuntimeException {
    public static final int e_ErrFile = 1;
    public static final int e_ErrFormat = 2;
    public static final int e_ErrHandle = 4;
    public static final int e_ErrSecurityHandler = 6;
    public static final int e_ErrInvalidLicense = 7;
    public static final int e_ErrParam = 8;
    public static final int e_ErrUnsupported = 9;
    public static final int e_ErrNotLoaded = 10;

    private final int lastError;

    public PDFException(int errCode) {
        super("PDF SDK error " + errCode);
        lastError = errCode;
    }

    public int getLastError() {
        return lastError;
    }
}
