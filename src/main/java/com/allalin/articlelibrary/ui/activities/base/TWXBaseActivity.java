package com.allalin.articlelibrary.ui.activities.base;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.RoomExceptionListener;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXCacheKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDrawableKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.TWXUIModeKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.kits.core.TWXTasks;
import com.allalin.articlelibrary.ui.TWXReaderApplication;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.util.Map;

/**
 * BaseActivity
 */
public abstract class TWXBaseActivity extends AppCompatActivity implements RoomExceptionListener, TWXWebView.TWXGeoPermissionListener, DrawerLayout.DrawerListener {

    protected TWXProject project;
    protected Menu optionsMenu; // reference to optionsmenu
    protected boolean isLoadingBackground = false;

    // temporary caches
    private int tocCount = -1;  // the number of tocs in current collection, -1 means we need to fetch it (once, not more)
    private boolean drawerOpen = false; // indicates if the drawer is (technically) open

    private ArrayMap<String, GeolocationPermissions.Callback> geoCallbacks;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // configure UI Appearance (Light / Dark Mode)
        TWXUIModeKit.setUIMode(TWXPreferences.getUIMode(this));
        // The UI mode is applied first, so it is already set when super.onCreate creates the
        // activity.
        super.onCreate(savedInstanceState);

        TWXTasks.performStartupTasks(this,null);

