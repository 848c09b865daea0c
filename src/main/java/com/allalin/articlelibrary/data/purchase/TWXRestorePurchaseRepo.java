/*
 * Restores earlier purchases by sending the store's purchase history to the backend, in-app
 * history first and subscription history second. One instance acts as the billing client's
 * purchase, connection and history listener, so start() must run first to create mBillingClient
 * and connect. Setup then queries the in-app history; its handler uploads it, and only on a
 * backend response does it query and upload the subscription history. callback.complete gets null
 * once both uploads get a response, and otherwise a failure description such as NOK or
 * 'Disconnected'.
 */
package com.allalin.articlelibrary.data.purchase;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.PurchaseCalls;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class TWXRestorePurchaseRepo implements PurchasesUpdatedListener, BillingClientStateListener,
        PurchaseHistoryResponseListener {
    /**
     * Held weakly so the restore does not keep the context alive; context.get() can return null
     * once the context is collected.
     */
    private final WeakReference<Context> context;
    private BillingClient mBillingClient;
    private final TWXCallbackCompletion callback;
    private final TWXProject project;

    public TWXRestorePurchaseRepo(TWXCallbackCompletion callback, TWXProject issue, Context context) {
        this.callback = callback;
        this.project = issue;
        this.context = new WeakReference<>(context);
    }

    public void start() {
        TWXLogger.info("Start restoring purchases");
        // Any exception while building or connecting the client is logged, and its message is
        // passed to callback.
        try {
            mBillingClient = BillingClient.newBuilder(context.get()).setListener(this).build();
            mBillingClient.startConnection(this);
        } catch (Exception e) {
            TWXLogger.error(e);
            this.callback.complete(e.getMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        TWXLogger.info("PURCHASES UPDATED");
    }

    @Override
    public void onBillingSetupFinished(int billingResponseCode) {

        // 0 = OK
        if (billingResponseCode == 0) {
            TWXLogger.info("Google In-app Billing is set up OK");
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this);
        } else {
            TWXLogger.paywallLog("Google In-app Billing setup failed (restore)", billingResponseCode);
            callback.complete("Google In-app Billing setup failed: " + billingResponseCode);
            if (mBillingClient != null) {
                mBillingClient.endConnection();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect at any stage reports 'Disconnected' without retrying.
        callback.complete("Disconnected");
    }

    @Override
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> list) {
        // A successful response with an empty list still uploads that empty list. A null list
        // counts as failure and completes with NOK after the connection is closed.
        if (responseCode == 0 && list != null) {
            TWXLogger.info("Received the in-app purchase history from Google Play");
            // The in-app upload must get a backend response before the subscription history is
            // queried; an upload failure completes with the throwable's message and goes no
            // further.
            PurchaseCalls.purchase(context.get(), project, list, new TWXRetroCallback<Void>() {
                @Override
                public void onFailure(Throwable t) {
                    callback.complete(t.getMessage());
                }

                @Override
                public void onResponse(int httpResponseCode,Void body) {
                    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(int responseCode, List<Purchase> list) {
                            String statusDescription = "NOK";
                            // Success here needs both code 0 and a non-null list;
                            // statusDescription stays NOK for every failure below.
                            if (responseCode == 0 && list != null) {
                                TWXLogger.info("Received the purchase history from Google Play");
                                PurchaseCalls.purchase(context.get(), project, list, new TWXRetroCallback<Void>() {
                                    @Override
                                    public void onResponse(int httpResponseCode,Void body) {
                                        // null signals that both the in-app and the subscription
                                        // histories were uploaded.
                                        callback.complete(null);
                                        super.onResponse(httpResponseCode,body);
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        callback.complete(statusDescription);
                                        super.onFailure(t);
                                    }
                                });
                            } else {
                                TWXLogger.paywallLog("Failed to receive the purchase history from Google Play", responseCode);
                                callback.complete(statusDescription);
                            }
                            // The connection is closed right after the subscription upload is
                            // started; the upload's outcome reaches callback through its own
                            // handlers.
                            if (mBillingClient != null) {
                                mBillingClient.endConnection();
                            }
                        }
                    });
                    super.onResponse(httpResponseCode,body);
                }
            });
        } else {
            TWXLogger.info("Failed to receive the in-app purchase history from Google Play, error " + responseCode);
            if (mBillingClient != null) {
                mBillingClient.endConnection();
            }
            callback.complete("NOK");
        }
    }
}
