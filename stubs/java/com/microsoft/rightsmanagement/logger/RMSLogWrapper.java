// Stand-in for the Microsoft RMS SDK's logger (com.microsoft.rightsmanagement.logger.RMSLogWrapper):
// writes to the Android log while the RMS logger allows it.
package com.microsoft.rightsmanagement.logger;

import android.util.Log;

import com.microsoft.rightsmanagement.ui.utils.Logger;

public class RMSLogWrapper {
    public static void rmsLog(String tag, Throwable error, Object details, String message) {
        if (Logger.getInstance().isAndroidLogEnabled()) {
            Log.w(tag, message, error);
        }
    }
}
