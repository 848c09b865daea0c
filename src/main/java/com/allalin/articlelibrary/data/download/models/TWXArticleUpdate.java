/*
 * Serializable state of one article download: the content item, a tag, an offline flag, a stage
 * code, progress and an optional error. Stage, progress and throwable can change after creation,
 * and setProgress returns the instance so calls can be chained.
 */
package com.allalin.articlelibrary.data.download.models;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;

import java.io.Serializable;

public class TWXArticleUpdate implements Serializable {
    /**
     * Stage codes are compared against getStage. The error stage is 112, and no constant here has
     * the value 3.
     */
    public static int STAGE_ARTICLE_CREATED = 0;
    public static int STAGE_ARTICLE_ADDED = 1;

    public static int STAGE_ARTICLE_PROGRESS = 2;
    public static int STAGE_ARTICLE_ERROR = 112;

    public static int STAGE_ARTICLE_COMPLETED = 4;

    public static int STAGE_ARTICLE_CANCELED = 5;

    //region Var's
    private TWXContentItem item;
    private int stage;
    private Throwable throwable;
    private int progress;
    private final String tag;
    private final boolean offlineDownload;
    //endregion


    public TWXArticleUpdate(String tag, TWXContentItem item, boolean offlineDownload, int progress, int stage) {
        this.item = item;
        this.stage = stage;
        this.offlineDownload = offlineDownload;
        this.tag = tag;
    }

    public String getTag() { return tag;}

    public boolean isOfflineDownload() { return offlineDownload; }

    public int getStage() { return stage; }

    public void setStage(int stage) { this.stage = stage; }

    public TWXContentItem getItem() { return item; }

    public Throwable getThrowable() { return throwable; }

    public void setThrowable(Throwable throwable) { this.throwable = throwable; }

    public int getProgress() { return progress; }

    public TWXArticleUpdate setProgress(int progress) {
        this.progress = progress;
        return this;
    }
}
