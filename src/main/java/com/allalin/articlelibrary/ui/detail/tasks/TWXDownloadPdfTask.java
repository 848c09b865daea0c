/*
 * Downloads a PDF over HTTP GET into a new UUID-named folder under the app cache, then on the main
 * thread either opens it in the PDF controller at the requested page or shows an error. A static
 * map keyed by URL records tasks started through executeToPool, so callers can ask tasksRunning
 * whether that URL is already being fetched. The entry is removed in onPostExecute whatever the
 * outcome. destinationFile doubles as the success flag: it is non-null only when the whole stream
 * was written.
 */
package com.allalin.articlelibrary.ui.detail.tasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.detail.article.util.TWXFileLocator;
import com.allalin.articlelibrary.util.categories.TWXUUID;
import com.allalin.allalin.Allalin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class TWXDownloadPdfTask extends AsyncTask<Void, Integer, Void> {
    private final String urlString;
    private final int pageNumber;
    private final TWXProject project;
    private final TWXContentItem item;
    private WeakReference<Activity> activity;

    public TWXDownloadPdfTask(Activity act, TWXProject project, TWXContentItem item, String urlString, int pageNumber) {
        this.urlString = urlString;
        this.pageNumber = pageNumber;
        activity = new WeakReference<Activity>(act);
        this.project = project;
        this.item = item;
    }

    private File destinationFile;

    /**
     * Touched only from executeToPool and onPostExecute; both must run on the main thread, so the
     * map sees no concurrent access.
     */
    private static final HashMap<String, TWXDownloadPdfTask> runningTasks = new HashMap<>();
    public static boolean tasksRunning(String url) {
        return runningTasks.containsKey(url);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            //Create a URL object holding our url
            final URL url = new URL(urlString);

            //Create a connection
            HttpURLConnection connection =
                    (HttpURLConnection) url.openConnection();

            //Set the request method
            connection.setRequestMethod("GET");

            // Plain GET with no request body.
            connection.setDoOutput(false);

            connection.setRequestProperty("Accept", "*/*");

            connection.connect();

            // The last path segment of the URL, URL-decoded, becomes the local file name; for
            // example "My%20Doc.pdf" becomes "My Doc.pdf".
            String newFileName = Uri.decode(Allalin.fileBaseName(urlString));

            //Declare used variables
            final int length = 1024;
            int bytesRead = 0;

            //Set up a Buffer to transport our data
            byte[] buffer = new byte[length];

            if (activity.get() != null) {
                // A fresh UUID folder per download keeps two files with the same name from
                // overwriting each other.
                destinationFile = TWXFileLocator.getDownloadPathForPDF(newFileName, new File(TWXFileKit.cachePath(activity.get()), TWXUUID.UUIDString()));

                if (!destinationFile.getParentFile().exists())
                    destinationFile.getParentFile().mkdirs();

                //Create an OutputStream to write the file to the cache directory
                FileOutputStream fos = new FileOutputStream(destinationFile);

                //Start the transfer
                InputStream input = connection.getInputStream();

                connection.getContentLength();

                // read returns -1 at end of stream, which ends the loop.
                while ((bytesRead = input.read(buffer)) > 0) {
                    //Write the buffer to the file
                    fos.write(buffer, 0, bytesRead);

                    updateProgress();
                }

                //Close the output stream
                fos.close();
            }
        } catch (Exception e) {
            // Any failure deletes the partial file and clears destinationFile, so onPostExecute
            // shows the error instead of opening a truncated PDF.
            TWXLogger.error("Error while downloading the PDF file: " + urlString + ", error: " + e.toString());
            if (destinationFile != null)
                destinationFile.delete();
            destinationFile = null;
        }

        return null;
    }

    private void updateProgress() {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Removed before the Activity check so the URL is released even when no screen is left to
        // show the result.
        runningTasks.remove(urlString);

        if (activity.get() != null) {
            if (destinationFile != null) {
                final String filePath = destinationFile.getAbsolutePath();
                final String file_name = destinationFile.getName();
                TWXNavigator.navigateToPDFController(filePath, project, activity.get(), item, file_name, pageNumber);
            } else {
                TWXAlerter.showError(R.string.error_failed_to_get_content_url, activity.get());
            }
        }
    }

    public void executeToPool() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // AsyncTask must be started from the main thread, where onPostExecute also runs, so the
        // removal cannot happen before this put.
        runningTasks.put(this.urlString, this);
    }
}
