/*
 * Abstract fragment base that shows one content item inside a detail view pager and keeps its
 * download state on screen. When the view is created, init reads the arguments, loads the item
 * from the Room database and marks it visited. It then chooses one of three paths: build the
 * content view, show a loading view subscribed to download updates, or, when this page is visible,
 * also queue a download. Download callbacks then drive the progress bar, reload the item on
 * completion, or swap in an error panel. mainLayout holds one panel at a time, and subclasses
 * provide onBackPressed and can extend the panel builders.
 */
package com.allalin.articlelibrary.ui.detail.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.base.TWXProgressView;
import com.allalin.articlelibrary.ui.detail.TWXDetailPageDelegate;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.articlelibrary.util.categories.TWXString;

import java.util.Date;

import needle.Needle;

/**
 * Abstract class for a detail view page
 * All TWX detail pages will extend from this page
 */

public abstract class TWXDetailPage extends Fragment implements TWXDownloadSubscribe.TWXDownloaderSubscriber {

    /*************************************************************
     * GLOBALS  *
     ***********/
    // Project
    TWXProject project;
    /**
     * Read from the "collection" argument and passed along with project and contentItem when
     * queuing a download or opening the problem report.
     */
    TWXCollection collection;
    TWXContentItem contentItem;
    /**
     * Loaded from the database only while still null, then used by getTitleText to build the
     * table-of-contents style title.
     */
    TWXItemStyle itemStyle;
    private TWXCollectionStyle collectionStyle;

    // Layout
    RelativeLayout mainLayout;
    /**
     * Each panel builder clears the other panel's field, so at most one of these is treated as
     * current. The content view clears mainLayout without nulling either field.
     */
    ConstraintLayout errorLayout, loadingLayout;

    // Delegate
    private TWXDetailPageDelegate pageDelegate;
    /**
     * Kept from onCreateView so the panel builders can inflate later; it stays null until the
     * first onCreateView.
     */
    private LayoutInflater inflater;
    /**
     * Assigned in both onCreateView and onStart; the download manager and database helper calls
     * depend on it being set.
     */
    Context context;

    /**
     * ARGUMENTS
     **/
    private String contentItemId;
    /**
     * Stays -1 when the arguments carry no position, which triggers the debug error in init.
     */
    private int position;
    /**
     * Same value as contentItemId, assigned in init; the job manager identifies this item's
     * download by it.
     */
    private String downloadTag;
    TWXDetailViewPager detailViewPager;

    //(Downloading) UI objects
    private ImageView articleThumbnailView;                // contains the coverImage
    private TWXProgressView downloadProgressBar;
    private TextView errorLabel, errorDescriptionLabel, errorButton;  // errorMessage

    // Stores the local url folder for thumbnails/images in the download folder
    private String contentItemLocalFolder;

    // Point color to use for loading bar
    private int foregroundColor;


