/*
 * Declares the search call as a Retrofit interface: a GET on "search/{project_id}" with the query
 * text as q and the device type, parsed into a SearchModel.
 */
package com.allalin.articlelibrary.data.retrofit;

import com.allalin.articlelibrary.data.retrofit.model.SearchModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TWXSearchPlatformApi {

    @GET("search/{project_id}")
    Call<SearchModel> search(@Path("project_id") String projectID,
                                             @Query("q") String query,
                                             @Query("device_type") String deviceType);
}
