/*
 * Coordinates background downloads for an article library: single articles, a project's resources,
 * a project's search database, and whole collections for offline use. A lazily created shared job
 * manager owns one dedicated handler thread. Article, resource and search-database work is posted
 * to that thread as messages and run one at a time, with resource and search requests placed at
 * the front of the queue. Article jobs stay in a map keyed by id, so they can be paused, run again
 * by a later request, or stopped, and a repeating task on the same thread stops jobs paused for
 * more than five minutes. Offline collection downloads and space estimates run on other background
 * executors and share an offline job map keyed by a download id taken from a single collection or
 * from the project.
 */
package com.allalin.articlelibrary.data.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
import com.allalin.articlelibrary.data.download.jobs.TWXDownloadArticleJob;
import com.allalin.articlelibrary.data.download.jobs.TWXDownloadProjectResourceJob;
import com.allalin.articlelibrary.data.download.jobs.TWXSearchDBDownloadJob;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import needle.Needle;

/**
 * An class that separates all the download tasks for projects, so
 * the downloading can continue in the background. A single shared job manager
 * is handed out by {@link #getJobManager(Context)}.
 */
public class TWXDownloadManager {

/**
 * The shared manager; null until the first getJobManager call creates it.
 */
private static IJobManager jobManager;

/**
 * Creates the manager on the first call and returns the same instance afterwards; it keeps the
 * application context taken from the argument, not the argument itself.
 */
public static IJobManager getJobManager(Context applicationContext) {

    if (jobManager == null) {
        jobManager = new TWXJobManager(applicationContext.getApplicationContext());
    }
    return jobManager;
}

private static class TWXJobManager implements IJobManager {

    /**
     * Message codes that handleMessage uses to choose which kind of job to run.
     */
    private static final int START_ARTICLE_DOWNLOAD = 1;
    private static final int START_RESOURCE_DOWNLOAD = 2;
    private static final int START_DATABASE_DOWNLOAD = 3;

    /**
     * Held weakly, so appcontext.get() can return null; canOfflineDownload checks for that case.
     */
    private final WeakReference<Context> appcontext;
    private final HandlerThread handlerThread;
    /**
     * Keyed by download id, which is either a single collection's id or the project's id.
     */
    private final ArrayMap<String, TWXDownloadOfflineJob> offlineJobs = new ArrayMap();
    /**
     * Keyed by the article id given to downloadArticle; an entry stays until its job finishes or
     * is stopped, so a paused job can be run again.
     */
    private final ArrayMap<String, TWXDownloadArticleJob> articleJobs = new ArrayMap();
    private final TWXDownloadProjectResourceJob downloadprojectResourceJob;
    private final TWXSearchDBDownloadJob searchDbDownloadJob;
    /**
     * Listeners collected between runs of the resource job; handleMessage clears them once a run
     * returns.
     */
    private final ArrayList<IProjectResourcesDownloadListener> resourceJobListeners = new ArrayList<>();
    private final ArrayList<IProjectResourcesDownloadListener> searchJobListeners = new ArrayList<>();

    private static final String TAG_NAME = "tag_name";
    private static final String PROJECT_RESOURCE_DOWNLOAD_TAG = "projectResourceDownload";
    private static final String PROJECT_ID = "projectId";
    private final Handler handler;

