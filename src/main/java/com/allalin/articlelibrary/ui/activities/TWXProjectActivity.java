/*
 * Resolves a project id from the launching intent (a "project-id" extra, else a deep-link host,
 * else the configured application id), reads that project and its root collection from the Room
 * database, optionally refreshes it through the application service call, and then routes the
 * user. Depending on the project it goes to the root collection, the entitlements screen, a
 * notification link, or an offline-download flow that asks before downloading everything. The
 * screen switches between a loading layout and a pop-up layout; currentView records which one is
 * shown, so a repeated call for the same kind updates it in place instead of inflating a new one.
 * For offline projects, navigation waits until both the search database and all articles are
 * reported done. isGoneToCollection makes sure navigation happens once. Download progress arrives
 * through the subscriber callbacks, which advance the horizontal bar and record errors.
 */
package com.allalin.articlelibrary.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.RoomExceptionListener;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDiskUsageKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.kits.core.TWXTasks;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXReaderApplication;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;

import java.util.Date;

import needle.Needle;

/**
 * This class will load the project with the id that is given in bundles as project-id
 */
public final class TWXProjectActivity extends AppCompatActivity implements RoomExceptionListener, TWXDownloadSubscribe.TWXDownloaderSubscriber {
    /**
     * Kinds of screen stored in currentView; currentView starts at 0, which matches neither, so
     * the first create call always inflates a fresh layout.
     */
    private static final int TWX_PROJECT_POP_UP_VIEW = 1;
    private static final int TWX_PROJECT_LOADING_VIEW = 2;

    /**
     * Kind of layout currently set as content view, used by the create methods to choose between
     * inflating and reusing the container.
     */
    private int currentView;
    private String projectId;
    private TWXProject project;
    private TWXCollection rootCollection;
    /**
     * Set to this in onCreate and used inside lambdas and anonymous callbacks where this would
     * refer to the inner object.
     */
    private TWXProjectActivity context;

    /**
     * Tag returned by the job manager for the offline download; article updates whose tag starts
     * with "offline_" plus this value count toward progress.
     */
    private String downloadTag;

    /**
     * Non-null only while the loading view shows the horizontal bar; the pop-up view and the
     * spinner-only loading view reset it to null so updates stop moving it.
     */
    private ProgressBar horizontalProgressBar;

    /**
     * Set once this activity has subscribed to offline download updates; onResume uses it to check
     * whether the download finished in the meantime.
     */
    private boolean hasDownloadOfflineStarted = false;


    /**
     * All collections of the project, filled from the database in the offline branch and passed to
     * the download start and stop calls.
     */
    private TWXCollection[] collections;
    /**
     * Latest throwable reported by an article update; when set, completion shows an error view
     * instead of navigating.
     */
    private Throwable offlineDownloadThrowable;
    /**
     * Offline navigation needs both of these flags set; the third flag keeps it to a single
     * navigation.
     */
    boolean isSearchDatabaseDownloaded = false;
    private boolean isAllArticlesDownloaded = false;
    private boolean isGoneToCollection = false;

    /**
     * Called from every path that may finish an offline download; navigates only once both the
     * search database and the articles are done, whichever finishes last.
     */
    final void checkGoToCollectionOffline() {
        if (isSearchDatabaseDownloaded && isAllArticlesDownloaded && !isGoneToCollection) {
            goToCollection();
            isGoneToCollection = true;
        }
    }

    /**
     * Queues the search database job from a Needle background thread. Progress is moved to the UI
     * thread before touching the flags, and any value of 100 or more marks the search database as
     * done. Errors and "nothing changed" are both reported as 100, so a failed or unchanged search
     * database never blocks navigation.
     */
    private void downloadSearchDatabase() {
        Needle.onBackgroundThread().execute(() -> {
            TWXDownloadManager.getJobManager(context).addSearchDatabaseJob(project.getId(), new IProjectResourcesDownloadListener() {
                @Override
                public void onProgress(int percent) {
                    runOnUiThread(() -> {
                        if (percent >= 100) {
                            isSearchDatabaseDownloaded = true;
                            checkGoToCollectionOffline();
                        }
                    });
                }

                @Override
                public void onError(int statusCode, Throwable t) {
                    // A 404 is treated as expected and not logged; every other status is logged
                    // before the job is treated as finished.
                    if(statusCode != 404)
                        TWXLogger.error("SEARCH COLLECTION RESOURCE JOB", t);
                    onProgress(100);
                }

                @Override
                public void onNothingChanged() {
                    onProgress(100);
                }

            });
        });
    }

