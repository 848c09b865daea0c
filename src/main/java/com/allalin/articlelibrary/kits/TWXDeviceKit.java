package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;

import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Cached screen metrics and device identity helpers.
 */
public final class TWXDeviceKit {
    // Density is needed a lot
    private static float density;

    /**
     * -1 marks a height not yet measured.
     */
    private static int statusBarHeight = -1;
    private static int navigationBarHeight = -1;

    private TWXDeviceKit() {
        // Prohibit instantiation
    }

    /**
     * The first call derives an id, stores it together with install_date in seconds, and returns
     * it. Later calls return the stored value unchanged.
     */
    public static String getUUID(@NonNull Context context) {
        String SET_KEY = "uuid";
        String INSTALL_DATE = "install_date";
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = sharedPrefs.getString(SET_KEY, "");
        if (TextUtils.isEmpty(uuid)) {
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            // A null ANDROID_ID is concatenated as the text "null". The id differs per package
            // because the package name is appended.
            uuid = md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName());
            editor.putString(SET_KEY, uuid);
            editor.putLong(INSTALL_DATE, System.currentTimeMillis() / 1000);
            // apply() writes asynchronously. The new id is returned without waiting for the write.
            editor.apply();
        }
        return uuid;
    }

    @Nullable
    private static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset to get the bytes.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder builder = new StringBuilder();
            for (byte b : messageDigest) {
                // Each byte gives two hex digits, so byte -1 becomes "FF" and then "ff". 16 bytes
                // make 32 characters.
                builder.append(String.format(Locale.ENGLISH, "%02X", b));
            }
            return builder.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            TWXLogger.error(e);
        }
        // Reached only when MD5 is unavailable.
        return null;
    }

    public static float getDensity(@NonNull Context context) {
        // 0 means not yet read. After the first read the cached value is returned for every
        // context.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * Only portrait pixels are valid (!)
     *
     * @param context The app context
     * @return The portrait mode screen width
     */
    public static int getScreenWidthPortraitAsScaledPixels(Context context) {
        // The shorter side counts as portrait width in either orientation. For example, 1080 px at
        // density 2.625 gives 411.
        return (int) (Math.min(getScreenWidth(context), getScreenHeight(context)) / getDensity(context));
    }

    /**
     * Only portrait pixels are valid (!)
     *
     * @param context The app context
     * @return The portrait mode screen height
     */
    public static int getScreenHeightPortraitAsScaledPixels(Context context) {
        return (int) (Math.max(getScreenWidth(context), getScreenHeight(context)) / getDensity(context));
    }

    /**
     * Only portrait pixels are valid (!)
     *
     * @param context The app context
     * @return The portrait mode screen width
     */
    private static int getScreenWidthPortrait(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * Only portrait pixels are valid (!)
     *
     * @param context The app context
     * @return The portrait mode screen height
     */
    private static int getScreenHeightPortrait(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getActionBarHeight(Context context) {
        // Default when the dimension can't be read
        int actionbarHeight = 64;
        try {
            // The 64 fallback above is returned as-is, without the conversion applied here.
            actionbarHeight = (int) context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            actionbarHeight = TWXPixelKit.deviceToScaledPixel(actionbarHeight, context);
        } catch (Exception e) {
            TWXLogger.error(e);
        }

        return actionbarHeight;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(com.allalin.articlelibrary.R.bool.isTablet);
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static String twxDeviceType(Context context) {
        int width = getScreenWidthPortrait(context);
        int height = getScreenHeightPortrait(context);
        // Uses real portrait pixels. A tablet at 800x1280 gives android10, a phone at 1080x1920
        // gives phone_l, and a phone at 720x1280 gives phone_m.
        return isTablet(context) ? (width >= 800 && height >= 1280) ? "android10" : ("android7") : (width >= 1080 && height >= 1920) ? "phone_l" : (width >= 720 && height >= 1280) ? "phone_m" : "phone_s";
    }

    /**
     * Returns the real screen height of the default display
     *
     * @param context The app context
     * @return Height of screen
     */
    public static int getScreenHeight(Context context) {
        Display display = getDisplay(context);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, unlike getMetrics.
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Returns the real screen width of the default display
     *
     * @param context The app context
     * @return Width of screen
     */
    public static int getScreenWidth(Context context) {
        Display display = getDisplay(context);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Returns the Android {@link Display}
     *
     * @param context The Application context
     * @return The display
     */
    private static Display getDisplay(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * Returns the first install time of the app in seconds
     *
     * @param context The app context
     * @return The install time, or an empty string on failure
     */
    public static String twxInstallDate(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            long installed = info.firstInstallTime;
            // Milliseconds converted to seconds, returned as text.
            return String.valueOf(installed / 1000L);
        } catch (Exception e) {
            TWXLogger.error("Failed to get install date", e);
        }
        return "";
    }

    public static String twxDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer + " " + Build.MODEL;
    }

    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // No telephony service or a SIM that is not ready both give false.
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
