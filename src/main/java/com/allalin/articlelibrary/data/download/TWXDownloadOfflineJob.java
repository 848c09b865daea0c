/*
 * Runs an offline download of one or more collections of a project and shows its progress in a
 * notification. start() subscribes to the download bus and queues an article download for each
 * content item that is not yet downloaded, not already being downloaded, and has content. It also
 * fetches each image-library URL that Picasso cannot load from its cache. Each queued article or
 * image adds one to max. onDownloadArticleUpdate adds one to progress for each terminal update
 * whose tag carries this download id. When progress reaches max after queuing has ended,
 * close(true) marks the collections offline, broadcasts completion and runs the caller's callback.
 * max, progress, queuing and stop are read and written from start's thread and from subscriber
 * threads, and are guarded by synchronized(this).
 */
package com.allalin.articlelibrary.data.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.Map;

public class TWXDownloadOfflineJob implements TWXDownloadSubscribe.TWXDownloaderSubscriber {
    public static final String TWX_OFFLINE_DOWNLOAD_COMPLETED = "TWX_OFFLINE_DOWNLOAD_COMPLETED";


    private NotificationCompat.Builder builder;

    private NotificationManager mNotifyManager;

    private Context context;

    private String title;
    /**
     * Number of units queued so far: one per article download and one per image fetch.
     * onDownloadArticleUpdate compares it with progress to decide when the job is done.
     */
    private int max = 0;
    /**
     * Number of queued units that reached a completed, error or canceled update.
     */
    private int progress = 0;
    /**
     * Set once the job has finished or been stopped. Later updates are then ignored, so close runs
     * at most once through the progress path.
     */
    private boolean stop = false;
    /**
     * True while start is still queuing. This stops an early burst of completions, for example 1
     * of 1 finished before the second unit is counted, from ending the job too soon.
     */
    private boolean queuing = false;
    private TWXCollection[] collections;
    private TWXCallback close;
    private String downloadId;
    private int notificationId;
    /**
     * Used both to create the channel on Android O and later, and to build the notification, so
     * the two must match.
     */
    private static final String channelId = "channel-01";
    private static final String channelName = "Offline Channel";

    public TWXDownloadOfflineJob(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Expects an application-wide context, which the constructor already took. With no context it
     * finishes at once through close(true).
     */
    void start(String downloadId, TWXProject project, TWXCollection[] collections, TWXCallback close) {

        this.close = close;
        this.downloadId = downloadId;
        if (context == null) {
            close(true);
            return;
        }

        this.collections = collections;
        // queuing is set and the job subscribes before any download is queued, so completions from
        // jobs that finish quickly are neither missed nor treated as the end.
        this.queuing = true;

        TWXDownloadSubscribe.subscribe(this);


        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

        // Notification id is the sum of at most the first 50 bytes of the download id
        notificationId = 0;
        // Java bytes are signed, so non-ASCII characters can lower the sum. Ids with the same
        // bytes in another order also share a notification. Example: "ab" gives 97 + 98 = 195.
        byte[] downloadIdBytes = downloadId.getBytes();
        int byteCount = Math.min(downloadIdBytes.length, 50);
        for (int index = 0; index < byteCount; index++) {
            notificationId += downloadIdBytes[index];
        }

        this.title = project.getTitle();
        // With a single collection the title reads "Project - Collection"; with several it is just
        // the project title.
        if (collections.length == 1) {
            this.title += " - " + collections[0].getTitle();
        }

        // build() reads this.title, so the title has to be set before this call.
        this.builder = build();
        this.builder.setContentText("Download in progress");


        final TWXDatabase database = TWXDatabaseHelper.getDatabase(context);

        for (TWXCollection collection : collections) {
            for (TWXContentItem item : database.itemDao().getAllFromCollectionId(project.getId(), collection.getId())) {
                // The tag "offline_<downloadId>_<itemId>" is what onDownloadArticleUpdate matches
                // by prefix to count this job's updates.
                String tag = "offline_" + downloadId + "_" + item.getId();
                if (!item.isDownloaded(context) && !TWXDownloadManager.getJobManager(context).isDownloadingArticle(tag)) {
                    if (item.isHasContent()) {
                        // max is raised under the lock because subscriber callbacks on other
                        // threads compare progress against it.
                        synchronized (this) { this.max += 1; }
                        TWXDownloadManager.getJobManager(context).downloadArticle(tag, project, collection, item, true);
                    }

                    //Load resource items
                    for (Map.Entry<String, String> entry : item.getImageLibrary().entrySet()) {

                        if(TextUtils.isEmpty(entry.getValue())){
                            continue;
                        }

                        boolean toCache = false;

                        try {
                            // The synchronous load with the OFFLINE policy succeeds only when the
                            // image is already cached. Any exception means it must be fetched,
                            // which adds one unit to max.
                            Picasso.get().load(entry.getValue()).networkPolicy(NetworkPolicy.OFFLINE).get();
                        } catch (Exception e) {
                            synchronized (this) { this.max++; }
                            toCache = true;
                        }

                        if (toCache) {
                            final String targetTag = tag;
                            final TWXContentItem targetItem = item;
                            Picasso.get().load(entry.getValue())
                                    .fetch(new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            // A finished fetch is pushed as a completed update
                                            // under the item's tag, so it counts toward progress
                                            // exactly like an article.
                                            TWXDownloadSubscribe.pushDownloadArticleUpdate(new TWXArticleUpdate(targetTag, targetItem, true, 1, TWXArticleUpdate.STAGE_ARTICLE_COMPLETED).setProgress(100));
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // A failed fetch still counts as done; otherwise
                                            // progress could never reach max.
                                            onSuccess();
                                        }
                                    });
                        }
                    }
                }
            }
        }