    /**
     * will fill the layout with given properties and will create an alert screen
     *
     * @param message      message that you want to show
     * @param textResId    title of the button that can show on the project
     * @param iconResId    icon of the button that you want to show
     * @param clickAction this action will be triggered when the button is pressed
     */
    private void createViewPopup(String message, @StringRes int textResId, @DrawableRes int iconResId, View.OnClickListener clickAction) {
        // Inflate a new pop-up only when another kind of view is showing; otherwise reuse the
        // container already on screen and just change its text, button label and icon.
        RelativeLayout out;
        if (TWX_PROJECT_POP_UP_VIEW != currentView) {
            out = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_project_pop_up, null, false);
        } else {
            out = findViewById(R.id.container);
        }
        ((ImageView) out.findViewById(R.id.img_splash)).setImageResource(R.drawable.launch_image);
        TextView textView = out.findViewById(R.id.loading_content);
        MaterialButton button = out.findViewById(R.id.button);

        textView.setText(message);
        button.setText(textResId);
        button.setIconResource(iconResId);

        ImageView settingsButton = out.findViewById(R.id.btn_settings);
        // Settings opens the project settings for the current project from either screen.
        settingsButton.setOnClickListener(tv -> TWXNavigator.navigateToSettingsForProject(project, null, null, context));

