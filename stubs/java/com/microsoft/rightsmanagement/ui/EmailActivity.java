// Stand-in for the Microsoft RMS SDK's e-mail screen (com.microsoft.rightsmanagement.ui.EmailActivity).
// There is no sign-in for the rights-management service here: asking for the e-mail ends cancelled.
package com.microsoft.rightsmanagement.ui;

import android.app.Activity;
import android.content.Intent;

public class EmailActivity {
    public static void show(int requestCode, Activity activity, CompletionCallback<String> callback, String defaultEmail) {
        callback.onCancel();
    }

    // No screen was started, so no result belongs to it.
    public static void onActivityResult(int resultCode, Intent data) {
    }
}
