/*
 * Backs the settings dialog screen with data-binding state and click handlers. The constructor
 * starts an asynchronous billing lookup that flips hasPurchases once the store confirms any
 * product tied to the current project. Other handlers navigate through the fragment switcher when
 * one is present, or fall back to activity-level navigation. Debug helpers copy the main or search
 * database, or zip the app's files directory, into the public Downloads folder and hand the result
 * to a share chooser. Long-running actions raise isLoading and clear it from their completion
 * callbacks, so the view can show a spinner in between.
 */
package com.allalin.articlelibrary.ui.activities.dialog.viewmodel;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.purchase.TWXRestorePurchaseRepo;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.RegisterCalls;
import com.allalin.articlelibrary.data.retrofit.model.RegisterModel;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXCacheKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXDiskUsageKit;
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit;
import com.allalin.articlelibrary.kits.TWXUIModeKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXSettingsFragment;
import com.allalin.articlelibrary.ui.viewmodel.TWXBaseFragmentViewModel;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TWXSettingsViewModel extends TWXBaseFragmentViewModel<TWXSettingsFragment> implements PurchasesUpdatedListener {

    /**
     * Not used by this class itself; kept only so navigation calls can reopen settings or
     * report-a-problem for the same collection and item.
     */
    private TWXCollection collection;
    private TWXContentItem item;

    /**
     * Starts false and is set true only from the billing callbacks, so anything bound to it stays
     * hidden until the store answers.
     */
    public ObservableBoolean hasPurchases = new ObservableBoolean(false);
    /**
     * Shared by restore, test-device registration, disk usage and cache cleanup; each sets it true
     * before starting and resets it in its own callback.
     */
    public ObservableBoolean isLoading = new ObservableBoolean(false);

    public TWXSettingsViewModel(@Nullable TWXProject project, TWXCollection collection, TWXContentItem item, Activity activity, TWXSettingsFragment fragment, TWXFragmentSwitcher switcher) {
        super(project, activity, fragment, switcher);
        // The lookup only reads the project and the database, so running it before collection and
        // item are assigned does not affect it.
        shouldShowPurchases();
        this.collection = collection;
        this.item = item;
    }

    /**
     * Applies the mode globally, persists it so it survives restarts, then finishes this activity
     * and reopens settings for the same project, collection and item so the screen is rebuilt in
     * the new mode.
     */
    public void switchUIMode(int id) {
        TWXUIModeKit.setUIMode(id);
        TWXPreferences.setUIMode(activity, id);
        activity.finish();
        TWXNavigator.navigateToSettingsForProject(project.get(), collection, item, activity);
    }

    ///////////////////////Bindable//////////////////////

    @Bindable
    public boolean getShouldSimulateAppPurchases() {
        // Returns false until the asynchronous product lookup has set hasPurchases, even if
        // simulation is switched on in preferences.
        if (!hasPurchases.get()) return false;
        return TWXInAppPurchasesKit.shouldSimulateInAppPurchases(activity);
    }

    @Bindable
    public boolean getAnalyticsEnabled() {
        // Reads the stored preference; the setter below does not write this value directly but
        // passes the choice to the analytics service.
        return TWXPreferences.sendAnalyticsData(activity);
    }

    public void setAnalyticsEnabled(boolean enabled) {
        TWXAnalyticsService.getInstance(activity).setAnalyticsCollectionEnabled(enabled, true);
    }

    ////////////////////////Clicks///////////////////////

    private void shouldShowPurchases() {
        // Without a project there are no product identifiers to look up, so hasPurchases stays
        // false.
        if (project.get() == null) return;
        // Captured so the anonymous callback can register this view model as the billing client's
        // purchase listener.
        TWXSettingsViewModel viewmodel = this;
        TWXDatabaseHelper.executeTask(activity, new RoomCallback<List<TWXDuration>>() {
            @Override
            public List<TWXDuration> executeQuery(TWXDatabase db) {
                // Runs inside the database task; the rows' product identifiers become the SKU list
                // sent to the store.
                return db.durationDao().getByProjectId(project.get().getId());
            }
            // Filled on the result callback and read by both SKU queries below, so it must be
            // complete before the connection is started.
            final ArrayList<String> skuList = new ArrayList<>();

            @Override
            public void onResult(List<TWXDuration> result) {
                for (TWXDuration duration: result) skuList.add(duration.getProductIdentifier());
                // With no durations for the project there is nothing to ask the store about, and
                // no billing client is created.
                if (skuList.size() > 0) {
                    try {
                        BillingClient mBillingClient = BillingClient
                                .newBuilder(activity)
                                .setListener(viewmodel)
                                .build();
                        mBillingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(int responseCode) {
                                // Only a successful setup runs the queries; any other code logs
                                // the failure and closes the connection at once.
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    TWXLogger.info("Google In-app Billing is set up OK");
                                    SkuDetailsParams.Builder builderInAPP = SkuDetailsParams.newBuilder();
                                    builderInAPP.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                                    // Queries one-time products first; the subscription query is
                                    // nested inside its callback so both run on the same
                                    // connection in sequence.
                                    mBillingClient.querySkuDetailsAsync(builderInAPP.build(),
                                            (billingResult, skuDetailsList) -> {
                                                if (billingResult == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                                    TWXLogger.info("queryInventoryAsync result: %s", skuDetailsList.toString());
                                                    // Sets hasPurchases when any requested identifier
                                                    // appears among the returned SKUs. For example,
                                                    // requesting "a" and "b" and getting back only "b"
                                                    // still sets it true.
                                                    for (String skuSearch: skuList) for (SkuDetails sku : skuDetailsList) {
                                                        if (skuSearch.equals(sku.getSku())) hasPurchases.set(true);
                                                    }
                                                }
                                                // Runs whether or not the in-app query succeeded, so
                                                // a product offered only as a subscription can still
                                                // enable purchases.
                                                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                                                builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                                                mBillingClient.querySkuDetailsAsync(builder.build(),
                                                        (billingResultSUBS, skuDetailsListSUBS) -> {
                                                            if (billingResultSUBS == BillingClient.BillingResponseCode.OK && skuDetailsListSUBS != null) {
                                                                TWXLogger.info("queryInventoryAsync result: %s", skuDetailsListSUBS.toString());
                                                                for (String skuSearch: skuList) for (SkuDetails sku : skuDetailsListSUBS) {
                                                                    if (skuSearch.equals(sku.getSku())) hasPurchases.set(true);
                                                                }
                                                            }
                                                            // Closed here, after the second query's result,
                                                            // which is why the in-app callback never ends the
                                                            // connection itself.
                                                            mBillingClient.endConnection();
                                            });
                                            });
                                }
                                else {
                                    TWXLogger.paywallLog("Google In-app Billing setup failed (settings): ", responseCode);
                                    mBillingClient.endConnection();
                                }
                            }
                            // Left empty, so a dropped connection is not retried and hasPurchases
                            // keeps whatever value it had.
                            public void onBillingServiceDisconnected() { }
                        });
                    } catch (Exception e) {
                        // Catches failures while building or starting the billing client; they are
                        // logged and hasPurchases stays false.
                        TWXLogger.error(e);
                    }
                }
            }
        });
    }

    public void goToPrivacyPolicy() {
        TWXProject project = this.project.get();
        Bundle b = new Bundle();
        // Reviewers and screens without a project get a fixed policy page; otherwise the project's
        // own policy URL is loaded into the web view.
        if (isReviewer() || project == null) {
            b.putString("url.webview", "https://platform.publisher.example/privacy?app=reader");
        }
        else {
            b.putString("url.webview", project.getPrivacyPolicyUrl());
        }
        switcher.switchFragment(TWXDialogActivity.kWebsiteFragmentId, "to_webview", b);
    }

    public void goToSubscriptions() {
        // Without both a project and a switcher, nothing happens.
        if (project.get() != null && switcher != null) {
            Bundle arguments = new Bundle();
            arguments.putInt("paywall_type", 2);
            // Fragment id 4 with paywall type 2 here, whereas goToPaywall uses the same id with
            // type 0.
            switcher.switchFragment(4, "paywall", arguments);
        }
    }

    public void restorePreviousPurchases() {
        // Cleared in the repository callback, which runs on both success and error.
        isLoading.set(true);

        TWXRestorePurchaseRepo repo = new TWXRestorePurchaseRepo((error) -> {
            isLoading.set(false);
            if (error != null) {
                TWXLogger.error(error);
                // On error, the activity finishes with message 1 only after the alert is
                // dismissed; on success it finishes right away with the same message.
                TWXAlerter.showError(error, activity, () -> TWXActivityKit.finishWithMessage(1, activity));
            } else {
                TWXActivityKit.finishWithMessage(1, activity);
            }
        }, project.get(), activity);
        repo.start();
    }

    public void goToPaywall() {
        if (switcher != null) {
            Bundle arguments = new Bundle();
            arguments.putInt("paywall_type", 0);
            switcher.switchFragment(4, "to_paywall", arguments);
        }
    }

    /**
     * Inside the dialog the help page opens as a web view fragment; without a switcher it opens in
     * the internal browser instead.
     */
    public void goToSupportSite() {
        if (switcher != null) {
            Bundle b = new Bundle();
            b.putString("url.webview", "https://api.publisher.example/redirect/help");
            switcher.switchFragment(TWXDialogActivity.kWebsiteFragmentId, "to_support_site", b);
        }
        else {
            TWXNavigator.navigateToInternalBrowser("https://api.publisher.example/redirect/help", project.get(), activity);
        }
    }

    /**
     * Mirrors goToSupportSite: a standalone screen navigates at activity level, while the dialog
     * swaps in the report-a-problem fragment.
     */
    public void goToReportAProblem() {
        if (switcher == null) {
            TWXNavigator.navigateToReportAProblemForProject(project.get(), collection, item, activity);
        }
        else {
            switcher.switchFragment(TWXDialogActivity.kReportAProblemFragmentId, "to_report_a_problem", null);
        }
    }

    public void registerTestDevice() {
        TWXDeviceKit.getUUID(activity);
        isLoading.set(true);

        if (project.get() != null) {
            // The spinner raised above is cleared on both response and failure; the response body
            // is not read, only used to show the success message.
            RegisterCalls.registerTestDevice(activity, project.get(), new TWXRetroCallback<RegisterModel>() {
                @Override
                public void onResponse(int statusCode, RegisterModel response) {
                    TWXAlerter.showMessage(R.string.settings_register_test_device_success, activity);
                    isLoading.set(false);
                }

                @Override
                public void onFailure(Throwable t) {
                    isLoading.set(false);
                    TWXAlerter.showError(t.getMessage(), activity);
                }
            });
        }
    }

    public void showAdvancedFilterLog() {
        TWXProject project = this.project.get();
        Bundle b = new Bundle();

        if (project != null) {
            // The log is a local file, so its path is turned into a file URL that the web view
            // fragment can load.
            String advancedFilterLogPath = project.getAdvancedFilterLogPath(activity);

            try {
                URL url = new File(advancedFilterLogPath).toURI().toURL();
                // Without a switcher nothing is shown; a bad path or URL conversion error is only
                // logged.
                if (switcher != null) {
                    b.putString("url.webview", url.toString());
                    switcher.switchFragment(TWXDialogActivity.kWebsiteFragmentId, "to_webview", b);
                }
            } catch (Exception e) {
                TWXLogger.error(e);
            }
        }
    }

    public void calculateDiskUsage() {
        isLoading.set(true);
        // The spinner is cleared before the usage text is shown in an info alert.
        TWXDiskUsageKit.diskUsageInfo(activity, usage -> {
            isLoading.set(false);
            TWXAlerter.showOpenMessage("Info", usage, activity, null);
        });
    }

    public void cleanUpCache() {
        isLoading.set(true);
        // The cleanup kit calls back when it is done, and only then is the spinner cleared.
        TWXCacheKit.fullCleanupCache(activity, () -> isLoading.set(false));
    }

    public void crashTheApp() {
        // Always throws an unchecked exception on the calling thread and never returns.
        throw new RuntimeException("Dit is een test crash waarom dit gebeurd niemand die het weet");
    }

    public void exportDatabase() {
        File file = new File(TWXDatabaseHelper.getDatabasePath(activity));
        exportADatabase(file, "A regular database");
    }

    /**
     * Shared by exportDatabase and exportSearchDatabase, which differ only in the source file and
     * the share subject.
     */
    private void exportADatabase(File file, String chooserTitle) {
        // Without write access it only requests the permission, with request code 203, and
        // returns; the export has to be triggered again after the user grants it.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 203);
            return;
        }

        if (file.exists()) {
            Intent share;
            share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("application/x-sqlite3");
            String subject;
            // Copies to a fixed name in Downloads, so each export replaces the previous one; a
            // copy error is printed but sharing still continues with whatever the temp file holds.
            File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/temp" + TWXDatabaseHelper.EXTENSION);
            try {
                if (temp.exists()) {
                    temp.delete();
                    temp.createNewFile();
                }
                else {
                    temp.createNewFile();
                }
                copy(file, temp);
            } catch (IOException e) {
                e.printStackTrace();
            }
            subject = chooserTitle;
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The body names the app package and, when a project is loaded, its id and title,
            // which helps identify the copy once it has been shared.
            String text = "Here you have the database from " + activity.getApplicationContext().getPackageName() + "\n";
            TWXProject project  = this.project.get();
            if (project != null) {
                text += ("Last project Id:" + project.getId() + "\n");
                text += ("Last project Title:" + project.getTitle() + "\n");
            }
            share.putExtra(Intent.EXTRA_TEXT, text);
            // The authority must match the app's FileProvider declaration, which is the package
            // name plus ".provider"; the read-URI flag lets the receiving app open the file.
            Uri imageURI = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", temp);
            share.putExtra(Intent.EXTRA_STREAM, imageURI);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, "Export Database"));
        }
        else {
            TWXAlerter.showError("Database does not exist", activity);
        }
    }

    /**
     * Streams in 1 KB chunks until read reports no more bytes; both streams close through
     * try-with-resources, even when an exception is thrown.
     */
    private static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * The search database is per project, so without a project there is nothing to export.
     */
    public void exportSearchDatabase() {
        TWXProject project = this.project.get();
        if (project == null) {
            return;
        }
        File file = TWXDatabaseHelper.getSearchDBPath(activity, project.getId());
        exportADatabase(file, "The Search Database");
    }

    public void exportCache() {
        // Uses the same permission check and request code as exportADatabase.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 203);
            return;
        }

        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/cache.zip");
        ProgressDialog progress = new ProgressDialog(activity);
        progress.show();

        // Any earlier archive is removed first, so the zip always holds only the current contents
        // of the files directory.
        if (dest.exists()) dest.delete();
        try {
            dest.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zipping runs synchronously on the calling thread before the progress dialog is hidden,
        // and its boolean result is not checked before sharing.
        zipFileAtPath(activity.getFilesDir().getAbsolutePath(), dest.getAbsolutePath());

        progress.hide();

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Cache");
        share.putExtra(Intent.EXTRA_TEXT, "Zip zip");

        Uri imageURI = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", dest);
        share.putExtra(Intent.EXTRA_STREAM, imageURI);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Export Cache"));
    }

    /**
     * Returns true once the archive is written, or false if any exception occurs. A directory is
     * zipped recursively; a single file is stored under its last path component.
     */
    public boolean zipFileAtPath(String sourcePath, String toLocation) {
        final int BUFFER = 2048;

        File sourceFile = new File(sourcePath);
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(toLocation);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            if (sourceFile.isDirectory()) {
                // Passing the parent's length keeps the source folder's own name in entry paths.
                // For source "/data/files", the parent "/data" has length 5, so
                // "/data/files/a/b.txt" is stored as "/files/a/b.txt".
                zipSubFolder(out, sourceFile, sourceFile.getParent().length());
            } else {
                byte data[] = new byte[BUFFER];
                FileInputStream fi = new FileInputStream(sourcePath);
                origin = new BufferedInputStream(fi, BUFFER);
                // Only the file name is kept, so "/x/y/log.txt" becomes entry "log.txt".
                ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
                entry.setTime(sourceFile.lastModified()); // to keep modification time after unzipping
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Recurses depth-first and writes only files; empty directories get no entry. Every entry
     * shares the one basePathLength from the top-level call.
     */
    private void zipSubFolder(ZipOutputStream out, File folder, int basePathLength) throws IOException {
        final int BUFFER = 2048;
        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                String unmodifiedFilePath = file.getPath();
                // Cutting a fixed number of characters assumes every path starts with the original
                // parent path, which holds because listFiles builds child paths from the folder's
                // path.
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);
                byte data[] = new byte[BUFFER];
                FileInputStream fis = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fis, BUFFER);
                ZipEntry entry = new ZipEntry(relativePath);
                entry.setTime(file.lastModified()); // to keep modification time after unzipping
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
        }
    }

    /**
     * Splitting "a/b/c.db" on "/" gives "c.db". Trailing empty segments are dropped by split, so
     * "a/b/" gives "b", and "/" alone gives an empty array and returns "".
     */
    public String getLastPathComponent(String filePath) {
        String[] segments = filePath.split("/");
        if (segments.length == 0) return "";
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }

    @Bindable
    public boolean isNotificationEnabled() {
        // On the Google Play build type this is always false; other builds report true only when a
        // non-empty push token is stored.
        if (TWXReaderSettings.appBuildType().equalsIgnoreCase("android-google-play")) {
            return false;
        }
        String token = TWXPreferences.pushNotificationToken(activity);
        return !TextUtils.isEmpty(token);
    }

    @Bindable
    public boolean getHasAdvancedFilterLog() {
        // As with notifications, the Google Play build type never shows the filter log.
        if (TWXReaderSettings.appBuildType().equalsIgnoreCase("android-google-play")) {
            return false;
        }
        TWXProject project = this.project.get();

        if (project != null) {
            return project.hasAdvancedFilterLog(activity);
        }

        return false;
    }

    @Bindable
    public String getPrivacyPolicyTitle() {
        // Reviewers see the fixed string resource; otherwise the project's button title is used,
        // and the result is null when there is no project.
        if (isReviewer()) return getString(R.string.settings_privacy_policy);

        TWXProject project = this.project.get();

        if (project != null) {
            return project.getPrivacyPolicyButtonTitle();
        }

        return null;
    }

    @Bindable
    public String getVersionInfo() {
        // Reviewers get the detailed name, version and build string; everyone else gets the app's
        // full name.
        if (isReviewer()) return getTwixlVersion();
        else return TWXReaderSettings.fullAppName(activity);
    }

    @Bindable
    private String getTwixlVersion() {
        // Produces "name version build number", for example "Reader 5.2 build 118".
        StringBuilder buffer = new StringBuilder();
        buffer.append(TWXReaderSettings.appName(activity));
        buffer.append(" ");
        buffer.append(TWXReaderSettings.twixlVersion());
        buffer.append(" build ");
        buffer.append(TWXReaderSettings.twixlBuild());

        return buffer.toString();
    }

    /**
     * Called by the billing client created in shouldShowPurchases, which registers this view model
     * as its listener; updates are ignored here.
     */
    @Override
    public void onPurchasesUpdated(int i, @Nullable List<Purchase> list) {

    }
}
