/*
 * Shows a sequence of frame files in one ImageView. The frame index advances either through a
 * runnable posted on a Handler (autoplay) or through horizontal scrolling read by a
 * GestureDetector. onBind shows frame 0 through Picasso and builds the runnable. onResume starts
 * autoplay, and onPause, onReset and onDestroy remove pending frames. Later frames are decoded
 * straight from their files into one reused bitmap. The index is changed in one place and drawn in
 * renderImageSequence, which decodes only when the index differs from the last one drawn.
 */
package com.allalin.pageslibrary.viewholders.imageSequence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.TWXImageSequence;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

import java.io.File;
import java.io.FileInputStream;

public class TWXImageSequenceViewHolder extends TWXBaseArticleViewHolder<ImageView, TWXImageSequence> implements View.OnTouchListener {
    private TWXArticleRecyclerPageAdapter adapter;
    /**
     * Created with the constructing thread's looper, so the posted frame steps run on that thread.
     */
    private final Handler refresh;
    /**
     * Accumulated horizontal scroll in pixels. It is divided by the slice width to get the frame
     * index.
     */
    private double totalX = 0;
    private int image = 0;
    private int previousImage = 0;
    private Runnable runnable;
    private final GestureDetector mGestureDetector;

    private TWXImageSequence sequence;
    /**
     * Guards against posting the runnable twice, which would make frames advance at double speed.
     */
    private boolean autoplayTriggered = false;

    /**
     * Reused as the decode target for every frame after the first decode.
     */
    private Bitmap bBitmap;
    private BitmapFactory.Options mBitmapOptions;


    public interface Listener {
        File getImageSequenceUrl(TWXImageSequence sequence, int i);
    }

    public TWXImageSequenceViewHolder(Context c) {
        super(c, new ImageView(c));
        refresh = new Handler();
        GestureListener simpleOnGestureListener = new GestureListener();
        // No handler is given, and multitouch is ignored so that a second finger does not disturb
        // scrolling.
        mGestureDetector = new GestureDetector(c, simpleOnGestureListener, null, true);
        baseView.setOnTouchListener(this);
    }

    /**
     * Decodes only when the index has changed. Any failure goes to the listener instead of
     * propagating.
     */
    private void renderImageSequence() {
        if (image != previousImage) {
            previousImage = image;
            try {
                loadImageFromSD(false, adapter.getListener().getImageSequenceUrl(sequence, image));
                baseView.setImageBitmap(bBitmap);
            } catch (Exception e) {
                adapter.getListener().onArticlePageException(e);
            }
        }
    }

    public String getId() {
        return sequence.getId();
    }

    public void onBind(TWXImageSequence element, TWXArticleRecyclerPageAdapter adapter, boolean debug) {
        super.onBind(element, adapter, debug);
        sequence = element;
        this.adapter = adapter;

        File file = adapter.getListener().getImageSequenceUrl(element, 0);
        Picasso.get().load(file).into(baseView);

        if (element.isReverse()) {
            // Reverse sequences start at the last frame. For a width of 1000 and 12 frames:
            // 1000/12 = 83, 83*12 - 1 = 995, and 995/83 gives frame 11.
            totalX = (int) element.getWidth() / element.getCount() * element.getCount() - 1;
            image = previousImage = element.getCount() - 1;
        }

        // Steps one frame per interval. With 5 frames and loop on, index 4 moves to 5, which wraps
        // to 0. Without loop, stepping past either end is not reposted, so playback ends.
        runnable = () -> {
            int imageCount = element.getCount() - 1;

            if (element.isReverse()) {
                image--;
            } else {
                image++;
            }

            if (element.isLoop()) {
                if (image > imageCount) {
                    image = 0;
                } else if (image < 0) {
                    image = imageCount;
                }
                renderImageSequence();
                refresh.postDelayed(runnable, (long) element.getInterval());
            } else {
                if ((image > imageCount) || (image < 0)) {
                    // stop when at the end of the sequence
                } else {
                    renderImageSequence();
                    refresh.postDelayed(runnable, (long) element.getInterval());
                }
            }
        };

    }

    public void onUnBind() {
        // Drops the bitmap reference. The decode options still point at it as inBitmap.
        bBitmap = null;
    }

    public void onDestroy() {
        // Removes any pending frame step so nothing runs after destroy.
        refresh.removeCallbacks(runnable);
        baseView.setImageBitmap(null);

    }

    @Override
    public void onPause() {
        stopAutoPlay();
    }

    @Override
    public void onResume() {
        runAutoPlay();
    }

    @Override
    public void onReset(boolean isComplete, Object caller) {
        stopAutoPlay();
    }

    @Override
    public void onStartRescale() {

    }

    @Override
    public void onEndRescale() {

    }

    @Override
    public void onBackgroundIsLoaded() {

    }

