package com.allalin.articlelibrary.kits;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes are read from the primary external storage root.
 */
public class TWXFileSystemKit {

    /**
     * Retrieve total space in disk.
     *
     * @return {long} Total space in Disk in bytes.
     */
    public static long totalDiskSpace() {
        // Stays 0 when StatFs cannot be created or read.
        long total = 0;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            total = stat.getTotalBytes();
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Retrieve free space in disk.
     *
     * @return {long} Free space in Disk in bytes.
     */
    private static long freeDiskSpace() {
        // Available bytes for this app, which may be fewer than the raw free blocks. 0 on failure.
        long free = 0;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            free = stat.getAvailableBytes();
        } catch (Exception e) {
        }

        return free;
    }

    /**
     * Retrieve used space in disk.
     *
     * @return {long} Used space in Disk in bytes.
     */
    public static long usedDiskSpace() {
        // The two figures are read separately. If only the free query fails, this returns the full
        // total.
        return totalDiskSpace() - freeDiskSpace();
    }
}
