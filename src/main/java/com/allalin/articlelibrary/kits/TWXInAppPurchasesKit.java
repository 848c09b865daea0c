/*
 * Keeps an in-memory, process-wide list of simulated purchases. It is filled only when simulation
 * is enabled by a reader setting, a debug build type or one of a fixed set of app identifiers.
 * Identifiers are lowercased on both add and lookup, so matching ignores case. The list is not
 * persisted and starts empty on each launch.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;

import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.ArrayList;

public final class TWXInAppPurchasesKit {

    private static final String kDebugInAppPurchases = "android-debug";
    private static String kTestInAppPurchases = "android-test";

    private static final ArrayList<String> purchasedProducts = new ArrayList<>();

    private TWXInAppPurchasesKit() {
    }

    /**
     * In debug mode, purchases stored in preferences are wiped at startup.
     */
    public static void performStartupTasks(Context context) {
        if (TWXDebugKit.isDebugMode()) {
            TWXLogger.warn("Debug build, removing all previous purchases");
            TWXPreferences.removeAllPurchases(context);
        }
    }

    public static boolean shouldSimulateInAppPurchases(Context context) {
        if (TWXReaderSettings.shouldSimulateAppPurchases(context)) return true;
        if (TWXReaderSettings.appBuildType().equalsIgnoreCase(kDebugInAppPurchases)) return true;
        String appIdentifier = TWXReaderSettings.appIdentifier(context);
        return appIdentifier.equalsIgnoreCase("com.example.clientone.facts") ||
                appIdentifier.equalsIgnoreCase("com.example.clientone.publications") ||
                appIdentifier.equalsIgnoreCase("com.example.clienttwo.programme");
    }

    public static void purchaseProductWithIdentifier(String identifier, Context context) {
        if (shouldSimulateInAppPurchases(context)) {
            // Duplicates are not checked, so the same identifier may be added more than once;
            // contains still works.
            purchasedProducts.add(identifier.toLowerCase());
        }
    }

    public static boolean productIdentiferIsPurchased(String identifier) {
        boolean purchased = purchasedProducts.contains(identifier.toLowerCase());

        return purchased;
    }

    public static void deleteDebugPurchases() {
        if (purchasedProducts.size() > 0) {
            // Clearing a subList that spans the whole list empties the backing list.
            purchasedProducts.subList(0, purchasedProducts.size()).clear();
        }
    }
}
