/*
 * Downloads a single content item of a project, unpacks it when needed and stores the item in the
 * database, publishing each step as a TWXArticleUpdate. run() first asks the project API for a
 * content URL, or, once a URL is known, downloads it again after clearing the temp file.
 * getUriForDownload can complete at once for items already on disk, and for unpackaged items that
 * are kept as remote URLs. download streams the body into a temp file, appending with a Range
 * request when the file already exists. process moves or unzips that file into its final place,
 * and processDownloadComplete saves the item. pause and close cancel the HTTP call and set
 * isPaused, which ends the read loop.
 */
package com.allalin.articlelibrary.data.download.jobs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.allalin.ZipArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONObject;

public class TWXDownloadArticleJob {

    public static final String ERROR_FAILED_TO_CREATE_FILE = "FAILED_TO_CREATE_FILE";
    public static final String ERROR_FAILED_NO_DOWNLOAD_URI = "FAILED_NO_DOWNLOAD_URI";
    public static final String ERROR_CONTENT_ITEM_FAILED = "CONTENT_ITEM_FAILED";
    public static final String ERROR_NO_CONNECTION = "ERROR_NO_CONNECTION";

    /**
     * Progress from 0 to 100 is split into three parts: 5 points for fetching the URL, the
     * download's share, and 50 points for unzipping when needsProcessing is true. Example: an
     * article gets a download share of 100 - (5 + 50) = 45, so the download moves from 5 to 50 and
     * the unzip from 50 to 100. A pdf gets 95.
     */
    private final int PROGRESS_DOWNLOAD_CHUNK = 5;
    private final int PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK;
    private final int PROGRESS_PROCCESS_CHUNK = 50;

    /**
     * Set from the first successful response and kept afterwards, so a later request still
     * measures progress against the full size. It is -1 until then.
     */
    private long initialContentLengthDownload;
    private final TWXContentItem item;
    private final TWXCollection collection;
    private final TWXProject project;
    /**
     * If the context has been collected, run reports an error instead of downloading.
     */
    private final WeakReference<Context> context;
    private final TWXArticleUpdate update;
    private boolean isDownloadOffline;
    private Date lastPausedate;
    private boolean isPaused = false;
    private boolean isFinished = false;
    private String contentUri;
    private Call downloadCall;


    public TWXDownloadArticleJob(Context context, @NonNull String tag, @NonNull TWXProject project, @NonNull TWXCollection collection, @NonNull TWXContentItem item, boolean isDownloadOffline) {
        this.initialContentLengthDownload = -1;
        this.context = new WeakReference<>(context);
        this.isDownloadOffline = isDownloadOffline;
        this.item = item;
        this.collection = collection;
        this.project = project;

        if (needsProcessing()) {
            PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK = 100-(PROGRESS_DOWNLOAD_CHUNK+PROGRESS_PROCCESS_CHUNK);
        } else {
            PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK = 100-PROGRESS_DOWNLOAD_CHUNK;
        }

        this.update = new TWXArticleUpdate(tag, item, isDownloadOffline, 0,TWXArticleUpdate.STAGE_ARTICLE_CREATED);
        // Publishes the created stage at 0 as soon as the job exists.
        this.update(0);

    }


    private static String apiURLForAction(@NonNull TWXContentItem item) {
        return TWXRetrofitBase.getApi(item.getProjectId()) + "download";
    }

    public TWXContentItem getItem() {
        return item;
    }

    public TWXProject getProject() {
        return project;
    }

    public TWXCollection getCollection() {
        return collection;
    }

    /**
     * A SocketException ends the run silently, with no error update. Any other exception is
     * published as an error and rethrown.
     */
    public void run() throws Exception {

        try {
            Context context = this.context.get();

            update.setStage(TWXArticleUpdate.STAGE_ARTICLE_PROGRESS);

            this.isPaused = false;

            if (context != null) {
                // With a URL already known, the temp file is deleted and the download starts over
                // from zero rather than resuming.
                if (contentUri != null) {
                    download(context, contentUri, true, true);
                } else {
                    getUriForDownload(context);
                }
            } else {
                throw new RuntimeException("Context is null");
            }

        } catch (SocketException ignored) {
        } catch (Exception e) {
            onError(e);
        }

    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Besides cancelling, it records when the pause happened, which getLastPauseTime exposes.
     */
    public void pause() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }

