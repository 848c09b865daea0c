// Stand-in for the Microsoft RMS SDK's handle of a running request (com.microsoft.rightsmanagement.IAsyncControl).
package com.microsoft.rightsmanagement;

public interface IAsyncControl {
    void cancel();
}
