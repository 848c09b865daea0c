/*
 * Fetches a project's resource archive over HTTP, unpacks it, installs its fonts and content
 * templates into the app's folders, and reports to a listener. run wraps download and holds the
 * isRunning flag while it works. Any exception thrown reaches the listener as onError with code
 * 404. The request carries the caller's Etag and the checksums of fonts already on disk. A 200
 * streams the body to a temporary zip, extracts it to a staging folder, moves the contents into
 * place and saves the new Etag on the project, while a 304 only reports onNothingChanged.
 */
package com.allalin.articlelibrary.data.download.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.allalin.ZipArchive;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class TWXDownloadProjectResourceJob {

    private boolean isRunning = false;

    /**
     * Held weakly so the job does not keep the context alive; once it has been collected, download
     * fails with "Context is null".
     */
    private final WeakReference<Context> context;
    private IProjectResourcesDownloadListener listener;

    public TWXDownloadProjectResourceJob(Context context, IProjectResourcesDownloadListener listener) {
        this.context = new WeakReference<>(context);
        this.listener = listener;
    }

    /**
     * Makes a blocking OkHttp call, so callers must run it off the UI thread. Whatever the cause,
     * any exception from download reaches the listener as code 404, and the finally block clears
     * isRunning.
     */
    public void run(String Id, String Etag) {
        try {
            isRunning = true;
            this.download(Id, Etag);
        } catch (Exception e) {
            listener.onError(404,e);
        } finally {
            isRunning = false;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    //region Download methods
    private void download(String Id, String Etag) throws Exception {
        Context _context = context.get();
        if (_context == null) throw new RuntimeException("Context is null");

        TWXDatabase database = TWXDatabaseHelper.getDatabase(_context);
        List<TWXCustomFont> customFonts = database.fontsDao().getAll();

        if (!TWXHttpKit.isReachable(_context))
            throw new RuntimeException(_context.getResources().getString(R.string.error_no_network_connection));

        OkHttpClient client = TWXHttpKit.getOkHttpClient(_context, "\uD83C\uDF59", true).build();
        Map<String, String> headers = TWXRetrofitBase.getBaseValues(_context);

        //Add all installed font checksums
        List<String> installed_font_checksums = new ArrayList<>();
        // Only fonts that have a checksum and whose file is already downloaded count; an empty
        // font table leaves the list empty.
        if (customFonts.size() > 0) {
            for (int i = 0; i < customFonts.size(); i++) {
                TWXCustomFont font = customFonts.get(i);
                if (font.getChecksum() != null && font.isDownloaded(_context)) {
                    installed_font_checksums.add(font.getChecksum());
                }
            }
        }

        // Comma-joined, so checksums a1 and b2 are sent as "a1,b2".
        headers.put("installed_fonts", TextUtils.join(",", installed_font_checksums));

        String host = TWXRetrofitBase.getApi(Id);
        // Hands the caller's Etag to the request builder; a 304 reply is reported as nothing
        // changed rather than as an error.
        Request request = TWXRetrofitBase.getRequest(host + "resources/" + Id, headers, Etag).build();

        Response response = client.newCall(request).execute();
        response.code();
        TWXLogger.debug("CODE" + response.code());
        // OkHttp treats only 2xx as successful, so a 304 lands here and goes to onNothingChanged.
        // Other failures throw and reach the listener through run.
        if (!response.isSuccessful()) {
            if (response.code() != 304) {
                TWXLogger.error(response.message() + " " + request.body());
                throw new Exception(response.message());
            } else listener.onNothingChanged();
        } else if (response.code() == 200) {
            String cache = TWXFileKit.cachesPath("", _context);
            String zipPath = cache + "ziptemp-" + Id;
            String stagePath = cache + "filestemp-" + Id;

            String templatesPath = TWXFileKit.templatesPath(_context);
            String fontPath = TWXFileKit.fontsPath(_context);

            if (!TWXFileKit.isDirectory(zipPath))
                TWXFileKit.createDirectory(zipPath);
            if (!TWXFileKit.isDirectory(stagePath))
                TWXFileKit.createDirectory(stagePath);

            if (!TWXFileKit.isDirectory(templatesPath))
                TWXFileKit.createDirectory(templatesPath);
            if (!TWXFileKit.isDirectory(fontPath))
                TWXFileKit.createDirectory(fontPath);

            File createdZipFile = new File(zipPath + "/temp.zip");

            // Removes a leftover archive from an earlier run so createNewFile can succeed; a false
            // result aborts the job.
            if (createdZipFile.exists())
                createdZipFile.delete();

            boolean newFile = createdZipFile.createNewFile();
            if (!newFile) throw new RuntimeException("FILE NOT CREATED");

            BufferedSource source;
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(createdZipFile));

            source = response.body().source();
            Buffer sinkBuffer = bufferedSink.buffer();

            long totalBytesRead = 0;
            int lastProgress = -10;
            long contentLength = response.body().contentLength();
            // Reads up to 8 KiB per round straight into the sink's buffer. emit pushes all
            // buffered bytes to the file each round, so the archive is complete on disk before
            // extraction even though the sink is flushed and closed later.
            for (long bytesRead; (bytesRead = source.read(sinkBuffer, 8 * 1024)) != -1; ) {
                totalBytesRead += bytesRead;

                // The download fills the first half of the scale. bytes*50/contentLength uses
                // integer division, then only multiples of 20 that differ from the last value are
                // sent. With contentLength 1000, 400 bytes give 20 and 800 give 40. Starting
                // lastProgress at -10 lets an initial 0 through, and 50 is never sent.
                double percentage = ((totalBytesRead * 50) / contentLength);
                if (percentage % 20 == 0) {
                    if (lastProgress != percentage) {
                        lastProgress = (int) percentage;
                        listener.onProgress(lastProgress);
                    }
                }
                bufferedSink.emit();
            }

            ZipArchive archive = new ZipArchive(createdZipFile.getAbsolutePath());
            // Extraction fills the second half of the scale: each callback value is divided by 50,
            // offset by 50 and cast to int.
            archive.extractAll(stagePath, true, "",  l -> {
                int progress = (int) (l/50 + 50);
                listener.onProgress(progress);
                }
            );

            TWXFileKit.deleteRecursive(zipPath);

            File customFontsFolder = new File(stagePath + "/custom-fonts");
            // listFiles returns null when the folder is absent, so an archive without custom fonts
            // skips this loop. Font moves ignore renameTo failures, unlike template moves.
            if (customFontsFolder.listFiles() != null)
                for (File font : customFontsFolder.listFiles()) {
                    String toPath = fontPath + "/" + font.getName();
                    font.renameTo(new File(toPath)); // Move
                }

            File contentTemplates = new File(stagePath + "/content-templates");
            if (contentTemplates.listFiles() != null)
                for (File template : contentTemplates.listFiles()) {
                    String toPath = templatesPath + "/" + template.getName();
                    // An existing template of the same name is deleted first so renameTo can take
                    // its place. A failed move throws and reaches the listener as an error.
                    TWXFileKit.deleteRecursive(toPath);
                    if (!template.renameTo(new File(toPath))) // Move
                        throw new RuntimeException("TEMPLATE NOT MOVED");
                }


            TWXFileKit.deleteRecursive(stagePath);

            bufferedSink.flush();
            bufferedSink.close();
            source.close();

            response.body().close();


            // Written back to the project row through insert; nothing is saved when no project
            // with this id exists.
            String etag = response.headers().get("Etag");

            TWXDatabase db = TWXDatabaseHelper.getDatabase( _context);
            TWXProject project = db.projectsDao().getProjectById(Id);
            if (project != null) {
                project.setResourceEtag(etag);
                database.projectsDao().insert(project);
            }
            listener.onProgress(100);
        } else if (response.code() == 304) {

            String etag = response.headers().get("Etag");

            TWXDatabase db = TWXDatabaseHelper.getDatabase( _context);
            TWXProject project = db.projectsDao().getProjectById(Id);
            if (project != null) {
                project.setResourceEtag(etag);
                database.projectsDao().insert(project);
            }

            listener.onNothingChanged();
        } else {
            throw new RuntimeException("ERROR:(" + response.code() + ")");
        }
    }
}