    /**
     * On the first call, or when reuse fails, only the bounds are read first. A bitmap of exactly
     * that size is then allocated and filled through inBitmap. A sample size of 1 and no scaling
     * keep the decoded size equal to the file's size. Any exception is reported to the listener.
     */
    private void loadImageFromSD(boolean noBitmapReuse, File file) {
        try {
            if (mBitmapOptions == null || noBitmapReuse == true) {
                mBitmapOptions = new BitmapFactory.Options();
                mBitmapOptions.inJustDecodeBounds = true;
                FileInputStream fis = new FileInputStream(file);
                BitmapFactory.decodeStream(fis, null, mBitmapOptions);
                fis.close();
                bBitmap = Bitmap.createBitmap(mBitmapOptions.outWidth, mBitmapOptions.outHeight, Bitmap.Config.ARGB_8888);
                mBitmapOptions.inJustDecodeBounds = false;
                mBitmapOptions.inBitmap = bBitmap;
                mBitmapOptions.inSampleSize = 1;
                mBitmapOptions.inScaled = false;
                fis = new FileInputStream(file);
                BitmapFactory.decodeStream(fis, null, mBitmapOptions);
                fis.close();
            } else {
                // Decodes into the existing bitmap; the returned bitmap replaces the reference.
                mBitmapOptions.inBitmap = bBitmap;
                try {
                    FileInputStream fis = new FileInputStream(file);
                    bBitmap = BitmapFactory.decodeStream(fis, null, mBitmapOptions);
                    fis.close();
                } catch (IllegalArgumentException anException) {
                    // The reused bitmap cannot hold this image, decode into a new one
                    loadImageFromSD(true, file);
                }
            }
        } catch (Exception anException) {
            adapter.getListener().onArticlePageException(anException);
        }
    }


    private void runAutoPlay() {
        if (sequence.isAutoPlay()) {
            if (!autoplayTriggered) {
                autoplayTriggered = true;
                // The first step waits for the delay plus one interval; later steps wait one
                // interval each.
                refresh.postDelayed(runnable, (long) (sequence.getDelay() + sequence.getInterval()));
            }
        }
    }

    private void stopAutoPlay() {
        // Clearing the flag lets the next runAutoPlay post again.
        autoplayTriggered = false;
        refresh.removeCallbacks(runnable);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap toggles autoplay.
            if (autoplayTriggered) {
                stopAutoPlay();
            } else {
                runAutoPlay();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!sequence.isAutoPlay()) {
                // With a width of 1000 and 12 frames, the slice is 83 and the maximum offset is
                // 995. distanceX is positive when the finger moves left, so dragging left moves
                // forward, and reverse sequences negate it.
                int sliceWidth = (int) sequence.getWidth() / sequence.getCount();
                int totalSliceWidth = sequence.getCount() * sliceWidth - 1;
                if (sequence.isReverse()) distanceX = -distanceX;
                if (sequence.isLoop()) {
                    // Loop wraps past either end; otherwise the offset is clamped to 0..995.
                    if ((totalX + distanceX) > (double) totalSliceWidth) {
                        totalX = 0;
                    } else if ((totalX + distanceX) < 0) {
                        totalX = totalSliceWidth;
                    } else {
                        totalX = totalX + distanceX;
                    }
                } else {
                    if ((totalX + distanceX) > (double) totalSliceWidth) {
                        totalX = totalSliceWidth;
                    } else if ((totalX + distanceX) < 0) {
                        totalX = 0;
                    } else {
                        totalX = totalX + distanceX;
                    }
                }
                // Only the index is set here. onTouch feeds the event to the detector before
                // ACTION_MOVE calls renderImageSequence, so the new frame is drawn on the same
                // event.
                image = (int) (totalX / sliceWidth);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is required for the detector to deliver later scroll and tap
            // events.
            return true;
        }
    }

    /**
     * True once the direction of the current gesture has been decided. Reset on up or cancel so
     * the next gesture is classified again.
     */
    private boolean requestDissalow = false;
    private float startScrollX = 0;
    private float startScrollY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (sequence.isAllowSwiping()) {
            boolean consumed = mGestureDetector.onTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    TWXViewHelper.requestDisallowHorizontalViews(baseView, true);
                    // The start point is kept so later moves can be classified by direction.
                    startScrollX = event.getX();
                    startScrollY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // stop dragging
                    requestDissalow = false;
                    break;
                case MotionEvent.ACTION_MOVE: {

                    Boolean horizontally = TWXViewHelper.isScrollingHorizontally(adapter.getDensity(), startScrollY, startScrollX, event, 10);
                    // The helper returns null while the direction is undecided. The first non-null
                    // answer is applied once per gesture.
                    if (!requestDissalow) {
                        if (horizontally != null) {
                            if (horizontally) {
                                TWXViewHelper.requestDissalowVerticalViews(baseView, true);
                            } else {
                                TWXViewHelper.requestDissalowVerticalViews(baseView, false);
                            }
                            requestDissalow = true;
                        }
                    }

                    renderImageSequence();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    // stop dragging
                    requestDissalow = false;
                    break;
                default:
                    break;
            }
            return consumed;
        } else if (sequence.isAutoPlay() && sequence.isTapPlayPause()) {
            return mGestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
