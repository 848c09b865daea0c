// Stand-in for the Microsoft RMS SDK's policy viewer screen
// (com.microsoft.rightsmanagement.ui.UserPolicyViewerActivity): no screen is shown, it ends cancelled.
package com.microsoft.rightsmanagement.ui;

import android.app.Activity;
import android.content.Intent;

import com.microsoft.rightsmanagement.UserPolicy;

import java.util.LinkedHashSet;

public class UserPolicyViewerActivity {
    public static void show(int requestCode, Activity activity, UserPolicy userPolicy, LinkedHashSet<String> supportedRights,
                            int flags, CompletionCallback<Integer> callback) {
        callback.onCancel();
    }

    // No screen was started, so no result belongs to it.
    public static void onActivityResult(int resultCode, Intent data) {
    }
}
