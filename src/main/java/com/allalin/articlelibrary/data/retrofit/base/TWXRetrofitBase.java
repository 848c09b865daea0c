/*
 * Builds Retrofit services and raw OkHttp requests for the reader's servers and keeps process-wide
 * static state for them: a cached distribution service with its base URL, the environment, user
 * name, admin API key and user agent. getDistributionApi(context, projectId) reuses its cached
 * service until getApi yields a different base URL, while the other factories build a new service
 * on every call. getBaseValues assembles the device and app parameters that callers pass as the
 * shared form map. TWXCallback adapts Retrofit's callback to TWXRetroCallback.
 */
package com.allalin.articlelibrary.data.retrofit.base;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.retrofit.TWXDistributionPlatformApi;
import com.allalin.articlelibrary.data.retrofit.TWXSearchPlatformApi;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Version;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TWXRetrofitBase {

    /**
     * Cached service for the path without a user name, valid only for the base URL held in apiUrl.
     */
    private static TWXDistributionPlatformApi api;
    private static String apiUrl;
    /**
     * Set through setEnvironment or filled lazily from TWXReaderSettings by getApi; getBaseValues
     * turns it into db_environment.
     */
    private static String environment;

    private static String username;
    public static void setEnvironment(String environment) {
        TWXRetrofitBase.environment = environment;
    }

    protected static TWXDistributionPlatformApi getDistributionApi(Context context, String projectId) {
        // Rebuilds when nothing is cached or the project maps to another base URL, so switching
        // between the special project id and any other replaces the cached service. The context is
        // only used on a rebuild.
        if (api == null || !getApi(projectId).equals(apiUrl)) {
            apiUrl = getApi(projectId);
            api = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(TWXHttpKit.getOkHttpClient(context, null, true).build())
                    .baseUrl(apiUrl)
                    .build()
                    .create(TWXDistributionPlatformApi.class);
        }
        return api;
    }

    /**
     * Per-user variant: builds a fresh service with the user name handed to the HTTP client and
     * never touches the cache.
     */
    protected static TWXDistributionPlatformApi getDistributionApi(Context context, String username, String projectId) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(TWXHttpKit.getOkHttpClient(context, null, true, username).build())
                .baseUrl(getApi(projectId))
                .build()
                .create(TWXDistributionPlatformApi.class);
    }

    /**
     * Built anew on each call against the search base URL from getSearchApiString.
     */
    protected static TWXSearchPlatformApi getSearchApi(Context context, String projectId) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(TWXHttpKit.getOkHttpClient(context, "\uD83D\uDD75", true).build())
                .baseUrl(getSearchApiString(projectId))
                .build()
                .create(TWXSearchPlatformApi.class);
    }

    /**
     * Besides choosing the base URL, this fills environment from reader settings the first time it
     * is still null. One fixed project id goes to a fixed proxy URL, and every other id goes to
     * TWXReaderSettings.serverUrl().
     */
    public static String getApi(String projectId) {
        if(environment == null) {
            environment = TWXReaderSettings.environment();
        }
        if ("f803560f9e8f0ce375d1d5b6a39e2f81".equals(projectId)) {
            return "https://api-proxy.allalin.com/reader/3/";
        } else {
            return TWXReaderSettings.serverUrl();
        }
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        TWXRetrofitBase.username = username;
    }

    private static String adminApiKey;

    public static String getAdminApiKey() {
        return adminApiKey;
    }

    public static void setAdminApiKey(String adminApiKey) {
        TWXRetrofitBase.adminApiKey = adminApiKey;
    }

    /**
     * Media type for postRequest bodies when no form map is given.
     */
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Map<String, String> getBaseValues(Context context) {
        // Admin values are included only when the reader settings ask for unpublished articles.
        return getBaseValues(context, TWXReaderSettings.includeUnpublishedArticles());
    }

    /**
     * Returns a new HashMap on each call, so callers may add to it; its iteration order is
     * unspecified.
     */
    public static Map<String, String> getBaseValues(Context context, boolean includeAdmin) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", TWXDeviceKit.getUUID(context));
        map.put("type", TWXDeviceKit.twxDeviceType(context));
        map.put("device_model", TWXDeviceKit.twxDeviceModel());
        map.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        map.put("name", Build.MANUFACTURER + " " + Build.MODEL);
        map.put("app_version", TWXReaderSettings.appVersion(context));
        map.put("twixl_version", TWXReaderSettings.twixlVersion());
        map.put("twixl_build", TWXReaderSettings.twixlBuild());
        map.put("install_date", TWXDeviceKit.twxInstallDate(context));
        map.put("screen_width", String.valueOf(TWXDeviceKit.getScreenWidthPortraitAsScaledPixels(context)));
        map.put("screen_height", String.valueOf(TWXDeviceKit.getScreenHeightPortraitAsScaledPixels(context)));
        map.put("system_bar_height", String.valueOf(TWXPreferences.systemBarHeight(context)));
        map.put("screen_scale", String.valueOf(TWXPixelKit.getDensity(context)));
        map.put("app_identifier", TWXReaderSettings.appIdentifier(context));
        map.put("language", TWXTranslationKit.translate(context, R.string.app_language));
        map.put("calculate_cell_sizes", "0");
        map.put("use_item_styles", "1");

        // The static environment wins, and reader settings are used only when it is null or empty.
        // Any value containing "staging", such as "staging-eu", is sent as "staging", and nothing
        // is sent when both are empty.
        String environ = environment;
        if (TextUtils.isEmpty(environment)) {
            environ = TWXReaderSettings.environment();
        }
        if(!TextUtils.isEmpty(environ)) {
            map.put("db_environment", environ.contains("staging") ? "staging" : environ);
        }

        // Reviewer values go out only with includeAdmin, and the key and user name are each
        // skipped when null or empty.
        if (includeAdmin) {
            map.put("environment", "reviewer");
            if (adminApiKey != null && !adminApiKey.isEmpty()) {
                map.put("admin_api_key", adminApiKey);
            }
            if (username != null && !username.isEmpty()) {
                map.put("user_name", username);
            }
        }

        return map;
    }

    /**
     * Public and shared; postRequest fills it with OkHttp's default agent on first use if nothing
     * has set it before.
     */
    public static String userAgent;


    /*
        POST REQUESTS
     */

    protected static Request postRequest(String url, Map<String, String> local, String json) {
        // With a map, the body is form-encoded and entries with a null key or value are dropped.
        // With a null map, the json string is sent as application/json.
        RequestBody body;
        if(local != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : local.entrySet()) {
                if(entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        } else {
            body = RequestBody.create(JSON, json);
        }

        if(TextUtils.isEmpty(userAgent)) {
            userAgent = Version.userAgent();
        }
        if(!TextUtils.isEmpty(null)) {
            return new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("If-None-Match", null)
                    .addHeader("User-Agent", userAgent)
                    .build();
        } else {
            return new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("User-Agent", userAgent)
                    .build();
        }
    }

    /*
           GET REQUESTS
     */
    private static Map<String, String> splitQuery (Uri url) throws UnsupportedEncodingException {
        // A LinkedHashMap keeps the URL's parameter order, and a repeated key keeps its first
        // position but only its last value. For example, "a=1&b=x%20y&a=2" gives a=2, then b="x
        // y".
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String query = url.getQuery();
        if(!TextUtils.isEmpty(query)) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return query_pairs;
    }

    public static Request.Builder getRequest(String url, Map<String, String> params, @Nullable String tag) throws UnsupportedEncodingException {
        Uri.Builder builder = new Uri.Builder();
        Uri uri = Uri.parse(url);
        builder.path(uri.getPath());
        builder.scheme(uri.getScheme());
        builder.fragment(uri.getFragment());
        // The encoded authority keeps user info, host and port as they appear in the parsed URL.
        builder.encodedAuthority(uri.getAuthority());

        Map<String, String> map = splitQuery(uri);
        if(map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if(params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        if(tag == null) {
            return new Request.Builder()
                    .url(builder.build().toString());
        } else {
            return new Request.Builder()
                    .url(builder.build().toString())
                    .header("If-None-Match", tag)
                    .tag(tag);
        }

    }

    /**
     * The base URL comes only from TWXReaderSettings.searchUrl().
     */
    public static String getSearchApiString(String projectID) {
        return TWXReaderSettings.searchUrl();
    }

    /**
     * Adapts Retrofit's callback to TWXRetroCallback, forwarding the status code and parsed body
     * of every response, including error responses, whose body Retrofit leaves null.
     */
    public static class TWXCallback<T> implements Callback<T> {

        private final TWXRetroCallback<T> callback;

        public TWXCallback(TWXRetroCallback<T> c) {
            this.callback = c;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Without a listener, a response is only logged, and only when it has a body.
            if(this.callback != null) {
                this.callback.onResponse(response.code(), response.body());
            } else if (response.body() != null) {
                TWXLogger.error(response.body().getClass().getName() + " WAS EMPTY IN REQUEST");
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // The failing URL is logged before the listener, if any, is told.
            TWXLogger.error(call.request().url().toString(), t);
            if(this.callback != null) {
                this.callback.onFailure(t);
            }
        }
    }
}
