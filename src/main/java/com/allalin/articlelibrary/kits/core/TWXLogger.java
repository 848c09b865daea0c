/*
 * Writes log messages to logcat and to a text file in the app's private files directory, and
 * outside debug mode also records each message that reaches the file step as a Sentry breadcrumb.
 * Each level method picks a logcat tag from the calling class found on the stack, then passes the
 * message to logToFile. logToFile creates the file and the appending writer lazily, deletes the
 * file once it grows past about a megabyte, then writes one timestamped line and flushes it. All
 * state is static and shared, and performStartupTasks must run first: until it sets logPath, no
 * file is written.
 */
package com.allalin.articlelibrary.kits.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXFileKit;

import io.sentry.Sentry;
import io.sentry.event.BreadcrumbBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The TWXLogger is used as the main logging tool within the Reader to log, debug, warn and error any action that needs
 * to be saved. It will write logs to the logfile and push breadcrumbs into Sentry to provide a clear overview when any
 * error or crash took place.
 */
public final class TWXLogger {

    /**
     * One shared formatter for line timestamps, with a 24-hour clock and English locale so the
     * text does not depend on the device language.
     */
    @NonNull
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Opened lazily in append mode. It is set to null after rotation and after any write or flush
     * failure, so the next logToFile call opens a new one.
     */
    @Nullable
    private static BufferedWriter writer = null;

    /**
     * Package prefix removed from stack-derived tags so logcat tags stay short.
     */
    @Nullable
    private static String appIdentifier;

    /**
     * Null until performStartupTasks runs, and while it is null logToFile skips the file entirely.
     */
    @Nullable
    private static String logPath;

    /**
     * Built from logPath on the first write and kept afterwards, so a later change to logPath does
     * not move an existing log.
     */
    @Nullable
    private static File logFile;

    /**
     * Prevent this class from getting instantiated.
     */
    private TWXLogger() {
    }

    /**
     * Performs all possible startup / initialisation tasks for the TWXLogger.
     *
     * @param context The context from which you can make use of various contextual methods like getFilesDir().
     */
    public static void performStartupTasks(@NonNull Context context) {
        // Calling this again, as the foreground tasks do, only reassigns the path and identifier
        // strings. It does not reset logFile or writer.
        logPath = context.getFilesDir() + "/" + "twixl-reader.log";
        appIdentifier = TWXReaderSettings.appIdentifier(context);
    }

    /**
     * Frame 0 is getTag and frame 1 is the level method. When a level method such as info(String)
     * is called directly, frame 2 is its caller. With identifier "com.example.app", the class
     * "com.example.app.reader.Foo" becomes the tag "reader.Foo".
     */
    private static String getTag() {
        return new Throwable().getStackTrace()[2].getClassName().replace(appIdentifier + ".", "");
    }

    public static void debug(@NonNull String message) {
        // Debug output is dropped entirely outside debug mode. logToFile records breadcrumbs only
        // outside debug mode, so debug messages never become breadcrumbs.
        if (TWXDebugKit.isDebugMode()) {
            Log.d(getTag(), message);
            logToFile("DEBUG", message);
        }
    }

    /**
     * Uses English formatting, so numbers keep '.' as the decimal separator on every device. A
     * literal '%' in the message must be written as "%%", and a pattern that does not match args
     * throws from String.format.
     */
    public static void debug(@NonNull String message, Object... args) {
        debug(String.format(Locale.ENGLISH, message, args));
    }

    public static void info(@NonNull String message) {
        Log.i(getTag(), message);
        // The category has a trailing space so it is as wide as "DEBUG" and "ERROR" in the file
        // column.
        logToFile("INFO ", message);
    }

    public static void info(@NonNull String message, Object... args) {
        info(String.format(Locale.ENGLISH, message, args));
    }

    /**
     * Logs at info level, or at warning level when isWarning is set, using a tag taken from a
     * caller string when one is given.
     */
    public static void databaseInfo(boolean isWarning, String caller, String message) {
        // A null caller falls back to the stack tag, where frame 2 is the code that called
        // databaseInfo. Otherwise the library package prefix is removed, and then the app
        // identifier when it is known.
        String tag = caller == null ? getTag() : appIdentifier != null ? caller.replace("com.allalin.articlelibrary.", "").replace(appIdentifier, "") : caller.replace("com.allalin.articlelibrary.", "").replace("", "");
        if (!isWarning) {
            Log.i(tag, message);
            logToFile("INFO ", message);
        } else {
            Log.w(tag, message);
            logToFile("WARNING ", message);
        }
    }

    public static void warn(@NonNull String message) {
        Log.w(getTag(), message);
        logToFile("WARN ", message);
    }

    public static void warn(@NonNull String message, Object... args) {
        warn(String.format(Locale.ENGLISH, message, args));
    }

    /**
     * Errors, like info and warnings, are logged whatever the debug mode is.
     */
    public static void error(@NonNull String message) {
        Log.e(getTag(), message);
        logToFile("ERROR", message);
    }

    public static void error(@NonNull String message, Object... args) {
        error(String.format(Locale.ENGLISH, message, args));
    }

    /**
     * The message and the stack trace go out as two separate entries, so each becomes its own file
     * line and breadcrumb. A null throwable gives an empty trace, which still reaches logcat but
     * is skipped by logToFile.
     */
    public static void error(@NonNull String message, Throwable e) {
        error(message);
        error(formatThrowable(e));
    }

    public static void error(@NonNull Exception e) {
        error(formatException(e));
    }

