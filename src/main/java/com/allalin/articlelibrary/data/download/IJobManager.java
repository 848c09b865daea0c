/*
 * Declares the operations for queuing, pausing and cancelling background downloads: the project
 * resource job, the search database job, single articles, and offline downloads of whole projects
 * or collections. Callers pass listeners or callbacks to follow progress and results, and can poll
 * whether each kind of job is running.
 */
package com.allalin.articlelibrary.data.download;

import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;

public interface IJobManager {
        void addResourceJob(String projectId, String projectResourceDownload, IProjectResourcesDownloadListener listener);

        boolean isResourceJobRunning();

        void addSearchDatabaseJob(String projectId, IProjectResourcesDownloadListener listener);

        boolean isSearchJobRunning();

        void downloadArticle(String articleId, TWXProject project, TWXCollection collection, TWXContentItem item, boolean restart);

        void pauseArticle(String articleId);

        void stopArticle(String articleId);

        void stopArticle(TWXContentItem item);

        void stopArticles(TWXCollection collection);

        void stopArticles(TWXProject project);

        boolean isDownloadingArticle(String articleId);

        /**
         * Returns the id the download is tracked under, which the implementation takes from the
         * single collection when exactly one is given, else from the project.
         */
        String startDownloadingCollections(TWXProject project, TWXCollection[] twxCollections);

        void stopDownloadingCollections(TWXProject project, TWXCollection[] twxCollections);

        /**
         * Returns the same kind of id at once; the estimate itself arrives later through the
         * callback.
         */
        String canOfflineDownload(TWXProject project, TWXCollection[] twxCollections, TWXCallbackWithResult<TWXOfflineInfo> offlineInfoCallback);

        boolean isDownloadingProject(String id);
}
