package com.allalin.articlelibrary.ui.activities.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.IJobManager;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXDiskUsageKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;

/**
 * Base of the screens that show a collection (browse and detail).
 * Reads the project, collection and content item from the intent, loads the collection style,
 * reloads the project from the server and handles the offline and debug options.
 */
public abstract class TWXBaseCollectionActivity extends TWXBaseActivity implements TWXMenuItemsClickListener {

    // Menu id of the "downloading" button (TWXActivityKit.installDownloadButton)
    private static final int kDownloadingMenuId = 12;
    private static final int kDownloadingStateInterval = 1000;

    protected TWXCollection collection;
    protected TWXContentItem contentItem;
    protected TWXCollectionStyle style;
    protected boolean showBackButton;
    protected boolean paywallActivityCalled = false;
    protected final Handler refresh = new Handler(Looper.getMainLooper());

    private boolean showDebugInfo = false;
    private boolean isDownloadingOffline = false;
    private ProgressDialog hud;
    private final Runnable downloadingStateCheck = this::checkDownloadingState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            project = extras.getParcelable("project");
            collection = extras.getParcelable("collection");
            contentItem = extras.getParcelable("contentItem");
        }
        // only the root collection is opened with "N"
        showBackButton = !"N".equals(getIntent().getStringExtra("show.back.button"));

        if (project != null && collection != null) {
            configureWithProject(project, showBackButton, collection.getTitle());
            loadStyle();
        }
    }

    @Override
    protected void onDestroy() {
        refresh.removeCallbacksAndMessages(null);
        dismissHUD();
        super.onDestroy();
    }

    /**
     * Called when the style of the collection has been read from the database
     */
    protected abstract void onStyleLoaded();

    private void loadStyle() {
        TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXCollectionStyle>() {
            @Override
            public TWXCollectionStyle executeQuery(TWXDatabase database) {
                return database.collectionStyleDao().getFromCollectionStyleId(project.getId(), collection.getCollectionStyleId());
            }

            @Override
            public void onResult(@Nullable TWXCollectionStyle result) {
                style = result;
                onStyleLoaded();
            }
        });
    }

    /**
     * Shows the entitlements or the paywall when the collection can't be read yet
     */
    protected void reloadData() {
        if (paywallActivityCalled) {
            return;
        }

        if (collection.isRequiresEntitlements() && !project.hasEntitlementToken()) {
            paywallActivityCalled = true;
            TWXNavigator.navigateToEntitlementsForProject(project, collection, null, false, this);
        } else if (!collection.isPurchased(this)) {
            paywallActivityCalled = true;
            TWXNavigator.navigateToPayWall(0, project, collection, null, false, this);
        }
    }

    /* --------------------------------*/
    /*     Reloading the project       */
    /* --------------------------------*/

    /**
     * Reloads the project from the server, then the screen
     *
     * @param force when true the resources are downloaded again, else only when they changed
     */
    protected void fullReload(boolean force) {
        if (isLoadingBackground) {
            return;
        }
        isLoadingBackground = true;
        supportInvalidateOptionsMenu();

        String jsonEtag = force ? "" : project.getJsonEtag();
        String resourceEtag = force ? "" : project.getResourceEtag();

        ApplicationCalls.application(this, project.getId(), project.getEntitlementToken(), jsonEtag, resourceEtag, new TWXRetroCallback<Void>() {
            @Override
            public void onResponse(int statusCode, Void response) {
                super.onResponse(statusCode, response);
                if (statusCode == 200 || statusCode == 304) {
                    onProjectReloaded();
                } else {
                    onProjectReloadFailed("ERROR CODE:" + statusCode);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                onProjectReloadFailed(error.getMessage());
            }
        });
    }

    protected void forceFullReload() {
        fullReload(true);
    }

    @Override
    public void forceFullReloadWithHUD() {
        if (!isLoadingBackground) {
            hud = ProgressDialog.show(this, null, translate(R.string.loading), true, false);
        }
        forceFullReload();
    }

    private void onProjectReloaded() {
        TWXDatabaseHelper.executeTask(this, new RoomCallback<Void>() {
            @Override
            public Void executeQuery(TWXDatabase database) {
                project = database.projectsDao().getProjectById(project.getId());
                collection = database.collectionsDao().getById(collection.getId());
                if (contentItem != null) {
                    contentItem = database.itemDao().getById(contentItem.getId());
                }
                return null;
            }

            @Override
            public void onResult(@Nullable Void result) {
                onReloadFinished();

                // the collection is no longer in the project
                if (collection == null) {
                    TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_JUST_BACK, TWXBaseCollectionActivity.this);
                    return;
                }

                configureWithProject(project, showBackButton, collection.getTitle());
                loadStyle();
            }
        });
    }

    private void onProjectReloadFailed(String message) {
        onReloadFinished();
        if (!isInvalidAppKeyException(message)) {
            displayError(message);
            reloadData();
        }
    }

    private void onReloadFinished() {
        isLoadingBackground = false;
        dismissHUD();
        supportInvalidateOptionsMenu();
    }

    private void dismissHUD() {
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
    }

    /* --------------------------------*/
    /*     Results and errors          */
    /* --------------------------------*/

    /**
     * @return the message a finished activity sent back (TWXActivityKit.MESSAGE_*)
     */
    protected int getResultMessage(@Nullable Intent data) {
        if (data == null) {
            return TWXActivityKit.MESSAGE_JUST_BACK;
        }
        return data.getIntExtra(TWXActivityKit.MESSAGE_TAG, TWXActivityKit.MESSAGE_JUST_BACK);
    }

    /**
     * Shows the error screen when the server refused the app key
     *
     * @return true when the message was an invalid app key answer and the error screen was shown
     */
    public boolean isInvalidAppKeyException(@Nullable String message) {
        if (message != null && message.toUpperCase().contains("Invalid app key".toUpperCase())) {
            TWXNavigator.navigateToErrorView(this, message, false, true);
            return true;
        }
        return false;
    }

    public void displayError(String message) {
        TWXAlerter.showError(message, this);
    }

    /* --------------------------------*/
    /*     Debug and offline options   */
    /* --------------------------------*/

    public boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    protected void toggleDebugOption() {
        showDebugInfo = !showDebugInfo;
        supportInvalidateOptionsMenu();
    }

    /**
     * Keeps the collection offline (downloads all its items) or stops doing so
     */
    protected void toggleOfflineOption() {
        final TWXCollection[] collections = {collection};
        final IJobManager jobManager = TWXDownloadManager.getJobManager(this);

        if (collection.isOffline() || isDownloadingOffline) {
            jobManager.stopDownloadingCollections(project, collections);
            collection.setOffline(false);
            TWXDatabaseHelper.executeTask(this, new RoomCallback<Void>() {
                @Override
                public Void executeQuery(TWXDatabase database) {
                    database.collectionsDao().insert(collection);
                    return null;
                }

                @Override
                public void onResult(@Nullable Void result) {
                    supportInvalidateOptionsMenu();
                    checkDownloadingState();
                }
            });
            return;
        }

        jobManager.canOfflineDownload(project, collections, (TWXOfflineInfo info) -> runOnUiThread(() -> {
            if (info == null) {
                return;
            }

            if (info.getThrowable() == null) {
                jobManager.startDownloadingCollections(project, collections);
                isDownloadingOffline = true;
                supportInvalidateOptionsMenu();
                refresh.postDelayed(downloadingStateCheck, kDownloadingStateInterval);
            } else if (TWXOfflineInfo.ERROR_NOT_ENOUGH_SPACE.equals(info.getThrowable().getMessage())) {
                displayError(getString(R.string.offline_no_space, TWXDiskUsageKit.readableFileSize(info.getToDownload()) + "/" + TWXDiskUsageKit.readableFileSize(info.getMaxSize())));
            } else {
                displayError(info.getThrowable().getMessage());
            }
        }));
    }

    /**
     * Shows whether the offline download of this collection is running, and checks again until it is done
     */
    protected void checkDownloadingState() {
        refresh.removeCallbacks(downloadingStateCheck);

        // downloads of this collection alone are tracked by its id, those of the whole project by the project id
        IJobManager jobManager = TWXDownloadManager.getJobManager(this);
        boolean downloading = jobManager.isDownloadingProject(collection.getId()) || jobManager.isDownloadingProject(project.getId());
        if (downloading != isDownloadingOffline) {
            isDownloadingOffline = downloading;
            supportInvalidateOptionsMenu();
        }
        if (downloading) {
            refresh.postDelayed(downloadingStateCheck, kDownloadingStateInterval);
        }
    }

    /* --------------------------------*/
    /*     Menu                        */
    /* --------------------------------*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (project != null && collection != null && project.isAllowCollectionDownload()) {
            if (isDownloadingOffline) {
                installDownloadButton(menu, project);
            } else {
                installOfflineButton(menu, project, collection.isOffline());
            }
        }

        if (TWXDebugKit.isDebugMode()) {
            installDebugButton(menu, project, showDebugInfo);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == TWXActivityKit.kDebugMenuId) {
            toggleDebugOption();
            return true;
        } else if (item.getItemId() == TWXActivityKit.kOfflineMenuId || item.getItemId() == kDownloadingMenuId) {
            toggleOfflineOption();
            return true;
        }

        return TWXActivityKit.onOptionsItemSelected(this, this, item, project, collection, contentItem);
    }
}
