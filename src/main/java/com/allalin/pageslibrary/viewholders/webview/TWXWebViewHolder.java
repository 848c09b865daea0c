/*
 * Shows a web page of the article pager in a TWXWebView and routes navigation through the
 * adapter's listener. onBind fetches the URL from the listener and loads it only when the listener
 * agrees; link clicks and new-window requests go back to that listener through
 * shouldOverrideUrlLoading and onCreateWindow. Pause, resume and rescale pause or resume the view
 * and its timers, and a reset unloads the page so that the next resume loads it again. When the
 * base view is a LinearLayout, the constructor also stacks three seek bars whose values tune the
 * web view's touch area and timing.
 */
package com.allalin.pageslibrary.viewholders.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public class TWXWebViewHolder extends TWXBaseArticleViewHolder<ViewGroup, TWXWebviewer> implements TWXWebView.TWXCallbackWebView, SeekBar.OnSeekBarChangeListener {

    /**
     * Implemented by the adapter's listener: supplies the URL for a model and decides how a URL is
     * handled; in onBind a true result from onLoadOverrideWebviewUrl means the holder loads the
     * URL itself.
     */
    public interface Listener extends TWXWebView.CustomViewListener {
        boolean onLoadOverrideWebviewUrl(String url, TWXWebviewer webviewer, WebView webView, boolean onCreateWindow);

        String getWebviewUrl(TWXWebviewer webviewer);
    }

    /**
     * The view pages load into: either baseView itself or a child added below the seek bars.
     */
    private final TWXWebView webView;
    private TWXWebviewer webviewer;
    private TWXArticleRecyclerPageAdapter adapter;
    /**
     * Set by onReset and cleared by onPause; tells onResume that the page was unloaded and must be
     * loaded again.
     */
    private boolean fromReset = false;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public TWXWebViewHolder(Context context) {
        super(context, new TWXWebView(context));
        // In this branch the three bars go above the web view, the first with max 500 and progress
        // 90, the others starting from the web view's current timing values.
        if (baseView instanceof LinearLayout) {
            ((LinearLayout) baseView).setOrientation(LinearLayout.VERTICAL);
            webView = new TWXWebView(context);
            addProgressBar(500, 90, "touchArea");
            addProgressBar(scaledPixel(1000, context), webView.getTimeBetween(), "timeBetween");
            addProgressBar(scaledPixel(1000, context), webView.getTimeOverArea(), "timeOverArea");
            baseView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            webView = (TWXWebView) baseView;
        }
        webView.setWebViewCallback(this);
        // Inflated without attaching, so the progress view is handed only to the web view and not
        // added to baseView's parent.
        webView.setProgressBar(LayoutInflater.from(context).inflate(R.layout.layout_video_loading_progess, (ViewGroup) baseView.getParent(), false));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addProgressBar(int max, int progress, String tag) {
        final Paint paint = new Paint();
        final SeekBar touchAreaSeekBar = new AppCompatSeekBar(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // The label sits at the bar's proportional x position on its bottom edge; progress
                // 90 of 500 on a 1000 pixel wide bar puts it at x 180.
                int cx = (int) ((((double) getProgress()) / ((double) getMax())) * getWidth());
                int cy = getHeight();
                paint.setColor(Color.BLACK);
                paint.setTextSize(20);
                canvas.drawText("" + getProgress(), cx, cy, paint);
            }
        };

        touchAreaSeekBar.setOnSeekBarChangeListener(this);
        touchAreaSeekBar.setBackgroundColor(Color.YELLOW);
        // The tag is how onProgressChanged tells the three bars apart.
        touchAreaSeekBar.setTag(tag);
        touchAreaSeekBar.setOnTouchListener(new View.OnTouchListener() {
            private boolean request;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!request && (event.getAction() != MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_CANCEL)) {
                    TWXViewHelper.requestDissalowViews(baseView, true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    request = false;
                }
                return touchAreaSeekBar.onTouchEvent(event);
            }
        });
        touchAreaSeekBar.setMax(max);
        touchAreaSeekBar.setProgress(progress);
        baseView.addView(touchAreaSeekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaledPixel(40, context)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getTag().equals("touchArea")) {
            // Only the touch area goes through scaledPixel; the two time settings take the raw
            // progress value.
            webView.setTouchArea(scaledPixel(seekBar.getProgress(), context));
        } else if (seekBar.getTag().equals("timeBetween")) {
            webView.setTimeBetween(seekBar.getProgress());
        } else if (seekBar.getTag().equals("timeOverArea")) {
            webView.setTimeOverArea(seekBar.getProgress());
        }
    }

    @Override
    public void onDestroy() {
        webView.unloadWebview();
    }

    @Override
    public void onPause() {
        // Clearing the flag here means a pause between a reset and the next resume skips the
        // reload.
        fromReset = false;
        webView.pauseTimers();
        webView.onPause();
    }

    @Override
    public void onResume() {
        // After a reset the page was unloaded, so the URL is fetched from the listener again and
        // reloaded; without an adapter or listener the view is only resumed.
        if (adapter != null && adapter.getListener() != null && fromReset) {
            webView.onResume();
            webView.resumeTimers();
            String webViewUrl = adapter.getListener().getWebviewUrl(webviewer);
            webView.loadUrl(webViewUrl);
        } else {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onReset(boolean fromReset, Object object) {
        this.fromReset = true;
        webView.unloadWebview();
    }

    @Override
    public void onStartRescale() {
        // The page and its timers stay paused for the whole rescale and are resumed in
        // onEndRescale.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onEndRescale() {
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public String getId() {
        return webviewer.getId();
    }

    @Override
    public void onBind(TWXWebviewer model, final TWXArticleRecyclerPageAdapter adapter, boolean fitscreen) {
        super.onBind(model, adapter, fitscreen);
        // onResume runs before webviewer is replaced, so a reload after a reset uses the
        // previously bound model; a different model then loads its own URL below.
        onResume();
        // Rebinding the same model instance keeps the loaded page instead of loading it again.
        if (webviewer != model) {
            this.webviewer = model;
            this.adapter = adapter;
            if (this.webviewer.isTransparent()) {
                webView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                webView.setBackgroundColor(Color.WHITE);
            }

            webView.setCustomViewListener(adapter.getListener());
            String webViewUrl = adapter.getListener().getWebviewUrl(webviewer);
            // The listener decides; a false result unloads the view instead of showing the page.
            if (adapter.getListener().onLoadOverrideWebviewUrl(webViewUrl, this.webviewer, webView, false)) {
                webView.loadUrl(webViewUrl);
            } else {
                webView.unloadWebview();
            }
        }
    }

    @Override
    public void onUnBind() {
        if (webviewer != null) {
            // The model's firsttime flag is set to true on unbind and back to false when
            // shouldOverrideUrlLoading loads a new page.
            webviewer.setFirsttimeloadedcomplete(true);
        }
        onPause();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // Links back to this item's own URL, compared ignoring case, or to webkit asset paths are
        // ignored, as is every link before the first bind while adapter is null.
        if (adapter != null &&
                !url.equalsIgnoreCase(adapter.getListener().getWebviewUrl(webviewer)) &&
                !url.startsWith("file:///android_asset/webkit/") &&
                !url.startsWith("file://android_asset/webkit/")) {
            // Web and file URLs load in place; other schemes such as tel: go to the listener, and
            // the view loads them itself only when the listener returns false.
            if (url.startsWith("www") || url.startsWith("http") || url.startsWith("file")) {
                view.loadUrl(url);
                webviewer.setFirsttimeloadedcomplete(false);
            } else {
                if (!adapter.getListener().onLoadOverrideWebviewUrl(url, webviewer, view, false)) {
                    webView.loadUrl(url);
                }
            }
        }
        // Returning true in every case stops the WebView's default navigation, so pages change
        // only through the loadUrl calls above.
        return true;
    }

    @Override
    public boolean onCreateWindow(final WebView view, Message resultMsg) {
        try {
            // The focused link's href is requested into a Message whose data carries it under
            // "url"; the hit test result is the fallback when that key is absent.
            Message href = view.getHandler().obtainMessage();
            view.requestFocusNodeHref(href);
            String link = href.getData().getString("url");
            if (link != null) {
                // A null webviewer and true for onCreateWindow tell the listener the request came
                // from a new-window attempt rather than from the bound page.
                adapter.getListener().onLoadOverrideWebviewUrl(link, null, view, true);
            } else {
                String url = view.getHitTestResult().getExtra();
                adapter.getListener().onLoadOverrideWebviewUrl(url, null, view, true);
            }
        } catch (Exception e) {
        }
        // Any exception while reading the link is caught and dropped, and true is returned either
        // way.
        return true;
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onFinishedLoading() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onCloseWindow() {

    }

    @Override
    public void onBackgroundIsLoaded() {

    }
}
