// Stand-in for the Microsoft RMS SDK's UI logger (com.microsoft.rightsmanagement.ui.utils.Logger):
// whether RMS messages go to the Android log.
package com.microsoft.rightsmanagement.ui.utils;

public class Logger {
    private static final Logger instance = new Logger();
    private volatile boolean androidLogEnabled = true;

    public static Logger getInstance() {
        return instance;
    }

    public void setAndroidLogEnabled(boolean enabled) {
        androidLogEnabled = enabled;
    }

    public boolean isAndroidLogEnabled() {
        return androidLogEnabled;
    }
}
