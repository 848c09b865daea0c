/*
 * Measures four app folders (custom fonts, local content, cache, and the package's cache
 * directory) by summing file lengths recursively, then turns each total into a readable size
 * string. logDiskUsage writes each non-null size to the log, and diskUsageInfo builds a
 * newline-separated summary that also drops zero sizes and passes it to the callback. Each size
 * getter returns null when its folder does not exist, and both callers treat that like an empty
 * string.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.text.TextUtils;

import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TWXDiskUsageKit {
    public static void logDiskUsage(Context context) {
        // All four folder walks run on the calling thread, so large folders mean disk I/O here.
        String allalinCustomFonts = getFontSize(context);
        String twixlContentRepository = getLocalSize(context);
        String allalinCache = getCacheSize(context);
        String imageCache = getPicassoSize(context);
        // A missing folder gives null and is skipped, but a "0" size is still logged here, unlike
        // in diskUsageInfo.
        if (!TextUtils.isEmpty(allalinCustomFonts)) {
            TWXLogger.info("AllalinCustomFonts: " + allalinCustomFonts);
        }
        if (!TextUtils.isEmpty(twixlContentRepository)) {
            TWXLogger.info("TwixlContentRepository: " + twixlContentRepository);
        }
        if (!TextUtils.isEmpty(allalinCache)) {
            TWXLogger.info("AllalinCache: " + allalinCache);
        }
        if (!TextUtils.isEmpty(imageCache)) {
            TWXLogger.info("Image Cache: " + imageCache);
        }
    }

    /**
     * Calculates the disk usage and returns this in a string
     *
     * @param context            The Android {@link Context}
     * @param completionCallback The callback
     */
    public static void diskUsageInfo(Context context, TWXCallbackCompletion completionCallback) {
        String allalinCustomFonts = getFontSize(context);
        String twixlContentRepository = getLocalSize(context);
        String allalinCache = getCacheSize(context);
        String imageCache = getPicassoSize(context);
        String string = "";

        // "0" is what readableFileSize returns for an empty or zero-byte folder, so such folders
        // are left out of the summary.
        if (!TextUtils.isEmpty(allalinCustomFonts) && !allalinCustomFonts.equalsIgnoreCase("0")) {
            string += "AllalinCustomFonts: " + allalinCustomFonts + "\n";
        }
        if (!TextUtils.isEmpty(twixlContentRepository) && !twixlContentRepository.equalsIgnoreCase("0")) {
            string += "TwixlContentRepository: " + twixlContentRepository + "\n";
        }
        if (!TextUtils.isEmpty(allalinCache) && !allalinCache.equalsIgnoreCase("0")) {
            string += "AllalinCache: " + allalinCache + "\n";
        }
        if (!TextUtils.isEmpty(imageCache) && !imageCache.equalsIgnoreCase("0")) {
            string += "Image Cache: " + imageCache + "\n";
        }

        // Trim removes the newline after the last entry; if no folder qualified, the callback
        // receives an empty string.
        string = string.trim();
        // The callback is called directly on the calling thread and must not be null.
        completionCallback.complete(string);
    }

    private static String getFontSize(Context context) {
        String fontFolder = TWXFileKit.fontsPath(context);
        File fontDirectory = new File(fontFolder);
        if (fontDirectory.exists()) {
            long size = getFolderSize(fontDirectory);
            return readableFileSize(size);
        }
        return null;
    }

    private static String getLocalSize(Context context) {
        String localFolder = TWXFileKit.localPath(context);
        File localDirectory = new File(localFolder);
        if (localDirectory.exists()) {
            long size = getFolderSize(localDirectory);
            return readableFileSize(size);
        }
        return null;
    }

    private static String getCacheSize(Context context) {
        String cacheFolder = TWXFileKit.cachePath(context);
        File cacheDirectory = new File(cacheFolder);
        if (cacheDirectory.exists()) {
            long size = getFolderSize(cacheDirectory);
            return readableFileSize(size);
        }
        return null;
    }

    private static String getPicassoSize(Context context) {
        // The path is built from the package name rather than taken from the Context cache
        // directory.
        String picassoFolder = "/data/data/" + context.getApplicationContext().getPackageName() + "/cache";
        File picassoDirectory = new File(picassoFolder);
        if (picassoDirectory.exists()) {
            long size = getFolderSize(picassoDirectory);
            return readableFileSize(size);
        }
        return null;
    }

    public static String readableFileSize(long size) {

        try {
            // Returning early for zero or negative sizes also keeps log10 away from zero and
            // negative input.
            if (size <= 0) return "0";
            String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};

            // This is the floor of log base 1024 of size; e.g. 1,500,000 bytes gives 6.176 / 3.010
            // ≈ 2.05, so 2, and the result is "1.4 MB". Sizes of 1024^5 bytes or more index past
            // the units array and end in the catch, returning "Failed".
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

            // Locale.ENGLISH fixes comma grouping and a dot decimal separator on any device
            // locale; the pattern keeps at most one decimal.
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            formatter.applyPattern("#,##0.#");
            return formatter.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        } catch (Exception e) {
            TWXLogger.error(e);
            return "Failed";
        }
    }

    /**
     * A plain file returns its own length, and a directory returns the sum over its children. A
     * path that does not exist reports length 0, and a null listing counts as zero.
     */
    private static long getFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    size += getFolderSize(file);
                }
            }
        } else {
            size = dir.length();
        }
        return size;
    }

}
