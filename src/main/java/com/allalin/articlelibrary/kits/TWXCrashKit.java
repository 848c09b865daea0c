/*
 * Starts Sentry crash reporting at app startup unless a debugger is connected or awaited. It
 * builds the DSN from fixed parts, appends the reader version as the environment query parameter,
 * then attaches that version and the application id as extras to the Sentry context.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.net.Uri;

import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

public final class TWXCrashKit {
    private TWXCrashKit() {
        // Prohibit instantiation
    }

    /**
     * Calls tasks that should run as the app starts
     *
     * @param context The Android application context
     */
    public static void performStartupTasks(Context context) {
        // While a debugger is connected or awaited, no Sentry client is set up, so debugging
        // sessions send nothing.
        if (!TWXDebugKit.isDeveloperMode()) {
            // Start Sentry
            String env = TWXReaderSettings.twixlVersion();
            Uri.Builder uriBuilder = Uri.parse("https" + "://" + "YOUR_SENTRY_PUBLIC_KEY" + ":"
                    + "YOUR_SENTRY_SECRET_KEY" + "@" + "sentry.io" + "/" + "YOUR_SENTRY_PROJECT_ID").buildUpon();
            // The version string is sent both as the DSN environment and as the extra added below.
            uriBuilder.appendQueryParameter("environment", env);
            final String sentryDsn = uriBuilder.build().toString();
            TWXLogger.info("Initializing Sentry:" + env);
            Sentry.init(sentryDsn, new AndroidSentryClientFactory(context));
            Sentry.getContext().addExtra("twixlVersion", env);
            Sentry.getContext().addExtra("applicationId", TWXReaderSettings.applicationId());
        }
    }
}
