/*
 * Signs the user in against the project's entitlement endpoint and stores the returned entitlement
 * token on the project. The reachability check runs on the caller's thread, and the POST runs on
 * AsyncTask's executor. Failures are posted to the main thread through Needle. A changed token is
 * written to Room before the analytics event and the callback, while an unchanged token goes
 * straight to the callback.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.entitlements.TWXEntitlementsUtil;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import needle.Needle;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginCalls extends TWXRetrofitBase {
    public static void signIn(final Context context, final TWXProject project, final TWXCollection collection, final Uri urlParameters, final TWXRetroCallback<Object> callback){
        // Without connectivity, the callback fails at once on the calling thread and no request is
        // made.
        if(!TWXHttpKit.isReachable(context)){
            TWXLogger.error("Failed to send history data, no network connection");
            callback.onFailure(new Throwable("no network connection!"));
            return;
        }
        AsyncTask.execute(() -> {
            try{
                // Form parameters start with the fixed sign-in fields, and query parameters from
                // urlParameters are added afterwards. A query key such as app_version therefore
                // replaces the default value for that key.
                Map<String, String> params = new HashMap<>();
                params.put("do", "signin");
                params.put("app_id", TWXReaderSettings.appIdentifier(context));
                params.put("udid", TWXDeviceKit.getUUID(context));
                params.put("device_model", TWXDeviceKit.twxDeviceModel());
                params.put("app_version", TWXReaderSettings.appVersion(context));
                Set<String> vars = urlParameters.getQueryParameterNames();
                for (String key : vars) {
                    String value = urlParameters.getQueryParameter(key);
                    // Null values are not added to the form.
                    if (null != value)
                        params.put(key, value);
                }
                String url = TWXEntitlementsUtil.urlForAction(project, collection, "signin", context);
                Call call = TWXHttpKit.getOkHttpClient(context, null, true).build().newCall(postRequest(url, params, null));
                Response response = call.execute();
                // The body is parsed as JSON before the status is checked, so a non-JSON body of
                // any status ends in the catch block.
                JSONObject myResponse = new JSONObject(response.body().string());
                // Status 500 is treated like success here: its body is still searched for a token
                // or an error message.
                if (response.isSuccessful() || HttpURLConnection.HTTP_INTERNAL_ERROR == response.code()) {
                    if (myResponse.has("token") && !TextUtils.isEmpty(myResponse.getString("token"))) {
                        final String token = myResponse.getString("token");
                        // The comparison ignores case, so a token that differs from the stored one
                        // only in case is not written again.
                        if(!token.equalsIgnoreCase(project.getEntitlementToken())){
                            // The project row is updated in a transaction before onResult runs, so
                            // the database already holds the new token when analytics and the
                            // callback fire.
                            TWXDatabaseHelper.executeTask(context, new RoomCallback<Object>() {
                                @Override
                                public Object executeQuery(TWXDatabase database) {
                                    database.runInTransaction(() -> {
                                        project.setEntitlementToken(token);
                                        database.projectsDao().insert(project);
                                    });
                                    return null;
                                }

                                @Override
                                public void onResult(Object entity) {
                                    TWXAnalyticsService.getInstance(context).signinWithEntitlementToken(token, project);
                                    callback.onResponse(response.code(), response.body());
                                }
                            });
                        } else {
                            callback.onResponse(response.code(), response.body());
                        }
                    } else if (myResponse.has("error") && !TextUtils.isEmpty(myResponse.getString("error"))) {
                        final String error = myResponse.getString("error");
                        Needle.onMainThread().execute(() -> {
                            callback.onFailure(new Throwable(error));
                        });
                    } else {
                        // A body with neither a non-empty token nor a non-empty error ends in a
                        // fixed "Token is missing" failure.
                        Needle.onMainThread().execute(() -> {
                            callback.onFailure(new Throwable("Token is missing"));
                        });
                    }
                } else {
                    // For other statuses, the body's error field is preferred over the HTTP reason
                    // phrase.
                    if(myResponse.has("error")) {
                        final String error = myResponse.getString("error");
                        TWXLogger.error(error);
                        Needle.onMainThread().execute(() -> {
                            callback.onFailure(new RuntimeException(error));
                        });
                    } else {
                        TWXLogger.error(response.message());
                        Needle.onMainThread().execute(() -> {
                            callback.onFailure(new RuntimeException(response.message()));
                        });
                    }
                }
            } catch (Exception e){
                // An exception whose message is itself JSON with an error field is replaced by
                // that error, so a message {"error":"expired"} becomes a failure reading
                // "expired". Any other message is passed on unchanged.
                Exception exceptionToReturn = e;
                try {
                    JSONObject json = new JSONObject(e.getMessage());
                    if(json.has("error")) {
                        exceptionToReturn = new Exception(json.getString("error"));
                    }
                } catch(Exception jsonException) {
                    // Message is not JSON, keep the original exception
                }

                String exceptionMessage = exceptionToReturn.getMessage();
                TWXLogger.error("Failed to sign in", exceptionMessage);
                // Every exception path reaches the callback on the main thread as a
                // RuntimeException that carries only the message.
                Needle.onMainThread().execute(() -> callback.onFailure(new RuntimeException(exceptionMessage)));
            }
        });
    }
}
