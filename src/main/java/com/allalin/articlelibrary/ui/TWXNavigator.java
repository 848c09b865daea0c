/*
 * Static helpers that turn projects, collections and content items into Intents and start the
 * matching screens. Most routes put Parcelable extras on an Intent, often through getProjectIntent
 * or navigateToDialog, and launch it with startActivityForResult so the calling Activity gets the
 * result under a request code. navigateToContentItem branches on content type. PDFs check their
 * download and purchase state on a background thread before launching. Collection links resolve
 * their target with a Room query, web links go to TWXUrlNavigator, and every other type opens the
 * detail screen. Sharing loads the cover with Picasso, writes it to a PNG and exposes it through a
 * FileProvider.
 */
package com.allalin.articlelibrary.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zaltero.sdk.PDFException;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.collection.search.TWXSearchActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.ui.activities.error.TWXErrorActivity;
import com.allalin.articlelibrary.ui.activities.loading.TWXDownloadingActivity;
import com.allalin.articlelibrary.ui.activities.movie.TWXFullScreenMovieActivity;
import com.allalin.articlelibrary.ui.activities.pdf.TWXExternalPDFDownloadProgressActivity;
import com.allalin.articlelibrary.ui.activities.pdf.TWXPDFDownloadProgressActivity;
import com.allalin.articlelibrary.ui.activities.webbrowser.TWXWebBrowserViewController;
import com.allalin.articlelibrary.ui.detail.article.pdf.TWXPdfHandler;
import com.allalin.articlelibrary.util.TWXAppConstants;
import com.allalin.articlelibrary.util.categories.TWXMailTo;
import com.allalin.pdflibrary.TWXPdfViewActivity;
import com.allalin.pdflibrary.models.TWXPdfContainer;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import needle.Needle;

/**
 * Not instantiable: the constructor is private and every member is static.
 */
public final class TWXNavigator {

    // Picasso keeps targets weakly; hold share targets until their load completes.
    private static final Set<Target> shareTargets = new HashSet<>();

    private TWXNavigator() {

    }

    /**
     * The project and allowClose travel as extras, and the result comes back to the activity under
     * kDownloadActivityStackCode.
     */
    public static void reloadProject(TWXProject project, boolean allowClose, Activity activity) {
        Intent startDownloadActivity = new Intent(activity, TWXDownloadingActivity.class);
        startDownloadActivity.putExtra("project", project);
        startDownloadActivity.putExtra("allowClose", allowClose);
        activity.startActivityForResult(startDownloadActivity, TWXActivityKit.kDownloadActivityStackCode);
    }

    /**
     * With a null collection or project an error alert is shown and nothing is launched. Otherwise
     * the detail screen is used when the collection opens as "detail" or when any item is given,
     * and the browse screen is used in all other cases. For example, a collection whose open mode
     * is not "detail" with a null item goes to browse.
     */
    public static void navigateToViewControllerForCollection(final TWXCollection collection, TWXContentItem forContentItem, TWXProject project, Activity activity, boolean animated, int pageNumber) {
        if (collection == null || project == null) {
            TWXAlerter.showError("COLLECTION OR PROJECT EQUALS NULL", activity);
            return;
        }
        // The PDF check ignores case, so "PDF" also matches. This branch replaces pageNumber with
        // 1 before delegating.
        if (forContentItem != null && forContentItem.getContentType().equalsIgnoreCase("pdf")) {
            navigateToContentItem(forContentItem, collection, project, 1, activity);
            return;
        }
        Intent i;
        if (collection.getOpenCollectionAs().equals("detail") || forContentItem != null) {
            i = getProjectIntent(activity, TWXDetailCollectionActivity.class, project, collection, forContentItem);
        } else {
            i = getProjectIntent(activity, TWXBrowseCollectionActivity.class, project, collection, forContentItem);
        }
        i.putExtra("page_number", pageNumber);
        // The animated flag only sets this string extra, "Y" or "N".
        if (animated) {
            i.putExtra("show.back.button", "Y");
        } else {
            i.putExtra("show.back.button", "N");
        }
        activity.startActivityForResult(i, TWXActivityKit.kNavigationStackCode);
    }

