/*
 * Builds purchase options from collections, content items and durations, and drives the billing
 * client through store checks, purchases and price lookups. Each option gets a type: 0 for
 * duration options, which are queried and bought as subscriptions, and 1 for a single collection
 * or content item, which is bought as an in-app product. When a store check is not filtering, it
 * turns an unfound 1 into 3 and an unfound 0 into 4. checkItemsInStore opens its own billing
 * connection, queries subscription details and then in-app details, and hands both lists to
 * checkItemsinStore, which prices or filters the options and ends the connection. After a
 * purchase, itemWasBought marks matching records free in the Room database and posts each purchase
 * to the backend.
 */
package com.allalin.articlelibrary.data.purchase;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.PurchaseCalls;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.ArrayList;
import java.util.List;

public class TWXPurchaseRepository implements TWXIPurchaseRepository {

    public static final String TEST_IDENTIFIER_FOR_CANCELED = "android.test.canceled";
    public static final String TEST_IDENTIFIER_ITEM_NOT_UNAVAILABLE = "android.test.item_unavailable";
    private static final String TEST_IDENTIFIER_FOR_PURCHASED = "android.test.purchased";

    /**
     * Set debug to true to bypas the purchase process
     */
    private boolean isDebug = false;


    /**
     * Each call builds a fresh client, and callers start and end its connection themselves; the
     * listener receives the purchase updates for that client.
     */
    private BillingClient getBillingClient(Context context, PurchasesUpdatedListener listener) {
        return BillingClient.newBuilder(context).setListener(listener).build();
    }

    /*
     * Get options for a collection: the collection itself and all durations
     */
    @Override
    public ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForCollection(TWXCollection collection, List<TWXDuration> durations) {

        // Duration options are built first and the collection option is then inserted at index 0,
        // so two durations give [collection, duration1, duration2]; a null collection yields just
        // the durations.
        ArrayList<TWXNewPurchaseOption> options = new ArrayList<>(getPurchaseOptionsForProject(collection, durations));
        if (collection != null) {
            TWXNewPurchaseOption purchaseForCollection = TWXNewPurchaseOption.optionWithCollection(collection.getTitle(), collection.getProductIdentifier(), collection.getId(), collection.getPurchaseTitle(), collection.getPurchaseInfo());
            // Type 1 makes checkItemsInStore query this product as an in-app item and makes
            // buyItem launch it as INAPP.
            purchaseForCollection.setType(1);

            if (isDebug) {
                purchaseForCollection.setProductIdentifier(TEST_IDENTIFIER_FOR_PURCHASED);
            }
            purchaseForCollection.setCollectionOrContentItemID(collection.getId());
            options.add(0, purchaseForCollection);
        }

        return options;
    }

    @Override
    public ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForContentItem(TWXCollection collection, TWXContentItem contentItem, List<TWXDuration> durations) {

        // The durations are still tied to the collection's id. The single option below is built
        // with the item's collection id and then gets the item's own id, which itemWasBought later
        // uses to look the item up.
        ArrayList<TWXNewPurchaseOption> options = new ArrayList<>(getPurchaseOptionsForProject(collection, durations));
        if (contentItem != null) {
            TWXNewPurchaseOption purchaseForCollection = TWXNewPurchaseOption.optionWithContentItem(contentItem.getTitle(), contentItem.getProductIdentifier(), contentItem.getCollectionId(), contentItem.getPurchaseTitle(), contentItem.getPurchaseInfo());
            purchaseForCollection.setType(1);
            purchaseForCollection.setCollectionOrContentItemID(contentItem.getId());

            if (isDebug) {
                purchaseForCollection.setProductIdentifier(TEST_IDENTIFIER_FOR_PURCHASED);
            }
            options.add(0, purchaseForCollection);
        }

        return options;
    }