        ImageView closeButton = out.findViewById(R.id.btn_close);
        // Closing finishes the activity with MESSAGE_JUST_BACK and stops any collection downloads
        // started for this project.
        closeButton.setOnClickListener(v -> {
            TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_JUST_BACK, context);
            TWXDownloadManager.getJobManager(context).stopDownloadingCollections(project, collections);
        });
        // The close button is only visible in reviewer mode.
        if (!TWXReaderSettings.isReviewerMode())
            closeButton.setVisibility(View.GONE);

        // Colors, the button listener and setContentView are applied only when the layout was
        // freshly inflated above.
        if (TWX_PROJECT_POP_UP_VIEW != currentView) {
            String style = TWXReaderSettings.launchScreenTextStyle();
            // A "light" launch-screen style gives white text, icons and outline on a black button;
            // any other value gives black on white.
            if (style.equals("light")) {
                textView.setTextColor(Color.WHITE);
                settingsButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                closeButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                button.setTextColor(Color.WHITE);
                button.setBackgroundTintList(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
                button.setIconTint(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));
                button.setStrokeColor(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));
            } else {
                textView.setTextColor(Color.BLACK);
                button.setTextColor(Color.BLACK);
                settingsButton.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                closeButton.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                button.setBackgroundTintList(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));
                button.setIconTint(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
                button.setStrokeColor(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
            }
            button.setOnClickListener(clickAction);
            setContentView(out);
        }
        // The pop-up has no horizontal bar, so clearing it stops onDownloadArticleUpdate from
        // incrementing a bar that is no longer shown.
        horizontalProgressBar = null;
        currentView = TWX_PROJECT_POP_UP_VIEW;
    }

    /**
     * will fill the layout with given properties and will create a loading screen
     *
     * @param messageId              the resource id of the loading message
     * @param showHorizontalProgress true if you want the show horizontal indicator
     * @param indeterminate          true when it is unknown how far the progress is
     */
    private void createLoadingView(@StringRes int messageId, boolean showHorizontalProgress, boolean indeterminate) {
        RelativeLayout out;
        // Same reuse rule as the pop-up: inflate only when the loading view is not already the
        // content view.
        if (TWX_PROJECT_LOADING_VIEW != currentView) {
            out = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_project_loading, null, false);
        } else {
            out = findViewById(R.id.container);
        }
        ((ImageView) out.findViewById(R.id.img_splash)).setImageResource(R.drawable.launch_image);
        TextView textView;
        textView = out.findViewById(R.id.loading_content);

        ProgressBar loadingSpinner = out.findViewById(R.id.loading_indicator_round);
        ProgressBar horizontalLoader = out.findViewById(R.id.loading_indicator_horizontal);

        ImageView settingsButton = out.findViewById(R.id.btn_settings);

        ImageView closeButton = out.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(v -> {
            TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_JUST_BACK, context);
            TWXDownloadManager.getJobManager(context).stopDownloadingCollections(project, collections);
        });
        if (!TWXReaderSettings.isReviewerMode())
            closeButton.setVisibility(View.GONE);

        settingsButton.setOnClickListener(tv -> TWXNavigator.navigateToSettingsForProject(project, null, null, context));

        // Both indicators get the same mode; only one of them is made visible below.
        horizontalLoader.setIndeterminate(indeterminate);
        loadingSpinner.setIndeterminate(indeterminate);

        textView.setText(messageId);

        // With the horizontal bar the spinner is hidden and the bar is kept in
        // horizontalProgressBar for download updates; otherwise the spinner shows and the field is
        // cleared.
        if (showHorizontalProgress) {
            horizontalLoader.setVisibility(View.VISIBLE);
            loadingSpinner.setVisibility(View.INVISIBLE);
            horizontalProgressBar = horizontalLoader;
        } else {
            horizontalLoader.setVisibility(View.INVISIBLE);
            loadingSpinner.setVisibility(View.VISIBLE);
            horizontalProgressBar = null;
        }

        // Tinting and setContentView happen only for a newly inflated layout; a reused one keeps
        // its earlier colors.
        if (TWX_PROJECT_LOADING_VIEW != currentView) {
            String style = TWXReaderSettings.launchScreenTextStyle();
            if (style.equals("light")) {
                settingsButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                closeButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                loadingSpinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                horizontalLoader.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                horizontalLoader.setProgressTintList(TWXColorKit.setButtonColorTint(Color.WHITE, Color.WHITE, Color.WHITE));
                textView.setTextColor(Color.WHITE);
            } else {
                settingsButton.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                closeButton.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                loadingSpinner.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                horizontalLoader.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                horizontalLoader.setProgressTintList(TWXColorKit.setButtonColorTint(Color.BLACK, Color.BLACK, Color.BLACK));
                textView.setTextColor(Color.BLACK);
            }
            setContentView(out);
        }
        currentView = TWX_PROJECT_LOADING_VIEW;
    }

    @Override
    public void onBackPressed() {
        // Outside reviewer mode, leaving also stops collection downloads; in reviewer mode back
        // just finishes and leaves them running.
        if (!TWXReaderSettings.isReviewerMode()) {
            TWXDownloadManager.getJobManager(context).stopDownloadingCollections(project, collections);
        }
        TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_JUST_BACK, context);
    }

    /**
     * will create Pop up view with error properties
     * the action of the button will be to attempt to reload the project
     *
     * @param message message that you want to show
     */
    private void createErrorView(String message) {
        // The retry button switches to an indeterminate spinner and reloads with shouldReload
        // true, so the service call is made again.
        createViewPopup(message, R.string.error_view_retry, R.drawable.ic_error, v -> {
            createLoadingView(R.string.loading_content, false, true);
            loadProject(true);
        });
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        context = this;
        // Without a "shouldReload" extra the project is always refreshed from the service.
        loadProject(getIntent().getBooleanExtra("shouldReload", true));
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from download subscribers so no further updates are delivered to
        // it.
        TWXDownloadSubscribe.remove(context);
        super.onDestroy();
    }

    /**
     * All things that are needed when project is loaded will be done here
     * like upgrading from previous versions to the new system
     */
    private void onProjectLoaded() {
        // Nothing to start when neither the database nor the service produced a project.
        if (project == null)
            return;

        TWXAnalyticsService.getInstance(this).startSessionForProject(project);

        // startLoading runs only after any file upgrade has finished, whether that happened
        // synchronously or on a background task.
        upgradeFromPreviousVersions(() -> startLoading());
    }

    /**
     * When files need moving, shows an "upgrading" spinner, moves them on an AsyncTask thread,
     * then runs the callback back on the UI thread; otherwise calls it directly.
     */
    private void upgradeFromPreviousVersions(TWXCallback callback) {
        if (TWXFileKit.checkIfMovesToDataAreNeeded(this)) {
            createLoadingView(R.string.upgrading, false, true);
            AsyncTask.execute(() -> {
                TWXFileKit.moveEverythingToData(context);
                runOnUiThread(callback::callback);
            });
        } else
            callback.callback();
    }

    /**
     * This function will start the project loading process
     *
     * @param shouldReload when this is true the app will explicitly make a call to service
     *                     if set to false will only populate memory with project that is already in local storage
     */
    private void loadProject(boolean shouldReload) {
        // Id order: the "project-id" extra, then the host of the intent data URI, then the
        // configured application id. For data with host abc and query env=x, projectId becomes abc
        // and the Retrofit environment x; without env the configured environment is used.
        projectId = getIntent().getStringExtra("project-id");
        if (projectId == null && getIntent() != null && getIntent().getData() != null && getIntent().getData().getHost() != null) {
            projectId = getIntent().getData().getHost();
            String env = getIntent().getData().getQueryParameter("env");
            if (env == null || env.isEmpty()) {
                TWXRetrofitBase.setEnvironment(TWXReaderSettings.environment());
            } else {
                TWXRetrofitBase.setEnvironment(env);
            }

        }
        if (projectId == null) {
            projectId = TWXReaderSettings.applicationId();
        }
        // Unless in reviewer mode, the resolved id must equal this exact literal, otherwise an
        // error view is shown and loading stops.
        if (!projectId.equals("YOUR_APP_KEY") && !TWXReaderSettings.isReviewerMode()) {
            String error = "the project id given in data is not the correct with your project id";
            TWXNavigator.navigateToErrorView(this, error, false, false);
            return;
        }
        // Indeterminate horizontal bar while the database read and service call run.
        createLoadingView(R.string.loading_content, true, true);
        if (projectId == null) {
            TWXNavigator.navigateToErrorView(this, "project id is not given in the project", false, true);
            return;
        }
        // Trimmed before it is used in database lookups and the service call.
        projectId = projectId.trim();

        // executeQuery reads and updates the database; onResult then continues using the fields it
        // set.
        TWXDatabaseHelper.executeTask(context, new RoomCallback() {
            @Override
            public Object executeQuery(TWXDatabase database) {
                // The root collection is read even when the project does not exist yet;
                // startLoading shows an error if it stays null.
                rootCollection = database.collectionsDao().getRoot(projectId);
                project = database.projectsDao().getProjectById(projectId);
                if (project != null) {
                    // Records the visit time and the last received URL: the "lastRecievedUrl"
                    // extra, replaced by the intent data URI when there is one.
                    project.setLastVisit(new Date());
                    String url = getIntent().getStringExtra("lastRecievedUrl");
                    if (getIntent().getData() != null)
                        url = getIntent().getData().toString();
                    if (url != null)
                        project.setLastRecievedUri(url);
                    // With auto-logout enabled, the stored entitlement token is replaced by an
                    // empty string on every load.
                    if (project.isEntitlementsAutoLogout())
                        project.setEntitlementToken("");
                    // Writes the updated project back so the visit time, URL and token change
                    // persist.
                    database.projectsDao().insert(project);
                }
                return project;
            }

            @Override
            public void onResult(Object ignore) {
                try {
                    // Startup task failures are logged only, so they never stop the project from
                    // loading.
                    TWXTasks.performStartupTasks(context, project);
                } catch (Exception e) {
                    TWXLogger.error(e);
                }

                // A service refresh happens when there is no local project or a reload was asked
                // for. On 200 or 304, loadProject(false) reads the stored project again and skips
                // the call; e.g. a first launch with no project calls the service, gets 200,
                // reloads from the database and continues to onProjectLoaded.
                if (project == null || shouldReload) {
                    TWXRetroCallback callback = new TWXRetroCallback<Void>() {
                        @Override
                        public void onResponse(int statusCode, Void response) {
                            super.onResponse(statusCode, response);
                            if (statusCode == 200 || statusCode == 304)
                                loadProject(false);
                            else
                                createErrorView("ERROR CODE:" + statusCode);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            // An "invalid app key" message, compared case-insensitively, ends in
                            // an error view and closes this activity. Other failures fall back to
                            // the cached project when one exists; otherwise they are logged and a
                            // retry view is shown.
                            if (error.getMessage() != null && error.getMessage().toUpperCase().contains("Invalid app key".toUpperCase())) {
                                TWXNavigator.navigateToErrorView(context, error.getMessage(), false, true);
                                finish();
                            } else if (project != null) {
                                onProjectLoaded();
                            } else {
                                TWXLogger.error((Exception) error);
                                createErrorView(error.getMessage());
                            }
                        }
                    };

                    // Without a local project only the id is sent, with empty token and etags;
                    // otherwise the stored entitlement token and the JSON and resource etags go
                    // along.
                    if (project == null) {
                        ApplicationCalls.application(context, projectId, "", "", "", callback);
                    } else {
                        ApplicationCalls.application(context, project.getId(), project.getEntitlementToken(), project.getJsonEtag(), project.getResourceEtag(), callback);
                    }

                } else {
                    onProjectLoaded();
                }
            }
        });
    }

    /**
     * Opens the root collection view and finishes this activity; the flag prevents a second
     * navigation from later callbacks.
     */
    private void goToCollection() {
        if (!isGoneToCollection) {
            TWXNavigator.navigateToViewControllerForCollection(rootCollection, null, project, this, false, 0);
            finish();
            isGoneToCollection = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If an offline download was started and the job manager no longer reports it running, the
        // articles count as done; this covers a download that ended while the activity was not in
        // the foreground.
        if (hasDownloadOfflineStarted && project != null && !TWXDownloadManager.getJobManager(getApplicationContext()).isDownloadingProject(project.getId())) {
            isAllArticlesDownloaded = true;
            checkGoToCollectionOffline();
        }
        TWXReaderApplication application = (TWXReaderApplication) getApplication();
        // Foreground tasks run only when the application flagged a background period and the
        // database is open; the transition timer started in onPause is then stopped.
        if (application.isWasInBackground() && TWXDatabaseHelper.getDatabase(this).isOpen()) {
            TWXLogger.debug("Resuming the activity: " + getClass().getName());
            TWXTasks.performEnterForegroundTasks(this, project);
        }
        application.stopActivityTransitionTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TWXReaderApplication application = (TWXReaderApplication) getApplication();
        // Background tasks are deferred to the application's transition timer; onResume calls
        // stopActivityTransitionTimer on the same application object.
        application.startActivityTransitionTimer(() -> {
            TWXLogger.debug("Pausing the activity: " + getClass().getName());
            TWXTasks.performEnterBackgroundTasks(this);
        });
    }

    /**
     * Chooses one route in this order: missing root collection gives an error; a download already
     * running for the project shows its progress; an offline project needing entitlements without
     * a token opens the entitlements screen; an offline project offers the download; a
     * notification link is followed; otherwise the root collection opens.
     */
    private void startLoading() {
        String notificationLink = getIntent().getStringExtra("notification-link");
        if (rootCollection == null) {
            TWXNavigator.navigateToErrorView(this, getString(R.string.error_failed_to_get_root_collection), false, false);
        } else if (TWXDownloadManager.getJobManager(context).isDownloadingProject(project.getId())){
            createLoadingView(R.string.loading_content, true, true);
            // If the search job is still running, the listener is attached again so its completion
            // sets the flag; otherwise it counts as already done.
            isSearchDatabaseDownloaded = !TWXDownloadManager.getJobManager(context).isSearchJobRunning();
            if (!isSearchDatabaseDownloaded)
                downloadSearchDatabase();
            // Subscribing lets completion and article updates reach this activity;
            // hasDownloadOfflineStarted lets onResume detect a finish.
            TWXDownloadSubscribe.subscribe(context);
            hasDownloadOfflineStarted = true;
        } else if (project.isKeepAllDataOffline() && project.isEntitlementsRequired() && !project.hasEntitlementToken()) {
            // The result comes back through onActivityResult, which runs startLoading again.
            TWXNavigator.navigateToEntitlementsForProject(project, rootCollection, null, false, this);
        } else if (project.isKeepAllDataOffline()) {
            TWXDatabaseHelper.executeTask(context, new RoomCallback() {

                // Captured in executeQuery and checked in onResult so no second download is
                // offered while one is already running.
                private boolean isDownloading;

                @Override
                public Object executeQuery(TWXDatabase database) {
                    collections = database.collectionsDao().getByProjectId(project.getId()).toArray(new TWXCollection[0]);
                    isDownloading = TWXDownloadManager.getJobManager(context)
                            .isDownloadingProject(project.getId());
                    return null;
                }

                @Override
                public void onResult(Object o) {
                    if (isDownloading)
                        return;
                    // The job manager reports the download size asynchronously; the callback moves
                    // to the UI thread and ignores a null info.
                    downloadTag = TWXDownloadManager.getJobManager(context).canOfflineDownload(project, collections, (TWXOfflineInfo info) -> {
                        context.runOnUiThread(() -> {
                            if (info == null)
                                return;

                            if (info.getThrowable() == null) {
                                // With no articles left to download, the root collection opens
                                // directly.
                                if (info.getArticleCount() <= 0) {
                                    goToCollection();
                                } else {
                                    TWXLogger.warn("SHOW ALERTER!");
                                    // Asks before downloading, showing the readable size. The
                                    // button switches to a determinate bar, starts the search
                                    // database and collection downloads and subscribes. The bar
                                    // maximum is articles plus images: 40 articles and 60 images
                                    // give 100, each finished update adding 1.
                                    createViewPopup(getResources().getString(R.string.downloading_title, TWXDiskUsageKit.readableFileSize(info.getToDownload())),
                                            R.string.offline_button_download, R.drawable.ic_cloud_download, v -> {
                                                createLoadingView(R.string.loading_content, true, false);
                                                horizontalProgressBar.setProgress(0);
                                                downloadSearchDatabase();
                                                TWXDownloadSubscribe.subscribe(context);
                                                downloadTag = TWXDownloadManager.getJobManager(context).startDownloadingCollections(project, collections);
                                                hasDownloadOfflineStarted = true;
                                                horizontalProgressBar.setMax(info.getArticleCount() + info.getImageCount());
                                            });
                                }
                            } else if (info.getThrowable() != null && "ERROR_NOT_ENOUGH_SPACE".equals(info.getThrowable().getMessage())) {
                                createErrorView(getResources().getString(R.string.offline_no_space, TWXDiskUsageKit.readableFileSize(info.getToDownload()) + "/" + TWXDiskUsageKit.readableFileSize(info.getMaxSize())));
                            } else if (info.getThrowable() != null) {
                                createErrorView(info.getThrowable().getMessage());
                            }
                        });
                    });
                }
            });
        } else if (notificationLink != null && !notificationLink.trim().isEmpty()) {
            if (!TWXUrlNavigator.onLoadUrlNavigateTpCollection(Uri.parse(notificationLink), this, project, null, null, new TWXUrlNavigator.UrlCallback() {
                @Override
                public void isUrl() {
                    finish();
                }

                @Override
                public void isNotUrl(Uri uri) {
                    TWXUrlNavigator.showUnsupportedLinkView(context, uri.toString(), () -> goToCollection());
                }
            }, null)) {

                TWXUrlNavigator.showUnsupportedLinkView(context, notificationLink, () -> goToCollection());
            }
        } else if (project.isKeepAllDataOffline()) {
            checkGoToCollectionOffline();
        } else {
            goToCollection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful entitlements result restarts the routing; other results leave the
        // screen as it is.
        if (resultCode == RESULT_OK && requestCode == TWXActivityKit.kEntitlementsRequestCode)
            startLoading();
    }

    @Override
    public void onDatabaseError(Exception e) {
        // Any database error is shown in the error view with its localized message.
        TWXNavigator.navigateToErrorView(this, e.getLocalizedMessage(), true, false);
    }

    @Override
    public void onDownloadOfflineComplete() {
        // Articles count as done even on failure; a recorded throwable turns completion into a
        // retry error view instead of navigating.
        isAllArticlesDownloaded = true;
        if (offlineDownloadThrowable == null) {
            checkGoToCollectionOffline();
        } else {
            createErrorView(offlineDownloadThrowable.getMessage());
        }
    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate update) {
        if (horizontalProgressBar != null) {
            // Counts completed, failed and canceled articles alike, but only for this activity's
            // offline tag, so the bar reaches its maximum even when some items fail.
            if ((update.getStage() == TWXArticleUpdate.STAGE_ARTICLE_COMPLETED || update.getStage() == TWXArticleUpdate.STAGE_ARTICLE_ERROR || update.getStage() == TWXArticleUpdate.STAGE_ARTICLE_CANCELED) && update.getTag().startsWith("offline_" + downloadTag)) {
                horizontalProgressBar.incrementProgressBy(1);
            }
        }
        // The first reported throwable stops all article downloads for the project on a background
        // thread; later ones overwrite the stored throwable.
        if (update.getThrowable() != null) {
            offlineDownloadThrowable = update.getThrowable();
            Needle.onBackgroundThread().execute(() -> {
                TWXDownloadManager.getJobManager(context).stopArticles(project);
            });
        }
    }
}
