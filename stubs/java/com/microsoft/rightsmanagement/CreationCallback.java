// Stand-in for the Microsoft RMS SDK's creation callback (com.microsoft.rightsmanagement.CreationCallback).
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

public interface CreationCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onFailure(ProtectionException error);
}
