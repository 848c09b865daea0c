/*
 * Sends one analytics payload on a Needle background thread and reports the outcome through the
 * callback from that same thread. The request body merges the shared base values with the
 * analytics data, the application id and the device UUID.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import needle.Needle;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AnalyticsCalls extends TWXRetrofitBase {
    public static void analyticsCall(final Context context, final String projectId, final JSONObject data, final TWXRetroCallback<Object> callback){
        Needle.onBackgroundThread().execute(() -> {
            try{
                // The endpoint is the project API prefix with "analytics-submit" appended
                // directly, with no separator added here.
                String url = String.format("%sanalytics-submit",getApi(projectId));
                JSONObject values = new JSONObject(getBaseValues(context));
                values.put("analyticsData", data);
                values.put("appKey", TWXReaderSettings.applicationId());
                values.put("uuid", TWXDeviceKit.getUUID(context));
                // The JSON is pretty-printed with a four-space indent and passed as the request
                // body, not as form parameters.
                Call call = TWXHttpKit.getOkHttpClient(context, null, true).build().newCall(postRequest(url, null, values.toString(4)));
                // try-with-resources closes the response on every path, including when parsing the
                // error body throws.
                try (Response response = call.execute()) {
                ResponseBody responseBody = response.body();

                if(response.isSuccessful()) {
                    callback.onResponse(response.code(), new Object());
                } else if(responseBody != null) {
                    // A non-JSON error body throws here and lands in the catch below, which
                    // reports the parse exception rather than the HTTP message.
                    JSONObject errorResponse = new JSONObject(responseBody.string());
                    if(errorResponse.has("error")) {
                        TWXLogger.error(errorResponse.getString("error"));
                        callback.onFailure(new Throwable(errorResponse.getString("error")));
                    } else {
                        TWXLogger.error(response.message());
                        callback.onFailure(new Throwable(response.message()));
                    }
                    responseBody.close();
                }
                }
            } catch (Exception e){
                TWXLogger.error("Failed to send analytics", e);
                callback.onFailure(e);
            }
        });
    }
}
