/*
 * Answers requests from web content by calling a JavaScript callback in a WebView. The callback
 * name is taken from the request URI's host, falling back to a fixed default, and the data is
 * passed as arguments inside an immediately invoked function. The three methods differ only in the
 * payload they send.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("Convert2Lambda")
public final class TWXJavaScriptKit {

    private TWXJavaScriptKit() {
    }

    public static void runGetEntitlementToken(Uri uri, WebView interactiveElementsView, String jsonWebToken) {
        String callback = uri.getHost();
        callback = TextUtils.isEmpty(callback) ? "twixlKioskOnGetEntitlementToken" : callback;

        // Example: host onToken and token abc yield (function() { onToken('abc'); return
        // false;})().
        String finalCode = "(function() { " + callback + "('" + jsonWebToken + "'); return false;})()";
        TWXLogger.debug("Executing: " + finalCode);
        interactiveElementsView.evaluateJavascript(finalCode, null);
    }

    public static void runGetCustomVars(Context context, Uri uri, WebView interactiveElementsView, TWXProject project) {
        String callback = uri.getHost();
        callback = TextUtils.isEmpty(callback) ? "twixlOnGetCustomVars" : callback;

        Map<String, String> all = TWXCustomVars.getInstance().all(context, project.getId());

        // The project's custom variables are sent as a JSON object literal, not a quoted string,
        // so they arrive as an object in JavaScript.
        JSONObject json = new JSONObject(all);

        String finalCode = "(function() { " + callback + "(" + json.toString() + "); return false;})()";
        TWXLogger.debug("Executing: " + finalCode);
        interactiveElementsView.evaluateJavascript(finalCode, null);
    }

    public static void runGetDeviceInfo(Uri uri, WebView interactiveElementsView, String deviceId, String deviceType, String appId, String appVersionNumber) {
        String callback = uri.getHost();
        callback = TextUtils.isEmpty(callback) ? "twixlOnGetDeviceInfo" : callback;
        // The four values are passed as separate single-quoted string arguments in this order.
        String finalCode = "(function() { " + callback + "('" + deviceId + "','" + deviceType + "','" + appId + "','" + appVersionNumber + "'); return false;})()";
        TWXLogger.debug("Executing: " + finalCode);
        interactiveElementsView.evaluateJavascript(finalCode, null);
    }
}
