package com.allalin.articlelibrary.ui.detail.article.util;

import android.net.Uri;

import java.io.File;

/**
 * A utility class for transforming local file paths to the correct paths that the webview can use.
 *
 * @exclude
 */
public class TWXFile {
    public static String getWebviewUrl(String url, File localFolder) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("webresource")) {
            String[] resourcePathParts = url.split("://");
            if (resourcePathParts.length > 1) {
                File pathForUrl = TWXFileLocator.getPathForUrl("WebResources/" + resourcePathParts[1], localFolder);
                url = Uri.fromFile(pathForUrl).getScheme() + "://" + pathForUrl.getAbsolutePath();
            }
        }
        return url;
    }
}
