/*
 * A single shared stopwatch: startTimer records the current time, and printElapsed logs the
 * seconds since then with four decimals, so 1234 ms gives [1.2340s].
 */
package com.allalin.articlelibrary.kits;

import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.Locale;

public final class TWXTimerKit {

    private static long startTime = 0;

    private TWXTimerKit() {
    }

    public static void startTimer() {
        startTime = System.currentTimeMillis();
    }

    public static void printElapsed(String message) {
        float elapsedMilliSeconds = System.currentTimeMillis() - startTime;
        float elapsedSeconds = elapsedMilliSeconds / 1000.0f;
        TWXLogger.debug("[" + String.format(Locale.ENGLISH, "%.04f", elapsedSeconds) + "s] " + message);
    }
}
