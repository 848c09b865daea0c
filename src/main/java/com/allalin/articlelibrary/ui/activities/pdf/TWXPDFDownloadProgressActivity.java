/*
 * Shows a loading screen for one PDF content item, then opens the PDF viewer once the item is on
 * the device. It reads the project, collection, item, page number and cover thumbnail from the
 * launching intent and subscribes to download updates. It styles the screen from the collection's
 * stored style. reloadData checks purchase state and either opens the paywall or runs
 * downloadAsync, which starts a download or goes straight to the viewer. Download progress arrives
 * through onDownloadArticleUpdate, and the shared isStarted flag keeps the async task and the
 * completion update from both opening the viewer.
 */
package com.allalin.articlelibrary.ui.activities.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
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
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.articlelibrary.ui.activities.base.TWXMenuItemsClickListener;
import com.allalin.articlelibrary.ui.base.TWXProgressView;
import com.allalin.articlelibrary.util.categories.TWXString;

public final class TWXPDFDownloadProgressActivity extends TWXBaseActivity implements TWXMenuItemsClickListener, TWXDownloadSubscribe.TWXDownloaderSubscriber {

    private TWXCollection collection;
    private TWXContentItem contentItem;
    private TWXItemStyle itemStyle;
    /**
     * Set by whichever path opens the viewer first; both paths check it before navigating.
     */
    private boolean isStarted = false;
    /**
     * Passed on to the viewer; 0 when the intent has no "page_number" extra.
     */
    private int pageNumber = 0;
    private TWXProgressView downloadProgressBar;
    private TWXPDFDownloadProgressActivity activity;
    /**
     * May be null, in which case no cover image is loaded.
     */
    private String coverThumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribing before reloadData starts any download means no update for this item is
        // missed; the subscription is removed in onDestroy and on completion, error or cancel.
        TWXDownloadSubscribe.subscribe(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        contentItem = bundle.getParcelable("contentItem");
        // project is a field inherited from the base activity.
        project = bundle.getParcelable("project");
        collection = bundle.getParcelable("collection");
        pageNumber = intent.getIntExtra("page_number", 0);

        coverThumbnail = intent.getStringExtra("cover.thumbnail");

        activity = this;
        // The title comes from an asynchronous database query, so configureWithProject runs only
        // when that query returns.
        getTitleText(title -> configureWithProject(project, true, title));

        setContentView(R.layout.layout_loading_item);

        // Get the style for this collection
        TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXCollectionStyle>() {
            private TWXCollectionStyle style;

            @Override
            public TWXCollectionStyle executeQuery(TWXDatabase database) {
                // The query stores its result in the style field and returns null, so onResult
                // reads the field rather than its result parameter.
                style = database.collectionStyleDao().getFromCollectionStyleId(TWXPDFDownloadProgressActivity.this.project.getId(), collection.getCollectionStyleId());
                return null;
            }

            @Override
            public void onResult(@Nullable TWXCollectionStyle result) {
                // Without a stored style the screen falls back to white; a light background then
                // gets gray text and a dark one white text.
                int navigationBackgroundColor = style != null ? TWXColorKit.parseColor(style.getBackgroundColor()) : Color.WHITE;
                int navigationTextColor = TWXColorKit.colorIsLight(navigationBackgroundColor) ? Color.GRAY : Color.WHITE;

                onCreate(navigationBackgroundColor, navigationTextColor);
            }
        });

