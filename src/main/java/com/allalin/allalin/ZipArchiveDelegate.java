package com.allalin.allalin;

/**
 * Receives progress as a long percentDone when passed to ZipArchive.extractAll.
 */
public interface ZipArchiveDelegate {
    void percentDone(long percentDone);
}