    private TWXJobManager(Context applicationContext) {
        appcontext = new WeakReference<>(applicationContext);
        // The thread must be started before getLooper, and the looper must exist before the
        // Handler below is built on it.
        handlerThread = new HandlerThread("twixl-downloader");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // Forwards each callback of the resource job to every listener currently registered
        // through addResourceJob.
        downloadprojectResourceJob = new TWXDownloadProjectResourceJob(applicationContext, new IProjectResourcesDownloadListener() {
            @Override
            public void onError(int resultCode, Throwable e) {
                for (IProjectResourcesDownloadListener listener : resourceJobListeners) {
                    listener.onError(resultCode, e);
                }
            }

            @Override
            public void onProgress(int percent) {
                for (IProjectResourcesDownloadListener listener : resourceJobListeners) {
                    listener.onProgress(percent);
                }
            }

            @Override
            public void onNothingChanged() {
                for (IProjectResourcesDownloadListener listener : resourceJobListeners) {
                    listener.onNothingChanged();
                }
            }
        });
        // Forwards each callback of the search database job to every listener registered through
        // addSearchDatabaseJob.
        searchDbDownloadJob = new TWXSearchDBDownloadJob(applicationContext, new IProjectResourcesDownloadListener() {
            @Override
            public void onError(int resultCode, Throwable e) {
                for (IProjectResourcesDownloadListener listener : searchJobListeners) {
                    listener.onError(resultCode, e);
                }
            }

            @Override
            public void onProgress(int percent) {
                for (IProjectResourcesDownloadListener listener : searchJobListeners) {
                    listener.onProgress(percent);
                }
            }

            @Override
            public void onNothingChanged() {
                for (IProjectResourcesDownloadListener listener : searchJobListeners) {
                    listener.onNothingChanged();
                }
            }
        });

        // All messages are handled on the downloader thread, so article, resource and search runs
        // never overlap.
        handler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                // If the article was stopped before its message arrived, its id is gone from the
                // map and the message does nothing.
                if (msg.what == START_ARTICLE_DOWNLOAD) {
                    String tagName = msg.getData().getString(TAG_NAME);
                    TWXDownloadArticleJob job = articleJobs.get(tagName);
                    if (job != null) {
                        try {
                            // The job runs synchronously on this thread, so messages queued behind
                            // it wait until it returns.
                            job.run();
                        } catch (SocketException e) {
                            // Ignored
                        } catch (Exception e) {
                            TWXLogger.error(e);
                        } finally {
                            // Only finished jobs are dropped; a paused or interrupted job stays so
                            // a later downloadArticle for the same id runs it again.
                            if (job != null && job.isFinished()) {
                                articleJobs.remove(tagName);
                            }
                        }
                    }
                } else if (msg.what == START_RESOURCE_DOWNLOAD) {
                    // A request that arrives while the job is running is skipped, but its listener
                    // stays registered for the current run.
                    if (!downloadprojectResourceJob.isRunning()) {
                        String projectId = msg.getData().getString(PROJECT_ID);
                        String projectResourceDownloadTag = msg.getData().getString(PROJECT_RESOURCE_DOWNLOAD_TAG);
                        downloadprojectResourceJob.run(projectId, projectResourceDownloadTag);
                        // Cleared after the run returns, so listeners of this run get no callbacks
                        // from the next one and callers must register again.
                        resourceJobListeners.clear();
                    }
                } else if (msg.what == START_DATABASE_DOWNLOAD) {
                    if (!searchDbDownloadJob.isRunning()) {
                        String projectId = msg.getData().getString(PROJECT_ID);
                        searchDbDownloadJob.run(projectId);
                        searchJobListeners.clear();
                    }
                }
            }
        };

        // 1000 ms × 60 × 5 = 300000 ms.
        final int every5Minutes = 1000 * 60 * 5;

        // The first cleanup runs five minutes after construction, then reschedules itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TWXLogger.debug("Cleaning up paused download jobs");

                if (articleJobs.size() > 0) {
                    // Walks backwards because stopArticle removes entry i, and removal from an
                    // ArrayMap shifts later indices down; going downward keeps the indices still
                    // to visit valid.
                    for (int i = articleJobs.size() - 1; i >= 0; i--) {
                        TWXDownloadArticleJob job = articleJobs.valueAt(i);

                        // Stop jobs that have been paused for longer than five minutes
                        if (job != null && job.isPaused() && job.getLastPauseTime().getTime() + every5Minutes < new Date().getTime()) {
                            // Example: a job paused at 10:00:00 is stopped by a check at 10:06
                            // because pause time + 300000 ms is earlier than now, but is kept by a
                            // check at 10:04.
                            stopArticle(articleJobs.keyAt(i));
                        }
                    }
                }

