// Stand-in for Google Play Billing 1.x (see BillingClient): a purchase made in the store.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;
    private final long purchaseTime;
    private final String originalJson;

    public Purchase(String sku, long purchaseTime, String originalJson) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
