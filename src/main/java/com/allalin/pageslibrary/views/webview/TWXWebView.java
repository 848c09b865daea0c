/*
 * Extends WebView with touch tracking: onTouchEvent records each press's position and time, and
 * once a press lingers near its start point, or a quick second press follows a gesture that ended
 * marked, it calls TWXViewHelper.requestDissalowViews and sets isRequestDisallow. init, run by
 * both constructors, installs a WebViewClient and a chrome client that pass load, error, title,
 * window, console and custom-view events to the optional TWXCallbackWebView and
 * CustomViewListener, several of them posted to the main thread through Needle. loadUrl with a
 * WebviewListener queues a one-shot listener that onPageFinished matches by URL string, fires and
 * removes. Downloads go out as an ACTION_VIEW intent, after which the page is blanked.
 */
package com.allalin.pageslibrary.views.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.helper.TWXViewHelper;

import java.util.ArrayList;

import needle.Needle;

public class TWXWebView extends WebView implements DownloadListener{

    /** Time between double tap and allowing to swipe **/
    private int timeBetween = 500;
    /** Time over pressed to check if user wants to allow scroll, disallow after this many ms */
    private int timeOverArea = 250;
    /** Touch Area where scrolling will be allowed **/
    private int touchArea = (int) Math.floor(getContext().getResources().getDisplayMetrics().density * 90);
    /** Draw the touch area if we need debug */
    private boolean isDrawMode = false;
    /** Checking if screen is pressed long enough to disallow view pager to scroll. */
    private boolean isRequestDisallow = false;
    /**
     * Outcome of the previous gesture, saved on release or cancel; starts false because
     * isRequestDisallow is false when this initializer runs.
     */
    private boolean wasRequestDissalow = isRequestDisallow;
    /** Store the x,y when pressed*/
    private float startX = 0, startY = 0;
    /** Time pressed, check for Double tab **/
    private Long startTime = null;
    /** Used to disable webview from scrolling */
    private boolean allowScroll = true;

    /**
     * Every use is null-checked, so leaving this unset simply drops the events.
     */
    private TWXCallbackWebView webViewCallback;
    /**
     * When set, returned as the HTML5 video loading view instead of the WebChromeClient default.
     */
    private View progressBar;
    private CustomViewListener customViewListener;

    /**
     * One-shot listeners added by loadUrl(String, WebviewListener); onPageFinished removes each
     * one when its URL finishes.
     */
    private final ArrayList<WebviewListener> pageListeners = new ArrayList<>();

    /**
     * Both constructors run init, which throws unless the context implements
     * TWXGeoPermissionListener.
     */
    public TWXWebView(Context context){
        super(context,null);
        init();
    }

    public TWXWebView(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas c){
        super.onDraw(c);

        // Debug overlay: a semi-transparent square of side twice touchArea centred on the last
        // press point, green once the gesture is marked and red before.
        if (isDrawMode){
            Paint p = new Paint();
            if (isRequestDisallow){
                p.setColor(Color.argb(125,  0, 255, 0));
            }else{
                p.setColor(Color.argb(125,  255, 0, 0));
            }
            c.drawRect(new Rect((int)startX-touchArea,(int)startY-touchArea,(int)startX+touchArea,(int)startY+touchArea),p);
        }

    }

    public TWXCallbackWebView getWebViewCallback() {
        return webViewCallback;
    }

