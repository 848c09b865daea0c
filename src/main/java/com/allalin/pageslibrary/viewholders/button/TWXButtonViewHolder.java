/*
 * Shows either a button image or a movie launcher in one ImageView. For buttons, onBind loads the
 * normal image into the view and requests the click image into a target that discards it. onTouch
 * then swaps between the two files on press and release. Clicking a button sends each of its
 * actions to the adapter listener. Clicking or autoplaying a movie asks the listener to open it
 * fullscreen and sets movieIsInFullscreen; onResume checks that flag so it does not reopen the
 * movie, and onReset clears it. onEndRescale rebinds the same element with isRescaling set, which
 * keeps the flag and suppresses autoplay.
 */
package com.allalin.pageslibrary.viewholders.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXAction;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.interfaces.IVideoViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;

public class TWXButtonViewHolder extends TWXBaseArticleViewHolder<ImageView, TWXTwixlElement> implements View.OnTouchListener, View.OnClickListener, IVideoViewHolder {
    private TWXTwixlElement element;
    private String normalFile;
    private String clickFile;
    private TWXArticleRecyclerPageAdapter adapter;
    private boolean showDebugInfo;
    /**
     * Set by play and resume. Cleared by onReset, and by onBind unless the bind comes from a
     * rescale.
     */
    private boolean movieIsInFullscreen = false;
    /**
     * True only while onEndRescale's rebind runs.
     */
    private boolean isRescaling = false;

    public TWXButtonViewHolder(Context c) {
        super(c, new ImageView(c));
        // Elevation in pixels, so the button is drawn above sibling views with lower elevation.
        baseView.setElevation(50);
    }


