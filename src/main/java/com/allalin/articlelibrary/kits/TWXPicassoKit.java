/*
 * Installs a process-wide Picasso instance at startup. It downloads through an OkHttp client with
 * a disk cache and registers the shared TWXPicassoHandler as an extra request handler.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.pdflibrary.handler.TWXPicassoHandler;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class TWXPicassoKit {

    private TWXPicassoKit() {
    }

    /**
     * Sets up the Picasso singleton with a disk-cached OkHttp downloader
     * and the custom request handler.
     */
    public static void performStartupTasks(Context context) {
        try {
            // 250 * 1000 * 1000 is 250,000,000 bytes of cache in the app's cache directory.
            OkHttpClient client = TWXHttpKit.getOkHttpClient(context, "\uD83C\uDF04", false).cache(new Cache(context.getCacheDir(), 250 * 1000 * 1000)) // 250 MB.
                    .build();
            OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(client);
            Picasso.Builder builder = new Picasso.Builder(context)
                    .downloader(okHttp3Downloader);
            builder.addRequestHandler(TWXPicassoHandler.getInstance(context));
            // The handler gets the same downloader, so its fetches share the client and cache.
            TWXPicassoHandler.getInstance(context).setDownloader(okHttp3Downloader);

            if (TWXDebugKit.isDebugMode()) {
                builder.indicatorsEnabled(false);
            }

            Picasso.setSingletonInstance(builder.build());
        }
        //If already set
        catch (IllegalStateException logged) {
            // Picasso.setSingletonInstance throws IllegalStateException when a singleton already
            // exists, so repeat calls only log at debug level.
            TWXLogger.debug(TWXLogger.formatException(logged));
        }
        catch (Exception e) {
            TWXLogger.error(e);
        }
    }
}