    public void setWebViewCallback(TWXCallbackWebView webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public int getTouchArea() {
        return touchArea;
    }

    public void setTouchArea(int touchArea) {
        this.touchArea = touchArea;
    }

    public void setDrawMode(boolean drawMode) {
        this.isDrawMode = drawMode;
    }

    public int getTimeBetween() {
        return timeBetween;
    }

    public void setTimeBetween(int timeBetween) {
        this.timeBetween = timeBetween;
    }

    public int getTimeOverArea() {
        return timeOverArea;
    }

    public void setTimeOverArea(int timeOverArea) {
        this.timeOverArea = timeOverArea;
    }

    /**
     * True when pressed lies within width of center, using magnitudes: for center 100 and width
     * 90, pressed 150 passes (150 <= 190 and 150 >= 10) while pressed 195 fails.
     */
    private boolean isBetween(float pressed, float center, float width){
        return Math.abs(pressed) <= Math.abs(center) + width && pressed >= Math.abs(center) - width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // WebView is a ViewGroup, so moves are also blocked here; with scrolling disabled a move
        // is never intercepted, and other actions fall through to the default.
        if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Ignore move events while scrolling is disabled
            if(!allowScroll) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Make sure user can scroll within the allowed area
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Each press records its start point, which both the hold check and the debug overlay
            // use.
            startX = event.getX();
            startY = event.getY();
            // Double-tap path: if this press comes less than timeBetween ms after the last release
            // and that gesture had been marked, mark at once without waiting for timeOverArea;
            // release at 1000 ms and press at 1300 ms gives 300 < 500, so it applies.
            if (startTime != null && event.getEventTime() - startTime < timeBetween && wasRequestDissalow){
                TWXViewHelper.requestDissalowViews(this,true);
                isRequestDisallow = true;
            }
            // The press time replaces the release time, so the hold timer below counts from this
            // press.
            startTime = event.getEventTime();
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            // Saves whether this gesture was marked for the next press's double-tap check, then
            // resets so the next gesture starts unmarked.
            wasRequestDissalow = isRequestDisallow;
            isRequestDisallow = false;
            // Using the release time makes the elapsed time 0 for this event, so the hold check
            // cannot fire on a release, and it starts the double-tap window.
            startTime = event.getEventTime();
        }else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // Ignore move events while scrolling is disabled
            if(!allowScroll) {
                // Returning false on a move while scrolling is disabled keeps the WebView from
                // scrolling; presses and releases still reach the code above.
                return false;
            }
        }

