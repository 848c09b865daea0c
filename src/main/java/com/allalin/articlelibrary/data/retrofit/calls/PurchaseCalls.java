/*
 * Reports a batch of billing purchases to the distribution API as a JSON receipt list and records
 * each product locally as purchased before sending. The Retrofit call is queued asynchronously,
 * with its result handled by TWXCallback. An exception while building the request reaches the
 * callback synchronously on the calling thread.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.kits.TWXDateKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class PurchaseCalls extends TWXRetrofitBase {

    public static void purchase(final Context context, final TWXProject project, List<Purchase> purchases, final TWXRetroCallback<Void> callback){
        try{
            JSONArray receiptArray = new JSONArray();
            for (Purchase purchase : purchases) {
                String skuId = purchase.getSku();
                TWXLogger.info("Register Purchase: " + skuId);
                // A purchase time of zero or below is replaced with the current Unix timestamp
                // from TWXDateKit.
                long purchaseTime = purchase.getPurchaseTime() > 0 ? purchase.getPurchaseTime() : TWXDateKit.getUnixTimestamp();
                // The local record is written before the network call, so it remains even when the
                // upload fails.
                TWXPreferences.registerPurchase(skuId, context);

                JSONObject receiptObject = new JSONObject();
                receiptObject.put("product_identifier", skuId);
                receiptObject.put("purchased_on", purchaseTime);
                receiptObject.put("receipt", purchase.getOriginalJson());
                receiptArray.put(receiptObject);
            }

            // The receipts go as a four-space indented string, so an empty purchases list sends an
            // empty array.
            Call<Void> call = getDistributionApi(context, project.getId()).purchase(getBaseValues(context), receiptArray.toString(4), project.getId(), project.getId());
            call.enqueue(new TWXRetrofitBase.TWXCallback<>(callback));
        } catch (Exception e){
            callback.onFailure(e);
        }
    }
}
