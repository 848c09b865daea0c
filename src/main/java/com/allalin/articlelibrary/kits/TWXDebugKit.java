package com.allalin.articlelibrary.kits;

import android.os.Debug;

/**
 * {@link #isDebugMode()} and {@link #isDeveloperMode()} determine if the app runs in debug/developer mode
 */
public final class TWXDebugKit {
    private TWXDebugKit() {
        // Prohibit instantiation
    }

    /**
     * @return true if the app is in debug mode, false if production mode
     */
    public static boolean isDebugMode() {
        // Parsing the literal "false" always yields false, so this always returns false.
        return Boolean.parseBoolean("false");
    }

    /**
     * Enabled when a debugger is connected or awaited
     *
     * @return Enabled if developer mode
     */
    public static boolean isDeveloperMode() {
        // Given the constant false, this is true only while a debugger is attached or awaited.
        return Boolean.parseBoolean("false") || Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }
}
