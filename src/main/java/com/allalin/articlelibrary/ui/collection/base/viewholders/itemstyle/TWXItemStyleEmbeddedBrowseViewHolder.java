/*
 * Shows an article's downloaded local file in a web view inside an item-style row, with a centred
 * error icon and message as the fallback. On each bind it lays out the error views and the text
 * and line layers. It then checks on a background thread whether the item is downloaded and posts
 * the result back to the main thread. If it is downloaded, it reads the local URL and validation
 * errors from the database and loads the file. Otherwise it subscribes to download updates and
 * starts a download, loading the file once a completed update for the same item arrives. The bound
 * item is shared state between the bind, the database callback and the download listener.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDrawableKit;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.io.File;
import java.util.List;
import java.util.Map;

import needle.Needle;

public class TWXItemStyleEmbeddedBrowseViewHolder extends TWXItemStyleViewHolder implements TWXDownloadSubscribe.TWXDownloaderSubscriber {

    /**
     * Stays GONE until contentItemLoaded finds a local file that exists and has no validation
     * error.
     */
    private final TWXWebView webView;
    /**
     * The error views are not added in the constructor; onBindEmbeddedBrowserLayer adds them on
     * every bind.
     */
    private TextView errorTextView;
    private ImageView errorImageView;
    /**
     * project and collection are only passed on to the download manager when a download is
     * started.
     */
    private TWXProject project;
    private TWXCollection collection;
    @ColorInt
    private int backgroundColor;
    /**
     * Set at the start of onBindPost; contentItemLoaded uses its id for the database lookup, and
     * onDownloadArticleUpdate uses it to filter updates.
     */
    private TWXContentItem item;

    public TWXItemStyleEmbeddedBrowseViewHolder(Context context,
                                                TWXBaseCollectionAdapter.CollectionAdapterListener adapterListener,
                                                @NonNull ConstraintSet landscapeSet,
                                                @NonNull ConstraintSet portraitSet,
                                                @NonNull ConstraintSet compactSet,
                                                TWXWebView.TWXCallbackWebView callbackWebView,
                                                TWXProject project,
                                                TWXCollection projectCollection,
                                                @ColorInt int backgroundColor) {
        super(context, adapterListener, landscapeSet, portraitSet, compactSet, project);
        this.project = project;
        this.collection = projectCollection;
        this.backgroundColor = backgroundColor;

        webView = new TWXWebView(context);
        webView.setId(View.generateViewId());
        webView.setWebViewCallback(callbackWebView);
        // The context must implement TWXWebView.CustomViewListener, or this cast throws
        // ClassCastException.
        webView.setCustomViewListener(((TWXWebView.CustomViewListener) context));
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setSupportZoom(false);
        webView.setVisibility(View.GONE);
        webView.setAllowScroll(false);

        errorTextView = new TextView(context);
        errorImageView = new ImageView(context);

        errorTextView.setId(View.generateViewId());
        errorImageView.setId(View.generateViewId());

        errorImageView.setImageResource(R.drawable.ic_error);
        errorImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        errorTextView.setTextSize(spToPx(10));

        errorImageView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);

        // Only the web view is added here, filling the row; the error views join the layout during
        // binding.
        baseView.addView(webView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT));

        // RecyclerView will not reuse this holder while the flag is false, so the web view and its
        // page stay with this holder.
        setIsRecyclable(false);
    }

    /**
     * Removing before adding avoids the IllegalStateException that adding a view which already has
     * a parent would throw. Re-adding them last also puts both error views on top of the web view.
     * Only the portrait and compact sets get constraints here.
     */
    private void onBindEmbeddedBrowserLayer(ConstraintSet constraintSet, TWXItemStyle style, boolean isLandScape) {
        baseView.removeView(errorImageView);
        baseView.removeView(errorTextView);
        baseView.addView(errorTextView);
        baseView.addView(errorImageView);

        // Hidden in the set so that applying the layout does not show them; displayError makes
        // them visible directly on the views.
        constraintSet.setVisibility(errorImageView.getId(), ConstraintSet.GONE);
        constraintSet.setVisibility(errorTextView.getId(), ConstraintSet.GONE);

        if (!isLandScape) {
            // A size of 0 means match-constraint, so the icon takes the chain's space but never
            // more than toPx(50d) in each dimension.
            constraintSet.constrainHeight(errorImageView.getId(), 0);
            constraintSet.constrainWidth(errorImageView.getId(), 0);

            constraintSet.constrainMaxHeight(errorImageView.getId(), toPx(50d));
            constraintSet.constrainMaxWidth(errorImageView.getId(), toPx(50d));

            // A packed chain with equal weights keeps the icon and text together as a group,
            // centred vertically in the parent.
            constraintSet.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, new int[]{errorImageView.getId(), errorTextView.getId()}, new float[]{0.5f, 0.5f}, ConstraintSet.CHAIN_PACKED);

            // The style colour falls back to transparent. Black is chosen if the style colour is
            // opaque and light, or if backgroundColor is light. For example, a dark style colour
            // with a light backgroundColor still gives black because of the ||.
            int allPageColor = toColor(style.getBackgroundColor(), Color.TRANSPARENT);
            if ((allPageColor != Color.TRANSPARENT && TWXColorKit.colorIsLight(allPageColor)) || TWXColorKit.colorIsLight(backgroundColor)) {
                TWXDrawableKit.setTintColor(errorImageView.getDrawable(), Color.BLACK);
                errorTextView.setTextColor(Color.BLACK);
            } else {
                TWXDrawableKit.setTintColor(errorImageView.getDrawable(), Color.WHITE);
                errorTextView.setTextColor(Color.WHITE);
            }

            constraintSet.connect(errorImageView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(errorImageView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

            // The margin puts a gap between the icon above and the text below it in the chain.
            constraintSet.setMargin(errorTextView.getId(), ConstraintSet.TOP, toPx(10d));
            constraintSet.centerHorizontally(errorTextView.getId(), ConstraintSet.PARENT_ID);

            constraintSet.constrainHeight(errorTextView.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainWidth(errorTextView.getId(), ConstraintSet.WRAP_CONTENT);

        }

    }

    @Override
    protected void onBindPost(TWXContentItem item, TWXItemStyle style, ConstraintSet constraintSet, boolean isLandscape, List<TWXTextLayer> widgetTextLayers, List<TWXImageLayer> widgetImageLayers, List<TWXLineLayer> widgetLineLayers, List<TWXTextLayer> extraWidgetTextLayers, Map<String, String> textReplacements, List<TWXCustomFont> customFonts, boolean isCompactLayout) {
        // Stored before any asynchronous work so that the database callback and the download
        // updates can read the item this holder is now showing.
        this.item = item;
        reset();
        // The error views are placed before the text and line layers are bound, all between
        // reset() and cleanup(), the same bracket TWXItemStyleWebViewHolder uses.
        onBindEmbeddedBrowserLayer(constraintSet, style, isLandscape);

        onBindTWXTextLayers(widgetTextLayers, customFonts, isLandscape, textReplacements, constraintSet, isCompactLayout);
        onBindTWXLineLayers(widgetLineLayers, constraintSet, isLandscape);
        onBindTWXTextLayers(extraWidgetTextLayers, customFonts, isLandscape, textReplacements, constraintSet, isCompactLayout);

        cleanup();

        Needle.onBackgroundThread()
                .execute(() -> {
                    // Both lookups run off the main thread; only the decision that follows is
                    // posted back to the main thread.
                    boolean isDownloaded = item.isDownloaded(context);
                    final String localUrl = item.localURL(context);

                    Needle.onMainThread().execute(() -> {
                        // A downloaded item whose local URL is null is still sent to download.
                        if (isDownloaded && localUrl != null) {
                            contentItemLoaded();
                        } else {
                            download(item);
                        }
                    });

                });
    }

    private void download(TWXContentItem item) {
        // Subscribing before the check means updates from a download job that is already running
        // still reach this holder.
        TWXDownloadSubscribe.subscribe(this);

        // Check if article is already downloading
        if (!TWXDownloadManager.getJobManager(context).isDownloadingArticle(item.getId())) {
            TWXDownloadManager.getJobManager(context)
                    .downloadArticle(item.getId(), project, collection, item, false);
        }
    }

    private void contentItemLoaded() {
        // The item is re-read from the database by id, so the result reflects the state after a
        // download and not the possibly stale bound object. The validation error is kept in a
        // field of the callback because executeQuery can return only the URL, and onResult reads
        // it later.
        TWXDatabaseHelper.executeTask(context, new RoomCallback<String>() {

            private String validationError;

            @Override
            public String executeQuery(TWXDatabase db) {
                TWXContentItem twxContentItem = db.itemDao().getById(item.getId());
                validationError = twxContentItem.validationErrors(context);
                return twxContentItem.localURL(context);
            }

            @Override
            public void onResult(@Nullable String result) {
                // Checks run in order: valid and existing file, then null URL, then validation
                // error, then missing file. For example, with a non-null URL and a validation
                // error, the validation error is shown.
                if (validationError == null && result != null && new File(result).exists()) {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl("file://" + result);
                } else if(result == null) {
                    displayError("URL was not recieved");
                } else if(validationError != null) {
                    displayError(validationError);
                } else {
                    displayError("File does not exist");
                }
            }

        });
    }

    /**
     * Only the error views become visible here; the web view's visibility is not changed.
     */
    private void displayError(String error) {
        errorImageView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.VISIBLE);

        errorTextView.setText(error);
    }

    @Override
    public void onDownloadOfflineComplete() {

    }

    @Override
    public void onDownloadArticleUpdate(TWXArticleUpdate articleUpdate) {
        // Updates for other articles are ignored, and ids are compared with equals rather than ==.
        if (articleUpdate.getItem().getId().equals(this.item.getId())) {
            if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_COMPLETED) {
                // Completed, canceled and error updates each end the subscription; progress
                // updates keep it. A canceled update shows nothing.
                TWXDownloadSubscribe.remove(this);
                contentItemLoaded();
            } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_CANCELED) {
                TWXDownloadSubscribe.remove(this);
            } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_PROGRESS) {
                // Progress updates are ignored
            } else if (articleUpdate.getStage() == TWXArticleUpdate.STAGE_ARTICLE_ERROR) {
                if (articleUpdate.getThrowable() != null) {
                    displayError(articleUpdate.getThrowable().getMessage());
                } else {
                    displayError("Something happened");
                }
                TWXDownloadSubscribe.remove(this);
            }
        }
    }
}
