/*
 * Runs the reader's one-time startup in a fixed order, plus lighter work when the app moves to the
 * background, returns to the foreground or shuts down. performStartupTasks is guarded by a static
 * flag that is set only at its very end, so later calls return at once. If a step throws, the flag
 * stays false and the next call starts again from the top. The logger is set up first so that
 * logAppInfo and the later steps can write to the log file. The background, foreground and
 * shutdown methods have no guard and run on every call.
 */
package com.allalin.articlelibrary.kits.core;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXCacheKit;
import com.allalin.articlelibrary.kits.TWXCrashKit;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXDiskUsageKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit;
import com.allalin.articlelibrary.kits.TWXPicassoKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.articlelibrary.util.analytics.providers.TWXPlatformAnalyticsProvider;
import com.allalin.articlelibrary.util.apprater.TWXAppRater;
import com.allalin.articlelibrary.util.categories.TWXExceptionHandler;
import com.allalin.twixlreader.shared.kits.TWXFirebaseKit;

import java.util.Locale;

import needle.Needle;

/**
 * Class used to perform any kind of standard task when the Reader is starting up or stopping. If it's required to update
 * some functions or make sure some specific libraries are getting initiated, these should be added here.
 */
@SuppressWarnings("WeakerAccess")
public final class TWXTasks {

    /**
     * Static, so it lasts as long as the process. It is set only after every startup step has
     * finished.
     */
    private static boolean hasAlreadyRunned = false;

    /**
     * Prevent this class from getting instantiated.
     */
    private TWXTasks() {
    }

    /**
     * Performs all possible startup tasks for the Reader.
     *
     * @param context The context from which you can make use of various contextual methods like getFilesDir().
     */
    public static void performStartupTasks(@NonNull Context context, @Nullable TWXProject project) {
        if (hasAlreadyRunned) return;

        // Must come first, because logPath stays null until it runs and every log call below would
        // skip the file.
        TWXLogger.performStartupTasks(context);
        TWXExceptionHandler.init("TWXExceptionHandler");
        TWXCrashKit.performStartupTasks(context);
        TWXPicassoKit.performStartupTasks(context);

        TWXLogger.debug("Performing tasks - startup");
        logAppInfo(context);
        // Builds a WebView only to read its default user agent string, which it stores in a shared
        // static for network requests. Creating a WebView needs the main thread, so startup must
        // be called from it.
        TWXRetrofitBase.userAgent = new WebView(context).getSettings().getUserAgentString();
        TWXInAppPurchasesKit.performStartupTasks(context);
        // The platform provider is added before Firebase starts and before collection is switched
        // on from the user's preference.
        TWXAnalyticsService.getInstance(context).addAnalyticsProvider(new TWXPlatformAnalyticsProvider(TWXDatabaseHelper.getDatabase(context)));
        TWXFirebaseKit.performStartupTasks(context);
        TWXAnalyticsService.getInstance(context).setAnalyticsCollectionEnabled(TWXPreferences.sendAnalyticsData(context), false);
        // The project may be null when no project is known yet.
        TWXAppRater.configureWithProject(project, context);

        if (TWXDebugKit.isDebugMode()) {
            TWXLogger.warn("Running in debug mode, analytics will not be collected");
            // In debug mode, leaked SQLite objects are logged and then the process is killed, so
            // leaks show up at once during development.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
            // In debug mode the cache is cleaned only when a stored settings checksum is not
            // empty. Release builds always clean it.
            if (!TWXPreferences.settingsChecksum(context).equals("")) {
                TWXCacheKit.cleanupCache(context, null);
            }
        } else {
            TWXCacheKit.cleanupCache(context, null);
        }

        // Disk usage is measured on a background thread so startup does not wait for it. Its log
        // lines may appear after later startup lines.
        Needle.onBackgroundThread().execute(() -> TWXDiskUsageKit.logDiskUsage(context));
        hasAlreadyRunned = true;
    }

    /**
     * Ends the analytics session, just as shutdown does.
     */
    public static void performEnterBackgroundTasks(@NonNull Context context) {
        TWXLogger.debug("Performing tasks - enter background");
        TWXAnalyticsService.getInstance(context).stopSessionForProject();
    }

    public static void performEnterForegroundTasks(@NonNull Context context, @Nullable TWXProject project) {
        // Sets the logger up again on every foreground entry, so logging works even if the process
        // started without going through performStartupTasks.
        TWXLogger.performStartupTasks(context);
        TWXLogger.debug("Performing tasks - enter foreground");
        TWXInAppPurchasesKit.performStartupTasks(context);
        // Starts a new analytics session for the project, which may be null.
        TWXAnalyticsService.getInstance(context).startSessionForProject(project);
    }

    public static void performShutdownTasks(@NonNull Context context) {
        TWXLogger.debug("Performing tasks - shutdown");
        TWXAnalyticsService.getInstance(context).stopSessionForProject();
    }

    /**
     * Logs general app and device information to the logfile.
     *
     * @param context The context from which you can make use of various contextual methods like getFilesDir().
     */
    private static void logAppInfo(@NonNull Context context) {
        // Every line goes through info, so it is written in any mode and becomes a breadcrumb
        // outside debug mode. The build type and project ID lines are left out when those values
        // are empty.
        TWXLogger.info("================================================================================");
        TWXLogger.info("        App Display Name: %s", TWXReaderSettings.fullAppName(context));
        TWXLogger.info("         Twixl Publisher: %s (%s)", TWXReaderSettings.twixlVersion(), TWXReaderSettings.twixlBuild());
        TWXLogger.info("         Android Version: %s", TWXReaderSettings.androidVersion());
        TWXLogger.info("          App Identifier: %s", TWXReaderSettings.appIdentifier(context));
        if (!TextUtils.isEmpty(TWXReaderSettings.appBuildType())) {
            TWXLogger.info("              Build Type: %s", TWXReaderSettings.appBuildType());
        }
        if (!TextUtils.isEmpty(TWXReaderSettings.applicationId())) {
            TWXLogger.info("              Project ID: %s", TWXReaderSettings.applicationId());
        }
        TWXLogger.info("================================================================================");
        TWXLogger.info("             Device UUID: %s", TWXDeviceKit.getUUID(context));
        TWXLogger.info("            Device Model: %s | %s", Build.MANUFACTURER, Build.MODEL);
        TWXLogger.info("             Device Type: %s", TWXDeviceKit.twxDeviceType(context));
        TWXLogger.info("             Screen Size: %d x %d sp", TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(context), TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(context));
        // Two decimals, rounding half up, so a density of 2.625 prints as "2.63".
        TWXLogger.info("          Screen Density: %.2f", TWXPixelKit.getDensity(context));
        TWXLogger.info("         Device Language: %s", Locale.getDefault().getLanguage());
        TWXLogger.info("================================================================================");
        TWXLogger.info("      Content Repository: %s", TWXFileKit.localPath(context));
        TWXLogger.info("         Font Repository: %s", TWXFileKit.fontsPath(context));
        TWXLogger.info("================================================================================");
    }

}
