package com.allalin.articlelibrary.data.userSettings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.allalin.articlelibrary.BuildConfig;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.kits.core.TWXLogger;

/**
 * The settings this build of the Reader was made with (mostly the values in {@link BuildConfig}),
 * the app's own details and the defaults used before a project is loaded.
 */
public final class TWXReaderSettings {

    /**
     * System property with the base url of a local platform server, e.g. "http://127.0.0.1:8080/".
     * When set, the distribution platform is called at that url and the search platform at its "search/".
     */
    public static final String SERVER_PROPERTY = "twx.server";

    /**
     * Used only when the twx.server property is not set.
     */
    private static final String SEARCH_URL = "https://search.allalin.com/";
    /**
     * 750,000,000 bytes, i.e. 750 MB. Used when the build value is not a number.
     */
    private static final long DEFAULT_MAX_CACHE_SIZE = 750000000L;

    private TWXReaderSettings() {
    }

    /* Build settings */

    /**
     * @return The app key: the id of the project this app opens
     */
    public static String applicationId() {
        return BuildConfig.TWX_APPLICATION_ID;
    }

    /**
     * @return The base url of the distribution platform, ending with "/"
     */
    public static String serverUrl() {
        // The property is read on every call. Its value is used exactly as given, so it must end
        // with "/" itself.
        String localServer = System.getProperty(SERVER_PROPERTY);
        return localServer != null ? localServer : BuildConfig.TWX_SERVER_URL;
    }

    /**
     * @return The base url of the search platform, ending with "/"
     */
    public static String searchUrl() {
        String localServer = System.getProperty(SERVER_PROPERTY);
        return localServer != null ? localServer + "search/" : SEARCH_URL;
    }

    public static String environment() {
        return BuildConfig.TWX_DEFAULT_ENVIRONMENT;
    }

    public static boolean isReviewerMode() {
        // Only "true", in any letter case, gives true. Any other value, including null, gives
        // false.
        return Boolean.parseBoolean(BuildConfig.TWX_IS_REVIEWER);
    }

    public static boolean includeUnpublishedArticles() {
        return Boolean.parseBoolean(BuildConfig.TWX_INCLUDE_UNPUBLISHED_ARTICLES);
    }

    /**
     * @return "light" or "dark": the colour of the texts on the launch screen
     */
    public static String launchScreenTextStyle() {
        return BuildConfig.TWX_LAUNCH_SCREEN_TEXT_STYLE;
    }

    public static String twixlVersion() {
        return BuildConfig.TWX_TWIXL_VERSION;
    }

    public static String twixlBuild() {
        return BuildConfig.TWX_BUILD_NUMBER;
    }

    /**
     * @return The Twixl version as a number: major * 100 + minor, "10.3" is 1003
     */
    public static int twixlVersionAsInt() {
        // e.g. "10.3.1" gives 1003, with the third part ignored, and "10" gives 1000. A minor of
        // 100 or more runs into the next major: "1.100" and "2.0" both give 200. An empty or
        // non-numeric part gives 0.
        String[] parts = twixlVersion().split("\\.");
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major * 100 + minor;
        } catch (NumberFormatException e) {
            TWXLogger.error("Invalid Twixl version: " + twixlVersion());
            return 0;
        }
    }

    /**
     * @return Where the app is distributed: "android-google-play", "android-debug", ...
     */
    public static String appBuildType() {
        return BuildConfig.TWX_APP_BUILD_TYPE;
    }

    /**
     * @return The maximum size in bytes of the content cache
     */
    public static long maxCacheSize(Context context) {
        try {
            // Long.parseLong also throws NumberFormatException on null, so a missing value falls
            // back to the default too.
            return Long.parseLong(BuildConfig.TWX_MAX_CACHE_SIZE);
        } catch (NumberFormatException e) {
            return DEFAULT_MAX_CACHE_SIZE;
        }
    }

    /**
     * @return The free space in bytes where the content is stored, 0 when unknown
     */
    public static long maxFreeSpace(Context context) {
        try {
            // Any failure, e.g. an unreadable path, gives 0 and is logged.
            return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
        } catch (Exception e) {
            TWXLogger.error("Unable to read the free space", e);
            return 0;
        }
    }

    /**
     * @return Whether purchases are simulated instead of going to the store (debug builds only)
     */
    public static boolean shouldSimulateAppPurchases(Context context) {
        return BuildConfig.DEBUG;
    }

    /* The app */

    public static String appIdentifier(Context context) {
        return context.getPackageName();
    }

    public static String appVersion(Context context) {
        try {
            // versionName can be null; this library's own VERSION_NAME is then used.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version != null) return version;
        } catch (PackageManager.NameNotFoundException e) {
            TWXLogger.error("Unable to read the app version", e);
        }
        return BuildConfig.VERSION_NAME;
    }

    public static String appName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label is a CharSequence and may be styled. String.valueOf keeps only its text.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * @return The app's name and version, e.g. "Allalin Reader 10.3"
     */
    public static String fullAppName(Context context) {
        return appName(context) + " " + appVersion(context);
    }

    public static String androidVersion() {
        return Build.VERSION.RELEASE;
    }

    /* Colours used as long as no project gives its own */

    public static int navBarBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.nav_bar_background_color);
    }

    public static int navBarForegroundColor() {
        return Color.BLACK;
    }

    public static int navBarTintColor() {
        // 0, 122, 255 at full opacity, i.e. 0xFF007AFF.
        return Color.rgb(0, 122, 255);
    }

    public static int appTintColor() {
        return Color.rgb(0, 122, 255);
    }
}