    public static void error(@NonNull String message, Exception e) {
        error(message);
        error(formatException(e));
    }

    private static String getDateTimeStamp() {
        // Calendar.getInstance uses the default time zone, so timestamps follow the device's local
        // time.
        Date dateTime = Calendar.getInstance().getTime();
        return dateFormat.format(dateTime);
    }

    private static void logToFile(String category, @NonNull String message) {
        try {
            // Empty messages stop here, before any breadcrumb or file write.
            if (TextUtils.isEmpty(message)) {
                return;
            }

            if (!TWXDebugKit.isDebugMode()) {
                Sentry.getContext().recordBreadcrumb(new BreadcrumbBuilder()
                        .setMessage(message)
                        .setCategory(category)
                        .build()
                );
            }

            if (logFile == null && logPath != null) {
                logFile = new File(logPath);
            }

            if (logFile != null) {
                // Rotation deletes the whole file and does not truncate it, so a file of 1,000,001
                // bytes loses all its earlier lines. The writer holds the old file, so it is
                // closed and cleared first. The size is checked before each write, so the file can
                // pass the limit by one line.
                if (logFile.exists() && logFile.length() > 1000000) {
                    if (writer != null) {
                        writer.close();
                        writer = null;
                    }
                    logFile.delete();
                }
                if (!logFile.exists()) {
                    Log.i("TWXLogger", "Creating log file: " + logFile);
                    logFile.createNewFile();
                }

                if (writer == null) {
                    // Append mode keeps lines from earlier runs until rotation deletes them.
                    writer = new BufferedWriter(new FileWriter(logFile, true /* append */));
                }

                // The widths in %1s, %2s and %3s are minimum widths, so these values are not
                // padded. A line reads "timestamp | INFO  | message" and ends in CRLF.
                writer.write(String.format(Locale.ENGLISH, "%1s | %2s | %3s\r\n", getDateTimeStamp(), category, message));
                // Flushing after every line means the file holds each message even if the process
                // dies right afterwards.
                flush();
            }

        } catch (IOException e) {
            // The writer is dropped without closing so the next call opens a new one. In debug
            // mode the failure is rethrown unchecked to make it visible; otherwise it only goes to
            // logcat.
            writer = null;
            if (TWXDebugKit.isDebugMode()) {
                throw new RuntimeException(e);
            } else {
                Log.e("TWXLogger", "Unable to flush the logfile.", e);
            }

        } catch (Exception e) {
            // Catches any other failure, including one from the breadcrumb call, and handles it
            // the same way as an I/O error.
            writer = null;
            if (TWXDebugKit.isDebugMode()) {
                throw new RuntimeException(e);
            } else {
                Log.e("TWXLogger", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Forces a flush to the logfile writer.
     */
    public static void flush() {
        // Public so callers can force buffered lines to disk. A failure drops the writer just as
        // logToFile does.
        if (writer != null) {
            try {
                writer.flush();

            } catch (IOException e) {
                writer = null;
                if (TWXDebugKit.isDebugMode()) {
                    throw new RuntimeException(e);
                } else {
                    Log.e("TWXLogger", "Unable to flush the logfile.", e);
                }
            }
        }
    }

    /**
     * @return The entire log text as String.
     */
    public static String getLogText() {
        try {
            // Flushes first so lines still in the buffer are included in the text that is read
            // back. Any failure returns an empty string, including a logFile that was never
            // created.
            flush();
            return TWXFileKit.readTextFile(logFile.getAbsolutePath());

        } catch (Exception e) {
            Log.e("TWXLogger", "Failed to get log text.", e);
            return "";
        }
    }

    private static String formatThrowable(Throwable e) {
        if (e == null) {
            return "";
        }

        try {
            // printStackTrace writes the full trace, including any cause chain, into the in-memory
            // StringWriter.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();

        } catch (Exception e2) {
            return "";
        }
    }

    /**
     * Does the same as formatThrowable, but takes an Exception, is public, and also returns an
     * empty string for null or on failure.
     */
    public static String formatException(Exception e) {
        if (e == null) {
            return "";
        }

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();

        } catch (Exception e2) {
            return "";
        }
    }

    /**
     * Logs a billing response code together with a readable description of it.
     */
    public static void paywallLog(String prefix, int responseCode) {
        // Codes 0 and 7 are logged as info and every other code as an error. Unknown codes get no
        // label. For example, paywallLog("Purchase", 7) logs "Purchase (code: 7) ITEM ALREADY
        // OWNED" at info level.
        switch (responseCode) {
            case 0: {
                TWXLogger.info(prefix + " (code: " + responseCode + ") SUCCESS");
                break;
            }
            case 1: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") USER CANCELED");
                break;
            }
            case 2: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") SERVICE UNAVAILABLE");
                break;
            }
            case 3: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") BILLING UNAVAILABLE");
                break;
            }
            case 4: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") ITEM UNAVAILABLE");
                break;
            }
            case 5: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") DEVELOPER ERROR");
                break;
            }
            case 6: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") ERROR");
                break;
            }
            case 7: {
                TWXLogger.info(prefix + " (code: " + responseCode + ") ITEM ALREADY OWNED");
                break;
            }
            case 8: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") ITEM NOT OWNED");
                break;
            }
            case -2: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") FEATURE NOT SUPPORTED");
                break;
            }
            case -1: {
                TWXLogger.error(prefix + " (code: " + responseCode + ") SERVICE DISCONNECTED");
                break;
            }
            default: {
                TWXLogger.error(prefix + " (code: " + responseCode + ")");
                break;
            }
        }
    }

}
