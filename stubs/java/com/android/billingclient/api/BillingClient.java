// Stand-in for Google Play Billing 1.x (com.android.billingclient.api), which is not served:
// the members the app calls. There is no store here: setup succeeds, no products, no purchases,
// and a launched purchase flow ends cancelled. Only a test can fill the store (setTestStore): a flow
// for a product of which the test put a purchase in the store ends with that purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    // The response code the app reads as "user canceled"
    private static final int USER_CANCELED = 1;

    private static final Map<String, List<SkuDetails>> testProducts = new HashMap<>();
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    /**
     * For tests only (no app code calls it): the products and past purchases the store holds
     * for a sku type, replacing what was set before.
     */
    public static synchronized void setTestStore(String skuType, List<SkuDetails> products, List<Purchase> purchases) {
        testProducts.put(skuType, new ArrayList<>(products));
        testPurchases.put(skuType, new ArrayList<>(purchases));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Play Billing's build() throws when no purchases listener was set; this stub builds
         * anyway, and its flows then report nothing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // Answers arrive later on the main thread, as those of the store app would
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponseCode.OK));
    }

    public void endConnection() {
        // no connection is held
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            List<SkuDetails> products = testProducts.get(params.skuType);
            if (products != null) {
                for (SkuDetails product : products) {
                    if (params.skusList.contains(product.getSku())) found.add(product);
                }
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponseCode.OK, found));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            List<Purchase> purchases = testPurchases.get(params.skuType);
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(params.sku)) bought.add(purchase);
                }
            }
        }
        mainHandler.post(() -> {
            if (listener == null) return;
            if (bought.isEmpty()) {
                listener.onPurchasesUpdated(USER_CANCELED, null);
            } else {
                listener.onPurchasesUpdated(BillingResponseCode.OK, bought);
            }
        });
        // Returns OK with no purchase screen, where Play Billing shows the store's one over the
        // activity.
        return BillingResponseCode.OK;
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<Purchase> found;
        synchronized (BillingClient.class) {
            List<Purchase> purchases = testPurchases.get(skuType);
            found = purchases != null ? new ArrayList<>(purchases) : new ArrayList<>();
        }
        mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponseCode.OK, found));
    }
}
