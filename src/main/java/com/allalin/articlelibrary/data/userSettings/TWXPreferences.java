/*
 * Static helpers over the app's default SharedPreferences, each covering one key. Getters read a
 * key with a fixed default, and setters write with apply, which updates memory at once and the
 * disk in the background. Nothing is cached here, so each call looks the preferences up again and
 * sees the latest applied value. The one exception is systemBarHeight, which reads the platform's
 * status bar dimension instead of a stored value. The purchase helpers keep a set of product
 * identifiers under a single key.
 */
package com.allalin.articlelibrary.data.userSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.kits.TWXUIModeKit;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's stored preferences and the values the Reader remembers between launches.
 */
public final class TWXPreferences {

    /**
     * These key strings are what the device stores, so renaming one loses any value already saved
     * under the old name.
     */
    private static final String UI_MODE = "ui_mode";
    private static final String SEND_ANALYTICS_DATA = "send_analytics_data";
    private static final String SETTINGS_CHECKSUM = "settings_checksum";
    private static final String LAST_REPORT_A_PROBLEM_EMAIL = "last_report_a_problem_email";
    private static final String PUSH_NOTIFICATION_TOKEN = "push_notification_token";
    private static final String REGISTERED_PURCHASES = "registered_purchases";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private TWXPreferences() {
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return One of {@link TWXUIModeKit#NIGHT_MODE}, {@link TWXUIModeKit#LIGHT_MODE} or {@link TWXUIModeKit#AUTO_MODE} (default)
     */
    public static int getUIMode(Context context) {
        // Returns any stored int as it is, without checking that it is one of the three modes.
        return preferences(context).getInt(UI_MODE, TWXUIModeKit.AUTO_MODE);
    }

    public static void setUIMode(Context context, @TWXUIModeKit.UIMode int mode) {
        preferences(context).edit().putInt(UI_MODE, mode).apply();
    }

    /**
     * @return Whether the user allows sending usage data (default true)
     */
    public static boolean sendAnalyticsData(Context context) {
        return preferences(context).getBoolean(SEND_ANALYTICS_DATA, true);
    }

    public static void setSendAnalyticsData(Context context, boolean send) {
        preferences(context).edit().putBoolean(SEND_ANALYTICS_DATA, send).apply();
    }

    /**
     * @return The checksum of the settings stored by a debug build, "" when there is none
     */
    public static String settingsChecksum(Context context) {
        // Nothing in this class writes this key, so it returns "" until other code stores a
        // checksum.
        return preferences(context).getString(SETTINGS_CHECKSUM, "");
    }

    /**
     * @return The height in dp of the system's status bar
     */
    public static int systemBarHeight(Context context) {
        // Looks the dimension up by name in the platform's resources. getIdentifier returns 0 when
        // the name is unknown, hence the early return of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id == 0) return 0;
        // Divides pixels by the display density and rounds: 63 px at density 2.625 gives 24 dp.
        return Math.round(context.getResources().getDimensionPixelSize(id) / context.getResources().getDisplayMetrics().density);
    }

    @Nullable
    public static String lastReportAProblemEmail(Context context) {
        // Returns null until an address has been saved.
        return preferences(context).getString(LAST_REPORT_A_PROBLEM_EMAIL, null);
    }

    public static void setLastReportAProblemEmail(String email, Context context) {
        preferences(context).edit().putString(LAST_REPORT_A_PROBLEM_EMAIL, email).apply();
    }

    @Nullable
    public static String pushNotificationToken(Context context) {
        return preferences(context).getString(PUSH_NOTIFICATION_TOKEN, null);
    }

    public static void setPushNotificationToken(String token, Context context) {
        preferences(context).edit().putString(PUSH_NOTIFICATION_TOKEN, token).apply();
    }

    /**
     * Remembers a product the user bought in the store.
     */
    public static void registerPurchase(String productIdentifier, Context context) {
        // Copies the stored set before adding to it. The set getStringSet returns must not be
        // modified, and writing that same instance back may not be saved.
        Set<String> purchases = new HashSet<>(preferences(context).getStringSet(REGISTERED_PURCHASES, new HashSet<>()));
        // Adding an identifier that is already in the set leaves the set unchanged.
        purchases.add(productIdentifier);
        preferences(context).edit().putStringSet(REGISTERED_PURCHASES, purchases).apply();
    }

    /**
     * Only reads the set, so no copy is needed, and when nothing is stored the empty default makes
     * the answer false.
     */
    public static Boolean isRegisteredAsPurchase(String productIdentifier, Context context) {
        return preferences(context).getStringSet(REGISTERED_PURCHASES, new HashSet<>()).contains(productIdentifier);
    }

    public static void removeAllPurchases(Context context) {
        // Drops the whole set, so afterwards isRegisteredAsPurchase is false for every identifier.
        preferences(context).edit().remove(REGISTERED_PURCHASES).apply();
    }
}
