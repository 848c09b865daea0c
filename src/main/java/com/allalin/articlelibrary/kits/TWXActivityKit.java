/*
 * Static helpers shared by the reader's activities. They style the action bar, the status bar and
 * the options menu from a project's navigation-bar colors and title font, falling back to reader
 * settings when no project is given. They add menu items under fixed ids, dispatch selections on
 * those same ids, and end an activity by returning its own launch intent as the result, with a
 * message code in its extras. The title font is fetched through a database task, so the title is
 * styled in that task's result callback rather than before configureWithProject returns.
 * GoBackContainer keeps its own timer and timestamp to tell a single back press from a double one
 * in reviewer mode.
 */
package com.allalin.articlelibrary.kits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXMenuItemsClickListener;
import com.allalin.articlelibrary.ui.base.TWXCustomTypefaceSpan;

import java.util.Timer;
import java.util.TimerTask;

import needle.Needle;

public final class TWXActivityKit {

    /* ====================================================================== */
    /* region: Variables */

    public final static String MESSAGE_TAG = "com.allalin.twixlreader.MESSAGE";
    /**
     * Extra key under which finishWithNavigateUp stores how many screens to go back, next to
     * MESSAGE_NAVIGATE_UP under MESSAGE_TAG.
     */
    public static final String MESSAGE_NUMBERS_OF_BACK = "com.allalin.twixlreader.MESSAGE_NUMBERS_OF_BACK";
    /**
     * Keys for the two parcelables that the four-argument finishWithMessage bundles into the
     * result intent.
     */
    private final static String MESSAGE_CONTENT_ITEM = "com.allalin.twixlreader.CONTENT_ITEM";
    private final static String MESSAGE_COLLECTION = "com.allalin.twixlreader.COLLECTION";

    /**
     * Message codes written under MESSAGE_TAG when an activity finishes, so the receiving side can
     * tell why it ended; every finish path here reports RESULT_OK, so this code is what tells the
     * outcomes apart.
     */
    public final static int MESSAGE_REFRESH = 1;
    public final static int MESSAGE_JUST_BACK = 2;
    public final static int MESSAGE_FINISH = 3;
    /**
     * Only finishWithError writes this code, together with the text under the "error" extra.
     */
    private final static int MESSAGE_ERROR = 4;
    public final static int MESSAGE_GO_TO_ROOT = 5;
    public final static int MESSAGE_GO_TO_SCANNER = 6;
    public final static int MESSAGE_NAVIGATE_UP = 8;
    public final static int MESSAGE_RELOAD_DATA = 9;

    /**
     * Request codes: 10, 11, 14 and 15 here and 7, 8, 9 and 13 below are all distinct from one
     * another.
     */
    public static int kMenuRequestCode = 11;
    public static final int kNavigationStackCode = 10;
    public static int kDownloadActivityStackCode = 14;
    public static int kNotification = 15;

    public static final int kSettingsRequestCode = 9;
    public static final int kEntitlementsRequestCode = 8;
    public static final int kPaywallRequestCode = 7;
    public static final int kReportAProblemRequestCode = 13;

    // Menu Ids
    private static final int kSettingsMenuId = 0;
    /**
     * Menu ids: each install method adds its item under one of these, and onOptionsItemSelected
     * compares getItemId against them; only settings, share, TOC and reload are dispatched there.
     */
    public static final int kShareMenuId = 1;
    public static final int kTocMenuId = 2;
    private static final int kReloadMenuId = 3;
    public static final int kDebugMenuId = 4;
    public static final int kOfflineMenuId = 5;
    @SuppressWarnings("WeakerAccess")
    public static final int kHamburgerMenuId = 6;

    /**
     * The downloading item's id sits apart from 0 to 6, and onOptionsItemSelected returns false
     * for it.
     */
    private static final int kDownloadingMenuId = 12;

    private static boolean doubleBackToExitPressedOnce = false;
    /**
     * Milliseconds used both as the delay before a single back press runs its callback and as the
     * window for a second press to count as double.
     */
    private static final int TIME_INTERVAL = 500;

    /**
     * In reviewer mode, turns back presses into either the callback, after a delay for a lone
     * press, or a finish with MESSAGE_GO_TO_SCANNER for two presses close together.
     */
    public static class GoBackContainer {