        // Hold check, run on any event while unmarked: past timeOverArea ms since the reference
        // time and still within touchArea of the press point marks the gesture, e.g. press at 0 ms
        // and a move at 300 ms 40 px away with touchArea 180 marks it, a move 200 px away does
        // not.
        if (startTime != null && event.getEventTime() - startTime > timeOverArea && !isRequestDisallow){
            if (isBetween(event.getX(),startX,touchArea) && isBetween(event.getY(),startY,touchArea)){
                TWXViewHelper.requestDissalowViews(this,true);
                isRequestDisallow = true;
            }
        }
        // Apart from blocked moves the base WebView still receives each event, so taps, scrolling
        // and zoom keep working.
        return super.onTouchEvent(event);
    }

    public boolean isAllowScroll() {
        return allowScroll;
    }

    /**
     * Both touch methods read this on each move, so a change applies from the next move event.
     */
    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    /** Let setters know if the page is done loading,
     * first register the listener and then load the url
     * @param url to load
     * @param pageLoaded active callback when page is fully loaded
     */
    public void loadUrl(String url, WebviewListener pageLoaded) {
        // pageLoaded must not be null; its url is set before loading so onPageFinished can match
        // by exact string equality, and a finished URL that differs from this string leaves the
        // listener queued.
        pageLoaded.url = url;
        pageListeners.add(pageLoaded);
        // Registering before super.loadUrl puts the listener in the list before onPageFinished can
        // arrive for this load.
        super.loadUrl(url);
    }

    public void setCustomViewListener(CustomViewListener listener) {
        customViewListener = listener;
    }

    public void unloadWebview() {
        // Uses the plain loadUrl, so no listener is added and pending ones stay queued.
        this.loadUrl("about:blank");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(){
        // Checked before anything is installed; the chrome client later hands geolocation prompts
        // to this same context.
        if (!(getContext() instanceof TWXWebView.TWXGeoPermissionListener)){
            throw new RuntimeException("Activity should implement the GeoLocationListener");
        }

        setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                super.onPageStarted(view,url,favicon);
                // Posted to the main thread through Needle rather than called inline.
                Needle.onMainThread().execute(()->{
                    if (webViewCallback != null){
                        webViewCallback.onStartLoading();
                    }
                });
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Walking from the end lets entries be removed mid-loop without skipping any;
                // every listener for this URL, duplicates included, fires inline before the
                // finished-loading callback is posted.
                for (int i = pageListeners.size()-1; i >= 0; i--) {
                    final WebviewListener listener = pageListeners.get(i);
                    if (listener.url.equals(url)) {
                        // Removing before notifying lets onPageLoaded add a new listener, which
                        // lands past the current index and so is not fired in this pass.
                        pageListeners.remove(listener);
                        listener.onPageLoaded();
                    }
                }
                Needle.onMainThread().execute(()->{
                   if (webViewCallback != null){
                       webViewCallback.onFinishedLoading();
                   }
                });

            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
                super.onReceivedError(view,request,error);
                Needle.onMainThread().execute(()->{
                    if (webViewCallback != null){
                        webViewCallback.onError(error.toString());
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                // Generic text kept for primary error codes outside the four cases below.
                String message = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                if (webViewCallback != null){
                    // Called inline, not through Needle, with the numeric primary error code
                    // appended in parentheses.
                    webViewCallback.onError(message + " (" + error.getPrimaryError() + ")");
                }
                // The base implementation cancels the request, so the page does not load after the
                // callback has been told.
                super.onReceivedSslError(view,handler,error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Returning false lets the WebView load the URL itself; true means the callback
                // handled it.
                if (webViewCallback != null){
                    return webViewCallback.shouldOverrideUrlLoading(view,url);
                }else{
                    return false;
                }
            }
        });

        WebSettings settings = this.getSettings();

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Together with setUseWideViewPort, pages are laid out at their viewport width and zoomed
        // out to fit the view.
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setDatabaseEnabled(true);
        // Makes WebView call the chrome client's onCreateWindow for new-window requests, which
        // goes to the callback.
        settings.setSupportMultipleWindows(true);

        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);  // Load from cache when available, otherwise from server.
        settings.setMediaPlaybackRequiresUserGesture(false); // for autoplay in html5 video.

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus(View.FOCUS_DOWN);
        // Enable debugging of web page using Chrome DevTools.
        WebView.setWebContentsDebuggingEnabled(true);
        // Passing this view gives the chrome client the WebView it hands to CustomViewListener.
        this.setWebChromeClient(new TWXWebChromeClient(this));
        this.setDownloadListener(this);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // startActivity throws when no app handles ACTION_VIEW for the URL, and the toast reports
        // it; either branch then blanks the page.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            getContext().startActivity(i);
            unloadWebview();
        } catch (Exception e) {
            // Download not available
            Toast.makeText(getContext(),R.string.error_download_not_available,Toast.LENGTH_LONG).show();
            unloadWebview();
        }
    }

    /**
     * As an inner class it reads the outer view's callback, listener and progressBar at call time,
     * so setters take effect after init.
     */
    private class TWXWebChromeClient extends WebChromeClient { // Handles geolocation prompts, console output, new windows and custom views

        private final WebView webView;

        private TWXWebChromeClient(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Always true given the check in init; the context must answer the prompt through the
            // callback.
            if (getContext() instanceof TWXWebView.TWXGeoPermissionListener){
                ((TWXWebView.TWXGeoPermissionListener)getContext()).GeoPermissionListener(origin,callback);
            }
        }

        @Override
        public boolean onConsoleMessage (ConsoleMessage consoleMessage) {
            // Requires the context to be an Activity; the debug text view is looked up on every
            // message and may be absent.
            TextView mTextView = ((Activity) getContext()).findViewById(R.id.txt_debug_info);

            // Handle console messages
            int color = Color.BLACK; // Default log color
            // Warnings get light yellow, errors red, other levels black.
            switch (consoleMessage.messageLevel()) {
                case WARNING:
                    color = Color.rgb(240, 230, 140);
                    break;
                case ERROR:    color = Color.RED;
                    break;
                default:        break;
            }

            // If we have a textView to push the output, write console output to text view
            if (mTextView != null) {
                // Add console output to the beginning of the string,
                if (mTextView.getText() != null) {
                    // The new message gets its own colour span and goes before the old text, so
                    // the newest output is at the top and older spans are kept.
                    SpannableStringBuilder str = new SpannableStringBuilder();
                    SpannableString spanString = new SpannableString(consoleMessage.message());
                    spanString.setSpan(new ForegroundColorSpan(color), 0, spanString.length(), 0);
                    str.append(spanString);
                    str.append(mTextView.getText());
                    mTextView.setText(str,TextView.BufferType.SPANNABLE);
                } else{
                    // No previous trace.
                    SpannableStringBuilder str = new SpannableStringBuilder();
                    SpannableString spanString = new SpannableString(consoleMessage.message());
                    spanString.setSpan(new ForegroundColorSpan(color), 0, spanString.length(), 0);
                    str.append(spanString);
                    mTextView.setText(str,TextView.BufferType.SPANNABLE);
                }
            }
            // True tells WebView the message was handled, only when a text view exists; otherwise
            // default console handling proceeds.
            return (mTextView == null) ? false : true;
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // False means no window is created; a callback returning true must deliver resultMsg
            // with the new WebView.
            if (webViewCallback != null){
                return webViewCallback.onCreateWindow(webView,resultMsg);
            }else{
                return false;
            }
        }

        @Nullable
        @Override
        public View getVideoLoadingProgressView() {  // Gets the View that displays the HTML5 video loading progress
            if (progressBar != null){
                return progressBar;
            }else{
                return super.getVideoLoadingProgressView();
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, final String title) {
            // Posted to the main thread like the load callbacks.
            Needle.onMainThread().execute(()->{
                if (webViewCallback != null){
                    webViewCallback.onReceivedTitle(title);
                }
            });
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The base call runs first, then the listener gets the view, its callback and the
            // owning WebView.
            super.onShowCustomView(view, callback);
            if (customViewListener != null) {
                customViewListener.onShowCustomView(view,callback,webView);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Mirrors onShowCustomView so the listener can undo what it did on show.
            if (customViewListener != null) {
                customViewListener.onHideCustomView(webView);
            }
        }

    }

    /**
     * No-op implementation whose boolean methods return false so default WebView handling applies;
     * extend it and override only the events needed.
     */
    public static class TWXCallbackWebViewImpl implements TWXCallbackWebView{

        @Override
        public void onCloseWindow() { }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }

        @Override
        public boolean onCreateWindow(WebView webView, Message resultMsg) {
            return false;
        }

        @Override
        public void onStartLoading() {}

        @Override
        public void onError(String errorMessage) {}

        @Override
        public void onFinishedLoading() {}

        @Override
        public void onReceivedTitle(String title) {}
    }

    /**
     * onStartLoading, onFinishedLoading, onReceivedTitle and onError from load errors are posted
     * through Needle; onError from SSL errors, shouldOverrideUrlLoading and onCreateWindow are
     * called inline.
     */
    public interface TWXCallbackWebView{

        void onCloseWindow();

        boolean shouldOverrideUrlLoading(WebView view, String url);

        boolean onCreateWindow(WebView view, Message resultMsg);

        void onStartLoading();

        void onError(String errorMessage);

        void onFinishedLoading();

        void onReceivedTitle(String title);
    }

    /**
     * Both methods also receive the WebView that produced the event.
     */
    public interface CustomViewListener {

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView webView);

        void onHideCustomView(WebView webView);

    }

    /**
     * The context passed to TWXWebView must implement this or init throws; it answers geolocation
     * prompts through the given callback.
     */
    public interface TWXGeoPermissionListener{

        void GeoPermissionListener(String origin, GeolocationPermissions.Callback callback);

    }

    /**
     * Create one per load; url stays empty until loadUrl sets it, and the listener is dropped
     * after it fires.
     */
    public static abstract class WebviewListener{
        private String url;
        public WebviewListener(){
            url = "";
        }
        public abstract void onPageLoaded();
    }
}
