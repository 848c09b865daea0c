/*
 * Builds the entitlements URL that the reader opens for an action on a collection. Starting from
 * the project's entitlements URL, it places the action either as a path segment or as a "do" query
 * parameter. It then adds one optional name/value pair, followed by device, app, language,
 * timestamp and navigation-bar colour parameters and the collection id. Every parameter goes
 * through TWXString.addQueryParameter, in a fixed order.
 */
package com.allalin.articlelibrary.ui.entitlements;

import android.content.Context;
import android.text.TextUtils;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDateKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.util.categories.TWXString;

public final class TWXEntitlementsUtil {

    private TWXEntitlementsUtil() {
    }

    /**
     * Passes empty name and identifier, so the optional extra parameter is skipped.
     */
    public static String urlForAction(TWXProject pProject, TWXCollection pCollection, String pAction, Context pContext) {
        return TWXEntitlementsUtil.urlForAction(pProject, pCollection, pAction, "", "", pContext);
    }

    public static String urlForAction(TWXProject pProject, TWXCollection pCollection, String pAction, String pName, String pIdentifier, Context pContext) {
        String returnString = pProject.getEntitlementsUrl();

        String lBackGroundColor = pProject.getNavBarBackgroundColor();
        String lForeGroundColor = pProject.getNavBarForegroundColor();
        String lTintColor = pProject.getNavBarTintColor();
        String lStyle = pProject.getEntitlementsUrlStyle();
        // An empty or null style falls back to query style.
        if (TextUtils.isEmpty(lStyle))
            lStyle = "query";
        if (lStyle.equals("path")) {
            // Adds a slash only when one is missing: a base ending in "/api" and action "login"
            // gives "/api/login", and a base ending in "/api/" gives the same result.
            if (!returnString.endsWith("/"))
                returnString = returnString + "/";
            returnString = returnString + pAction;
        } else {
            returnString = TWXString.addQueryParameter(returnString, "do", pAction);
        }

        // The extra pair is added only when both the name and the value are non-empty.
        if (!TextUtils.isEmpty(pName) && !TextUtils.isEmpty(pIdentifier))
            returnString = TWXString.addQueryParameter(returnString, pName, pIdentifier);
        //add the device uuid and the app identification
        try {
            // A null pointer in any of these three lookups is logged, and the remaining parameters
            // of this group are skipped; the URL is still built.
            returnString = TWXString.addQueryParameter(returnString, "uuid", TWXDeviceKit.getUUID(pContext));
            returnString = TWXString.addQueryParameter(returnString, "app_id", TWXReaderSettings.appIdentifier(pContext));
            returnString = TWXString.addQueryParameter(returnString, "app_version", TWXReaderSettings.appVersion(pContext));
        } catch (NullPointerException ex) {
            TWXLogger.error(ex);
        }

        //add the device model
        returnString = TWXString.addQueryParameter(returnString, "deviceModel", TWXDeviceKit.twxDeviceModel());

        // add the colors and the reader details to the string
        returnString = TWXString.addQueryParameter(returnString, "color", lBackGroundColor);
        returnString = TWXString.addQueryParameter(returnString, "twixl_version", Integer.toString(TWXReaderSettings.twixlVersionAsInt()));
        returnString = TWXString.addQueryParameter(returnString, "language", TWXTranslationKit.translate(pContext, R.string.app_language));
        // The current Unix timestamp makes each generated URL differ from earlier ones.
        returnString = TWXString.addQueryParameter(returnString, "ts", Long.toString(TWXDateKit.getUnixTimestamp()));
        returnString = TWXString.addQueryParameter(returnString, "platform", "android");
        returnString = TWXString.addQueryParameter(returnString, "navBarForegroundColor", TWXColorKit.parseCleanColor(lForeGroundColor));
        returnString = TWXString.addQueryParameter(returnString, "navBarBackgroundColor", TWXColorKit.parseCleanColor(lBackGroundColor));
        returnString = TWXString.addQueryParameter(returnString, "navBarTintColor", TWXColorKit.parseCleanColor(lTintColor));

        //also add the collection id
        returnString = TWXString.addQueryParameter(returnString, "collection_id", pCollection.getId());
        returnString = TWXString.addQueryParameter(returnString, "hide_toolbar", "1");

        return returnString;
    }

}
