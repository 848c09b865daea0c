// Stand-in for the Microsoft RMS SDK's UI completion callback (com.microsoft.rightsmanagement.ui.CompletionCallback).
package com.microsoft.rightsmanagement.ui;

public interface CompletionCallback<T> {
    void onSuccess(T result);

    void onCancel();
}
