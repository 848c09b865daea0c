/*
 * Shows one web page in a full-screen activity, taking the address from the "url" intent extra and
 * the theming project from the "project" extra. The TWXWebView reports load start, finish, error
 * and page title through its callback interface. Those callbacks set isLoading and invalidate the
 * menu, so onPrepareOptionsMenu can swap stop and reload and enable back and forward.
 * shouldOverrideUrlLoading decides which links stay in the web view and which go to other apps,
 * and onCreateWindow forwards popups. Full-screen video is shown by placing the page's custom view
 * in an overlay container, and the back key leaves that mode before closing the activity.
 */
package com.allalin.articlelibrary.ui.activities.webbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDrawableKit;
import com.allalin.articlelibrary.kits.TWXMenuItemKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public final class TWXWebBrowserViewController extends TWXBaseActivity implements TWXWebView.TWXCallbackWebView, TWXWebView.CustomViewListener {

    /**
     * Item ids for the four toolbar actions; onOptionsItemSelected matches on them, so they must
     * stay distinct from each other and from android.R.id.home.
     */
    private final int kPreviousMenuId = 0;
    private final int kNextMenuId     = 1;
    private final int kReloadMenuId   = 2;
    private final int kStopMenuId     = 3;

    private Context               mContext;
    private TWXWebView            mWebView;
    private MenuItem              mMenuBack;
    private MenuItem              mMenuForward;
    private MenuItem              mMenuReload;
    private MenuItem              mMenuStop;

    /**
     * Theming source for the action bar and menu tint; it is null when the extra is absent, and
     * the menu then falls back to the reader settings tint.
     */
    private TWXProject          project         = null;
    /**
     * True from onStartLoading until onFinishedLoading or onError; onPrepareOptionsMenu reads it.
     */
    private boolean             isLoading       = false;
    /**
     * True while a custom view is shown in the overlay; onBackPressed checks it so that back
     * leaves full-screen first.
     */
    private boolean             fullScreenWebview = false;

    /**
     * mCustomView, its callback and the web view that produced it are set in onShowCustomView and
     * released in onHideCustomView; a non-null mCustomView means the overlay is in use.
     */
    private View mCustomView;
    private RelativeLayout mCustomViewContainer;
    private WebView mCustomWebview;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Remembers whether the action bar was visible on entering full-screen, so onHideCustomView
     * restores the navigation tools only if it hid them.
     */
    private boolean actionBarShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        String url = getIntent().getStringExtra("url");
        this.project = getIntent().getParcelableExtra("project");

        // Shows the loading string as the subtitle until onReceivedTitle replaces it with the page
        // title.
        configureWithProject(project, true, getString(R.string.loading));

        RelativeLayout view = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(Color.WHITE);

        mWebView = new TWXWebView(this);
        mWebView.setWebViewCallback(this);
        mWebView.setCustomViewListener(this);

        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        view.addView(mWebView, webViewLayoutParams);

        mWebView.loadUrl(url);

        // Added after the web view, so the RelativeLayout draws it on top; it stays empty until
        // onShowCustomView puts the video view in it.
        mCustomViewContainer = new RelativeLayout(this);
        view.addView(mCustomViewContainer);

        setContentView(view, layoutParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // When a project was passed, its tint replaces the reader settings tint.
        int navBarTintColor =  TWXReaderSettings.navBarTintColor();
        if (project != null) navBarTintColor = TWXColorKit.parseColor(this.project.getNavBarTintColor());

        mMenuBack = menu.add(0, kPreviousMenuId, 0, translate(R.string.webview_back_button_title));
        mMenuBack.setIcon(R.drawable.ic_arrow_back);
        TWXDrawableKit.setTintColorSrcIn(mMenuBack.getIcon(), navBarTintColor);
        mMenuBack.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mMenuForward = menu.add(0, kNextMenuId, 0, translate(R.string.webview_forward_button_title));
        mMenuForward.setIcon(R.drawable.ic_arrow_forward);
        TWXDrawableKit.setTintColorSrcIn(mMenuForward.getIcon(), navBarTintColor);
        mMenuForward.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mMenuReload = menu.add(0, kReloadMenuId, 0, translate(R.string.webview_reload_button_title));
        mMenuReload.setIcon(R.drawable.ic_refresh);
        TWXDrawableKit.setTintColorSrcIn(mMenuReload.getIcon(), navBarTintColor);
        mMenuReload.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mMenuStop = menu.add(0, kStopMenuId, 0, translate(R.string.webview_stop_button_title));
        mMenuStop.setIcon(R.drawable.ic_close);
        TWXDrawableKit.setTintColorSrcIn(mMenuStop.getIcon(), navBarTintColor);
        mMenuStop.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Relies on the four items created in onCreateOptionsMenu. While loading, navigation is
        // disabled and stop replaces reload; otherwise back and forward follow the web view
        // history, so a first page with no history leaves back disabled.
        if(isLoading) {
            TWXMenuItemKit.setEnabled(mMenuBack, false);
            TWXMenuItemKit.setEnabled(mMenuForward, false);
            mMenuStop.setVisible(true);
            mMenuReload.setVisible(false);
        } else {
            TWXMenuItemKit.setEnabled(mMenuBack, mWebView.canGoBack());
            TWXMenuItemKit.setEnabled(mMenuForward, mWebView.canGoForward());
            mMenuStop.setVisible(false);
            mMenuReload.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == kPreviousMenuId) {
            mWebView.goBack();
            return true;
        } else if (item.getItemId() == kNextMenuId) {
            mWebView.goForward();
            return true;
        } else if (item.getItemId() == kReloadMenuId) {
            mWebView.reload();
            return true;
        } else if (item.getItemId() == kStopMenuId) {
            mWebView.stopLoading();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onReceivedTitle(String title) {
        configureWithProject(project, true, title);
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
            // WebView applies resumeTimers to JavaScript timers for every web view in the process,
            // not only this one.
            mWebView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(mWebView != null) {
            mWebView.onPause();
            mWebView.resumeTimers();
        }
        super.onPause();
    }

    @Override
    public void onStartLoading() {
        // Each loading callback only updates isLoading and asks for the menu to be rebuilt, which
        // reruns onPrepareOptionsMenu.
        isLoading = true;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onFinishedLoading() {
        isLoading = false;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onError(String description) {
        // An error ends loading the same way a finished load does, so the reload button comes
        // back.
        isLoading = false;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);

        if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("file"))) {
            // A web link to this host whose path contains dialog/return/close finishes the
            // activity, yet the method still returns false for it.
            if (uri.getHost() != null && uri.getHost().equalsIgnoreCase("www.facebook.com")) {
                if (uri.getPath() != null && uri.getPath().toLowerCase().contains("dialog/return/close")) {
                    onCloseWindow();
                }
            }
            return false;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("mailto")) {
            TWXNavigator.navigateToEmailSheet(uri, mContext);
            return true;
        } else if (url.startsWith("tel:") || url.startsWith("callto:")) {
            TWXNavigator.navigateToCall(mContext, url);
            return true;
        } else {
            // A failure, such as no app handling the scheme, is logged, and the link is still
            // reported as handled so the web view does not try to load it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            } catch (Exception e) {
                TWXLogger.error(e);
            }
            return true;
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, Message resultMsg) {

        // The popup gets a WebView that is never added to the layout; it only captures the popup's
        // first URL.
        WebView newWebView = new WebView(mContext);
        newWebView.setWebViewClient(new WebViewClient() {
            boolean hasLoaded = false;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // hasLoaded lets only the first page start forward its URL; later page starts in
                // the popup return early.
                if (hasLoaded) return;
                hasLoaded = true;
                TWXLogger.info("Loading popup view: " + url);
                // mContext is this activity, so the cast holds.
                TWXUrlNavigator.onLoadUrlOnLoadUri(url, project, (Activity) mContext, null);
                super.onPageStarted(view, url, favicon);
            }
        });

        // Passing the new view back through the transport message completes the popup request, and
        // returning true tells the web view that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    protected void configureWithProject(TWXProject project, boolean animated, String subtitle) {
        // optionsMenu is the menu held by the base activity.
        TWXActivityKit.configureWithProject(this, getSupportActionBar(), optionsMenu, project, animated, subtitle);
    }

    @Override
    public void onCloseWindow() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video and closes the page only when no custom view is
        // shown.
        if (fullScreenWebview) {
            onHideCustomView(mCustomWebview);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDatabaseError(Exception exception) {
        TWXAlerter.showError(exception.getLocalizedMessage(), this);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView webView) {

        // Full-screen mode is entered and the action bar state is recorded before the duplicate
        // check below, so a rejected second view still leaves the window in full-screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar().isShowing()){
            actionBarShowing = true;
            TWXActivityKit.hideNavigationTools(this);
        }else{
            actionBarShowing = false;
        }

        this.mCustomWebview = webView;

        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mCustomView = view;
        // The page web view is hidden so that only the overlay container shows the custom view.
        mCustomWebview.setVisibility(View.GONE);

        // Add the custom view to its container.
        mCustomViewContainer.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept so that onHideCustomView can tell the web view its custom view was dismissed.
        mCustomViewCallback = callback;
        fullScreenWebview = true;
    }

    @Override
    public void onHideCustomView(WebView webView) {
        // Restores the window and the action bar before tearing down the overlay; the webView
        // parameter is not used, and the stored mCustomWebview is shown again instead.
        configureWithProject(project, true, getString(R.string.loading));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (actionBarShowing) TWXActivityKit.showNavigationTools(this);
        // Teardown runs only when a custom view is present; with none, the call just resets the
        // subtitle, the window flags and the navigation tools.
        if (mCustomView != null) {
            mCustomWebview.setVisibility(View.VISIBLE);
            mCustomView.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomViewContainer.removeView(mCustomView);
            // Tells the web view the custom view is gone before the references are dropped.
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            fullScreenWebview = false;
        }
        return;
    }

}
