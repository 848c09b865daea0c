/*
 * Callbacks the download jobs use for progress, no-change and errors.
 */
package com.allalin.articlelibrary.data.download.models;

public interface IProjectResourcesDownloadListener {
    void onProgress(int progress);
    void onNothingChanged();
    void onError(int code, Throwable throwable);
}