        lastPausedate = new Date();
        this.isPaused = true;
    }

    public void close() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }
        this.isPaused = true;
    }

    /**
     * Publishes the error stage at 100 and marks the job finished, then rethrows so the caller of
     * run also sees the failure.
     */
    private void onError(Exception e) throws Exception {
        update.setThrowable(e);
        update.setStage(TWXArticleUpdate.STAGE_ARTICLE_ERROR);
        update(100);
        isFinished = true;
        throw e;
    }

    private void getUriForDownload(Context context) throws Exception {

        // The network check comes first, so even an item already on disk fails here when offline.
        if(!TWXHttpKit.isReachable(context)){
            throw new RuntimeException(context.getResources().getString(R.string.error_no_network_connection));
        }

        if (item.isDownloaded(context)) {
            // Packaged items complete with their local URL. Unpackaged ones keep their stored
            // content URL.
            if (item.isPackaged()) {
                processDownloadComplete(context, item.localURL(context));
            } else {
                processDownloadComplete(context, item.getContentUrlString());
            }
            return;
        }

        if (!item.isHasContent()) {
            throw new RuntimeException(ERROR_CONTENT_ITEM_FAILED);
        }

        // The URL is the project API base, then "download/<projectId>/<itemId>".
        String url = apiURLForAction(item) + "/" + item.getProjectId() + "/" + item.getId();

        Map<String, String> headers = TWXRetrofitBase.getBaseValues(context);
        OkHttpClient.Builder client = TWXHttpKit.getOkHttpClient(context,null, true);
        Request request = TWXRetrofitBase.getRequest(url, headers, null).build();

        Response response;
        try {
            response = client.build()
                    .newCall(request)
                    .execute();

            // The body is parsed as JSON before the status is checked, so an error reply that is
            // not JSON ends in a JSON parsing exception rather than its own message.
            JSONObject json = new JSONObject(response.body().string());

            update(PROGRESS_DOWNLOAD_CHUNK);

            if (response.isSuccessful()) {
                contentUri = json.getString("url");
                // Only packaged items, and movies in an offline download, are fetched to disk.
                // Example: an unpackaged movie is downloaded when isDownloadOffline is true, but
                // when it is false only its remote URL is stored.
                if (!item.isPackaged() && (!isDownloadOffline || !item.getContentType().equals("movie"))) {
                    processDownloadComplete(context, contentUri);
                } else {
                    download(context, contentUri, false, true);
                }
                response.body().close();
            } else {
                if (json.has("error")) {
                    throw new RuntimeException(json.getString("error"));
                }
                throw new RuntimeException(response.body().toString());
            }

        } catch (Exception e) {
            throw e;
        }

    }

    private void download(Context context, String url, boolean deleteExistingContent, boolean retryAllow) throws Exception {

        // Returns without downloading if the job was paused before this request was made.
        if (this.isPaused) {
            return;
        }

        if (url == null) {
            throw new RuntimeException(ERROR_FAILED_NO_DOWNLOAD_URI);
        }

        TWXFileKit.createDirectory(item.localFolder(context));

        File file = new File(item.localTempPath(context));

        // With deleteExistingContent false, an existing temp file is kept and appended to through
        // the Range header below.
        if (deleteExistingContent) {
            if (file.exists()) {
                file.delete();
            }
        }

        OkHttpClient.Builder client = TWXHttpKit.getOkHttpClient(context,"⬇️", true);
        Request.Builder request = TWXRetrofitBase.getRequest(url, null, null);

        // Resume a partial download from where the temp file ends
        if (file.exists()) {
            request.header("Range", "bytes=" + file.length() + "-");
        }

        Request builtRequest = request.build();

        downloadCall = client.build().newCall(builtRequest);
        Response response = downloadCall.execute();

        // A partial 206 reply counts as successful, and its bytes are appended to the file.
        if (response.isSuccessful()) {
            ResponseBody body = response.body();

            if (initialContentLengthDownload < 0) {
                this.initialContentLengthDownload = body.contentLength();
            }

            BufferedSource source = body.source();

            long bytesRead = 0;
            // Bytes already on disk before this request. Progress adds them to the bytes read now.
            long length = file.length();

            InputStream input = new BufferedInputStream(body.byteStream());
            OutputStream output;

            if (file.exists()) {
                output = new FileOutputStream(file, true);
            } else {
                output = new FileOutputStream(file, false);
            }

            byte[] buffer = new byte[1024];

            int count = 0;
            double currentThreshold = 0;

            while (!this.isPaused) {
                count = input.read(buffer);
                if (count == -1) break;

                output.write(buffer, 0, count);

                bytesRead += count;

                // Example: with a total of 1000, 200 already on disk and 300 read now, progress is
                // 50%. In an article, update(int(0.5 * 45) + 5) then publishes 27. The % 100 turns
                // exactly 100% into 0.
                double progress = (double) (bytesRead + length) / initialContentLengthDownload * 100 % 100;

                // The threshold rises by 5 per report rather than jumping to the current value.
                // After a large jump, several reads in a row each report until the threshold
                // catches up.
                if (currentThreshold == 0 || (progress > currentThreshold)) {
                    this.update((int) ((progress / 100) * PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK) + PROGRESS_DOWNLOAD_CHUNK);
                    currentThreshold += 5;  // Passes every 5%
                }
            }

            output.close();
            source.close();

            response.body().close();

            // count is -1 only at the end of the stream. A loop that stopped because of a pause
            // leaves the partial file for a later run and does not process it.
            if (count == -1) {
                this.update(PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK);
                TWXLogger.info("Download finished: " + item.getId());
                try {
                    process(context, url);
                } catch (Exception e) {
                    // A failed process gets exactly one retry: a fresh, full download with retries
                    // turned off, whose failure then propagates.
                    if (retryAllow) {
                         download(context, url, true, false);
                    } else {
                        throw e;
                    }
                }
            }
        } else {

            if (builtRequest.body() != null) {
                throw new RuntimeException(builtRequest.body().toString());
            }

            // Any other status is logged with its code and reported as ERROR_CONTENT_ITEM_FAILED.
            TWXLogger.error(item.getId() + " FAILED TO DOWNLOAD ID: " + response.code() + response.message());
            throw new RuntimeException(ERROR_CONTENT_ITEM_FAILED);
        }
    }

    /**
     * These three content types arrive as zip archives that must be extracted. They are also the
     * ones given the 50-point unzip share.
     */
    private boolean needsProcessing() {
        return item.getContentType().equals("article") || item.getContentType().equals("indesign-article") || item.getContentType().equals("embedded-webviewer");
    }

    private void process(Context context, String url) throws Exception {
        String tempURL = item.localTempPath(context);
        String contentURL = item.localPath(context);
        String zipURL = item.zipPath(context);
        item.localURL(context);
        item.getTargetId();

        // pdf, image and movie files are moved unchanged from the temp path to the zip path.
        if (item.getContentType().equals("pdf") || item.getContentType().equals("image") || item.getContentType().equals("movie")) {
            TWXFileKit.moveItemFromPath(tempURL, zipURL);
            processDownloadComplete(context, url);
        } else {
            if (needsProcessing()) {
                try {

                    TWXLogger.debug("Decompressing: " + tempURL);
                    ZipArchive zipArchive = new ZipArchive(tempURL);
                    // Extraction goes into "<localPath>_preload". The old content is deleted and
                    // replaced only after extraction succeeds. Example: 50% unzip progress
                    // publishes (45 + 5) + 0.5 * 50 = 75.
                    zipArchive.extractAll(contentURL + "_preload", true, "", progress -> {
                        this.update((int)((PROGRESS_DOWNLOAD_CONTENT_ITEM_CHUNK+PROGRESS_DOWNLOAD_CHUNK)+(((double)progress/100)*PROGRESS_PROCCESS_CHUNK)));
                    });
                    TWXLogger.info("[%s] Unzip Progress: 100%%", item.getId());
                    TWXFileKit.deleteRecursive(contentURL);
                    TWXFileKit.moveItemFromPath(contentURL + "_preload", contentURL);
                    TWXFileKit.deleteRecursive(new File(tempURL));
                    processDownloadComplete(context, url);
                } catch (Exception e) {
                    // The temp archive is removed on failure too, so the retry in download starts
                    // from an empty file.
                    TWXFileKit.deleteRecursive(new File(tempURL));
                    throw e;
                }
            }
        }

    }

    /**
     * Marks the item completed, stores its content URL and disk usage, saves it through the item
     * DAO, then publishes 100 with the completed stage.
     */
    private void processDownloadComplete(Context context, String url) {
        update.setStage(TWXArticleUpdate.STAGE_ARTICLE_COMPLETED);

        if (item != null) {
            item.setContentUrlString(url);
            item.updateDiskUsage(context);
            TWXDatabaseHelper.getDatabase(context).itemDao().insert(item);
        }

        this.isFinished = true;
        this.update(100);
    }

    private void update(int progress) {
        // The shared update is changed first, so the log and the copy pushed below show the new
        // value and the current stage.
        update.setProgress(progress);
        TWXLogger.debug("TWX CONTENT ITEM UPDATE (" + item.getId() + ") STAGE:(" + this.update.getStage() + ") PROGRESS: "+this.update.getProgress()+"%");
        // subscribers read the update later on their threads: each gets the state of this moment
        TWXArticleUpdate pushed = new TWXArticleUpdate(update.getTag(), item, isDownloadOffline, progress, update.getStage()).setProgress(progress);
        pushed.setThrowable(update.getThrowable());
        TWXDownloadSubscribe.pushDownloadArticleUpdate(pushed);
    }

    public boolean isFinished() {
        return isFinished;
    }

    public Date getLastPauseTime() {
        return lastPausedate;
    }
}