    /**
     * Get the subscription options (durations) available for this project.
     */
    @Override
    public ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForProject(TWXCollection collection, List<TWXDuration> durations) {

        // Returns an empty list when durations is null or empty; otherwise it returns one option
        // per duration, in the given order.
        ArrayList<TWXNewPurchaseOption> options = new ArrayList<>();

        //Durations
        if (durations != null && durations.size() > 0) {
            for (TWXDuration duration : durations) {

                TWXNewPurchaseOption purchase;
                // Without a collection, the options carry a null collection id.
                if (collection != null) {
                    purchase = TWXNewPurchaseOption.optionWithDuration(duration.getTitle(), duration.getProductIdentifier(), collection.getId(), duration.getSummary());
                } else {
                    purchase = TWXNewPurchaseOption.optionWithDuration(duration.getTitle(), duration.getProductIdentifier(), null, duration.getSummary());
                }

                // Type 0 routes the option to the subscription query and the SUBS billing flow.
                purchase.setType(0);

                options.add(purchase);

                if (isDebug) {
                    purchase.setProductIdentifier(TEST_IDENTIFIER_FOR_PURCHASED);
                }
            }
        }

        return options;
    }

    /**
     * Prices each option from the store detail list that matches its type, comparing the product
     * identifier with the SKU, and removes or marks options that have no match. It changes
     * purchaseOptions in place and passes that same list to onBillingSucces, after ending the
     * connection that checkItemsInStore opened.
     */
    private void checkItemsinStore(BillingClient billingClient, PurchaseCallback billingCallback, ArrayList<TWXNewPurchaseOption> purchaseOptions, List<SkuDetails> skuDetailsListFromSubs, List<SkuDetails> skuDetailsListFromUnique, boolean filter) {

        //Loop over all purchaseOptions and pair them with details from the store
        if (purchaseOptions.size() > 0) {
            ArrayList<TWXNewPurchaseOption> all = purchaseOptions;
            int size = all.size() - 1;
            // Walks from the last index down, so remove(i) only shifts entries that were already
            // visited.
            for (int i = size; i != -1; i--) {
                TWXNewPurchaseOption option = all.get(i);

                String identifier = option.getProductIdentifier();

                //Keep track if purchaseOption was found for what's in the store
                boolean isFound = false;
                // Type 0 options are matched only against subscription details and type 1 options
                // only against in-app details; any other type, such as 3 or 4 from an earlier
                // check, never matches.
                if (skuDetailsListFromSubs != null && option.getType() == 0) {

                    // The loop does not stop at the first match, so if a SKU appears twice the
                    // later price is kept.
                    for (SkuDetails skuDetails : skuDetailsListFromSubs) {
                        if (identifier.equals(skuDetails.getSku())) {
                            TWXLogger.info("Found details for: %s", identifier);
                            option.setPrice(skuDetails.getPrice());
                            isFound = true;
                        }
                    }
                }

                if (skuDetailsListFromUnique != null && option.getType() == 1) {

                    for (SkuDetails skuDetails : skuDetailsListFromUnique) {
                        if (identifier.equals(skuDetails.getSku())) {
                            TWXLogger.info("Found details for: %s", identifier);
                            option.setPrice(skuDetails.getPrice());
                            isFound = true;
                        }
                    }
                }
                // Example: options [collection 'a' type 1, duration 'b' type 0], with only 'b'
                // returned as a subscription. At i = 1 the price of 'b' is set; at i = 0 nothing
                // is found. With filter the result is [duration 'b']; without it the collection
                // becomes type 3.
                if (!isFound) {
                    if (filter) {
                        all.remove(i);
                    } else {
                        // Mark options the store doesn't know as invalid
                        if (option.getType() == 1) {
                            option.setType(3);
                        } else if (option.getType() == 0) {
                            option.setType(4);
                        }
                    }
                }
            }
        }

        billingClient.endConnection();
        billingCallback.onBillingSucces(purchaseOptions);
    }

