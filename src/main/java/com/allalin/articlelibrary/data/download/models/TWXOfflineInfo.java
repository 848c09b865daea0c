/*
 * Size and count figures for one offline download. They are fixed at construction, except for an
 * attached error, which setThrowable sets and returns the instance for chaining.
 */
package com.allalin.articlelibrary.data.download.models;

public class TWXOfflineInfo {
    private final String id;
    private final long maxSize;
    private final long toDownload;
    private final long totalSize;
    private final int articleCount;
    private final int imageCount;
    private Throwable throwable;
    public final static String ERROR_NOT_ENOUGH_SPACE = "ERROR_NOT_ENOUGH_SPACE";

    public TWXOfflineInfo(String id, int articleCount, long toDownload, long totalSize, long maxSize, int imageCount){
        this.id = id;
        this.imageCount = imageCount;
        this.articleCount = articleCount;
        this.toDownload = toDownload;
        this.totalSize = totalSize;
        this.maxSize = maxSize;
    }

    public int getImageCount() {  return imageCount; }

    public String getId() { return id; }

    public long getToDownload() { return toDownload; }

    public int getArticleCount() { return articleCount; }

    public long getTotalSize() { return totalSize; }

    public long getMaxSize() { return maxSize; }

    public Throwable getThrowable() { return throwable; }

    public TWXOfflineInfo setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }
}