        // Runs without waiting for the style query, so download updates can arrive before
        // downloadProgressBar is assigned.
        reloadData();
    }

    /**
     * Applies the background and text colors to the loading layout, loads the cover and sets up
     * the progress bar.
     */
    private void onCreate(int background, int textColor) {
        ImageView imageView = findViewById(R.id.imageView);
        // Posting defers the work until after layout, so the view's width and height are measured.
        imageView.post(() -> {
            if (coverThumbnail != null) {

                // For example, a 300 by 200 view gives 300, which is appended to the thumbnail URI
                // as the "size" query parameter.
                int largestSide = imageView.getWidth() > imageView.getHeight() ? imageView.getWidth() : imageView.getHeight();
                try {
                    Uri uri = Uri.parse(coverThumbnail);
                    Uri.Builder uriBuilder = uri.buildUpon();
                    uriBuilder.appendQueryParameter("size", Integer.toString(largestSide));

                    // A measured view gets an image resized to its exact size before cropping; an
                    // unmeasured one loads without a resize.
                    if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                        imageView.post(() ->
                                Picasso.get().load(uriBuilder.build().toString())
                                        .resize(imageView.getWidth(), imageView.getHeight())
                                        .centerCrop(48)
                                        .into(imageView));
                    } else {
                        imageView.post(() ->
                                Picasso.get().load(uriBuilder.build().toString())
                                        .centerCrop(48)
                                        .into(imageView));
                    }
                } catch (IllegalArgumentException e) {
                    // A thumbnail string that raises IllegalArgumentException is logged, and the
                    // image view keeps only its tinted background.
                    TWXLogger.error(e);
                }
            }
        });

        findViewById(R.id.container).setBackgroundColor(background);
        // The image placeholder background is derived from the text color using the factor 0.05.
        imageView.setBackgroundColor(TWXColorKit.parseColor(textColor, 0.05));

        TextView textView = findViewById(R.id.txt_title);
        textView.setTextColor(textColor);
        // Runs a second item style query to fill the on-screen title.
        getTitleText(title -> textView.setText(title));

        downloadProgressBar = findViewById(R.id.progressBar);
        downloadProgressBar.setBarTintColor(textColor);
        // Stays indeterminate until the first progress update switches it to a fixed percentage.
        downloadProgressBar.setIndeterminate(true);
    }

    /**
     * Looks up the item's cell style and builds the title from it, calling cb with an empty string
     * when there is no content item.
     */
    private void getTitleText(@NonNull TWXCallbackWithResult<String> cb) {
        TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXItemStyle>() {
            @Override
            public TWXItemStyle executeQuery(TWXDatabase database) {
                if (contentItem != null) {
                    return database.itemStyleDao().getById(project.getId(), contentItem.getCellStyleId());
                } else {
                    return null;
                }
            }

            @Override
            public void onResult(@Nullable TWXItemStyle result) {
                // Keeps the looked-up style in the itemStyle field as a side effect.
                itemStyle = result;

                String title = "";

                if (itemStyle != null && itemStyle.getTocStyle() != null && contentItem != null) {
                    // The TOC title text is remapped through the item's text library and then
                    // transformed by the TOC style's text transform; without a TOC style the plain
                    // item title is used.
                    title = (itemStyle.transformString(TWXString.remapString(itemStyle.getTocStyle().getTocTitleText(), contentItem.getTextLibrary()), itemStyle.getTocStyle().getTocTitleTextTransform()));
                } else if (contentItem != null) {
                    title = contentItem.getTitle();
                }

                cb.callback(title);
            }
        });
    }

    private void reloadData() {
        // Proceeds only when the item and the collection each are null or report both isPurchased
        // and isFree; otherwise the paywall opens.
        if ((contentItem == null || contentItem.isPurchased(this)) && (contentItem == null || contentItem.isFree()) &&
                (collection == null || collection.isPurchased(this)) && (collection == null || collection.isFree())) {

            // With no content item nothing is downloaded and the loading screen stays as it is.
            if (contentItem != null) {
                new downloadAsync().execute();
            }

        } else {

            TWXNavigator.navigateToPayWall(1, project, collection, contentItem, false, this);
        }

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the download manager from calling back into a destroyed activity.
        TWXDownloadSubscribe.remove(this);
        super.onDestroy();
    }

    private void actionShowPaywall() {
        TWXNavigator.navigateToPayWall(1, project, collection, contentItem, false, this);
    }

    @Override
    public void forceFullReloadWithHUD() {
        TWXNavigator.reloadProject(project, false, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Handles request code 7 with RESULT_OK; a missing message extra reads as 2.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {

            int result = data.getIntExtra("com.allalin.twixlreader.MESSAGE", 2);

            // Message 1 reloads the project, collection and item from the database and then
            // reloads the whole project.
            if (result == 1) {

                TWXDatabaseHelper.executeTask(this, new RoomCallback<Void>() {
                    @Override
                    public Void executeQuery(TWXDatabase database) {
                        // The fields are replaced on the database task before onResult runs on
                        // completion.
                        project = database.projectsDao().getProjectById(project.getId());
                        collection = database.collectionsDao().getById(collection.getId());
                        contentItem = database.itemDao().getById(contentItem.getId());

                        return null;
                    }

                    @Override
                    public void onResult(@Nullable Void result) {
                        TWXPDFDownloadProgressActivity.this.forceFullReloadWithHUD();
                    }
                });

            } else {
                // Any other message finishes this screen and passes the message along with the
                // collection and item.
                TWXActivityKit.finishWithMessage(result, activity, collection, contentItem);
            }

        } else if (data != null) {

            // For other results that carry data, the entities are refreshed first so the purchase
            // check in reloadData sees current state.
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
                    // An "error" extra finishes the screen with that error; otherwise the purchase
                    // check and download flow run again.
                    String error = data.getStringExtra("error");
                    if (error != null) {
                        TWXActivityKit.finishWithError(error, TWXPDFDownloadProgressActivity.this);

                    } else {
                        reloadData();
                    }
                }
            });

        } else {

            // With no result data the screen just finishes with the back message.
            TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_JUST_BACK, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return TWXActivityKit.onOptionsItemSelected(this, this, item, null, collection, contentItem);
    }

    @Override
    public void onDatabaseError(Exception exception) {
        // Database failures are shown to the user as an alert with the exception's message.
        TWXAlerter.showError(exception.getMessage(), this);
    }

    @SuppressLint("StaticFieldLeak")
    private class downloadAsync extends AsyncTask<Void, Void, Boolean> {
        private boolean isDownloaded;

        @Override
        protected Boolean doInBackground(Void... project) {
            // Stored in a field because doInBackground can return only one value, which is the job
            // manager's downloading flag.
            this.isDownloaded = contentItem.isDownloaded(activity);

            return TWXDownloadManager.getJobManager(TWXPDFDownloadProgressActivity.this).isDownloadingArticle(contentItem.getId());
        }

        @Override
        protected void onPostExecute(Boolean downloading) {
            super.onPostExecute(downloading);

            // Only when the item is neither on disk nor being downloaded is a new download
            // started, and the screen then waits for updates; in every other case the viewer opens
            // now.
            if (!isDownloaded && !downloading) {

                TWXDownloadManager.getJobManager(TWXPDFDownloadProgressActivity.this.activity).downloadArticle(project.getId(), project, collection, contentItem, false);
            } else {
                if (!isStarted) {
                    isStarted = true;
                    TWXNavigator.navigateToPDFControllerForContentItem(project, contentItem, pageNumber, TWXPDFDownloadProgressActivity.this.activity);
                    // Finishing removes the loading screen, so going back from the viewer does not
                    // return to it.
                    TWXPDFDownloadProgressActivity.this.finish();
                }
            }
        }
    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate articleUpdate) {

        // Updates for other items are ignored; this comparison needs contentItem to be non-null.
        if (articleUpdate.getItem().getId().equals(contentItem.getId())) {

            if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_ADDED) {
                TWXLogger.debug(articleUpdate.getItem().getId() + " ADDED: (PROGRESS:" + articleUpdate.getProgress() + ")");
            } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_PROGRESS) {
                TWXLogger.debug(articleUpdate.getItem().getId() + " PROGRESS: (PROGRESS:" + articleUpdate.getProgress() + ")");

                // The bar is null until the style query has finished, and progress updates that
                // arrive before that are skipped.
                if (downloadProgressBar != null) {
                    downloadProgressBar.setIndeterminate(false);
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    downloadProgressBar.setProgress(articleUpdate.getProgress());
                }
            } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_COMPLETED) {
                // Unsubscribes before navigating, so later updates no longer reach this screen.
                TWXDownloadSubscribe.remove(activity);
                TWXDownloadSubscribe.remove(this);
                TWXLogger.debug(articleUpdate.getItem().getId() + " COMPLETED: (PROGRESS:" + articleUpdate.getProgress() + ")");

                if (!isStarted) {
                    isStarted = true;
                    TWXNavigator.navigateToPDFControllerForContentItem(project, contentItem, pageNumber, activity);
                    finish();
                }
            } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_ERROR || articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_CANCELED) {
                // On error or cancel the screen stops listening and stays open; an alert appears
                // only when the update carries a throwable.
                TWXDownloadSubscribe.remove(this);
                if (articleUpdate.getThrowable() != null) {
                    TWXLogger.error(articleUpdate.getItem().getId() + "ERROR", articleUpdate.getThrowable());
                    TWXAlerter.showError(articleUpdate.getThrowable().getMessage(), activity);
                }
            }
        }
    }

    /**
     * This screen needs no action for offline completion or for TOC events.
     */
    @Override
    public void onDownloadOfflineComplete() {

    }

    @Override
    public void onDetailPageHideTOC() {

    }

    @Override
    public void onDetailPageToggleTOC() {

    }
}