        // Everything may already be finished here, including the case where nothing was queued and
        // max is 0, which closes at once. Otherwise the first notification is shown. Example: 2
        // articles and 3 images with 1 already done shows "1/5".
        boolean finished;
        synchronized (this) {
            this.queuing = false;
            finished = this.progress >= this.max;
            if (finished) {
                this.stop = true;
            } else {
                this.builder.setSubText(progress + "/" + max);
                mNotifyManager.notify(notificationId, this.builder.build());
            }
        }
        if (finished) {
            close(true);
            return;
        }

    }

    /**
     * Always unsubscribes and always runs the caller's callback. Only when fireBrodcast is true
     * does it push the offline-complete event and then store every collection with its offline
     * flag set, inside one Room transaction.
     */
    private void close(boolean fireBrodcast) {
        TWXDownloadSubscribe.remove(this);
        if (fireBrodcast) {
            final TWXDatabase database = TWXDatabaseHelper.getDatabase(context);
            TWXDownloadSubscribe.pushDownloadOfflineComplete();
            database.runInTransaction(() -> {
                for (TWXCollection collection : collections) {
                    collection.setOffline(true);
                    database.collectionsDao().insert(collection);
                }
            });
        }
        TWXLogger.info("NOTIFICATION CLOSED");

        close.callback();
    }

    /**
     * The initial bar of 0 out of 10 stays until the first terminal update replaces it with max
     * and progress. setOnlyAlertOnce keeps the repeated notify calls from alerting again, and the
     * app's own icon is used as the small icon.
     */
    private NotificationCompat.Builder build() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setProgress(10, 0, false);
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(false);
        if (this.title != null && !this.title.isEmpty()) {
            builder.setContentTitle("Download Offline" + " (" + this.title + ")");
        } else {
            builder.setContentTitle("Download Offline");
        }
        builder.setSmallIcon(context.getApplicationInfo().icon);

        return builder;
    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate update) {
        if(this.stop){
            return;
        }
        if ((update.getStage() == TWXArticleUpdate.STAGE_ARTICLE_COMPLETED ||
                update.getStage() == TWXArticleUpdate.STAGE_ARTICLE_ERROR ||
                update.getStage() == TWXArticleUpdate.STAGE_ARTICLE_CANCELED) && update.getTag().startsWith("offline_" + downloadId)) {

            boolean finished;
            synchronized (this) {
                // stop is checked again under the lock so that two threads delivering the last
                // updates cannot both close the job.
                if (this.stop) {
                    return;
                }
                this.progress++;

                TWXLogger.info("NOTIFICATION PROGRESS:" + this.progress + " MAX:" + this.max);

                // Example: max is 3 and queuing is over; the third terminal update makes progress
                // 3, sets stop, cancels the notification and calls close(true).
                finished = !this.queuing && this.progress >= this.max;
                if (finished) {
                    this.stop = true;
                } else {
                    this.builder.setProgress(this.max, this.progress, false);
                    this.builder.setSubText(this.progress + "/" + this.max);
                    mNotifyManager.notify(notificationId, this.builder.build());
                }
            }

            if (finished) {
                mNotifyManager.cancel(notificationId);
                this.close(true);
            }
        } else if (update.getStage() == TWXArticleUpdate.STAGE_ARTICLE_PROGRESS && update.getTag().startsWith("offline_" + downloadId)) {
            // A progress-stage update re-posts the notification without changing the counts.
            mNotifyManager.notify(notificationId, this.builder.build());
        }
    }

    @Override
    public void onDownloadOfflineComplete() {

    }

    public String getDownloadId() {
        return downloadId;
    }

    /**
     * Closes without the broadcast, so the collections are not marked offline, and cancels the
     * notification. It does not cancel article downloads that were already queued.
     */
    public void stopCollectionDownload(){
        this.close(false);
        this.stop = true;
        mNotifyManager.cancel(notificationId);
    }
}
