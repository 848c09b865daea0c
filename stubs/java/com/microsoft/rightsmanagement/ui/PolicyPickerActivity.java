// Stand-in for the Microsoft RMS SDK's policy picker screen
// (com.microsoft.rightsmanagement.ui.PolicyPickerActivity); the app never shows it.
package com.microsoft.rightsmanagement.ui;

import android.content.Intent;

public class PolicyPickerActivity {
    // No screen was started, so no result belongs to it.
    public static void onActivityResult(int resultCode, Intent data) {
    }
}
