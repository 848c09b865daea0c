/*
 * Builds OkHttp client builders with a 30-second connect timeout, a TWXSocketFactory built on the
 * default socket factory, and an optional TWXHttpLogger interceptor. Also checks whether a Wi-Fi
 * or mobile network is connected. Callers get a builder, not a client, so they can add settings
 * such as a cache before build().
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allalin.articlelibrary.kits.http.TWXHttpLogger;
import com.allalin.articlelibrary.kits.http.TWXSocketFactory;

import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;

public final class TWXHttpKit {

    private TWXHttpKit() {
    }

    public static OkHttpClient.Builder getOkHttpClient(final Context context, String prefix, boolean logging) {
        return getOkHttpClient(context, prefix, logging, null);
    }

    public static OkHttpClient.Builder getOkHttpClient(final Context context, String logPrefix, boolean logging, String logTag) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // A null or empty prefix falls back to a default emoji marker for log lines.
        if (logPrefix == null || logPrefix.isEmpty()) logPrefix = "📡";
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.socketFactory(new TWXSocketFactory(SocketFactory.getDefault()));
        if (logging) client.addInterceptor(new TWXHttpLogger(context, logPrefix, logTag));
        return client;
    }

    public static boolean isReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifi = false;
        boolean mobile = false;
        // Only Wi-Fi and mobile count, so other network types leave the result false; a listed
        // network that is not connected is ignored.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    wifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    mobile = true;
                }
            }
        }

        return wifi || mobile;
    }
}
