/*
 * Declares the distribution server calls as a Retrofit interface: fetching a project with a GET on
 * its JSON file or a form POST, registering a push token or test device, posting purchase
 * transactions and sending a problem report. Every POST is form-url-encoded, with the @FieldMap
 * carrying a shared set of values next to the named fields, such as the map from
 * TWXRetrofitBase.getBaseValues. Each {…} path segment is filled from its @Path argument, relative
 * to the base URL.
 */
package com.allalin.articlelibrary.data.retrofit;

import com.allalin.articlelibrary.data.retrofit.model.RegisterModel;
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TWXDistributionPlatformApi {

    /**
     * Plain GET of "application/{id}.json" with no form values; the response is parsed into the
     * project with its relations.
     */
    @GET("application/{id}.json")
    Call<TWXProjectWithRelations> application(@Path("id") String id);


    /**
     * Same resource as the GET overload, but posted with the caller's values and the entitlement
     * token; omit_raw_data is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("application/{id}")
    Call<TWXProjectWithRelations> application(@FieldMap Map<String, String> params,
                                              @Field("entitlement_token") String token,
                                              @Field("omit_raw_data") int omitRawData,
                                              @Path("id") String id);

    @FormUrlEncoded
    @POST("register-push-token/{id}")
    Call<RegisterModel> registerPushToken(@FieldMap Map<String, String> params,
                                          @Field("token") String pushToken,
                                          @Path("id") String projectID,
                                          @Field("app_key") String appKey);

    /**
     * Returns Call<Void>, so only the status code carries information back to the caller.
     */
    @FormUrlEncoded
    @POST("purchase/{id}")
    Call<Void> purchase(@FieldMap Map<String, String> params,
                        @Field("transactions") String transactionToken,
                        @Path("id") String productId,
                        @Field("app_key") String appKey);

    @FormUrlEncoded
    @POST("report-a-problem")
    Call<Void> reportAProblem(@FieldMap Map<String, String> params,
                              @Field("support_email") String recipientAddress,
                              @Field("email") String emailAddress,
                              @Field("report_text") String message,
                              @Field("log") String log,
                              @Field("use_zendesk") String useZendesk,
                              @Field("support_ticket_id") String zendeskTicketId,
                              @Field("subject") String subject);

    @FormUrlEncoded
    @POST("register-test-device/{project_id}")
    Call<RegisterModel> registerTestDevice(@FieldMap Map<String, String> params,
                                           @Path("project_id") String projectID);
}
