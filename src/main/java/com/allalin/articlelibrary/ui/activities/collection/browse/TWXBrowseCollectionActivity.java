/*
 * Shows one collection as a browse page: a collection view that fills the content frame,
 * pull-to-refresh, an optional right-side hamburger drawer menu, and an overlay for full-screen
 * views that a web page asks for. onCreate builds the views, and onStyleLoaded sets a flag and
 * calls reloadData, which configures the drawer menu and the collection view with the base-class
 * fields project, collection and style. When a child activity returns, onActivityResult reloads
 * the project, collection and content item from Room and then acts on the returned message code.
 * onShowCustomView and onHideCustomView work as a pair through mCustomView and fullScreenWebview,
 * and a back press leaves full screen before it leaves the page.
 */
package com.allalin.articlelibrary.ui.activities.collection.browse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.TWXCollectionView;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.menu.TWXMenuView;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public final class TWXBrowseCollectionActivity extends TWXBaseCollectionActivity implements TWXWebView.CustomViewListener, TWXBaseCollectionAdapter.CollectionAdapterListener {

    /**
     * True from an accepted onShowCustomView until onHideCustomView; the back-press callback reads
     * it to leave full screen first.
     */
    private boolean fullScreenWebview = false;
    private DrawerLayout drawerLayout;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Set only by onStyleLoaded; reloadData checks it together with style to choose between a
     * placeholder resize and a full configuration.
     */
    private boolean isStyleLoaded = false;
    private RelativeLayout hamburgerContainer;

    /**
     * This activity, kept so the anonymous Room and back-press callbacks can use it for alerts and
     * finishing.
     */
    private Activity context;
    private TWXCollectionView collectionView;

    /**
     * The full-screen view a web page supplied; non-null means one is on screen, and a second
     * request is then refused.
     */
    private View mCustomView;
    /**
     * Added to the content frame after the collection view, so a custom view placed here is drawn
     * on top of it.
     */
    private RelativeLayout mCustomViewContainer;
    /**
     * The web view that asked for full screen; it is hidden while the custom view shows and made
     * visible again afterwards.
     */
    private WebView mCustomWebview;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Records whether the action bar was visible when full screen began, so onHideCustomView shows
     * the navigation tools again only in that case.
     */
    private boolean actionBarShowing;
    /**
     * Created lazily in reloadData, and only for projects that use the hamburger menu, so it stays
     * null otherwise; code that uses it checks for null first.
     */
    private TWXMenuView twxMenuView;

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_browse);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh calls the base reload with false; reloadData clears the spinner when it
        // finishes.
        swipeContainer.setOnRefreshListener(() -> fullReload(false));

        TWXAnalyticsService.getInstance(context).trackCollectionIdView(collection, project, "browse");

        drawerLayout = (DrawerLayout) findViewById(R.id.menuDrawerLayout);
        // The activity registers itself as the drawer listener, so drawer events reach
        // onPreDrawerOpen and onPreDrawerClosed.
        drawerLayout.addDrawerListener(this);
        hamburgerContainer = (RelativeLayout) findViewById(R.id.hamburgerContainer);
        hamburgerContainer.setBackgroundColor(Color.WHITE);
        FrameLayout mContentFrame = (FrameLayout) findViewById(R.id.content_frame);

        // The "browse" tag is the same string that onNewSize matches to route resize events to
        // this view; the lambda lets the error view's refresh action force a full reload.
        collectionView = new TWXCollectionView("browse", this, R.string.error_view_nothing_here, R.string.error_view_no_articles_in_collection, R.string.error_view_refresh, () -> TWXBrowseCollectionActivity.this.forceFullReload());
        collectionView.setBackgroundColor(Color.WHITE);

        mCustomViewContainer = new RelativeLayout(this);

        mContentFrame.addView(collectionView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The container is added with default layout params and stays empty until onShowCustomView
        // fills it.
        mContentFrame.addView(mCustomViewContainer);
    }

    @Override
    protected void onStyleLoaded() {
        // The flag is set before reloadData runs, so that call takes the configuration branch even
        // if style is still null.
        isStyleLoaded = true;
        reloadData();
    }

    @Override
    public void forceFullReloadWithHUD() {
        super.forceFullReloadWithHUD();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (collectionView != null) {
            // Stores the current page under "currentPosition"; onRestoreInstanceState reads the
            // same key and falls back to 0 when it is missing.
            outState.putInt("currentPosition", collectionView.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("currentPosition", 0);
            // Restoring runs after onCreate, so collectionView already exists here.
            collectionView.setCurrentItem(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Hamburger projects get a loading or menu button. Other projects lock the drawer closed
        // and get a loading or reload button, and a settings button only on the root collection.
        if (project.isUseHamburgerMenu()) {
            if (isLoadingBackground) {
                installLoadingButton(menu);
            } else {
                installMenuButton(menu, project);
            }
        } else {
            // disable drawer
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (isLoadingBackground) {
                installLoadingButton(menu);
            } else {
                installReloadButton(menu, project);
            }
            if (collection != null && collection.isRoot()) {
                installSettingsButton(menu, project);
            }
        }
        return true;
    }

    @Override
    public void onPreDrawerClosed() {
        menuItemEnableAlViewsAgain();
    }

    @Override
    public void onPreDrawerOpen() {
        showNavigationTools();
        // Id 6 is the item that onOptionsItemSelected treats as the drawer toggle.
        menuItemEnableOnlyOne(6);
    }

    @Override
    protected void toggleDebugOption() {
        super.toggleDebugOption();
        // Both adapters are told their data changed so their items bind again under the new debug
        // state.
        if (collectionView.getAdapter() != null) {
            collectionView.getAdapter().notifyDataSetChanged();
        }

        if (twxMenuView != null && twxMenuView.getAdapter() != null) {
            twxMenuView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item 6 toggles the drawer. DrawerLayout throws IllegalArgumentException when no drawer
        // with right gravity exists, and that is logged rather than crashing.
        if (item.getItemId() == 6) {

            if (isDrawerOpen()) {
                drawerLayout.closeDrawers();
            } else {
                try {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                } catch (IllegalArgumentException e) {
                    TWXLogger.error(e);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void reloadData() {

        super.reloadData();

        TWXLogger.info("Reloading browse page: " + collection.getId());

        if (project.isUseHamburgerMenu() && collection != null) {
            // The menu view is built once and reused, and later reloads only reconfigure it. Its
            // width is the project's menu width times the screen density, for example 280 × 2.0 =
            // 560 px, and that width is applied to both the menu view and the drawer container's
            // params.
            if (twxMenuView == null) {
                twxMenuView = new TWXMenuView(this, "browse", project);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this)), RelativeLayout.LayoutParams.MATCH_PARENT);
                hamburgerContainer.addView(twxMenuView, params);// DrawerLayout params.
                DrawerLayout.LayoutParams weblinkParams = (DrawerLayout.LayoutParams) hamburgerContainer.getLayoutParams();
                weblinkParams.width = (int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this));
            }
            twxMenuView.configureMenuView(this, project, this);
        }


        // Before any style exists, the collection view is only resized to 0 instead of being
        // configured.
        if (!isStyleLoaded && style == null) {
            // no style loaded yet
            collectionView.onSizeResize(0, true);
        } else {

            if (style != null && style.getScrollDirection() != null) {
                // Pull-to-refresh is disabled for a horizontal scroll direction and enabled for
                // any other value; without a direction the setting is left as it is.
                swipeContainer.setEnabled(!style.getScrollDirection().equalsIgnoreCase("horizontal"));
            }

            collectionView.configureWithCollection(this, project, collection, style, this);
        }
        // The refresh spinner is cleared on both branches.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TWXLogger.debug(Integer.toString(resultCode));

        // Request codes 7 and 8 clear the paywall flag; the same pair also decides below whether
        // message 3 may keep this page open.
        if (requestCode == 8 || requestCode == 7) {
            paywallActivityCalled = false;
        }

        final int message = getResultMessage(data);

        // The scanner message is passed up by finishing with the same message, before any database
        // work is done.
        if (message == TWXActivityKit.MESSAGE_GO_TO_SCANNER) {

            TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_GO_TO_SCANNER, this);
            return;
        }

        // Project, collection and item are read again by id, because the child activity may have
        // changed them; onResult then works with the refreshed fields.
        TWXDatabaseHelper.executeTask(context, new RoomCallback() {
            @Override
            public Object executeQuery(TWXDatabase db) {
                project = db.projectsDao().getProjectById(project.getId());
                collection = db.collectionsDao().getById(collection.getId());
                if (contentItem != null) {
                    contentItem = db.itemDao().getById(contentItem.getId());
                }
                return null;
            }

            @Override
            public void onResult(Object result) {

                // no collection?
                if (collection == null) {

                    // A missing collection after the reload ends this page with MESSAGE_JUST_BACK.
                    TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_JUST_BACK, context);

                } else {

                    // reconfigure for style updates
                    configureWithProject(project, showBackButton, collection.getTitle());

                    // do we have an error?
                    if (data != null) {
                        String error = data.getStringExtra("error");
                        if (error != null) {
                            // An error extra is shown unless it is an invalid-app-key error; in
                            // both cases no message code is handled afterwards.
                            if (!isInvalidAppKeyException(error)) {
                                displayError(error);
                            }
                            return;
                        }
                    }


                    if (message == TWXActivityKit.MESSAGE_REFRESH) {
                        swipeContainer.setEnabled(true);
                        // force full reload
                        forceFullReloadWithHUD();
                    } else if (message == 3 && (requestCode == 8 || (requestCode == 7))) {
                        // After the paywall requests, the page stays open only for a non-free,
                        // purchased collection in a project with an entitlement token; in every
                        // other case it finishes.
                        if (project.hasEntitlementToken() && !collection.isFree() && collection.isPurchased(context)) {
                            // stay here
                        } else {
                            finish();
                        }
                    } else if (message == TWXActivityKit.MESSAGE_FINISH) {
                        finish();
                    } else if (message == TWXActivityKit.MESSAGE_GO_TO_ROOT && !collection.isRoot()) {
                        TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_GO_TO_ROOT, context);
                    } else if (message == TWXActivityKit.MESSAGE_GO_TO_ROOT) {
                        forceFullReloadWithHUD();
                    } else if (message == TWXActivityKit.MESSAGE_RELOAD_DATA) {
                        reloadData();
                    } else if (message == TWXActivityKit.MESSAGE_NAVIGATE_UP) {
                        if (data != null) {
                            // A count above 1 on a non-root collection finishes with one less, so
                            // 3 hands 2 to the parent. A count of 1 or a missing value (-1) does
                            // nothing, and the root stops the chain.
                            int numbersOfBack = data.getIntExtra(TWXActivityKit.MESSAGE_NUMBERS_OF_BACK, -1);
                            if (numbersOfBack > 1) {
                                if (!collection.isRoot()) {
                                    TWXActivityKit.finishWithNavigateUp(TWXBrowseCollectionActivity.this, numbersOfBack - 1);
                                }
                            }
                        }
                    } else {
                        reloadData();
                    }

                }
            }
        });
    }

    @Override
    public void onDetailPageHideTOC() {

    }

    @Override
    public void onDetailPageToggleTOC() {

    }

    public void dismissAction(String action) {
        // The drawer is closed first, so an action string that matches no case only closes the
        // drawer; "contentItem" opens the base-class contentItem field.
        drawerLayout.closeDrawers();
        switch (action) {
            case "offline":
                toggleOfflineOption();
                break;
            case "debug":
                toggleDebugOption();
                break;
            case "contentItem":
                onContentItemClicked(contentItem);
                break;
            case "settings":
                TWXNavigator.navigateToSettingsForProject(project, collection, null, this);
                break;
            case "reload":
                forceFullReloadWithHUD();
                break;
        }
    }

    private void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back presses go through goBackContainer, whose callback first leaves full screen and
        // then performs the normal back navigation.
        goBackContainer.goBack(this);
    }

    /**
     * goBack exists so that this anonymous callback can reach super.onBackPressed.
     */
    private TWXActivityKit.GoBackContainer goBackContainer = new TWXActivityKit.GoBackContainer(new TWXCallback() {
        @Override
        public void callback() {
            if (fullScreenWebview) {
                onHideCustomView(mCustomWebview);
            }
            goBack();
        }
    });

    @Override
    public void onContentItemClicked(TWXContentItem contentItem) {

        if (contentItem == null) {
            // A null item only shows this alert, because every later step is guarded by the null
            // check.
            TWXAlerter.showError("Content item is null", context);
        }

        try {
            // Only highlightable items react to a click, and an open drawer is closed first.
            if (contentItem != null && contentItem.isHighlightable()) {
                if (isDrawerOpen()) {
                    drawerLayout.closeDrawers();
                }

                if (contentItem.getContentType().equals("weblink")) {

                    try {
                        Uri u = Uri.parse(contentItem.getContentData());

                        // should we process this url as the menu handler url?
                        if (u.getScheme() != null && u.getHost() != null && u.getScheme().equalsIgnoreCase("tp-collection") && u.getHost().equalsIgnoreCase("hamburger-menu")) {

                            if (drawerLayout.isDrawerOpen(hamburgerContainer)) {
                                drawerLayout.closeDrawer(hamburgerContainer);
                            } else {
                                drawerLayout.openDrawer(hamburgerContainer);
                            }

                        } else if (u.getScheme() != null && u.getScheme().equalsIgnoreCase("tp-restore-purchases")) {
                            // do nothing
                        } else {

                            TWXAnalyticsService.getInstance(context).trackContentItemIdView(project, collection, contentItem, 0);
                            TWXUrlNavigator urlNavigator = new TWXUrlNavigator(u.toString(), this, project, collection);
                            urlNavigator.start();
                        }

                    } catch (Exception e) {
                        TWXLogger.error(e);
                        TWXAlerter.showError(e.toString(), context);
                    }

                } else {
                    // Items that are not weblinks open in the content item screen at position 0.
                    TWXNavigator.navigateToContentItem(contentItem, collection, project, 0, context);
                }
            }
        } catch (Exception e) {
            // The outer catch logs any other failure, so a click cannot crash the activity.
            TWXLogger.error(e);
        }
    }

    /* collectionview interaction */
    @Override
    public void onNewSize(int i, boolean b, String context) {
        // The tag routes the resize: "browse" goes to the collection view, "menu" goes to the
        // drawer menu, and any other tag is ignored; the parameter shadows the context field.
        if (context.equals("browse")) {
            collectionView.onSizeResize(i, b);
        } else if (context.equals("menu")) {
            twxMenuView.onSizeResize(i, b);
        }
    }

    /* error */
    @Override
    public void onDatabaseError(Exception e) {
        displayError(e.getMessage());
    }

    /* webview custom (fullscreen) views */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView webView) {

        // Orientation is unlocked and the window goes full screen before the duplicate check, so
        // these steps also happen when the request is refused.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            actionBarShowing = true;
            TWXActivityKit.hideNavigationTools(this);
        } else {
            actionBarShowing = false;
        }

        mCustomWebview = webView;

        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            // A second request is refused by telling the new callback at once that its view is
            // hidden, and the existing custom view stays; mCustomWebview has already been replaced
            // by then.
            callback.onCustomViewHidden();
            return;
        }

        mCustomView = view;
        mCustomWebview.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mCustomViewContainer.addView(mCustomView, params);

        mCustomViewCallback = callback;

        // Setting the flag lets a back press leave full screen before leaving the page.
        fullScreenWebview = true;
    }

    @Override
    public void onHideCustomView(WebView webView) {

        // The window flags and navigation tools are restored before the null check, so this call
        // exits full screen even when no custom view is shown.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (actionBarShowing) {
            TWXActivityKit.showNavigationTools(this);
        }

        if (mCustomView == null) {
            return;
        }

        // The web view is shown again, the custom view is removed and the page's callback is
        // notified, and clearing mCustomView then allows a later request to succeed.
        mCustomWebview.setVisibility(View.VISIBLE);
        mCustomView.setVisibility(View.GONE);
        mCustomViewContainer.removeView(mCustomView);
        mCustomViewCallback.onCustomViewHidden();

        mCustomView = null;

        fullScreenWebview = false;
    }
}
