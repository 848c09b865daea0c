/*
 * Registers this device with the distribution API, either for push notifications with a token or
 * as a test device for a project. Both calls are queued asynchronously. A response counts as
 * success only when its result field equals "ok" ignoring case; any other response is routed
 * through TWXCallback's failure handling with an error message.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.retrofit.model.RegisterModel;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterCalls extends TWXRetrofitBase {
    public static void register(final Context context, final String projectId, final String token, final TWXRetroCallback<RegisterModel> callback){
        String applicationId = TWXReaderSettings.applicationId();
        // Without an application id, no request is made and the callback is never invoked.
        if(applicationId != null) {
            Call<RegisterModel> call = TWXRetrofitBase.getDistributionApi(context, projectId).registerPushToken(getBaseValues(context), token, applicationId, applicationId);
            call.enqueue(new TWXRetrofitBase.TWXCallback<RegisterModel>(callback) {
                @Override
                public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
                    // Only a confirmed registration stores the token in preferences, so a failed
                    // attempt keeps any previously saved token.
                    if(response.body() != null && response.body().getResult() != null && response.body().getResult().equalsIgnoreCase("ok")) {
                        TWXPreferences.setPushNotificationToken(token, context);
                        TWXLogger.info("Register succeeded: " + token);
                        super.onResponse(call, response);
                    } else {
                        // The error text prefers the body's error field and falls back to the HTTP
                        // reason phrase when the body or that field is missing.
                        String error = response.body() != null && response.body().getError() != null ? response.body().getError() : response.message();
                        TWXLogger.error(error);
                        super.onFailure(call, new RuntimeException(error));
                    }
                }
            });
        }
    }

    public static void registerTestDevice(final Context context, final TWXProject project, final TWXRetroCallback<RegisterModel> callback){
        Call<RegisterModel> call = TWXRetrofitBase.getDistributionApi(context, project.getId()).registerTestDevice(getBaseValues(context), project.getId());
        call.enqueue(new TWXRetrofitBase.TWXCallback<RegisterModel>(callback) {
            @Override
            public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
                if(response.body() != null && response.body().getResult() != null && response.body().getResult().equalsIgnoreCase("ok")) {
                    super.onResponse(call, response);
                } else {
                    // Here the fallback to the HTTP reason phrase applies only when there is no
                    // body at all.
                    String error = response.body() != null ? response.body().getError() : response.message();
                    TWXLogger.error(error);
                    super.onFailure(call, new RuntimeException(error));
                }
            }
        });
    }
}
