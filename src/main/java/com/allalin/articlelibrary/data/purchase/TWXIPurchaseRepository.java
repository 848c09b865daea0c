/*
 * Declares the purchase operations: building purchase options from a collection, content item or
 * durations, checking them against the store, launching a purchase, and recording completed
 * purchases. The option builders return lists directly. Results of the asynchronous steps come
 * back through PurchaseCallback rather than as return values.
 */
package com.allalin.articlelibrary.data.purchase;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.ArrayList;
import java.util.List;

public interface TWXIPurchaseRepository {


    /**
     * Receives the outcome of store checks and purchase flows; the integer arguments are response
     * codes.
     */
    interface PurchaseCallback {

        void onPurchasesUpdated(int billingResponseCode, @Nullable List<Purchase> purchases);

        void onBillingError(int responseCode);

        void onBillingSucces(ArrayList<TWXNewPurchaseOption> purchases);

    }

    ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForCollection(TWXCollection collection, List<TWXDuration> durations);

    ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForContentItem(TWXCollection collection, TWXContentItem contentItem, List<TWXDuration> durations);

    ArrayList<TWXNewPurchaseOption> getPurchaseOptionsForProject(TWXCollection collection, List<TWXDuration> durations);

    /**
     * With filter set, options the store does not know are dropped from the list; otherwise they
     * stay in it and are marked.
     */
    void checkItemsInStore(Context context, PurchaseCallback callback, ArrayList<TWXNewPurchaseOption> purchaseOptions, boolean filter);

    void buyItem(Activity activity, PurchaseCallback purchaseCallback, TWXNewPurchaseOption purchaseOption);

    void itemWasBought(Activity activity, List<Purchase> purchases, List<TWXNewPurchaseOption> purchaseOptions, TWXProject project);
}
