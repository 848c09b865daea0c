/*
 * Downloads a project's search database over HTTP and reports the outcome to a listener. run marks
 * the job busy, calls download, and turns any thrown exception into onError with code 0 before
 * clearing the busy flag. download needs a live Context and a reachable network, builds the
 * request from the shared Retrofit header values, and streams a 200 body into a temporary file
 * while sending progress callbacks. It then renames that file over the database file; 304 yields
 * onNothingChanged and other statuses yield errors.
 */
package com.allalin.articlelibrary.data.download.jobs;

import android.content.Context;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class TWXSearchDBDownloadJob {
    private boolean isRunning;
    /**
     * Held weakly so the job does not keep the Context alive; download throws if the Context has
     * been collected.
     */
    private final WeakReference<Context> context;

    private IProjectResourcesDownloadListener listener;

    public TWXSearchDBDownloadJob(Context context, IProjectResourcesDownloadListener listener) {
        this.isRunning = false;
        this.context = new WeakReference<>(context);
        this.listener = listener;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void run(String projectId) {
        try {
            // The finally block clears the flag whether download succeeds or fails.
            this.isRunning = true;
            this.download(projectId);
        } catch (Exception e) {
            // Network, HTTP and file errors thrown by download all reach the listener with code 0
            // instead of an HTTP status.
            listener.onError(0,e);
        } finally {
            this.isRunning = false;
        }
    }

    //region get
    private void download(String Id) throws Exception {
        Context c = context.get();
        if (c == null) throw new RuntimeException("Context is null");
        if (!TWXHttpKit.isReachable(c))
            throw new RuntimeException(c.getResources().getString(R.string.error_no_network_connection));

        OkHttpClient client = TWXHttpKit.getOkHttpClient(c, "\uD83D\uDD0D", true).build();
        Map<String, String> headers = TWXRetrofitBase.getBaseValues(c);

        String host = TWXRetrofitBase.getSearchApiString(Id);
        Request request = TWXRetrofitBase.getRequest(host + "/" + Id, headers, null).build();

        Response response = client.newCall(request).execute();
        int code = response.code();

        // OkHttp treats only 2xx as successful, so a 304 lands here and returns after
        // onNothingChanged. A 404 only logs a warning and falls through to the final else, which
        // reports onError(404).
        if (!response.isSuccessful()) {
            if (code!=404){
                if (response.code() != 304) {
                    TWXLogger.error(response.message() + " " + request.body());
                    throw new Exception(response.message());
                }
                listener.onNothingChanged();
                return;
            }
            else
            {
                TWXLogger.warn("No search index found for this app");
            }
        }

        if (response.code() == 200) {
            File searchDb = TWXDatabaseHelper.getSearchDBPath(c, Id);
            File parentDirectory = searchDb.getParentFile();

            if (!parentDirectory.exists()) {
                TWXFileKit.createDirectory(parentDirectory.getAbsolutePath());
            }

            if (!searchDb.exists()) {
                searchDb.createNewFile();
            }

            BufferedSource source;
            // Bytes go to a sibling .tmp file so the existing database is replaced only after the
            // whole body has been read.
            File tempDb = new File(searchDb.getAbsolutePath() + ".tmp");
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(tempDb));

            source = response.body().source();
            Buffer sinkBuffer = bufferedSink.buffer();
            boolean completed = false;

            try {
                long totalBytesRead = 0;
                int lastProgress = -10;
                double percentage = 0;
                long contentLength = response.body().contentLength();
                for (long bytesRead; (bytesRead = source.read(sinkBuffer, 8 * 1024)) != -1; ) {
                    totalBytesRead += bytesRead;
                    // Integer arithmetic gives half the byte fraction: with contentLength 1000,
                    // after 400 bytes 400*50/1000 = 20, which is reported. Values that are not
                    // multiples of 20 are skipped, and because lastProgress starts at -10, an
                    // initial 0 still gets through.
                    percentage = ((totalBytesRead * 50) / contentLength);
                    if (percentage % 20 == 0)
                        if (lastProgress != percentage) {
                            lastProgress = (int) percentage;
                            listener.onProgress(lastProgress);
                        }
                    // emit writes each chunk read into the buffer on to the temp file.
                    bufferedSink.emit();
                }
                bufferedSink.flush();
                completed = true;
            } finally {
                bufferedSink.close();
                source.close();

                response.body().close();
                // Streams and the body are closed on every path, and a partial temp file is
                // removed when the loop did not finish.
                if (!completed) tempDb.delete();
            }

            // If the rename fails, the temp file is dropped and the exception reaches run, which
            // reports it with code 0.
            if (!tempDb.renameTo(searchDb)) {
                tempDb.delete();
                throw new Exception("Could not replace search database");
            }

            // 100 is sent only after the new file is in place.
            listener.onProgress(100);
        } else if (response.code() == 304) {
            listener.onNothingChanged();
        } else {
            // Any status other than 200 that reaches here, such as 404 or another 2xx, is passed
            // on with its code.
            listener.onError(code,new RuntimeException("ERROR:(" + response.code() + ")"));
        }
    }
    //endregion
}
