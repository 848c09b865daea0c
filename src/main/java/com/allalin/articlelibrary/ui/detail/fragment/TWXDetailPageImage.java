/*
 * Displays one content item as a full-screen image page in the detail pager. The base page
 * switches between load, error and content states. The load and error hooks drop the image view,
 * and onCreateContentCompleteView builds it once. It resolves the item's local file path on a
 * background thread, then has Picasso load that file on the main thread, and a load failure
 * becomes the page's error state. Tapping the image toggles the navigation tools, and a visible
 * image page hides them when it loads or is built.
 */
package com.allalin.articlelibrary.ui.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;

import java.io.File;

import needle.Needle;

public final class TWXDetailPageImage extends TWXDetailPage implements View.OnClickListener {

    /**
     * Packs the page index and model objects into the fragment arguments under the keys "project",
     * "collection", "style", "contentItemId" and "position", the same keys the movie and web pages
     * in this package use.
     */
    public static TWXDetailPageImage newInstance(int page,
                                                 TWXProject project, TWXCollection collection,
                                                 TWXCollectionStyle style,
                                                 String contentItemId) {
        TWXDetailPageImage myFragment = new TWXDetailPageImage();
        Bundle args = new Bundle();
        args.putParcelable("project", project);
        args.putParcelable("collection", collection);
        args.putParcelable("style", style);
        args.putString("contentItemId", contentItemId);
        args.putInt("position", page);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Null while the load or error view is up; a non-null value means the content view is already
     * built, which stops onCreateContentCompleteView from adding a second image.
     */
    private ImageView imageView;

    @Override
    protected void onCreateErrorView() {
        // Clearing the field before the base changes views lets the next content-complete callback
        // build a fresh image instead of returning early.
        imageView = null;
        super.onCreateErrorView();
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Counts a view of this item each time the pager loads the page.
        TWXAnalyticsService.getInstance(context).trackContentItemIdView(project, collection, contentItem, 0);

        changeToCorrectNavigation();
    }

    @Override
    public void onUnload() {
        super.onUnload();
    }

    @Override
    protected void onCreateLoadView() {
        imageView = null;
        super.onCreateLoadView();
    }

    private void changeToCorrectNavigation() {
        // Only the visible page changes the bars, so a page built while off screen leaves the
        // current navigation state alone.
        if (detailViewPager.isFragmentVisible(this)) {
            onDetailPageHideNavigationTools();
        }
    }

    @Override
    protected void onCreateContentCompleteView() {
        if (imageView != null) {
            return;
        }

        super.onCreateContentCompleteView();

        changeToCorrectNavigation();

        imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(imageView, params);

        imageView.setOnClickListener(this);

        // The path lookup runs off the main thread, and the Picasso request is posted back to the
        // main thread because fit() and into() must be called there.
        Needle.onBackgroundThread()
                .execute(() -> {
                    String path = contentItem.localPath(context);
                    // fit() with centerInside() scales the file to the view's bounds while keeping
                    // its aspect ratio, so the whole image shows.
                    Needle.onMainThread()
                            .execute(() -> Picasso.get()
                                    .load(new File(path))
                                    .fit()
                                    .centerInside()
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // getString throws IllegalStateException once the
                                            // fragment is no longer attached to a context, as when
                                            // the load fails after the page is gone; that case is
                                            // only logged.
                                            try {
                                                onContentItemError(getString(R.string.error_no_content_available));
                                            } catch (IllegalStateException ex) {
                                                TWXLogger.error(ex);
                                            }
                                        }
                                    }));
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        onDetailPageToggleNavigationTools();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