    /***************************************************************
     * LIFE CYCLE METHODS  *
     **********************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its fields across configuration changes, so contentItem
        // survives and a re-created view goes through onLoad instead of querying the database
        // again.
        setRetainInstance(true);
    }


    /**
     * Re-entry path for when contentItem is already known. The disk check and job manager query
     * run off the main thread, and the UI decision is posted back to the main thread.
     */
    public void onLoad() {
        Needle.onBackgroundThread().execute(() -> {
            if (contentItem != null) {
                //Check if articles should be downloaded
                boolean isDownloaded = contentItem.isDownloaded(context);
                // Asks the job manager whether a job for this item's tag is active, so a running
                // download is joined rather than started twice.
                boolean isDownloading = TWXDownloadManager.getJobManager(context).isDownloadingArticle(downloadTag);

                Needle.onMainThread().execute(() -> {
                    // Unlike init's result handling, this path does not update the navigation
                    // tools, and an already downloaded item goes straight to
                    // onContentItemCompleted, which rebuilds the content view itself.
                    if (isDownloaded || isDownloading) {
                        if (isDownloading) {
                            // Downloading article (show loading view)
                            TWXDownloadSubscribe.subscribe(this);
                            onCreateLoadView();
                        } else {
                            // Article was already downloaded
                            onContentItemCompleted();
                        }
                    } else {
                        // Show load view
                        onCreateLoadView();
                        TWXDownloadSubscribe.subscribe(this);
                        // Only the page currently shown by the pager starts a download; other
                        // pages just subscribe and show the loading view.
                        if (detailViewPager.isFragmentVisible(this)) {
                            // queue + start download
                            TWXDownloadManager.getJobManager(context).downloadArticle(downloadTag, project, collection, contentItem, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Pauses this item's job through its tag; it needs context, which is only set from
     * onCreateView or onStart onward.
     */
    public void onUnload() {
        // pause download task of the contentItem
        TWXDownloadManager.getJobManager(context).pauseArticle(downloadTag);
    }

    /**
     * Runs from onCreateView after mainLayout, context and inflater are set, because the panel
     * builders it triggers use all three.
     */
    private void init() {
        // handle the arguments
        if (getArguments() != null) {
            project = getArguments().getParcelable("project");
            collection = getArguments().getParcelable("collection");
            collectionStyle = getArguments().getParcelable("style");
            contentItemId = getArguments().getString("contentItemId");
            // Missing arguments leave position at -1 and leave project, collection and
            // contentItemId null.
            position = getArguments().getInt("position", -1);
        }

        // obtain viewpager from parent activity
        if (getActivity() != null) detailViewPager = getActivity().findViewById(R.id.my_viewpager);

        downloadTag = contentItemId; // downloads are tracked by content item id

        // set delegate
        if (getActivity() instanceof TWXDetailPageDelegate) pageDelegate = (TWXDetailPageDelegate) getActivity();

        //@DEBUG: check for position
        if (position == -1 && getActivity() instanceof TWXDetailCollectionActivity && TWXDebugKit.isDebugMode()) {
            ((TWXDetailCollectionActivity) getActivity()).displayError("PLEASE GIVE POSITION IN ARGUMENTS");
        }

        // Store if colors are light to adjust Text and ProgressBar Color
        boolean isLight = TWXColorKit.colorIsLight(collectionStyle != null ? TWXColorKit.parseColor(collectionStyle.getBackgroundColor()) : 0);
        foregroundColor = isLight ? Color.GRAY : Color.WHITE;

        // A null contentItem means a first load; a retained instance that already holds the item
        // skips the database query.
        if (contentItem == null) {
            TWXDetailPage page = this;
            // executeQuery does the database work and its return value is passed to onResult,
            // where the UI is updated.
            TWXDatabaseHelper.executeTask(context, new RoomCallback<Boolean>() {
                //Variables
                private boolean isDownloading;

                public Boolean executeQuery(TWXDatabase db) {
                    // Obtain contentItem from database
                    contentItem = db.itemDao().getById(contentItemId);
                    if (contentItem == null) {
                        // Returning false here is not treated as "not downloaded": onResult checks
                        // contentItem for null first and shows the error view instead.
                        return false;
                    }

                    // Mark contentItem as visited
                    contentItem.setLastVisit(new Date());
                    // Writes the item back so the new last-visit date is stored.
                    db.itemDao().insert(contentItem);

                    // Obtain ItemStyle
                    if (itemStyle == null)
                        itemStyle = db.itemStyleDao().getById(project.getId(), contentItem.getCellStyleId());

                    isDownloading = TWXDownloadManager.getJobManager(context).isDownloadingArticle(downloadTag);
                    // Computed here and exposed through getContentItemLocalFolder for subclasses
                    // that read downloaded files.
                    contentItemLocalFolder = contentItem.localFolder(context);

                    // are the files (already) downloaded?
                    return contentItem.isDownloaded(context);
                }

                // Decides the first panel. It also updates the navigation tools, but only when
                // this page is the one shown.
                public void onResult(Boolean isDownloaded) {
                    // checked if contentItem was in db
                    if (contentItem != null) {
                        // check for native navigation tools
                        if (detailViewPager.isFragmentVisible(page)) {
                            // The content types "indesign-article" and "image" (compared
                            // case-insensitively) hide the navigation tools; any other type shows
                            // them.
                            if (contentItem.getContentType().equalsIgnoreCase("indesign-article") || contentItem.getContentType().equalsIgnoreCase("image")) {
                                onDetailPageHideNavigationTools();
                            } else {
                                onDetailPageShowNavigationTools();
                            }
                        }

                        // setup download
                        if (isDownloaded || isDownloading) {
                            if (isDownloading) {
                                // Downloading article (show loading view)
                                TWXDownloadSubscribe.subscribe(page);
                                onCreateLoadView();
                            } else {
                                // Article was already downloaded
                                onCreateContentCompleteView();
                                onContentItemCompleted();
                            }
                        } else {
                            // Not downloaded yet, show load view
                            onCreateLoadView();
                            // prepare for progress (for updates in queue)
                            downloadProgressBar.setIndeterminate(true);
                            TWXDownloadSubscribe.subscribe(page);
                            if (detailViewPager.isFragmentVisible(page)) {
                                // queue + start download
                                TWXDownloadManager.getJobManager(context).downloadArticle(downloadTag, project, collection, contentItem, false);
                            }
                        }
                    } else {
                        // No content item, show error view
                        onContentItemError("content item is null");
                    }
                }
            });
        } else {
            // A retained item takes the lighter onLoad path instead.
            onLoad();
        }

    }

    /**
     * For example, with a TOC style set, the style's title template is remapped with the item's
     * text library and then passed through the style's text transform. Without a style it falls
     * back to the plain title, or to "" when there is no item.
     */
    private String getTitleText() {
        if (itemStyle != null && itemStyle.getTocStyle() != null && contentItem != null) {
            return itemStyle.transformString(TWXString.remapString(itemStyle.getTocStyle().getTocTitleText(), contentItem.getTextLibrary()), itemStyle.getTocStyle().getTocTitleTextTransform());
        } else {
            return contentItem != null ? contentItem.getTitle() : "";
        }
    }

    /**
     * Returns -1 when the arguments held no position.
     */
    public int getPosition() {
        return position;
    }

    /**************************************************************
     * PANEL CREATION *
     *****************/
    // Load view
    void onCreateLoadView() {
        // Clearing errorLayout lets a later onCreateErrorView rebuild its panel.
        errorLayout = null;
        // Rebuilds only when there is no loading panel or it is no longer attached, for example
        // after the content view cleared mainLayout. Repeated calls keep the existing progress bar
        // and its state.
        if (loadingLayout == null || loadingLayout.getParent() != mainLayout) {
            // cleanup previous content
            mainLayout.removeAllViews();

            TWXLogger.debug("TWXPage Info(" + contentItemId + "):Loading view created");
            //Initialize the loadViews
            loadingLayout = (ConstraintLayout) inflater.inflate(R.layout.layout_loading_item, mainLayout, false);
            // Tapping anywhere on the loading panel toggles the navigation tools through the
            // delegate.
            loadingLayout.setOnClickListener(view -> onDetailPageToggleNavigationTools());
            mainLayout.addView(loadingLayout);

            // set thumbnail and text label
            articleThumbnailView = loadingLayout.findViewById(R.id.imageView);
            // This first call only checks that a cover URL exists; the view may not be measured
            // yet, so its sizes can still be 0.
            if (contentItem.getCoverImageUrl(!project.isOfflineMode(), articleThumbnailView.getWidth(), articleThumbnailView.getHeight()) != null) {
                // Posting waits until after layout, and the load is skipped when the view still
                // has no size, since resize needs positive dimensions.
                articleThumbnailView.post(() -> {
                    if (articleThumbnailView.getWidth() <= 0 || articleThumbnailView.getHeight() <= 0) {
                        return;
                    }

                    Picasso.get()
                            .load(contentItem.getCoverImageUrl(!project.isOfflineMode(), articleThumbnailView.getWidth(), articleThumbnailView.getHeight()))
                            .resize(articleThumbnailView.getWidth(), articleThumbnailView.getHeight())
                            .centerCrop(48)
                            .into(articleThumbnailView);
                });
            }

            // add background tint to image
            articleThumbnailView.setBackgroundColor(TWXColorKit.parseColor(foregroundColor, 0.05));

            // set text of description
            TextView label = loadingLayout.findViewById(R.id.txt_title);
            label.setTextColor(foregroundColor);
            label.setText(getTitleText());

            // This reference is replaced on every rebuild; onContentItemProgress and init update
            // whichever bar is current.
            downloadProgressBar = loadingLayout.findViewById(R.id.progressBar);
            downloadProgressBar.setBarTintColor(foregroundColor);
        }
    }

    // Error view
    void onCreateErrorView() {
        // Clearing loadingLayout makes a later onCreateLoadView build a fresh loading panel.
        loadingLayout = null;
        if (errorLayout == null || errorLayout.getParent() != mainLayout) {
            // cleanup previous content
            mainLayout.removeAllViews();

            TWXLogger.debug("TWXPage Info(" + contentItemId + "):Error view created");

            //Initialize the error views
            errorLayout = (ConstraintLayout) inflater.inflate(R.layout.layout_error_item, mainLayout, false);

            errorLayout.setOnClickListener(view -> onDetailPageToggleNavigationTools());

            errorLabel = errorLayout.findViewById(R.id.txt_title);
            errorDescriptionLabel = errorLayout.findViewById(R.id.txt_description);
            errorButton = errorLayout.findViewById(R.id.button);
            // The report button opens the problem report for this project, collection and item.
            errorButton.setOnClickListener(view -> TWXNavigator.navigateToReportAProblemForProject(project, collection, contentItem, getActivity()));

            errorLabel.setTextColor(foregroundColor);

            // The project's app tint color is used for the button when set; otherwise the button
            // uses the same foreground color as the label.
            if (project.getAppTintColor() != null)
                errorButton.setTextColor(TWXColorKit.parseColor(project.getAppTintColor()));
            else
                errorButton.setTextColor(foregroundColor);

            mainLayout.addView(errorLayout);
        }
    }

    // Content view
    void onCreateContentCompleteView() {
        // cleanup previous content
        mainLayout.removeAllViews();

        // log message
        TWXLogger.debug("TWXPage Info(" + contentItemId + "):content view created");
    }


    /***************************************************************
     * LIFE CYCLE METHODS  *
     **********************/
    @Override
    public void onStart() {
        // Refreshes context before the superclass call so code running from onStart onward sees
        // it.
        context = getContext();
        super.onStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // main container
        mainLayout = (RelativeLayout) inflater.inflate(R.layout.layout_detail_page, container, false);

        // context and inflater must be set before init, because init's callbacks inflate panels
        // and query the database with them.
        context = getContext();
        this.inflater = inflater;

        // view creation
        init();
        return mainLayout;
    }

    // Translation
    String translate(@StringRes int stringId) {
        // Uses getContext() rather than the stored context, so it follows the fragment's current
        // attachment.
        return TWXTranslationKit.translate(getContext(), stringId);
    }

    // Content item
    public TWXContentItem getContentItem() {
        return contentItem;
    }

    // Project
    public TWXProject getProject() {
        return project;
    }

    // Local content item folder
    public String getContentItemLocalFolder() {
        return contentItemLocalFolder;
    }


    /***************************************************************
     * DELEGATES  *
     *************/
    //Page delegate
    public TWXDetailPageDelegate getPageDelegate() {
        return pageDelegate;
    }

    // Navigation tools
    void onDetailPageShowNavigationTools() {
        // Each delegate forwarder does nothing when the host activity does not implement
        // TWXDetailPageDelegate.
        if (pageDelegate != null) pageDelegate.onDetailPageShowNavigationTools();
    }

    void onDetailPageHideNavigationTools() {
        if (pageDelegate != null) pageDelegate.onDetailPageHideNavigationTools();
    }

    void onDetailPageToggleNavigationTools() {
        if (pageDelegate != null) pageDelegate.onDetailPageToggleNavigationTools();
    }

    // TOC
    public void onDetailPageShowTOC() {
        if (pageDelegate != null) pageDelegate.onDetailPageShowTOC();
    }

    // Share
    public void onDetailPageShowShare() {
        if (pageDelegate != null) pageDelegate.onDetailPageShowShare(contentItem);
    }

    // URL
    boolean onLoadURL(String url) {
        // Returns false when there is no delegate, so the caller treats the URL as not handled.
        return pageDelegate != null && pageDelegate.onLoadURL(url, contentItem);
    }

    // Swiping
    public void onDisableSwiping() {
        if (pageDelegate != null) pageDelegate.onDisableSwiping();
    }

    void onResetSwiping() {
        if (pageDelegate != null) pageDelegate.onResetSwiping();
    }

    // On back pressed callback
    public abstract boolean onBackPressed();



    /**************************************************************
     * DOWNLOADING UI  *
     ******************/
    private void onContentItemCompleted() {
        // Reload local data and create the content UI
        TWXDetailPage page = this;
        // Reloads the item by id because the download may have changed its stored record. onResult
        // then replaces contentItem, unsubscribes and builds the content view.
        TWXDatabaseHelper.executeTask(context, new RoomCallback<TWXContentItem>() {
            public TWXContentItem executeQuery(TWXDatabase db) {
                // Obtain contentItem from database
                return db.itemDao().getById(contentItem.getId());
            }

            // Replaces contentItem with the fresh record; a null result would also replace it.
            public void onResult(TWXContentItem result) {
                // Store result in currentContentItem
                contentItem = result;
                // remove subscription
                TWXDownloadSubscribe.remove(page);
                // create contentUI
                onCreateContentCompleteView();
            }
        });
    }

    /**
     * Does nothing when no loading panel has been built yet.
     */
    private void onContentItemProgress(TWXArticleUpdate articleUpdate) {
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            // Leaves the indeterminate state set in init now that a real percentage exists.
            downloadProgressBar.setIndeterminate(false);

            // The animated setProgress overload is only available from API level 24 (N).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                downloadProgressBar.setProgress(articleUpdate.getProgress(), true);
            else
                downloadProgressBar.setProgress(articleUpdate.getProgress());
        }
    }

    /**
     * Unsubscribes first so no later update rebuilds the loading view over the error panel.
     */
    private void onContentItemError(TWXArticleUpdate articleUpdate) {
        // obtain current message
        String currentMessage = articleUpdate.getThrowable().getMessage();
        // Throwables without a message fall back to toString, so the switch never gets null.
        if (currentMessage == null) currentMessage = articleUpdate.getThrowable().toString();

        // stop listening
        TWXDownloadSubscribe.remove(this);

        // Show error notice UI
        if (getContext() != null) {
            // Known message codes become translated texts; for example "FAILED_TO_CREATE_FILE"
            // shows the same download-URL text as "FAILED_NO_DOWNLOAD_URI". Any other message is
            // shown as is.
            switch (currentMessage) {
                case "CONTENT_ITEM_FAILED":
                    onContentItemError(translate(R.string.error_failed_to_get_content_url));
                    break;
                case "FAILED_NO_DOWNLOAD_URI":
                    onContentItemError(translate(R.string.error_failed_to_get_download_url));
                    break;
                case "ERROR_NO_CONNECTION":
                    onContentItemError(translate(R.string.error_no_network_connection));
                    break;
                case "FAILED_TO_CREATE_FILE":
                    onContentItemError(translate(R.string.error_failed_to_get_download_url));
                    break;
                default:
                    onContentItemError(currentMessage);
                    break;
            }
        }
    }

    /**
     * Does nothing once the fragment is detached, since building the panel and reading resources
     * need a context.
     */
    void onContentItemError(String errorMessage) {
        if (getContext() != null) {
            TWXLogger.error(errorMessage);

            // Show error notice UI
            onCreateErrorView();

            // change label text
            errorLabel.setText(getTitleText());
            // The title goes on the main label and the error text on the description label.
            errorDescriptionLabel.setText(errorMessage);

            // Hide report button when the content is not available
            if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.error_content_not_available))) {
                // The report button is hidden when the message equals the content-not-available
                // string, ignoring case, and shown for every other message.
                errorButton.setVisibility(View.INVISIBLE);
            } else {
                // allow reporting other errors
                errorButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called when the job is queued; it reuses the current loading panel if one is still attached.
     */
    private void onContentItemAdded() {
        // Renew loading UI
        onCreateLoadView();
    }

    /**
     * Unsubscribes so the download publisher stops calling back into this fragment.
     */
    @Override
    public void onDestroy() {
        // make sure to remove subscription
        TWXDownloadSubscribe.remove(this);

        super.onDestroy();
    }



    /**************************************************************
     * DOWNLOAD CALLBACKS  *
     **********************/
    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate articleUpdate) {
        // Listen to download updates of this content item
        try {
            // Updates for other items and updates after detachment are ignored. Any exception,
            // including one from a null contentItem, is logged and swallowed below.
            if (getActivity() != null && articleUpdate.getItem().getId().equals(contentItem.getId())) {
                // Each stage maps to one handler: added rebuilds loading, progress updates the
                // bar, completed reloads content, canceled and error show the error panel.
                if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_ADDED) {
                    TWXLogger.debug(articleUpdate.getItem().getId() + " ADDED: (PROGRESS:" + articleUpdate.getProgress() + ")");
                    onContentItemAdded();
                } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_PROGRESS) {
                    onContentItemProgress(articleUpdate);
                } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_COMPLETED) {
                    TWXLogger.debug(articleUpdate.getItem().getId() + " COMPLETED: (PROGRESS:" + articleUpdate.getProgress() + ")");
                    onContentItemCompleted();
                } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_CANCELED) {
                    // A cancellation without a throwable gets a fixed message.
                    if (articleUpdate.getThrowable() == null) {
                        onContentItemError("Job was cancelled");
                    } else {
                        TWXLogger.error(articleUpdate.getItem().getId() + "CANCELLED", articleUpdate.getThrowable());

                        onContentItemError(articleUpdate.getThrowable().getMessage());
                    }
                } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_ERROR) {
                    // The error panel is shown only when the host is a TWXBaseCollectionActivity
                    // and the message is not an invalid-app-key error; otherwise the page is left
                    // as it is.
                    TWXLogger.error(articleUpdate.getItem().getId() + "ERROR", articleUpdate.getThrowable());

                    // show error
                    if (getActivity() instanceof TWXBaseCollectionActivity &&
                            !((TWXBaseCollectionActivity) getActivity()).isInvalidAppKeyException(articleUpdate.getThrowable().getMessage())) {
                        onContentItemError(articleUpdate);
                    }
                }
            }
        } catch (Exception e) {
            // Logs the exception so a failing update does not propagate back to the download
            // publisher.
            TWXLogger.error(e);
        }
    }

    // collection complete
    @Override
    public void onDownloadOfflineComplete() {
    }

}