                // Reposts itself, so cleanup repeats every five minutes for as long as the handler
                // thread runs.
                handler.postDelayed(this, every5Minutes);
            }
        }, every5Minutes);
    }

    @Override
    public void downloadArticle(String id, TWXProject project, TWXCollection collection, TWXContentItem item, boolean downloadImages) {
        synchronized (this) {
            // A job is created only when none exists for the id; an existing job, such as a paused
            // one, is reused, and the project, collection, item and image flag passed here are
            // ignored.
            if (!articleJobs.containsKey(id)) {
                TWXDownloadArticleJob job = new TWXDownloadArticleJob(appcontext.get(), id, project, collection, item, downloadImages);
                articleJobs.put(id, job);
            }
        }

        // The message carries only the id; the job is looked up in the map when the message is
        // handled.
        Message msg = new Message();
        msg.what = START_ARTICLE_DOWNLOAD;
        Bundle data = new Bundle();
        data.putString(TAG_NAME, id);
        msg.setData(data);
        // Appended to the end of the queue, so the article runs after messages already waiting.
        handler.sendMessage(msg);
    }

    @Override
    public void pauseArticle(String id) {
        // Pausing keeps the map entry, so isDownloadingArticle reports false and the five-minute
        // cleanup may later stop the job.
        TWXDownloadArticleJob job = articleJobs.get(id);
        if (job != null) {
            job.pause();
        }
    }

    @Override
    public void stopArticle(String id) {
        TWXDownloadArticleJob job = articleJobs.get(id);
        if (job != null) {
            // Closes the job, then removes it, so a START message still queued for this id finds
            // nothing and is skipped.
            job.close();
            articleJobs.remove(id);
        }
    }

    @Override
    public void stopArticle(TWXContentItem item) {
        // Backward loop because each match is removed from the map by stopArticle.
        for (int i = articleJobs.size() - 1; i >= 0; i--) {
            if (articleJobs.valueAt(i).getItem().getId().equals(item.getId())) {
                stopArticle(articleJobs.keyAt(i));
            }
        }
    }

    @Override
    public void stopArticles(TWXCollection collection) {
        for (int i = articleJobs.size() - 1; i >= 0; i--) {
            if (articleJobs.valueAt(i).getCollection().getId().equals(collection.getId())) {
                stopArticle(articleJobs.keyAt(i));
            }
        }
    }

    @Override
    public void stopArticles(TWXProject project) {
        // A null project stops nothing; jobs with no project are skipped in the loop below.
        if (project == null) {
            return;
        }

        for (int i = articleJobs.size() - 1; i >= 0; i--) {
            TWXProject jobProject = articleJobs.valueAt(i).getProject();
            if (jobProject != null && jobProject.getId().equals(project.getId())) {
                stopArticle(articleJobs.keyAt(i));
            }
        }
    }

    /**
     * Check if an article is currently being downloaded
     *
     * @param id id of the article to check
     * @return if the article is currently being downloaded
     */
    @Override
    public boolean isDownloadingArticle(String id) {
        TWXDownloadArticleJob job = articleJobs.get(id);
        // Returns false both for an unknown id and for a paused job.
        return (job != null && !job.isPaused());
    }

    /**
     * Start downloading collection for offline access
     */
    @Override
    public String startDownloadingCollections(final TWXProject project, final TWXCollection[] collections) {
        // Exactly one collection gives that collection's id; null or several collections give the
        // project id. Example: [A] gives A's id, [A, B] gives the project's id.
        final String downloadId = ((collections != null) && (collections.length == 1)) ? collections[0].getId() : project.getId();

        Needle.onBackgroundThread().execute(() -> {
            // If a job already exists for this id, no new one is started, but the id is still
            // returned.
            TWXDownloadOfflineJob job = offlineJobs.get(downloadId);
            if (job == null) {
                job = new TWXDownloadOfflineJob(appcontext.get());
                offlineJobs.put(downloadId, job);
                // The completion callback removes the entry, so isDownloadingProject turns false
                // and a later request can start a new job.
                job.start(downloadId, project, collections, () -> {
                    offlineJobs.remove(downloadId);
                });

            }
        });
        return downloadId;
    }


    /**
     * Stop downloading collection for offline access, if no collection was given this will stop offline downloads for all collections
     */
    @Override
    public void stopDownloadingCollections(final TWXProject project, final TWXCollection[] collections) {
        AsyncTask.execute(() -> {
            try {
                // Same id rule as startDownloadingCollections, so a stop call must pass the same
                // arguments as its start call to find the job.
                String downloadId = ((collections != null) && (collections.length == 1)) ? collections[0].getId() : project.getId();
                for (int i = offlineJobs.size() - 1; i >= 0; i--) {
                    TWXDownloadOfflineJob job = offlineJobs.valueAt(i);
                    if (job != null && job.getDownloadId().equals(downloadId)) {
                        offlineJobs.remove(downloadId);
                        job.stopCollectionDownload();
                        // With collections given, article jobs in those collections are stopped as
                        // well; with null collections the loop ends after the first matching job.
                        if (collections != null) {
                            for (TWXCollection collection : collections) {
                                stopArticles(collection);
                            }
                        } else {
                            return;
                        }
                    }
                }
            } catch (NullPointerException e) {
                // Ignored
            }
        });

    }

    /**
     * Get an estimate how much space the offline version of selected project and collections will take
     */
    @Override
    public String canOfflineDownload(final TWXProject project, final TWXCollection[] collections, final TWXCallbackWithResult<TWXOfflineInfo> offlineInfoCallback) {
        // The id is returned at once, while the estimate is computed on a background thread and
        // delivered through the callback.
        final String downloadId = ((collections != null) && (collections.length == 1)) ? collections[0].getId() : project.getId();

        AsyncTask.execute(new Runnable() {
            // Running totals kept as fields of the runnable; they accumulate over every collection
            // in one run.
            long toDownload = 0;
            int count = 0;
            private int notDownloadedImageCount = 0;

            @Override
            public void run() {
                try {
                    Context context = appcontext.get();
                    // With the context gone, the callback receives null instead of an info object.
                    if (context == null) {
                        offlineInfoCallback.callback(null);
                        return;
                    }
                    TWXDatabase db = TWXDatabaseHelper.getDatabase(context);
                    // A value of zero or less disables the space limit checked below.
                    long maxFreeSpace = TWXReaderSettings.maxFreeSpace(context);
                    long currentSize = TWXFileKit.fileSize(TWXFileKit.localPath(context));
                    // With no collections given, every collection of the project is read from the
                    // database.
                    TWXCollection[] estimated = collections != null ? collections : db.collectionsDao().getByProjectId(project.getId()).toArray(new TWXCollection[0]);

                    for (TWXCollection col : estimated) {
                        for (TWXContentItem item : db.itemDao().getAllFromCollectionId(project.getId(), col.getId())) {
                            // Only items not yet downloaded add to the size, count and
                            // missing-image totals.
                            if (!item.isDownloaded(context)) {

                                if (item.isHasContent()) {
                                    long contentSize = db.itemDao().getContentSize(item.getTargetId());
                                    toDownload += contentSize;
                                    count++;
                                    // Example: with maxFreeSpace 500 and pending items of 300 and
                                    // 250, the total reaches 550 > 500, so the exception is thrown
                                    // and the catch below reports it.
                                    if (maxFreeSpace > 0 && toDownload > maxFreeSpace) {
                                        throw new RuntimeException("ERROR_NOT_ENOUGH_SPACE");
                                    }
                                }

                                // Check all images
                                if (item.getImageLibrary() != null) {
                                    for (Map.Entry<String, String> entry : item.getImageLibrary().entrySet()) {
                                        String url = entry.getValue();
                                        if (url != null && !url.isEmpty()) {
                                            try {
                                                // The offline policy makes Picasso read only from
                                                // its caches, so a failed load means the image is
                                                // not stored locally; the blocking get() is allowed
                                                // here because this runs off the main thread.
                                                Picasso.get().load(url).networkPolicy(NetworkPolicy.OFFLINE).get();
                                            } catch (Exception e) {
                                                // Image is not in the offline cache
                                                notDownloadedImageCount++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reports the item count, bytes still to fetch, current size of the local
                    // folder, the limit, and images missing from the cache.
                    TWXOfflineInfo offlineInfo = new TWXOfflineInfo(downloadId, count, toDownload, currentSize, maxFreeSpace, notDownloadedImageCount);
                    offlineInfoCallback.callback(offlineInfo);

                } catch (Throwable e) {
                    // Any error, including the space limit, yields an info object with zero totals
                    // that carries the throwable.
                    TWXOfflineInfo offlineInfo = new TWXOfflineInfo(downloadId, 0, 0, 0, 0, 0);
                    offlineInfo.setThrowable(e);
                    offlineInfoCallback.callback(offlineInfo);
                }

            }
        });
        return downloadId;
    }

    @Override
    public void addResourceJob(String projectId, String projectResourceDownload, IProjectResourcesDownloadListener listener) {
        // The listener is added even while the job is running, so it joins the current run's
        // callbacks.
        resourceJobListeners.add(listener);
        if (!downloadprojectResourceJob.isRunning()) {
            Message msg = new Message();
            msg.what = START_RESOURCE_DOWNLOAD;
            Bundle data = new Bundle();
            data.putString(PROJECT_ID, projectId);
            data.putString(PROJECT_RESOURCE_DOWNLOAD_TAG, projectResourceDownload);
            msg.setData(data);
            // Placed at the front of the queue so it runs before waiting article downloads, though
            // it still waits for a run already in progress.
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }

    @Override
    public boolean isResourceJobRunning() {
        return downloadprojectResourceJob.isRunning();
    }

    @Override
    public void addSearchDatabaseJob(String projectId, IProjectResourcesDownloadListener listener) {
        // Same pattern as addResourceJob, but for the search database job and its own listener
        // list.
        searchJobListeners.add(listener);
        if (!searchDbDownloadJob.isRunning()) {
            Message msg = new Message();
            msg.what = START_DATABASE_DOWNLOAD;
            Bundle data = new Bundle();
            data.putString(PROJECT_ID, projectId);
            msg.setData(data);
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }

    @Override
    public boolean isSearchJobRunning() {
        return searchDbDownloadJob.isRunning();
    }

    @Override
    public boolean isDownloadingProject(String id) {
        // True while an offline job is registered under the id, which must follow the download id
        // rule used when starting.
        return offlineJobs.get(id) != null;
    }
}
}
