/*
 * Captures device and application details once, at construction. OS name, SDK level, CPU
 * architecture, manufacturer and product come from Build and system properties. The Context
 * constructor adds the app's package name and version name. The getters return these stored
 * strings, which nothing changes afterwards.
 */
package com.microsoft.rightsmanagement.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.microsoft.rightsmanagement.logger.RMSLogWrapper;

/**
 * The class used for storing information about the device OS and the application.
 */
public class VersionInfo
{
    private static final String TAG = "VersionInfo";

    private String mOSName = "Android";
    private String mOSVersion = Integer.toString(Build.VERSION.SDK_INT);
    private String mDeviceArchitecture = System.getProperty("os.arch");
    /**
     * Package name and version stay a single space unless the Context constructor replaces them.
     */
    private String mAppPackageName = " ";
    private String mAppPackageVersion = " ";
    private String mManufacturer = Build.MANUFACTURER;
    private String mProductName = Build.PRODUCT;

    public VersionInfo()
    {

    }

    public VersionInfo(Context context)
    {
        this();

        //Get App Version and Package Name
        String appVersion; String appPckgName;
        PackageInfo pInfo;

        appPckgName = context.getPackageName();

        try
        {
            // Flags of 0 request only the basic PackageInfo, which includes versionName.
            pInfo = context.getPackageManager().getPackageInfo( appPckgName, 0 );
            appVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged rather than thrown, so construction still succeeds with
            // version "Unknown" and the real package name.
            appVersion = "Unknown";
            RMSLogWrapper.rmsLog(TAG, e, null, "Can't find the Application's package by name. Continuing...");
        }

        mAppPackageName = appPckgName;
        mAppPackageVersion = appVersion;
    }

    public String getOsName()
    {
        return mOSName;
    }

    public String getOsVersion()
    {
        return mOSVersion;
    }

    public String getManufacturer() { return mManufacturer; }

    public String getProductName() { return mProductName; }

    public String getAppPackageName() { return mAppPackageName; }

    public String getAppPackageVersion() { return mAppPackageVersion; }

    public String getDeviceArchitecture() { return  mDeviceArchitecture; }
}
