/*
 * Runs the same project search request in one of two ways: queued by Retrofit with the callback
 * wrapped in TWXCallback, or blocking on the caller's thread and returning the parsed body.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.retrofit.model.SearchModel;

import java.io.IOException;

public class SearchCalls extends TWXRetrofitBase {

    public static void searchAsync(Context context, String projectId, String personalToken, String searchQuery, TWXRetroCallback<SearchModel> callback) {
        getSearchApi(context, projectId).search(projectId, personalToken, searchQuery).enqueue(new TWXCallback<>(callback));
    }

    /**
     * Blocks the calling thread, so Android forbids calling it on the main thread; a network
     * failure throws IOException and a non-2xx response returns null.
     */
    public static SearchModel searchSync(Context context, String projectId, String personalToken, String searchQuery) throws IOException {
        return getSearchApi(context, projectId).search(projectId, personalToken, searchQuery).execute().body();
    }

}