        /**
         * Action run for a single back press, or at once when reviewer mode is off.
         */
        private TWXCallback callback;
        /**
         * Non-null while a single-press callback is pending; set to null when the task fires or
         * when a second press cancels it.
         */
        private Timer timer;
        /**
         * Time of the last press that did not complete a double press; starting at 0, the first
         * press can never count as a second one.
         */
        private long mBackPressed;

        public GoBackContainer(TWXCallback callback ) {
            this.callback = callback;
        }

        /**
         * Example: a press at t=1000 schedules the callback for about t=1500 and records 1000; a
         * press at t=1300 finds 1000+500 > 1300, cancels the timer and finishes with
         * MESSAGE_GO_TO_SCANNER, so the callback never runs.
         */
        public void goBack(Activity activity ) {
            if (TWXReaderSettings.isReviewerMode()) {
                // Only one callback is pending at a time; a second press inside the window reuses
                // the existing timer instead of scheduling another.
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so the callback and the
                            // reset of the field are posted to the main thread through Needle.
                            Needle.onMainThread().execute(() -> {
                                callback.callback();
                                timer = null;
                            });
                        }
                    }, TIME_INTERVAL);
                }

                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    timer.cancel();
                    // Clearing the field lets the next press schedule a fresh pending callback.
                    timer = null;

                    TWXLogger.info("DOUBLE PRESSED");
                    finishWithMessage(TWXActivityKit.MESSAGE_GO_TO_SCANNER, activity);
                    return;
                } else {
                    // A lone press is only recorded; the timer scheduled above runs the callback
                    // unless another press arrives within the window.
                    mBackPressed = System.currentTimeMillis();
                }

            } else {
                // Outside reviewer mode the callback runs at once, with no delay and no
                // double-press check.
                callback.callback();
            }
        }
    }

    /* endregion */
    /* ====================================================================== */
    /* region: Public Functions */

    public static void configureTransitions(AppCompatActivity activity ) {
        // Replaces the default animation with fades; it affects the transition started or finished
        // just before the call, so callers place it right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void hideNavigationTools(AppCompatActivity activity ) {
        // getSupportActionBar returns null when the theme supplies no action bar, hence the check
        // in both of these helpers.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }

    public static void showNavigationTools(AppCompatActivity activity ) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
        }
    }

    public static void showKeyboard(AppCompatActivity activity ) {
        try {
            // toggleSoftInput shows the keyboard when hidden; any exception, such as from the
            // service lookup, is logged rather than rethrown.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }

    /**
     * The result is the activity's own launch intent, so its original extras travel back along
     * with the message; either parcelable may be null.
     */
    public static void finishWithMessage(final int message, Activity activity, TWXCollection collection, TWXContentItem detailItem ) {
        Intent intent = activity.getIntent();
        intent.putExtra(MESSAGE_TAG, message);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MESSAGE_CONTENT_ITEM, detailItem);
        bundle.putParcelable(MESSAGE_COLLECTION, collection);

        // Copies the bundle's entries into the intent's extras rather than nesting the bundle.
        intent.putExtras(bundle);
        // RESULT_OK is reported for every message, so callers must read MESSAGE_TAG to learn the
        // outcome.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * The count is passed through unchanged; nothing here checks its range.
     */
    public static void finishWithNavigateUp(final Activity activity, int numbersOfBack ) {
        Intent intent = activity.getIntent();
        intent.putExtra(MESSAGE_TAG, MESSAGE_NAVIGATE_UP);
        intent.putExtra(MESSAGE_NUMBERS_OF_BACK, numbersOfBack);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Same as the four-argument form, without the collection and content-item parcelables.
     */
    public static void finishWithMessage(final int message, Activity activity ) {
        Intent intent = activity.getIntent();
        intent.putExtra(MESSAGE_TAG, message);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @SuppressWarnings("SameParameterValue")
    public static void finishWithError(String error, Activity activity ) {
        Intent intent = activity.getIntent();
        intent.putExtra(MESSAGE_TAG, MESSAGE_ERROR);
        intent.putExtra("error", error);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /* endregion */
    /* ====================================================================== */
    /* region: Menu Preps / Colors / fonts */

    public static void configureWithProject(final AppCompatActivity activity, final ActionBar bar, Menu menu, TWXProject project, boolean setBackButton, final String largeTitle ) {
        // Without an action bar nothing is styled, including the menu icons and the status bar.
        if (bar == null) return;

        // Applies in both branches, so the up button follows setBackButton even without a project.
        bar.setDisplayHomeAsUpEnabled(setBackButton);

        // The default path takes colors from reader settings, uses no custom font at scale 1, and
        // leaves the menu icons untinted.
        if (project == null) {
            setDefaultBarColors(activity, largeTitle, bar, setBackButton);

        } else {
            // The tint color is used for icons and the up arrow; the title uses the project's
            // separate foreground color in setTitleFont.
            int backgroundColor = TWXColorKit.parseColor(project.getNavBarBackgroundColor());
            int foreGroundColor = TWXColorKit.parseColor(project.getNavBarTintColor());

            setBarBackgroundColor(activity, bar, backgroundColor);

            // Tints only items already in the menu at this point; the install methods tint the
            // items they add themselves.
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item != null && item.getIcon() != null) {
                        TWXDrawableKit.setTintColor(item.getIcon(), foreGroundColor);
                    }
                }
            }

            if (setBackButton) {
                // Tinted with the SRC_IN variant so the arrow shape takes the tint color.
                Drawable upArrow = activity.getDrawable(R.drawable.ic_arrow_back);
                if (upArrow != null) {
                    TWXDrawableKit.setTintColorSrcIn(upArrow, foreGroundColor);
                }
                bar.setHomeAsUpIndicator(upArrow);
            }

            // The font is looked up only for a non-empty id; otherwise the title is styled at once
            // with the default typeface.
            if (project.getTitleFontId() != null && !project.getTitleFontId().isEmpty()) {
                // The query result arrives in onResult; a missing font row still sets the title,
                // just without a custom typeface.
                TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXCustomFont>() {
                    @Override
                    public TWXCustomFont executeQuery(TWXDatabase database ) {
                        return database.fontsDao().getById(project.getTitleFontId());
                    }

                    @Override
                    public void onResult(@Nullable TWXCustomFont data) {
                        if (data != null) {
                            setTitleFont(activity, bar, largeTitle, project, data.getTypeface(activity));
                        } else {
                            setTitleFont(activity, bar, largeTitle, project, null);
                        }
                    }
                });
            } else {
                setTitleFont(activity, bar, largeTitle, project, null);
            }
        }
    }

    /**
     * The title font size becomes a RelativeSizeSpan scale, so 1.2 draws the title 20% larger than
     * default; "portrait" or "landscape", in any case, locks orientation to the sensor-driven
     * variant, while any other value leaves it unchanged.
     */
    private static void setTitleFont(AppCompatActivity activity, ActionBar bar, String largeTitle, TWXProject project, Typeface font ) {
        float scale = project.getTitleFontSize();
        setBarForegroundColor(bar, largeTitle, TWXColorKit.parseColor(project.getNavBarForegroundColor()), font, scale);

        String orientation = project.getSupportedOrientations();
        if (orientation != null) {
            try {
                if (orientation.equalsIgnoreCase("portrait")) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else if (orientation.equalsIgnoreCase("landscape")) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * The up arrow is set only when the back button is requested; its tint comes from the settings
     * foreground color.
     */
    private static void setDefaultBarColors(AppCompatActivity activity, String largeTitle, ActionBar bar, boolean setBackButton ) {
        setBarBackgroundColor(activity, bar, TWXReaderSettings.navBarBackgroundColor(activity));
        setBarForegroundColor(bar, largeTitle, TWXReaderSettings.navBarForegroundColor(), null, 1f);
        if (bar != null && setBackButton) {
            Drawable upArrow = activity.getResources().getDrawable(R.drawable.ic_arrow_back);
            TWXDrawableKit.setTintColor(upArrow, TWXReaderSettings.navBarForegroundColor());
            bar.setHomeAsUpIndicator(upArrow);
        }
    }

    /**
     * A null title clears the bar title; an empty string skips setTitle and leaves whatever title
     * was already shown.
     */
    private static void setBarForegroundColor(ActionBar bar, String title, int foreground, Typeface font, float scale ) {
        if (bar != null) {
            if (title == null) {
                bar.setTitle("");

            } else {
                Spannable text = new SpannableString(title);

                if (!TextUtils.isEmpty(text)) {
                    // Each span covers the whole title, from 0 to its length.
                    text.setSpan(new ForegroundColorSpan(foreground), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    if (font != null) {
                        text.setSpan(new TWXCustomTypefaceSpan("", font), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    // The size span is added even without a custom font; a scale of 1f keeps the
                    // default size.
                    text.setSpan(new RelativeSizeSpan(scale), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    bar.setTitle(text);
                }
            }
        }
    }

    /**
     * The status bar takes a darkened version of the bar background, then its icon style is
     * matched to that color.
     */
    private static void setBarBackgroundColor(AppCompatActivity activity, ActionBar bar, int backgroundColor ) {
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }

        int statusBarColor = TWXColorKit.darkenColor(backgroundColor);
        Window window = activity.getWindow();
        View view = window.getDecorView();

        // The light status bar flag is only available from API 23
        if (Build.VERSION.SDK_INT >= 23) {
            if (!TWXColorKit.colorIsLight(statusBarColor)) {
                window.setStatusBarColor(statusBarColor);

                // check if should be flipped
                boolean flagsLightStatusBar = (view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                if (flagsLightStatusBar) {
                    int flags = view.getSystemUiVisibility();
                    flags ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                	view.setSystemUiVisibility(flags);
                }

            // Flag light status bar
            } else {
                window.setStatusBarColor(statusBarColor);

                int flags = view.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(flags);
            }

        } else {
            // Without the flag only the color can change, so both branches set the same color.
            if (!TWXColorKit.colorIsLight(statusBarColor)) {
                window.setStatusBarColor(statusBarColor);

            } else {
                window.setStatusBarColor(statusBarColor);
            }
        }
    }

    /* endregion */
    /* ====================================================================== */
    /* region: Menu Items */

    public static void installSettingsButton(Menu menu, TWXProject project ) {
        // Tint defaults to the settings color and is replaced by the project's tint when a project
        // is given; most install methods follow this pattern.
        int tintColor = TWXReaderSettings.navBarTintColor();
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        MenuItem menuItem = menu.add(Menu.NONE, kSettingsMenuId, Menu.NONE, "Settings");
        menuItem.setChecked(true);
        menuItem.setIcon(R.drawable.ic_settings);
        TWXDrawableKit.setTintColor(menuItem.getIcon(), tintColor);
        // IF_ROOM lets the bar move this item to the overflow menu when space runs short, while
        // ALWAYS keeps an item in the bar.
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public static void installOfflineButton(Menu menu, TWXProject project, boolean hasContent ) {
        int tintColor = TWXReaderSettings.navBarTintColor();
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        MenuItem menuItem = menu.add(Menu.NONE, kOfflineMenuId, Menu.NONE, "Offline");
        // The cloud-done icon shows when hasContent is true and the download icon otherwise; the
        // id is the same either way.
        if (hasContent) {
            menuItem.setIcon(R.drawable.ic_cloud_done);
        } else {
            menuItem.setIcon(R.drawable.ic_cloud_download);
        }
        menuItem.setChecked(true);

        TWXDrawableKit.setTintColor(menuItem.getIcon(), tintColor);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void installDownloadButton(Menu menu, TWXProject project) {
        int tintColor = TWXReaderSettings.navBarTintColor();
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        MenuItem menuItem = menu.add(Menu.NONE, kDownloadingMenuId, Menu.NONE, "Downloading");
        menuItem.setIcon(R.drawable.ic_cloud_queue);
        menuItem.setChecked(true);
        TWXDrawableKit.setTintColor(menuItem.getIcon(), tintColor);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void installReloadButton(Menu menu, TWXProject project ) {
        int tintColor = TWXReaderSettings.navBarTintColor();
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        MenuItem reloadMenuItem = menu.add(Menu.NONE, kReloadMenuId, Menu.NONE, "Reload");
        reloadMenuItem.setIcon(R.drawable.ic_refresh);
        TWXDrawableKit.setTintColor(reloadMenuItem.getIcon(), tintColor);
        reloadMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        reloadMenuItem.setChecked(true);
    }

    public static void installShareButton(Menu menu, TWXProject project ) {
        int tintColor = TWXReaderSettings.navBarTintColor();
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        // Order 1 places this item after the items added with Menu.NONE, which is order 0.
        MenuItem shareMenuItem = menu.add(Menu.NONE, kShareMenuId, 1, "Share");
        shareMenuItem.setIcon(R.drawable.ic_share);
        shareMenuItem.setChecked(true);

        TWXDrawableKit.setTintColor(shareMenuItem.getIcon(), tintColor);
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    public static void installDebugButton(Menu menu, TWXProject project, boolean isDeveloper ) {
        int tintColor = TWXReaderSettings.navBarTintColor();
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        MenuItem debugMenuItem = menu.add(Menu.NONE, kDebugMenuId, 1, "Debug");
        if (isDeveloper) {
            debugMenuItem.setIcon(R.drawable.ic_developer_mode);
        } else {
            debugMenuItem.setIcon(R.drawable.ic_phone);
        }
        debugMenuItem.setChecked(true);
        TWXDrawableKit.setTintColor(debugMenuItem.getIcon(), tintColor);
        debugMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public static void installMenuButton(Menu menu, TWXProject project ) {
        int tintColor = TWXReaderSettings.navBarTintColor();
        // Unlike the methods above, this one and installTocButton read the project without a null
        // check, so callers must pass one.
        if (project.getNavBarTintColor() != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        MenuItem tocMenuItem = menu.add(Menu.NONE, kHamburgerMenuId, 2, "Hamburger Menu");
        tocMenuItem.setChecked(true);
        tocMenuItem.setIcon(R.drawable.ic_menu);
        TWXDrawableKit.setTintColor(tocMenuItem.getIcon(), tintColor);
        tocMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void installTocButton(Menu menu, TWXProject project ) {
        int tintColor = TWXReaderSettings.navBarTintColor();
        if (project.getNavBarTintColor() != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        // Removing any item with this id first keeps repeated calls from stacking duplicate TOC
        // items.
        menu.removeItem(kTocMenuId);

        MenuItem tocMenuItem = menu.add(Menu.NONE, kTocMenuId, 1, "Table of Contents");
        tocMenuItem.setChecked(true);
        tocMenuItem.setIcon(R.drawable.ic_toc);
        TWXDrawableKit.setTintColor(tocMenuItem.getIcon(), tintColor);
        tocMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void installLoadingButton(AppCompatActivity activity, Menu menu, TWXProject project ) {
        int tintColor = TWXReaderSettings.navBarTintColor();
        if (project != null) {
            tintColor = TWXColorKit.parseColor(project.getNavBarTintColor());
        }

        // This item shares kTocMenuId with the TOC item, so selecting it is dispatched as a TOC
        // toggle and installTocButton's removeItem also removes it.
        MenuItem menuItem = menu.add(Menu.NONE, kTocMenuId, Menu.NONE, "Loading");

        ProgressBar progressView = new ProgressBar(activity);

        // Right padding of 10 and a 30 by 30 size, both scaled by TWXPixelKit for the activity;
        // the spinner is tinted SRC_IN with the nav-bar tint.
        progressView.setPadding(0, 0, TWXPixelKit.scaledPixel(10, activity), 0);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(TWXPixelKit.scaledPixel(30, activity), TWXPixelKit.scaledPixel(30, activity)));
        progressView.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        // The action view replaces the icon, so this item sets no icon of its own.
        menuItem.setActionView(progressView);
        menuItem.setChecked(true);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /* endregion */
    /* ====================================================================== */
    /* region: Menu Items Listeners */

    @SuppressWarnings("UnusedReturnValue")
    public static boolean onOptionsItemSelected(Activity activity, TWXMenuItemsClickListener listener, MenuItem menuItem, TWXProject project, TWXCollection collection, TWXContentItem detailItem ) {
        // Returns true when the id is handled; for settings it returns the navigator's result, and
        // the home button falls through to false after triggering back.
        TWXLogger.debug("Menu selected: " + menuItem.getItemId());

        // SETTINGS
        if (menuItem.getItemId() == kSettingsMenuId) {
            return TWXNavigator.navigateToSettingsForProject(project, collection, detailItem, activity);

        // SHARE
        } else if (menuItem.getItemId() == kShareMenuId) {
            // Share does nothing without a content item but still reports the selection as
            // handled; when there is one, the TOC is hidden first.
            if (detailItem != null) {
                listener.onDetailPageHideTOC();
                TWXNavigator.navigateToShare(project, detailItem, activity);
            }
            return true;

        // TOC
        } else if (menuItem.getItemId() == kTocMenuId) {
            listener.onDetailPageToggleTOC();
            return true;

        // RELOAD
        } else if (menuItem.getItemId() == kReloadMenuId) {
            listener.forceFullReloadWithHUD();
            return true;

        // BACK
        } else if (menuItem.getItemId() == android.R.id.home) {
            activity.onBackPressed();
        }

        return false;
    }

    /* endregion */
    /* ====================================================================== */
}