    /**
     * Request code for results from the project screen. It is passed to startActivityForResult in
     * navigateToProject.
     */
    public static final int PROJECT_ACTIVITY_REQUEST_ID = 4039;

    public static void navigateToProject(String projectId, String lastUrl, boolean reload, Activity activity) {
        Intent projectIntent = new Intent(activity, TWXProjectActivity.class);
        // CLEAR_TOP brings an existing TWXProjectActivity in the task forward and finishes the
        // activities above it, instead of stacking a second copy.
        projectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        projectIntent.putExtra("project-id", projectId);
        projectIntent.putExtra("shouldReload", reload);
        projectIntent.putExtra("lastRecievedUrl", lastUrl);
        activity.startActivityForResult(projectIntent, PROJECT_ACTIVITY_REQUEST_ID);
    }

    /**
     * The project extra is added only when it is non-null. Any exception thrown while building or
     * starting the Intent is logged, not rethrown.
     */
    public static void navigateToInternalBrowser(String url, TWXProject project, Activity activity) {
        try {
            Intent internalBrowserIntent = new Intent(activity, TWXWebBrowserViewController.class);
            internalBrowserIntent.putExtra("url", url);
            if (project != null) {
                internalBrowserIntent.putExtra("project", project);
            }
            internalBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(internalBrowserIntent);
        } catch (Exception e) {
            TWXLogger.error("Cannot navigate to URL: " + url, e);
        }
    }

