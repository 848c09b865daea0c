package com.allalin.articlelibrary.util.categories;

import androidx.annotation.NonNull;

import com.allalin.articlelibrary.kits.core.TWXLogger;

/**
 * Writes every uncaught exception to the Reader's log file before the previous handler
 * (the system's or the crash reporter's) deals with it.
 */
public final class TWXExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String name;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private TWXExceptionHandler(String name, Thread.UncaughtExceptionHandler previousHandler) {
        this.name = name;
        this.previousHandler = previousHandler;
    }

    /**
     * Installs the handler as the default uncaught exception handler, once.
     *
     * @param name Name used in the log lines
     */
    public static void init(String name) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps init idempotent: wrapping an installed handler again would log every crash twice.
        if (current instanceof TWXExceptionHandler) return;
        Thread.setDefaultUncaughtExceptionHandler(new TWXExceptionHandler(name, current));
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
        // A failure while logging is swallowed so the previous handler still gets the crash.
        try {
            TWXLogger.error(name + ": uncaught exception in thread " + thread.getName(), e);
            // Flushed now because the process is about to die and buffered lines would be lost.
            TWXLogger.flush();
        } catch (Throwable ignore) {
            // Never hide the original crash
        }
        // Without a previous handler nothing else happens after logging.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
