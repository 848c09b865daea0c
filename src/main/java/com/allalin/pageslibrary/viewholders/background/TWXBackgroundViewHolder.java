/*
 * Shows a TWXBackgroundImage in a stretched ImageView. Picasso fetches it from a URL that the
 * adapter's listener builds from the image, the adapter's scale and the fullscreen flag. onBind
 * stores the adapter, sets the elevation from the media holder, clears the view when the image
 * changes, and then loads. onEndRescale and onResume reload the last bound image as visible, while
 * onPause and onReset drop the drawable when the page is not visible. The adapter field is set
 * only in onBind, so onPause and a visible load need a prior bind.
 */
package com.allalin.pageslibrary.viewholders.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.background.TWXBackgroundImage;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

public class TWXBackgroundViewHolder extends TWXBaseArticleViewHolder<ImageView, TWXBackgroundImage> {
    /**
     * Optional Picasso callback. It gets the load result, or onError when the scaled size is zero.
     */
    private Callback callback;
    private TWXArticleRecyclerPageAdapter adapter;
    private TWXBackgroundImage image;
    /**
     * Passed to the URL listener with each request.
     */
    private boolean fullScreen;

    public TWXBackgroundViewHolder(final Context context, final boolean fullscreen) {
        super(context, new ImageView(context));
        this.fullScreen = fullscreen;
        // FIT_XY stretches the bitmap to the view bounds and ignores its aspect ratio.
        baseView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onBackgroundIsLoaded() {

    }

    /**
     * Reloads the last bound image as visible, so it is fetched and resized at the adapter's
     * current scale.
     */
    @Override
    public void onEndRescale() {
        if (image != null)
            loadImage(true, image);
    }

    @Override
    public void onStartRescale() {

    }

    @Override
    public void onDestroy() {
        baseView.setImageDrawable(null);
    }

    @Override
    public String getId() {
        return "background";
    }

    @Override
    public void onUnBind() {
    }


    public Callback getCallback() {
        return callback;
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Loads only when the unscaled size is positive and the page is visible; otherwise it shows a
     * transparent drawable. NO_CACHE and NO_STORE make Picasso skip its memory cache on both read
     * and write, so every call fetches again.
     */
    private void loadImage(final boolean isPageVisible, final TWXBackgroundImage image) {
        if (image.getWidth() > 0 && image.getHeight() > 0 && isPageVisible) {
            RequestCreator creator = Picasso.get()
                    .load(adapter.getListener().getBackgroundUrl(image, adapter.getScale(), fullScreen))
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);

            if (!image.isTransparent()) {
                // Opaque images use 2 bytes per pixel and jump ahead of normal-priority requests.
                creator.config(Bitmap.Config.RGB_565)
                        .priority(Picasso.Priority.HIGH);
            } else {
                creator = creator.config(Bitmap.Config.ARGB_8888)
                        .priority(Picasso.Priority.NORMAL);
            }

            // Keep the current drawable while reloading the same image to avoid flicker
            if (image == this.image) {
                creator = creator.placeholder(baseView.getDrawable());
            } else {
                creator = creator.placeholder(R.drawable.empty_drawable);
            }
            ColorDrawable color = new ColorDrawable();
            color.setColor(Color.TRANSPARENT);
            // A zero scaled size sends no request. It only reports an error to the callback, if
            // one is set.
            if (image.getHeight(adapter.getScale()) > 0 && image.getWidth(adapter.getScale()) > 0) {
                // On failure the view shows a transparent drawable. On success the bitmap is
                // resized to exactly the scaled pixel size.
                creator = creator.error(color)
                        .resize(image.getWidth(adapter.getScale()), image.getHeight(adapter.getScale()));
                if (callback != null) {
                    creator.into(baseView, callback);
                } else {
                    creator.into(baseView);
                }
            } else {
                if (callback != null) {
                    callback.onError(new RuntimeException("HEIGHT OR WIDTH IS NULL"));
                }
            }
        } else {
            ColorDrawable color = new ColorDrawable();
            color.setColor(Color.TRANSPARENT);
            baseView.setImageDrawable(color);
        }

    }

    @Override
    public void onBind(TWXBackgroundImage data, TWXArticleRecyclerPageAdapter adapter, boolean isPageVisible) {
        super.onBind(data, adapter, isPageVisible);
        baseView.setElevation(data.getElevation(adapter.getMediaHolder()));
        this.adapter = adapter;

        // Clears only when a different image is bound, so rebinding the same image keeps its
        // drawable for use as the placeholder.
        if (image != data)
            baseView.setImageDrawable(null);

        // Visibility comes from the adapter, not from the isPageVisible argument.
        loadImage(adapter.isPageVisible(), data);
        // Assigned after loadImage so that the identity check inside it compares against the
        // previously bound image.
        image = data;
    }

    @Override
    public void onPause() {
        // Keeps the drawable while the page is visible, so returning to it does not flash empty.
        if (!adapter.isPageVisible()) {
            baseView.setImageDrawable(null);
        }
    }

    @Override
    public void onResume() {
        if (image != null) {
            loadImage(true, image);
        }
    }


    @Override
    public void onReset(boolean isVisible, Object payload) {
        if (adapter != null && !adapter.isPageVisible()) {
            baseView.setImageDrawable(null);
        }
    }

    /**
     * Supplies the URL for a background image at a given scale and fullscreen mode.
     */
    public interface Listener {
        String getBackgroundUrl(final TWXBackgroundImage tumb, final double scale, boolean fullScreen);
    }
}