    /**
     * Every callback is empty, so the click image is fetched and decoded but never shown. Keeping
     * the target in a field gives it a strong reference for the holder's lifetime, which matters
     * because Picasso holds targets weakly.
     */
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Returning false lets the view still process the event itself, so onClick fires after the
     * image swap. Using the current drawable as the placeholder keeps the old image visible while
     * the other file loads.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (element instanceof TWXButton) {
            TWXButton button = (TWXButton) element;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The size check uses the unscaled size, while resize uses the size at the
                    // adapter's current scale.
                    if (clickFile != null && button.getWidth() > 0 && button.getHeight() > 0) {
                        Picasso.get().load(clickFile).placeholder(baseView.getDrawable()).resize(button.getWidth(adapter.getScale()), button.getHeight(adapter.getScale())).into(baseView);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (normalFile != null && button.getWidth() > 0 && button.getHeight() > 0) {
                        Picasso.get().load(normalFile).placeholder(baseView.getDrawable()).resize(button.getWidth(adapter.getScale()), button.getHeight(adapter.getScale())).into(baseView);
                    }
                    break;
            }
        }
        return false;
    }

    public void onClick(View v) {
        if (element instanceof TWXButton) {
            TWXButton button = (TWXButton) element;
            // A button with no action list does nothing. Otherwise every action is sent in list
            // order.
            if (button.getActions() == null) return;
            for (TWXAction action : button.getActions()) {
                adapter.getListener().onButtonClicked(action);
            }
        } else if (element instanceof TWXMovie) {
            play();
        }
    }

    public interface Listener {
        void onButtonClicked(TWXAction action);

        String getButtonNormalUrl(TWXButton button);

        String getButtonClickUrl(TWXButton button);

    }

    @Override
    public String getId() {
        // Valid only after the first onBind; before that, element is null.
        return element.getId();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBind(TWXTwixlElement element, TWXArticleRecyclerPageAdapter adapter, boolean debug) {
        super.onBind(element, adapter, debug);
        // A rebind triggered by a rescale keeps the fullscreen state. Any other bind treats the
        // movie as not shown.
        if (!isRescaling) {
            movieIsInFullscreen = false;
        }

        // Remember whether this holder is rebound to the element it already shows
        boolean sameElement = this.element == element;
        this.element = element;
        this.adapter = adapter;

        if (element instanceof TWXButton) {
            TWXButton button = (TWXButton) element;
            button.reset();

            if (!sameElement) {
                // A different element clears the view, so the previous element's image does not
                // show while the new one loads.
                baseView.setImageDrawable(null);
            }

            this.showDebugInfo = debug;
            // An empty normal name means the button has no image, so the view is cleared below.
            if (!button.getNormal().equals("")) {
                normalFile = adapter.getListener().getButtonNormalUrl(button);
                clickFile = adapter.getListener().getButtonClickUrl(button);
                RequestCreator normalCreator = null;
                if (normalFile != null) {
                    normalCreator = Picasso.get().load(normalFile);
                }
                RequestCreator clickCreator = null;
                if (clickFile != null) {
                    clickCreator = Picasso.get().load(clickFile);
                }

                if (normalCreator != null && button.getWidth() > 0 && button.getHeight() > 0) {
                    normalCreator.resize(element.getWidth(adapter.getScale()), element.getHeight(adapter.getScale()));
                    // Rebinding the same element, e.g. after a rescale, keeps the current image as
                    // the placeholder to avoid a blank flash. A new element starts from the empty
                    // drawable.
                    if (sameElement) {
                        normalCreator.placeholder(baseView.getDrawable());
                    } else {
                        normalCreator.placeholder(R.drawable.empty_drawable);
                    }
                    normalCreator.into(baseView);
                } else {
                    baseView.setImageDrawable(null);
                }
                if (clickCreator != null && button.getWidth() > 0 && button.getHeight() > 0) {
                    clickCreator.resize(element.getWidth(adapter.getScale()), element.getHeight(adapter.getScale()));
                    if (sameElement) {
                        clickCreator.placeholder(baseView.getDrawable());
                    } else {
                        clickCreator.placeholder(R.drawable.empty_drawable);
                    }
                    // Goes to the discarding target, not the view, so the normal image stays on
                    // screen.
                    clickCreator.into(target);
                }

            } else {
                baseView.setImageDrawable(null);
            }
            if (!button.getNormal().equals("")) {
                baseView.setTag(button.getNormal());
            }
        } else if (element instanceof TWXMovie) {
            // Cleared so a holder recycled from a button keeps no image URLs.
            clickFile = null;
            normalFile = null;
            TWXMovie movie = (TWXMovie) element;
            // An autoplay movie opens fullscreen on bind only while its page is visible, and never
            // during a rescale rebind.
            if (movie.isAutoplay() && this.adapter.isPageVisible() && !isRescaling) {
                resume();
            }
        }

        // Listeners are attached on every bind, so both element types get touch and click
        // handling.
        baseView.setOnTouchListener(this);
        baseView.setOnClickListener(this);
    }

    @Override
    public void onUnBind() {
        baseView.setImageDrawable(null);
    }

    @Override
    public void onDestroy() {
        baseView.setImageDrawable(null);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        if (element instanceof TWXMovie) {
            TWXMovie movie = (TWXMovie) element;
            // The fullscreen check stops a resume from reopening a movie that is already
            // fullscreen.
            if (movie.isAutoplay() && this.adapter.isPageVisible() && !movieIsInFullscreen) {
                resume();
            }
        }
    }

    @Override
    public void onReset(boolean isComplete, Object caller) {
        movieIsInFullscreen = false;
    }

    @Override
    public void onStartRescale() { }

    @Override
    public void onEndRescale() {
        if (element != null) {
            isRescaling = true;
            try {
                // The finally block resets the flag even if onBind throws, so later binds are not
                // treated as rescales.
                onBind(element, adapter, showDebugInfo);
            } finally {
                isRescaling = false;
            }
        }
    }

    @Override
    public void onBackgroundIsLoaded() { }

    @Override
    public void play() {
        movieIsInFullscreen = true;
        if (this.adapter.getListener() != null) {
            this.adapter.getListener().onFullscreenClicked(null, this.element);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        movieIsInFullscreen = true;
        if (this.adapter.getListener() != null) {
            this.adapter.getListener().onFullscreenClicked(null, this.element);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isPlaying() {
        // The holder never plays a movie inline, so it always reports not playing.
        return false;
    }
}
