/*
 * Shows a slice of a local thumbnail file in a stretched ImageView set at elevation -10. onBind
 * records the tumb, then on a Needle background thread asks the adapter's listener for the file.
 * It decodes the region matching the tumb's scaled top offset and size, mapped into file pixels,
 * and posts the bitmap to the main thread. The bitmap is applied only if the same tumb is still
 * bound, so a late decode from an earlier bind cannot overwrite a newer one. An IOException is
 * passed on the main thread to the listener's onArticlePageException.
 */
package com.allalin.pageslibrary.viewholders.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.widget.ImageView;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.background.TWXTumb;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

import java.io.File;
import java.io.IOException;

import needle.Needle;

public class TWXTumbnailHolder extends TWXBaseArticleViewHolder<ImageView, TWXTumb> {

    /**
     * Shared by every region decode this holder runs.
     */
    private final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

    /**
     * The most recently bound tumb. Posted results are compared with it by identity on the main
     * thread.
     */
    private TWXTumb boundTumb;

    public TWXTumbnailHolder(final Context context) {
        super(context, new ImageView(context));
        baseView.setScaleType(ImageView.ScaleType.FIT_XY);
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // A sample size of 2 halves each dimension. A 400x300 region decodes to 200x150, and
        // FIT_XY stretches it back to the view.
        bitmapOptions.inSampleSize = 2;
        bitmapOptions.inJustDecodeBounds = true;
        // Lower than any elevation TWXBackgroundImage returns (-5 to 0), so the thumbnail sits
        // beneath the backgrounds.
        baseView.setElevation(-10);
    }

    @Override
    public void onBackgroundIsLoaded() {

    }

    @Override
    public void onEndRescale() {

    }

    @Override
    public void onStartRescale() {

    }

    @Override
    public void onDestroy() {
        baseView.setImageDrawable(null);
    }

    @Override
    public void onBind(final TWXTumb tumb, final TWXArticleRecyclerPageAdapter adapter, final boolean isPageVisible) {
        super.onBind(tumb, adapter, isPageVisible);
        boundTumb = tumb;


        Needle.onBackgroundThread().execute(() -> {
            try {
                final File file = adapter.getListener().getTumbUrl(tumb);
                // Skips decoding when the scale is not positive or the file is null or missing.
                if (adapter.getScale() > 0 && file != null && file.exists()) {
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), true);

                    final double height = tumb.getHeight(adapter.getScale());
                    final double width = tumb.getWidth(adapter.getScale());
                    final double startY = tumb.getStartY(adapter.getScale());

                    // Ratio between the thumbnail file's pixels and the scaled parent height
                    double rescale = (double) decoder.getHeight() / tumb.getParent().getHeight(adapter.getScale());

                    // Worked example: a file 500 px high and a parent scaled height of 1000 give a
                    // rescale of 0.5. A tumb with scaled height 200 and startY 300 then maps to
                    // file rows 150 to 250.
                    final double rescaledHeight = height * rescale;
                    final double rescaledWidth = width * rescale;
                    // The region always starts at column 0, so it spans from the left edge across
                    // the scaled width.
                    final double rescaledStartX = 0 * rescale;
                    final double rescaledStartY = startY * rescale;

                    if (rescaledWidth > 0 && rescaledHeight > 0) {
                        // The start edges are truncated and the far edges rounded up, so a
                        // fractional region grows outward rather than losing a row or column.
                        final Bitmap b = decoder.decodeRegion(new Rect((int) rescaledStartX, (int) rescaledStartY, (int) Math.ceil(rescaledWidth + rescaledStartX), (int) Math.ceil(rescaledHeight + rescaledStartY)), bitmapOptions);
                        Needle.onMainThread().execute(() -> {
                            // Drops the bitmap if another tumb was bound while this one was
                            // decoding.
                            if (boundTumb == tumb) {
                                baseView.setImageBitmap(b);
                            }
                        });
                    }
                    // Frees the decoder's native resources, including when the region was empty
                    // and nothing was decoded.
                    decoder.recycle();
                }
            } catch (IOException e) {
                // The listener's exception handler runs on the main thread.
                Needle.onMainThread().execute(() -> adapter.getListener().onArticlePageException(e));
            }
        });

    }

    @Override
    public void onUnBind() {
        baseView.setImageBitmap(null);
    }

    @Override
    public String getId() {
        return "thumb";
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onReset(boolean isVisible, Object payload) {

    }

    /**
     * Returns the local file holding the tumb's thumbnail. Null or a missing file means nothing is
     * decoded.
     */
    public interface Listener {
        File getTumbUrl(final TWXTumb tumb);
    }
}
