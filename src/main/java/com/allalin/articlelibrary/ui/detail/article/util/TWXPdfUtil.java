/*
 * Opens a PDF in the PDF viewer, either from a local or packaged location or from a web link whose
 * downloaded copy is looked up and, if absent, fetched. Both overloads run the same steps on a
 * background thread: they decide from the link's scheme whether it is remote, resolve a file under
 * the content item folder, then post every navigation, toast and task start back to the main
 * thread. The remote branch uses TWXDownloadPdfTask.tasksRunning so a download already running for
 * the same link is neither opened nor started again.
 */
package com.allalin.articlelibrary.ui.detail.article.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage;
import com.allalin.articlelibrary.ui.detail.tasks.TWXDownloadPdfTask;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.allalin.Allalin;

import java.io.File;
import java.net.URI;
import java.util.List;

import needle.Needle;

/**
 * @exclude
 */
public class TWXPdfUtil {

    /**
     * Going by its use, PdfUrlString is the content item folder and localFolder holds the PDF
     * link; the method returns at once, before any navigation happens.
     */
    public static void handlePdf(TWXProject project, String PdfUrlString, Activity activity, TWXContentItem contentItem, String localFolder, int horizontalPositionInPercentage) {
        Needle.onBackgroundThread().execute(() -> {
            File folderFile = new File(PdfUrlString);

            URI uri = URI.create(localFolder);

            // A link is remote only when TWXTwixlElement accepts it as a web URL and its scheme,
            // compared without case, is neither file nor webresource, so file and webresource
            // links always take the local branch.
            if (TWXTwixlElement.isValidWebUrl(localFolder) && !uri.getScheme().equalsIgnoreCase("file") && !uri.getScheme().equalsIgnoreCase("webresource")) {
                // Remote pdf: open the downloaded copy, or start a download
                File pdfPathFile = TWXFileLocator.getDownloadPathForPDF(Allalin.fileBaseName(localFolder), folderFile);
                // The copy is looked up at <folder>/external/pdf/<name from link>, where
                // TWXFileLocator prefers an existing plain, @2x or @3x variant of that name; it is
                // opened only if no task for the same link is running.
                boolean downloadBusy = TWXDownloadPdfTask.tasksRunning(localFolder);
                if (pdfPathFile.exists() && !downloadBusy) {
                    final String localPdfPathString = pdfPathFile.getAbsolutePath();
                    final String displaySourcePathString = pdfPathFile.getName();
                    Needle.onMainThread().execute(() -> {
                        TWXNavigator.navigateToPDFController(localPdfPathString, project, activity, contentItem, displaySourcePathString, horizontalPositionInPercentage);
                    });
                } else {
                    // The busy flag, read on the background thread, picks between an error alert
                    // plus toast and starting a new TWXDownloadPdfTask on its pool with a toast
                    // announcing the start.
                    Needle.onMainThread().execute(() -> {
                        if (downloadBusy) {
                            TWXAlerter.showError(R.string.pdf_download_busy, activity);
                            Toast.makeText(activity, TWXTranslationKit.translate(activity, R.string.pdf_download_busy), Toast.LENGTH_SHORT).show();
                        } else {
                            new TWXDownloadPdfTask(activity, project, contentItem, localFolder, horizontalPositionInPercentage).executeToPool();
                            Toast.makeText(activity, TWXTranslationKit.translate(activity, R.string.pdf_download_started), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                final String localPath = TWXFile.getWebviewUrl(localFolder, folderFile);
                final String localPdfPathString = Uri.parse(localPath).getPath();
                final List<String> segments = Uri.parse(localPath).getPathSegments();
                final String displaySourcePathString = segments.get(segments.size() - 1);
                Needle.onMainThread().execute(() -> {
                    TWXNavigator.navigateToPDFController(localPdfPathString, project, activity, contentItem, displaySourcePathString, horizontalPositionInPercentage);
                });
            }
        });
    }

    /**
     * Same flow as the other overload, but the folder, project, activity and content item are read
     * from the detail page when each block runs instead of being passed in.
     */
    public static void handlePdf(TWXDetailPage detailPage, String localFolder, int horizontalPositionInPercentage) {
        Needle.onBackgroundThread().execute(() -> {
            File folderFile = new File(detailPage.getContentItemLocalFolder());

            URI uri = URI.create(localFolder);

            if (TWXTwixlElement.isValidWebUrl(localFolder) && !uri.getScheme().equalsIgnoreCase("file") && !uri.getScheme().equalsIgnoreCase("webresource")) {
                // Remote pdf: open the downloaded copy, or start a download
                File pdfPathFile = TWXFileLocator.getDownloadPathForPDF(Allalin.fileBaseName(localFolder), folderFile);
                boolean downloadBusy = TWXDownloadPdfTask.tasksRunning(localFolder);
                if (pdfPathFile.exists() && !downloadBusy) {
                    final String localPdfPathString = pdfPathFile.getAbsolutePath();
                    final String displaySourcePathString = pdfPathFile.getName();
                    Needle.onMainThread().execute(() -> {
                        TWXNavigator.navigateToPDFController(localPdfPathString, detailPage.getProject(), detailPage.getActivity(), detailPage.getContentItem(), displaySourcePathString, horizontalPositionInPercentage);
                    });
                } else {
                    Needle.onMainThread().execute(() -> {
                        // The context is fetched on the main thread when this block runs and
                        // serves the alert, the translated toast text and the toast.
                        Context context = detailPage.getContext();
                        if (downloadBusy) {
                            TWXAlerter.showError(R.string.pdf_download_busy, context);
                            Toast.makeText(context, TWXTranslationKit.translate(context, R.string.pdf_download_busy), Toast.LENGTH_SHORT).show();
                        } else {
                            new TWXDownloadPdfTask(detailPage.getActivity(), detailPage.getProject(), detailPage.getContentItem(), localFolder, horizontalPositionInPercentage).executeToPool();
                            Toast.makeText(context, TWXTranslationKit.translate(context, R.string.pdf_download_started), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                final String localPath = TWXFile.getWebviewUrl(localFolder, folderFile);
                final String localPdfPathString = Uri.parse(localPath).getPath();
                final List<String> segments = Uri.parse(localPath).getPathSegments();
                final String displaySourcePathString = segments.get(segments.size() - 1);
                Needle.onMainThread().execute(() -> {
                    TWXNavigator.navigateToPDFController(localPdfPathString, detailPage.getProject(), detailPage.getActivity(), detailPage.getContentItem(), displaySourcePathString, horizontalPositionInPercentage);
                });
            }
        });
    }
}