    /**
     * Wrapping ACTION_VIEW in a chooser titled "Go to <url>" makes the user pick an app each time.
     * Any exception from parsing or starting is logged.
     */
    public static void navigateToBrowser(String url, Context context) {
        try {
            Uri target = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, target);
            context.startActivity(Intent.createChooser(intent,
                    "Go to " + url));
        } catch (Exception e) {
            TWXLogger.error("Cannot navigate to URL: " + url, e);
        }
    }

    public static void navigateToEmailSheet(Uri uri, Context context) {
        // Any URI that is not a mailto link is logged and dropped before parsing.
        if (!MailTo.isMailTo(uri.toString())) {
            TWXLogger.error("Invalid mailto link: " + uri.toString());
            return;
        }
        TWXMailTo mailTo = TWXMailTo.parse(uri.toString());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // EXTRA_EMAIL expects an array, so the single To address is wrapped in one. The
        // "message/rfc822" type narrows the chooser to apps that handle email messages.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());

        try {
            context.startActivity(Intent.createChooser(intent, TWXTranslationKit.translate(context, R.string.email_sheet_title)));
        } catch (ActivityNotFoundException ex) {
            // With no app able to take the send Intent, the user sees an alert instead of a crash.
            TWXAlerter.showError(R.string.error_no_email_clients_registered, context);
        }
    }

    public static void navigateToContentItem(final TWXContentItem contentItem, final TWXCollection collection, final TWXProject project, final int pageNumber, final Activity context) {

        switch (contentItem.getContentType()) {
            case "pdf": {
                // Both checks run on a background thread. Their results are captured as finals so
                // the main-thread task can choose: an item that is downloaded and purchased opens
                // the reader directly, and any other item opens the download-progress screen.
                Needle.onBackgroundThread().execute(() -> {
                    final boolean isDownloaded = contentItem.isDownloaded(context);
                    final boolean isPurchased = contentItem.isPurchased(context);
                    Needle.onMainThread().execute(() -> {
                        if (isDownloaded && isPurchased) {
                            navigateToPDFControllerForContentItem(project, contentItem, pageNumber, context);
                        } else {
                            navigateToPDFDownloadProgressControllerForContentItem(project, collection, contentItem, pageNumber, context);
                        }
                    });
                });

                break;
            }
            case "collection-link": {
                final Activity finalContext = context;
                // The query runs through executeTask and its return value is handed to onResult.
                // The twxContentItem field carries an item from executeQuery to onResult.
                TWXDatabaseHelper.executeTask(context, new RoomCallback<TWXCollection>() {
                    private TWXContentItem twxContentItem;

                    @Override
                    public TWXCollection executeQuery(TWXDatabase twxDatabase) {
                        TWXCollection destCollection = twxDatabase.collectionsDao().find(contentItem.getTargetCollectionId());
                        // The items are counted first, and the list is fetched only when the count
                        // is exactly 1. twxContentItem is set only if that single item is a PDF
                        // and the collection opens as "detail". In that case
                        // navigateToViewControllerForCollection takes its PDF branch and opens the
                        // document directly. Otherwise twxContentItem stays null and the
                        // collection's open mode decides.
                        int itemCount = twxDatabase.itemDao().getCount(project.getId(), destCollection.getId());
                        if (itemCount == 1) {
                            List<TWXContentItem> twxContentItems = twxDatabase.itemDao().getAll(project.getId(), destCollection.getId());
                            TWXContentItem topLevelCollectionItem = twxContentItems.get(0);
                            if (topLevelCollectionItem.getContentType().equals("pdf")) {
                                if (destCollection.getOpenCollectionAs().equals("detail")) {
                                    twxContentItem = topLevelCollectionItem;
                                }
                            }
                        }
                        return destCollection;
                    }

                    @Override
                    public void onResult(TWXCollection destinationCollection) {
                        navigateToViewControllerForCollection(destinationCollection, twxContentItem, project, finalContext, true, pageNumber);
                    }
                });


                break;
            }
            case "weblink":
                // Web links pass their URL together with the context, project, collection and item
                // to TWXUrlNavigator, which then runs.
                new TWXUrlNavigator(contentItem.getContentUrlString(), context, project, collection, contentItem).start();
                break;
            // Any other content type, including an unrecognised one, opens the detail screen.
            default:
                navigateToDetailViewControllerForCollection(project, collection, contentItem, pageNumber, context);
                break;
        }
    }

    public static void navigateToPDFControllerForContentItem(TWXProject project, final TWXContentItem contentItem, int pageNumber, final Activity context) {
        // The file location is resolved on a background thread. Packaged items use localURL in
        // place of localPath.
        Needle.onBackgroundThread().execute(() -> {
            String url = contentItem.localPath(context);
            if (contentItem.isPackaged()) {
                url = contentItem.localURL(context);
            }

            final String finalUrl = url;
            Needle.onMainThread().execute(() -> {
                // When the item title is null or empty, the project title is used instead.
                if (contentItem.getTitle() != null && !contentItem.getTitle().isEmpty()) {
                    navigateToPDFController(finalUrl, project, context, contentItem, contentItem.getTitle(), pageNumber);
                } else {
                    navigateToPDFController(finalUrl, project, context, contentItem, project.getTitle(), pageNumber);
                }
            });
        });
    }

    public static void navigateToExternalPdfController(TWXProject project, String path, Context context) {
        Intent intent = new Intent(context, TWXExternalPDFDownloadProgressActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("project", project);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The digest's 20 bytes become 40 lowercase hex characters. An empty string is returned only
     * if SHA-1 is unavailable. getBytes uses the platform default charset.
     */
    private static String toSHA1(String aString) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md != null) {
            return byteArrayToHexString(md.digest(aString.getBytes()));
        } else {
            return "";
        }
    }

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking gives 0..255, and adding 0x100 forces three hex digits so that substring(1)
            // keeps two, with a leading zero. Example: 0x0a gives 266, then "10a", then "0a". The
            // byte -1 gives 511, then "1ff", then "ff".
            hexString.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }

    public static void navigateToPDFController(String url, TWXProject project, final Activity context, final TWXContentItem item, final String title, final int pageNumber) {
        Intent intent = new Intent(context, TWXPdfViewActivity.class);

        // Stays empty unless the inspection below asks for the derived password.
        String password = "";
        try {
            TWXPdfContainer twxPdfContainer = new TWXPdfContainer(url);
            if (twxPdfContainer.getDoc() != null) {
                // When the document opens and its password type is anything other than 1, the
                // password is derived from the upper-cased project id.
                if (twxPdfContainer.getDoc().getPasswordType() != 1) {
                    password = toSHA1(project.getId().toUpperCase() + TWXAppConstants.kTwixlUUID);
                }
            }
        } catch (PDFException ex) {
            // A PDFException while opening also leads to the derived password. Only an IOException
            // leaves the password empty.
            password = toSHA1(project.getId().toUpperCase() + TWXAppConstants.kTwixlUUID);
        } catch (IOException e) {
            // unreadable file: open without a password
        }
        TWXPdfReaderOptions options = new TWXPdfReaderOptions(context, url, title, password);
        options.setPage(pageNumber);
        options.setHandler(new TWXPdfHandler(project, item));

        // Nothing is launched when project is null.
        if (project != null) {
            final int backgroundColor = TWXColorKit.parseColor(project.getNavBarBackgroundColor());
            final int foregroundColor = TWXColorKit.parseColor(project.getNavBarForegroundColor());
            final int tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());

            // Options are set and the reader is started only inside onResult, so the screen opens
            // after the title-font lookup returns.
            TWXDatabaseHelper.executeTask(context, new RoomCallback<TWXCustomFont>() {
                @Override
                public TWXCustomFont executeQuery(TWXDatabase twxDatabase) {
                    return twxDatabase.fontsDao().getById(project.getTitleFontId());
                }

                @Override
                public void onResult(TWXCustomFont font) {
                    options.setTitleSize(project.getTitleFontSize());
                    options.setToolbarIconTintColor(tintColor);
                    options.setToolbarTextColor(foregroundColor);
                    options.setToolbarColor(backgroundColor);
                    // The share button shows only when the project allows social sharing and the
                    // item has a non-empty article URL.
                    options.setToolbarShareButtonVisible((project.isAllowSocialSharing() && (item != null && item.getArticleUrl() != null && !item.getArticleUrl().isEmpty())));
                    // Without a stored font, no title typeface path is set.
                    if (font != null) {
                        options.setTitleTypefacePath(font.getFontPath(context));
                    }
                    if (item == null) {
                        options.setToolbarShareButtonVisible(false);
                    }

                    // These two colours are fixed and do not follow the project's nav-bar colours.
                    options.setBackgroundColor(Color.WHITE);
                    options.setFocusBackground(Color.BLACK);

                    intent.putExtra(TWXPdfViewActivity.EXTRA_PDF_OPTIONS, options);
                    context.startActivityForResult(intent, TWXActivityKit.kNavigationStackCode);
                }
            });
        }
    }

    private static void navigateToPDFDownloadProgressControllerForContentItem(TWXProject project, final TWXCollection collection, final TWXContentItem contentItem, int pageNumber, final Context context) {

        Intent pdfDownloadIntent = getProjectIntent(context, TWXPDFDownloadProgressActivity.class, project, collection, contentItem);
        pdfDownloadIntent.putExtra("page_number", pageNumber);

        // The cover URL is built with width and height 0, and "&size=0" is stripped from it. The
        // screen is started without expecting a result.
        pdfDownloadIntent.putExtra("cover.thumbnail", contentItem.getCoverImageUrl(true, 0, 0).replace("&size=0", ""));

        context.startActivity(pdfDownloadIntent);
    }

    private static void navigateToDetailViewControllerForCollection(TWXProject project, TWXCollection collection, TWXContentItem contentItem, int pageNumber, Activity context) {

        // Used for every content type that navigateToContentItem does not handle specially.
        Intent detailIntent = getProjectIntent(context, TWXDetailCollectionActivity.class, project, collection, contentItem);

        detailIntent.putExtra("page_number", pageNumber);
        context.startActivityForResult(detailIntent, TWXActivityKit.kNavigationStackCode);

    }

    public static void navigateToCall(Context context, String number) {
        if (TWXDeviceKit.isTelephonyEnabled(context)) {
            // Every "callto" in the string becomes "tel", for example "callto:123" becomes
            // "tel:123". ACTION_DIAL only fills in the dialer and does not place the call.
            number = number.replaceAll("callto", "tel");
            Uri uri = Uri.parse(number);
            context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        } else {
            Toast.makeText(context, "Telephony is not enabled on this device", Toast.LENGTH_LONG).show();
        }
    }

    public static void navigateToShare(final TWXProject project, final TWXContentItem contentItem, final Context context) {
        // The cover is requested at 1000x1000. The first argument is true unless the project is in
        // offline mode.
        if (contentItem.getCoverImageUrl(!project.isOfflineMode(), 1000, 1000) != null) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Each callback removes its target before sharing, so the set only holds loads
                    // that are still pending.
                    shareTargets.remove(this);
                    navigateToShare(contentItem, context, bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    shareTargets.remove(this);
                    // A failed load still shares, without an image.
                    navigateToShare(contentItem, context, null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // The target is added before into(), so a callback delivered inside into() on a
            // memory-cache hit removes it rather than leaving it in the set.
            shareTargets.add(target);
            Picasso.get().load(contentItem.getCoverImageUrl(!project.isOfflineMode(), 1000, 1000)).into(target);
        } else {
            navigateToShare(contentItem, context, null);
        }
    }

    private static void navigateToShare(final TWXContentItem contentItem, final Context context, final Bitmap bitmap) {
        Intent share = new Intent();
        share.setAction(android.content.Intent.ACTION_SEND);
        // The chooser title falls back from the sharing text to the item title. The subject
        // prefers the item title and falls back to that chooser title.
        String titleText = contentItem.getSharingText();
        if (TextUtils.isEmpty(titleText)) {
            titleText = contentItem.getTitle();
        }
        if (!TextUtils.isEmpty(contentItem.getTitle())) {
            share.putExtra(android.content.Intent.EXTRA_SUBJECT, contentItem.getTitle());
        } else {
            share.putExtra(android.content.Intent.EXTRA_SUBJECT, titleText);
        }

        // The sharing text and the article URL are joined with a space. trim drops the extra space
        // when either part is empty.
        String shareText = contentItem.getSharingText() + " " + contentItem.getArticleUrl();
        if (!TextUtils.isEmpty(shareText)) {
            share.putExtra(android.content.Intent.EXTRA_TEXT, shareText.trim());
        }

        if (bitmap != null) {
            Uri imageUri = getLocalBitmapUri(context, bitmap, titleText);
            share.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
        }

        share.setType("image/*");
        // The chooser is titled with titleText.
        context.startActivity(Intent.createChooser(share, titleText));
    }

    private static Uri getLocalBitmapUri(Context context, Bitmap bmp, String title) {
        Uri bmpUri = null;
        try {
            // The app's external Pictures directory is wiped first, so only the latest share image
            // is kept there.
            TWXFileKit.deleteRecursive(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            String filename = title;
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    filename + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared in the manifest. On IOException the method returns null.
            bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * showCloseButton chooses MESSAGE_JUST_BACK and no close button chooses MESSAGE_FINISH as the
     * dialog's default back action. The result arrives under kEntitlementsRequestCode.
     */
    public static void navigateToEntitlementsForProject(TWXProject project, TWXCollection collection, TWXContentItem content,
                                                        boolean showCloseButton, Activity context) {
        Intent intent;
        if (showCloseButton) {
            intent = navigateToDialog(context, TWXDialogActivity.kEntitlementsFragmentId, project, collection, content, TWXActivityKit.MESSAGE_JUST_BACK);
        } else {
            intent = navigateToDialog(context, TWXDialogActivity.kEntitlementsFragmentId, project, collection, content, TWXActivityKit.MESSAGE_FINISH);
        }
        context.startActivityForResult(intent, TWXActivityKit.kEntitlementsRequestCode);
    }

    /**
     * The three objects go under the fixed keys "project", "collection" and "contentItem". The
     * cast picks the Parcelable putExtra overload for the item.
     */
    private static Intent getProjectIntent(Context context, Class clazz, TWXProject project, TWXCollection collection, TWXContentItem contentItem) {
        Intent intent = new Intent(context, clazz);

        intent.putExtra("project", project);
        intent.putExtra("collection", collection);
        intent.putExtra("contentItem", (Parcelable) contentItem);

        return intent;
    }

    /**
     * Only builds the Intent and does not start it. The fragment id picks which screen the dialog
     * activity shows first.
     */
    private static Intent navigateToDialog(Activity context, int fragment, TWXProject project, TWXCollection collection, TWXContentItem content, int defaultBackAction) {
        Intent dialogIntent = new Intent(context, TWXDialogActivity.class);
        dialogIntent.putExtra(TWXDialogActivity.ARG_START_FRAGMENT_ID, fragment);
        dialogIntent.putExtra("project", project);
        dialogIntent.putExtra("collection", collection);
        dialogIntent.putExtra("contentItem", (Parcelable) content);
        dialogIntent.putExtra("default_back_action", defaultBackAction);

        return dialogIntent;
    }

    /**
     * Always returns true.
     */
    public static boolean navigateToSettingsForProject(TWXProject project, TWXCollection collection, TWXContentItem content, Activity context) {
        context.startActivityForResult(navigateToDialog(context, TWXDialogActivity.kSettingsFragmentId, project, collection, content, TWXActivityKit.MESSAGE_JUST_BACK), TWXActivityKit.kSettingsRequestCode);
        return true;
    }

    public static void navigateToReportAProblemForProject(TWXProject project, TWXCollection collection, TWXContentItem selectedContentItem, Activity context) {
        Intent intent = navigateToDialog(context, TWXDialogActivity.kReportAProblemFragmentId, project, collection, selectedContentItem, TWXActivityKit.MESSAGE_JUST_BACK);
        // The report screen is launched in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivityForResult(intent, TWXActivityKit.kReportAProblemRequestCode);
    }

    /**
     * sku is sent as "paywall_type". showCloseButton picks between back-action codes 2 and 3, and
     * the result arrives under request code 7. SINGLE_TOP with CLEAR_TOP reuses an instance of the
     * dialog activity already in the task instead of stacking another.
     */
    public static void navigateToPayWall(int sku, TWXProject project, TWXCollection mCollection, TWXContentItem contentItem, boolean showCloseButton, Activity context) {
        Intent intent;
        if (showCloseButton) {
            intent = navigateToDialog(context, 4, project, mCollection, contentItem, 2);
        } else {
            intent = navigateToDialog(context, 4, project, mCollection, contentItem, 3);

        }
        intent.putExtra("paywall_type", sku);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, 7);
    }

    public static void navigateToSearch(String searchQuery, TWXProject project, Activity context) {
        Intent intent = new Intent(context, TWXSearchActivity.class);
        intent.putExtra("project", project);
        intent.putExtra("searchQuery", searchQuery);
        context.startActivityForResult(intent, TWXActivityKit.kNavigationStackCode);
    }

    /**
     * The error screen starts in a new task and the calling activity is finished, so Back does not
     * return to it. The extra keys are used as spelled.
     */
    public static void navigateToErrorView(Activity context, String errorMessage, boolean showReportAProblem, boolean allowJsonMessage) {

        Intent intent = new Intent(context, TWXErrorActivity.class);
        intent.putExtra("errorMesssage", errorMessage);
        intent.putExtra("com.twixl.SHOW_REPORT_A_PROBLEM", showReportAProblem);
        intent.putExtra("com.twixl.ALLOW_JSON_ERROR_MESSAGE", allowJsonMessage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Hands the full-screen player the player id, position, URI, resize mode, transition and
     * playback flags as extras.
     */
    public static void navigateToFullscreenMovie(Activity activity, int resize, String playerId, long position, String uri, String transition, boolean showMediaController, boolean returnToPosterFrame, boolean loop) {
        Intent intent = new Intent(activity, TWXFullScreenMovieActivity.class);
        intent.putExtra("movie.player.id", playerId);
        intent.putExtra("movie.resize", resize);
        intent.putExtra("movie.transition", transition);
        intent.putExtra("movie.player.position", position);
        intent.putExtra("movie.player.uri", uri);
        intent.putExtra("movie.movie_controls", showMediaController);
        intent.putExtra("movie.poster_frame", returnToPosterFrame);
        intent.putExtra("movie.loop", loop);
        activity.startActivity(intent);
    }

}