        TWXActivityKit.configureTransitions(this);
    }

    /**
     * Centers the children of the toolbar vertically
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Toolbar toolbar = findViewById(R.id.action_bar);
        if (toolbar != null) {
            for (int i = 0; i < toolbar.getChildCount(); ++i) {
                View child = toolbar.getChildAt(i);

                /* center child vertically */
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Only Toolbar.LayoutParams carry a gravity; children with other params are left
                // unchanged.
                if(params instanceof Toolbar.LayoutParams) {
                    ((Toolbar.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL;
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mark application as 'NOT IN BACKGROUND', this will mark if you flip between activities in the app, the app is technically still opened so it is not really open
        Application application = getApplication();
        if (application instanceof TWXReaderApplication) {
            // Foreground tasks run only when the application reports it was in the background. The
            // timer started in onPause is stopped in every case.
            if (((TWXReaderApplication) application).isWasInBackground()) {
                TWXLogger.debug("Resuming the activity: "+getClass().getName());
                TWXTasks.performEnterForegroundTasks(this, project);
            }
            ((TWXReaderApplication) application).stopActivityTransitionTimer();
        }

        // cleanup old caches
        TWXCacheKit.cleanupCache(this,null);

        // update optionsMenu so adjusted buttons can be made visible (i.e download vs offline)
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mark application as 'IN BACKGROUND', this will mark if you flip between activities in the app, the app is technically still opened so it is not really open
        Application application = getApplication();
        if (application instanceof TWXReaderApplication) {
            ((TWXReaderApplication) application).startActivityTransitionTimer(() -> {
                TWXLogger.debug("Pausing the activity: "+getClass().getName());
                TWXTasks.performEnterBackgroundTasks(TWXBaseActivity.this);
            });
        }

        // Transitions are configured again on pause as well as in onCreate and onBackPressed.
        TWXActivityKit.configureTransitions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        TWXLogger.debug("Destroying the activity: "+getClass().getName());
    }

    /* --------------------------------*/
    /*     Translations                */
    /* --------------------------------*/

    protected String translate(@StringRes int resourceId) {
        return TWXTranslationKit.translate(this, resourceId);
    }

    /* --------------------------------*/
    /*     Menu Options Helpers        */
    /* --------------------------------*/

    /**
     * Null-safe method for configuring the navigation toolbar
     */
    protected void showNavigationTools() {
        TWXActivityKit.showNavigationTools(this);
    }

    /**
     * Null-safe method for configuring the navigation toolbar
     */
    protected void hideNavigationTools() {
        TWXActivityKit.hideNavigationTools(this);
    }

    protected void configureWithProject(TWXProject theProject, boolean canGoBack, String title) {
        TWXActivityKit.configureWithProject(this, getSupportActionBar(), optionsMenu, theProject, canGoBack, title);
    }

    /**
     * Create a button that will forward you to the settings activity
     *
     * @param theMenu       Menu to add the button in
     * @param theProject    Project to take customer color from
     */
    protected void installSettingsButton(Menu theMenu, TWXProject theProject) {
        // Each install method stores the menu it receives, so configureWithProject and the menu
        // item helpers act on the most recently installed menu.
        optionsMenu = theMenu;
        TWXActivityKit.installSettingsButton(optionsMenu, theProject);
    }

    void installOfflineButton(Menu theMenu, TWXProject theProject, Boolean animated) {
        optionsMenu = theMenu;
        TWXActivityKit.installOfflineButton(optionsMenu, theProject, animated);
    }

    /**
     * Create a button that will install a download button
     *
     * @param theMenu       Menu to add the button in
     * @param theProject    Project to take customer color from
     */
    void installDownloadButton(Menu theMenu, TWXProject theProject) {
        optionsMenu = theMenu;
        TWXActivityKit.installDownloadButton(optionsMenu, theProject);
    }

    /**
     * Create a reload button
     *
     * @param theMenu       Menu to add the button in
     * @param theProject    Project to take customer color from
     */
    protected void installReloadButton(Menu theMenu, TWXProject theProject) {
        optionsMenu = theMenu;
        TWXActivityKit.installReloadButton(optionsMenu, theProject);
    }

    /**
     * Create a loading indicator button
     *
     * @param theMenu       Menu to add the button in
     */
    protected void installLoadingButton(Menu theMenu) {
        optionsMenu = theMenu;
        TWXActivityKit.installLoadingButton(this, optionsMenu, null);
    }

    /**
     * Create a share button, only when the project allows social sharing
     *
     * @param theMenu       Menu to add the button in
     * @param theProject    Project to take customer color from
     */
    protected void installShareButton(Menu theMenu, TWXProject theProject) {
        optionsMenu = theMenu;
        // theProject must not be null. The share button is added only when the project allows
        // social sharing, but the menu is stored either way.
        if (theProject.isAllowSocialSharing()) {
            TWXActivityKit.installShareButton(optionsMenu, theProject);
        }
    }

    /**
     * Create a button that will open a drawer with a toc, will show up only when there are more than 1 tocs in current collection
     *
     * @param theMenu   Menu to add the button in
     * @param project   Project to take customer color from
     */
    protected void installTocButton(final Menu theMenu, final TWXCollection collection, final TWXProject project) {
        optionsMenu = theMenu;

        // check number of tocs in collection
        if (tocCount == -1) {
            // The count is fetched once and cached in tocCount. Until the first result arrives,
            // tocCount stays -1, so each call starts another query. The button is installed into
            // the menu passed in, and only when the count is greater than 1; zero or one toc gives
            // no button.
            TWXDatabaseHelper.executeTask(this, new RoomCallback<Integer>() {
                @Override
                public Integer executeQuery(TWXDatabase database) {
                    return database.itemDao().getCountToc(project.getId(), collection.getId());
                }

                @Override
                public void onResult(Integer result) {
                    // cache number of tocs
                    tocCount = result;

                    if (tocCount > 1) {
                        TWXActivityKit.installTocButton(theMenu, project);
                    }
                }
            });
        } else if (tocCount > 1) {
            TWXActivityKit.installTocButton(theMenu, project);
        }
    }

    /**
     * Create a button that will forward you to the debug activity (if debug enabled)
     *
     * @param theMenu   Menu to add the button in
     * @param theProject   Project for which to load the services buttons
     * @param debugMode Only add the button when the debug mode is enabled
     */
    void installDebugButton(Menu theMenu, TWXProject theProject, boolean debugMode) {
        optionsMenu = theMenu;
        TWXActivityKit.installDebugButton(optionsMenu, theProject, debugMode);
    }

    /**
     * Create a button that will open a drawer / menu (at least for the articleactivity)
     *
     * @param theMenu       Menu to add the button in
     * @param theProject    Project for which to load the services buttons
     */
    protected void installMenuButton(Menu theMenu, TWXProject theProject) {
        optionsMenu = theMenu;
        TWXActivityKit.installMenuButton(optionsMenu, theProject);
    }

    /* --------------------------------*/
    /*     Activity Stuff              */
    /* --------------------------------*/

    @Override
    public void onBackPressed() {
        // If the default back handling throws, the error is logged and the activity is finished,
        // so back still closes it. Transitions are configured afterwards in both cases.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            TWXLogger.error(e);

            finish();
        }

        /*
         If this is the only Activity is the current Application (Back-stack) configure transitions again
         So we can check the transition on close.
         */
        TWXActivityKit.configureTransitions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 120 pairs this result with the location request made in
        // GeoPermissionListener. Only grantResults[0] is read because that request asks for a
        // single permission. An empty result array counts as a denial, and every waiting origin
        // receives the same answer.
        if (requestCode == 120) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (geoCallbacks != null) {
                    for (Map.Entry<String, GeolocationPermissions.Callback> callback : geoCallbacks.entrySet()) {
                        // The last argument (retain) is false, so the WebView does not remember
                        // the decision and the origin will ask again on its next request.
                        callback.getValue().invoke(callback.getKey(), true, false);
                    }
                }
            } else {
                if (geoCallbacks != null) {
                    for (Map.Entry<String, GeolocationPermissions.Callback> callback : geoCallbacks.entrySet()) {
                        callback.getValue().invoke(callback.getKey(), false, false);
                    }
                }
            }
        }
    }


    /* --------------------------------*/
    /*  Location Permission Handling    */
    /* --------------------------------*/
    @Override
    public void GeoPermissionListener(String origin, GeolocationPermissions.Callback callback) {
        // on Android 6.0 or newer the location permission has to be requested at runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android Version is Marshmallow or newer
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The result arrives later through onRequestPermissionsResult, so the callback is
                // stored right after the request is made. The map is keyed by origin, so a second
                // request from the same origin replaces the callback stored earlier.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 120);
                if (geoCallbacks == null) {
                    geoCallbacks = new ArrayMap<>();
                }
                geoCallbacks.put(origin, callback);
            } else {
                // permission already granted
                callback.invoke(origin, true, false);
            }
        } else {
            // Android Version is lower than Marshmallow, this means that you don't have to explicitly ask the user for permission to access to his location
            callback.invoke(origin, true, false);
        }
    }


    /* --------------------------------*/
    /*  DrawerListener protocol         */
    /* --------------------------------*/

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // when a drawer is dragged / opened in from the left

    }

    /**
     * Called when the drawer has been fully opened
     */
    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // The hook runs before the flag flips, so during the hook isDrawerOpen() still returns the
        // previous state.
        onPreDrawerOpen();
        drawerOpen = true;
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        onPreDrawerClosed();
        drawerOpen = false;
    }


    @Override
    public void onDrawerStateChanged(int newState) {
        switch (newState) {
            // drawerOpen changes only in onDrawerOpened and onDrawerClosed. On IDLE this calls the
            // hook matching the settled state. Together with those callbacks, onPreDrawerOpen can
            // run several times for one opening, so overrides of both hooks should tolerate
            // repeated calls.
            case ViewDragHelper.STATE_IDLE: {
                // state has changed to IDLE
                if (drawerOpen) {
                    // first time this has been fired after OPENING
                    onPreDrawerOpen();
                } else {
                    // first time this has been fired after CLOSING
                    onPreDrawerClosed();
                }
                break;
            }
            // Dragging or settling while drawerOpen is still false is taken as the start of an
            // opening.
            default: {
                // other states STATE_SETTING or STATE_DRAGGING
                if (!drawerOpen) {
                    // state has changed to DRAGGING / SETTING from closed state, means we started opening drawer
                    onPreDrawerOpen();
                }
                break;
            }
        }
    }

    /**
     * Called when the drawer starts opening or has been opened
     */
    protected void onPreDrawerOpen() {

    }

    /**
     * This is true only after the drawer has fully opened; it is still false while the drawer is
     * being dragged open.
     */
    protected boolean isDrawerOpen() {
        return drawerOpen;
    }

    /**
     * Called when the drawer has been closed
     */
    protected void onPreDrawerClosed() {

    }

    /**
     * disable all items in menu, except one
     *
     * @param theItem item to allow
     */
    protected void menuItemEnableOnlyOne(@IdRes final int theItem) {
        // The reader-wide tint is used when no project is set; a project tint replaces it.
        int tintColor = TWXReaderSettings.navBarTintColor(); // default
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }


        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                final MenuItem menuItem = optionsMenu.getItem(i);
                // The checked state serves as the enabled marker. Only items whose state actually
                // changes are animated, so calling again with the same id animates nothing.
                if (menuItem.getItemId() != theItem && menuItem.isChecked()) {
                    // first time this is called for this button, animate the menu item

                    // disable item
                    menuItem.setChecked(false);

                    // animate item out
                    ValueAnimator colorAnimation = ValueAnimator.ofArgb(tintColor, Color.GRAY);
                    // The icon tint is interpolated in ARGB from the nav bar tint to gray over 300
                    // ms and reapplied on every frame.
                    colorAnimation.addUpdateListener(animation -> {
                        final int val = (int) animation.getAnimatedValue();
                        TWXDrawableKit.setTintColor(menuItem.getIcon(), val);
                    });
                    colorAnimation.setDuration(300);
                    colorAnimation.start();
                } else if (menuItem.getItemId() == theItem && !menuItem.isChecked()) {
                    // first time this has been called, animate the menu item

                    // enable item
                    menuItem.setChecked(true);

                    // animate item in
                    ValueAnimator colorAnimation = ValueAnimator.ofArgb(Color.GRAY, tintColor);
                    colorAnimation.addUpdateListener(animation -> {
                        final int val = (int) animation.getAnimatedValue();
                        TWXDrawableKit.setTintColor(menuItem.getIcon(), val);
                    });
                    colorAnimation.setDuration(300);
                    colorAnimation.start();
                }
            }
        }
    }

    /**
     * restore all items in menu, all disabled items are going to become active again
     */
    protected void menuItemEnableAlViewsAgain() {
        int tintColor = TWXReaderSettings.navBarTintColor(); // default
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                final MenuItem menuItem = optionsMenu.getItem(i);
                // Items that are already checked keep their current tint and are not animated
                // again.
                if (!menuItem.isChecked()) {
                    // enable item
                    menuItem.setChecked(true);

                    // animate item in
                    ValueAnimator colorAnimation = ValueAnimator.ofArgb(Color.GRAY, tintColor);
                    colorAnimation.addUpdateListener(animation -> {
                        final int val = (int) animation.getAnimatedValue();
                        TWXDrawableKit.setTintColor(menuItem.getIcon(), val);
                    });
                    colorAnimation.setDuration(300);
                    colorAnimation.start();
                }
            }
        }
    }
}