    @Override
    public void checkItemsInStore(Context context, PurchaseCallback billingCallback, ArrayList<TWXNewPurchaseOption> purchaseOptions, boolean filter) {

        // Purchase updates are ignored because this connection only reads product details.
        BillingClient billingClient = getBillingClient(context, (int responseCode, @Nullable List<Purchase> purchases) -> {
        });
        billingClient.startConnection(new BillingClientStateListener() {

            // These are fields of the listener so the nested query callbacks can assign them,
            // since a lambda cannot assign a captured local.
            private List<SkuDetails> skuDetailsListFromSubs = null;
            private List<SkuDetails> skuDetailsListFromUnique = null;

            @Override
            public void onBillingSetupFinished(int responseCode) {
                ArrayList<String> skuListSubs = new ArrayList<>();
                ArrayList<String> skuListUnique = new ArrayList<>();

                // Options are split by type: 0 goes to the subscription SKU list, 1 to the in-app
                // list, and other types are left out of both.
                for (TWXNewPurchaseOption option : purchaseOptions) {
                    if (option.getType() == 0) {
                        skuListSubs.add(option.getProductIdentifier());
                    } else if (option.getType() == 1) {
                        skuListUnique.add(option.getProductIdentifier());
                    }
                }

                // When both lists are non-empty, the two queries run one after the other. The
                // in-app query is sent only once the subscription query succeeds, and matching
                // runs after both.
                if (skuListSubs.size() > 0 && skuListUnique.size() > 0) {

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuListSubs).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(params.build(),
                            (responseCode1, skuDetailsList) -> {
                                // Process the result (0 = OK, 7 = item already owned).
                                if (responseCode1 == 0 || responseCode1 == 7) {

                                    skuDetailsListFromSubs = skuDetailsList;

                                    SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                                    skuDetailsParams.setSkusList(skuListUnique).setType(BillingClient.SkuType.INAPP);
                                    billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                                            (responseCode11, skuDetailsList1) -> {
                                                // Process the result.
                                                if (responseCode11 == 0 || responseCode11 == 7) {
                                                    skuDetailsListFromUnique = skuDetailsList1;
                                                    // Both detail lists are now set, so matching can
                                                    // price options of either type.
                                                    checkItemsinStore(billingClient, billingCallback, purchaseOptions, skuDetailsListFromSubs, skuDetailsListFromUnique, filter);
                                                } else {
                                                    billingCallback.onBillingError(responseCode11);
                                                    billingClient.endConnection();
                                                }
                                            }
                                    );

                                } else {
                                    billingCallback.onBillingError(responseCode1);
                                    billingClient.endConnection();
                                }
                            }
                    );
                } else if (skuListSubs.size() > 0) {

                    // With only subscription options, skuDetailsListFromUnique stays null, which
                    // checkItemsinStore treats as no in-app matches.
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuListSubs).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(params.build(),
                            (responseCode1, skuDetailsList) -> {
                                // Process the result.
                                if (responseCode1 == 0 || responseCode1 == 7) {
                                    skuDetailsListFromSubs = skuDetailsList;
                                    checkItemsinStore(billingClient, billingCallback, purchaseOptions, skuDetailsListFromSubs, skuDetailsListFromUnique, filter);
                                } else {
                                    billingCallback.onBillingError(responseCode1);
                                    billingClient.endConnection();
                                }
                            }
                    );
                } else if (skuListUnique.size() > 0) {

                    // With only in-app options, the subscription list stays null in the same way.
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuListUnique).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            (responseCode1, skuDetailsList) -> {
                                // Process the result.
                                if (responseCode1 == 0 || responseCode1 == 7) {
                                    skuDetailsListFromUnique = skuDetailsList;
                                    checkItemsinStore(billingClient, billingCallback, purchaseOptions, skuDetailsListFromSubs, skuDetailsListFromUnique, filter);
                                } else {
                                    billingCallback.onBillingError(responseCode1);
                                    billingClient.endConnection();
                                }
                            }
                    );
                } else {
                    // No option has type 0 or 1, so nothing is queried and the check reports code
                    // 4 instead of calling onBillingSucces.
                    billingCallback.onBillingError(4);
                    billingClient.endConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection reports code 6 and also closes the client.
                billingCallback.onBillingError(6);
                billingClient.endConnection();
            }
        });
    }

    /**
     * Call this after item is bought to tell backened item was bought
     *
     * @param purchases        purchases from Google Play
     * @param purchaseOptions  the options that were offered
     */
    @Override
    public void itemWasBought(Activity activity, List<Purchase> purchases, List<TWXNewPurchaseOption> purchaseOptions, TWXProject thisSingleIssue) {
        // Each purchase gets its own database task and its own backend call, so n purchases lead
        // to n backend requests, and each of their responses calls finishWithMessage.
        for (Purchase purchase : purchases) {
            final String productIdentifier = purchase.getSku();
            TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXDuration>() {
                @Override
                public TWXDuration executeQuery(TWXDatabase db) {
                    // Records are updated only when the purchased SKU matches a stored duration's
                    // product identifier; otherwise the transaction does nothing.
                    TWXDuration duration = db.durationDao().getByProductIdentifier(productIdentifier);
                    Runnable updateInsideDatabase = () -> {
                        if (duration != null) {
                            if (purchaseOptions == null) {
                                return;
                            }
                            // Every offered option with the purchased identifier is applied. Its
                            // collectionOrContentItemID is checked against both the collections
                            // and the items tables, so whichever table holds that id gets its
                            // record set free and written back with insert.
                            for (TWXNewPurchaseOption option : purchaseOptions) {
                                if (option.getProductIdentifier().equals(productIdentifier)) {
                                    TWXCollection collection = db.collectionsDao().getById(option.getCollectionOrContentItemID());
                                    if (collection != null) {
                                        collection.setFree(true);
                                        db.collectionsDao().insert(collection);
                                    }
                                    TWXContentItem item = db.itemDao().getById(option.getCollectionOrContentItemID());
                                    if (item != null) {
                                        item.setFree(true);
                                        db.itemDao().insert(item);
                                    }
                                }
                            }
                        }
                    };
                    // Running the updates as one transaction writes the collection and item
                    // changes together.
                    db.runInTransaction(updateInsideDatabase);
                    // Returns null, and onResult does not read its duration argument.
                    return null;
                }

                @Override
                public void onResult(TWXDuration duration) {
                    // Sends only this purchase, wrapped in a one-element list, since
                    // PurchaseCalls.purchase takes a list.
                    List<Purchase> purchasesOnArray = new ArrayList<>();
                    purchasesOnArray.add(purchase);
                    PurchaseCalls.purchase(activity, thisSingleIssue, purchasesOnArray, new TWXRetroCallback<Void>() {
                        @Override
                        public void onResponse(int httpResponseCode, Void body) {
                            // On a backend response, the activity is finished with message code 1
                            // before the base callback runs.
                            TWXActivityKit.finishWithMessage(1, activity, null, null);
                            super.onResponse(httpResponseCode, body);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void buyItem(Activity activity, PurchaseCallback purchaseCallback, TWXNewPurchaseOption purchaseOption) {

        // The purchase outcome arrives through this listener after launchBillingFlow and is passed
        // unchanged to purchaseCallback.onPurchasesUpdated.
        final BillingClient billingClient = getBillingClient(activity, (int billingResponseCode, @Nullable List<Purchase> purchases) -> {
            purchaseCallback.onPurchasesUpdated(billingResponseCode, purchases);
        });
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // 0 = OK, 7 = item already owned
                if (billingResponseCode != 0 && billingResponseCode != 7) {
                    // Any other setup code aborts the purchase and closes the connection before a
                    // flow is launched.
                    purchaseCallback.onBillingError(billingResponseCode);
                    billingClient.endConnection();
                    return;
                }

                String skuType;

                // The option type picks the billing type: 1 buys an in-app product and 0 a
                // subscription. Types 3 and 4, which a store check sets for unknown products,
                // return without launching a flow.
                if (purchaseOption.getType() == 1) {
                    skuType = BillingClient.SkuType.INAPP;
                } else if (purchaseOption.getType() == 0) {
                    skuType = BillingClient.SkuType.SUBS;
                } else {
                    return;
                }

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSku(purchaseOption.getProductIdentifier())
                        .setType(skuType)
                        .build();

                // The connection stays open here because the purchase result is delivered later
                // through the client's listener.
                billingClient.launchBillingFlow(activity, flowParams);
            }

            @Override
            public void onBillingServiceDisconnected() {
                TWXLogger.info("Google In-app Billing is disconnected");
                // On disconnect, code 6 is reported to the caller.
                purchaseCallback.onBillingError(6);
            }
        });
    }

    /**
     * Looks up in-app details for the given SKUs on a fresh connection and hands the store's list
     * straight to callback, whatever skuCode is; a disconnect passes null instead. The connection
     * is closed after either answer.
     */
    public void getPrices(Activity activity, List<String> list, TWXCallbackWithResult<List<SkuDetails>> callback) {
        final BillingClient billingClient = getBillingClient(activity, (int billingResponseCode, @Nullable List<Purchase> purchases) -> {
        });
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                // Only INAPP is queried, so subscription SKUs in list get no details.
                params.setSkusList(list).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(), (skuCode, skuDetails) -> {
                    callback.callback(skuDetails);
                    billingClient.endConnection();
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                TWXLogger.info("Google In-app Billing is disconnected");
                callback.callback(null);
                billingClient.endConnection();
            }
        });
    }
}
