// Stand-in for the Microsoft RMS SDK's consent screen (com.microsoft.rightsmanagement.ui.ConsentActivity).
// There is no rights-management service here to consent to: asking ends cancelled.
package com.microsoft.rightsmanagement.ui;

import android.app.Activity;
import android.content.Intent;

import com.microsoft.rightsmanagement.Consent;

import java.util.Collection;

public class ConsentActivity {
    public static void show(int requestCode, Activity activity, Collection<Consent> consents,
                            CompletionCallback<Collection<Consent>> callback) {
        callback.onCancel();
    }

    // No screen was started, so no result belongs to it.
    public static void onActivityResult(int resultCode, Intent data) {
    }
}
