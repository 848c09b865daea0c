/*
 * Device helpers for detail screens: one locks the activity's orientation based on the display's
 * current rotation, the other reports whether a Wi-Fi or mobile network is connected.
 */
package com.allalin.articlelibrary.ui.detail.article.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Surface;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * @exclude
 */
public class TWXUtil {
    /**
     * Both rotation and orientation start as the display's current rotation, and at most one
     * adjustment applies since the two tests need disjoint orientation values. Traced: rotation 0
     * with inPortraitMode becomes 270 and requests portrait; rotation 90 without it becomes 0 and
     * requests landscape; otherwise the rotation maps straight through, e.g. 90 with
     * inPortraitMode requests reverse portrait. The fragment must be attached, as getActivity() is
     * dereferenced.
     */
    public static void lockRotation(Fragment fragment, boolean inPortraitMode) {
        int rotation = ((WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int orientation = ((WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if ((orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) && inPortraitMode) {
            rotation = (rotation == Surface.ROTATION_0) ? Surface.ROTATION_270 : Surface.ROTATION_90;
        }

        if ((orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) && !inPortraitMode) {
            rotation = (rotation == Surface.ROTATION_90) ? Surface.ROTATION_0 : Surface.ROTATION_180;
        }

        if (rotation == Surface.ROTATION_0) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (Surface.ROTATION_270 == rotation) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (Surface.ROTATION_90 == rotation) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (Surface.ROTATION_180 == rotation) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    /**
     * True when any network entry whose type name is WIFI or MOBILE, compared without case,
     * reports connected; entries of other types are ignored and an empty array gives false.
     */
    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();

        boolean wifiOnline = false;
        boolean mobileOnline = false;

        for (NetworkInfo networkInfo : allNetworkInfo) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (networkInfo.isConnected())
                    wifiOnline = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (networkInfo.isConnected())
                    mobileOnline = true;
            }
        }

        return wifiOnline || mobileOnline;
    }
}
