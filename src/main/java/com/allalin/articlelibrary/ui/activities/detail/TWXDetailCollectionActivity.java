/*
 * Shows a collection's content items in a swipeable detail pager, with a right-side drawer that
 * holds either the hamburger menu view or a table-of-contents list. onCreate picks the starting
 * item id and page number from saved state or the launching intent and builds the pager and the
 * TOC list; onStyleLoaded applies the style and then calls reloadData, which queries item ids and
 * content types and either fills the pager or shows an empty view. Pages in the pager report links
 * through onLoadURL, whose custom schemes drive the toolbar, the TOC, swiping and article
 * navigation, while other links go to TWXUrlNavigator, which may call back with same-collection or
 * same-item targets. onActivityResult reloads project, collection and item from the database
 * before it decides whether to reload, finish or pass a message on. Both drawer contents share
 * hamburgerContainer, so the code tells which one is open by its first child.
 */
package com.allalin.articlelibrary.ui.activities.detail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.TWXTimerKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.detail.TOC.TWXTOCMenuAdapter;
import com.allalin.articlelibrary.ui.detail.TWXDetailPageDelegate;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;
import com.allalin.articlelibrary.ui.menu.TWXMenuView;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TWXDetailCollectionActivity extends TWXBaseCollectionActivity
    implements TWXTOCMenuAdapter.MenuItemSelectedListener,
    TWXDetailPageDelegate,
    TWXDetailPageArticle.PageListener,
    TWXBaseCollectionAdapter.CollectionAdapterListener,
    TWXUrlNavigator.TpCollectionCallback,
    TWXViewPager.onNewPageListener {

  /**
   * Bundle keys for the current item id and page, so recreation returns to the same place.
   */
  private static final String TWX_SAVE_STATE_CONTENT_ITEM_ID = "contentItemId";
  private static final String TWX_SAVE_STATE_PAGE_NUMBER = "pageNumber";

  private Activity context;
  /**
   * Item the pager jumps to after each reload; null leaves the pager where reloadData puts it. Set
   * in onCreate and refreshed by toggleDebugOption.
   */
  private String startContentItemId;
  private int startupPageNumber = 0;

  private TWXDetailViewPager itemsPager;
  private DrawerLayout drawerLayout;
  private RelativeLayout hamburgerContainer;
  private RecyclerView menuTocListview;
  private TWXTOCMenuAdapter tocMenuAdapter;
  private TWXMenuView twxMenuView;
  private TWXErrorWithButtonView emptyView;

  /**
   * Callbacks waiting for a reload: refresh adds one and starts fullReload, and reloadData runs
   * each one and then drops it.
   */
  private ArrayList<TWXCallback> refreshCallBack = new ArrayList<>();

  //Full screen video
  private WebChromeClient.CustomViewCallback mCustomCallback;
  /**
   * Toolbar visibility at the moment full-screen video started, so onHideCustomView can put it
   * back the same way.
   */
  private boolean whenIsOnCustomViewWasToolbarShown;
  // Menu item id of the drawer currently shown: 6 = hamburger menu, 2 = table of contents
  @IdRes private int menuDrawerId = 6;
  /**
   * True between onPause and onResume; read through isInBackground.
   */
  private boolean isInBackGround;
  private WebView mCustomWebview;

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The id falls back to startContentItemId, so a position is saved even before the pager has
    // loaded.
    if (getCurrentPageContentItemId() != null) {
      outState.putString(TWX_SAVE_STATE_CONTENT_ITEM_ID, getCurrentPageContentItemId());
    }
    // The page number is written only when the pager has a current item; otherwise a restore falls
    // back to the intent's "page_number" extra.
    if (getCurrentContentItem() != null) {
      outState.putInt(TWX_SAVE_STATE_PAGE_NUMBER, getCurrentPageNumber());
    }
  }

  private String getCurrentPageContentItemId() {
    if (itemsPager.getCurrentContentItem() != null) {
      return itemsPager.getCurrentContentItem().getId();
    } else {
      return startContentItemId;
    }
  }

  /**
   * Only article pages keep a page inside the item; any other page type reports the startup page
   * number.
   */
  private int getCurrentPageNumber() {
    if (itemsPager.getCurrentDetailPage() instanceof TWXDetailPageArticle) {
      return ((TWXDetailPageArticle) itemsPager.getCurrentDetailPage()).getCurrentPageNumber();
    }
    return startupPageNumber;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    context = this;
    // Window features must be requested before setContentView; with the overlay the action bar
    // floats over the content, which is why the TOC list is later given a top margin.
    supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY);

    super.onCreate(savedInstanceState);
    // If collection or project is still null after super.onCreate, the activity goes back and
    // builds no views, so every later method assumes both are set.
    if (collection == null || project == null) {
      onBackPressed();
      TWXLogger.error("COLLECTION  OR PROJECT WAS NULL");
    } else {
      TWXTimerKit.startTimer();

      setContentView(R.layout.activity_detail);

      TWXAnalyticsService.getInstance(context).trackCollectionIdView(collection, project, "detail");

      // Restoring order for the id: saved value first, then the current contentItem's id, else
      // null.
      if (savedInstanceState != null) {
        if (contentItem != null) {
          startContentItemId = savedInstanceState.getString(TWX_SAVE_STATE_CONTENT_ITEM_ID,
              contentItem.getId());
        } else {
          startContentItemId = savedInstanceState.getString(TWX_SAVE_STATE_CONTENT_ITEM_ID, null);
        }
        // Page number priority: saved state, then the intent extra "page_number", then 0.
        startupPageNumber = savedInstanceState.getInt(TWX_SAVE_STATE_PAGE_NUMBER,
            getIntent().getIntExtra("page_number", 0));
      } else {
        if (contentItem != null) {
          startContentItemId = contentItem.getId();
        } else {
          startContentItemId = null;
        }
        startupPageNumber = getIntent().getIntExtra("page_number", 0);
      }

      //Drawer ID's for menus
      drawerLayout = findViewById(R.id.menuDrawerLayout);
      drawerLayout.addDrawerListener(this);
      hamburgerContainer = findViewById(R.id.hamburgerContainer);

      FrameLayout frameHolder = findViewById(R.id.content_frame);
      // The pager is built in code and given a fixed view id before it is added to the content
      // frame.
      itemsPager = new TWXDetailViewPager(context);
      itemsPager.setOnNewPageListener(this);
      itemsPager.setId(R.id.my_viewpager);
      itemsPager.setVerticalScrollBarEnabled(false);
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      itemsPager.setLayoutParams(layoutParams);
      frameHolder.addView(itemsPager);

      menuTocListview = new RecyclerView(context);
      menuTocListview.setLayoutManager(new LinearLayoutManager(this));
      menuTocListview.setItemAnimator(new DefaultItemAnimator());
      tocMenuAdapter = new TWXTOCMenuAdapter(this, this, project);
      // The TOC adapter is filled here and again on every reloadData, so it follows collection
      // changes.
      tocMenuAdapter.updateCollection(this, project, collection);
      menuTocListview.setAdapter(tocMenuAdapter);
      menuTocListview.setBackgroundColor(Color.WHITE);

      TWXTimerKit.printElapsed("Detail collection view startup");
      Runnable runnable = () -> checkDownloadingState();

      // For an offline collection whose project is still downloading, checkDownloadingState runs
      // after a 6000 ms delay.
      if (collection.isOffline()
          && TWXDownloadManager.getJobManager(context).isDownloadingProject(project.getId())) {
        refresh.postDelayed(runnable, 6000); //when you revisit wait a few seconds then show progress..
      }
    }
  }

  /**
   * Swiping and scrollbars come from the style; reloadData runs even with a null style, so loading
   * the data always follows loading the style.
   */
  @Override protected void onStyleLoaded() {
    if (style != null) {
      itemsPager.setBackgroundColor(TWXColorKit.parseColor(style.getBackgroundColor()));
      // enable/disable and setDefaultPagingEnabled follow the same style flag, which
      // onResetSwiping reads again after onDisableSwiping.
      if (style.isAllowSwipingInDetailView()) {
        itemsPager.enable();
      } else {
        itemsPager.disable();
      }
      itemsPager.setDefaultPagingEnabled(style.isAllowSwipingInDetailView());
      itemsPager.setHorizontalScrollBarEnabled(style.isShowScrollbars());
    }
    reloadData();
  }

  /**
   * Does nothing until reloadData has built twxMenuView, which happens only when the project uses
   * the hamburger menu. The drawer width is the menu width times the screen density, e.g. 300 ×
   * 2.0 = 600 px.
   */
  private void openMenu() {
    if (twxMenuView != null) {
      onDetailPageShowNavigationTools();
      menuDrawerId = 6;
      hamburgerContainer.removeAllViews();
      ((DrawerLayout.LayoutParams) hamburgerContainer.getLayoutParams()).width =
          (int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this));
      hamburgerContainer.addView(twxMenuView);

      // openDrawer is posted so it runs after the container has taken its new child and width.
      hamburgerContainer.post(() -> drawerLayout.openDrawer(Gravity.END));
    }
  }

  private void closeMenu() {
    drawerLayout.closeDrawers();
  }

  /**
   * A visible drawer showing the menu closes; one showing the TOC swaps to the menu and calls
   * onPreDrawerOpen directly, so the enabled toolbar button follows the swap while the drawer
   * stays open.
   */
  private void toggleMenu() {
    if (drawerLayout.isDrawerVisible(hamburgerContainer)) {
      if (hamburgerContainer.getChildAt(0) == twxMenuView) {
        closeMenu();
      } else {
        openMenu();
        onPreDrawerOpen();
      }
    } else {
      openMenu();
    }
  }

  /**
   * The TOC is 380 scaled px wide on tablets and full width on phones, with a top margin of the
   * action bar height so it sits below the overlaid toolbar. The drawer is unlocked because
   * onCreateOptionsMenu locks it closed when the hamburger menu is off.
   */
  @Override public void onDetailPageShowTOC() {
    onDetailPageShowNavigationTools();
    menuDrawerId = 2;
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        TWXPixelKit.scaledPixel(380, context), ViewGroup.LayoutParams.MATCH_PARENT);
    if (TWXDeviceKit.isPhone(context)) {
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    ((DrawerLayout.LayoutParams) hamburgerContainer.getLayoutParams()).width = layoutParams.width;
    TWXPixelKit.setScaledMargins(layoutParams, 0, TWXDeviceKit.getActionBarHeight(context), 0, 0,
        context);
    hamburgerContainer.removeAllViews();
    hamburgerContainer.addView(menuTocListview, layoutParams);

    // Posted for the same reason as in openMenu: the drawer opens after the TOC list is in place.
    hamburgerContainer.post(() -> drawerLayout.openDrawer(Gravity.END));
  }

  /**
   * Mirrors toggleMenu with the TOC list as the child being checked.
   */
  @Override public void onDetailPageToggleTOC() {
    if (drawerLayout.isDrawerVisible(hamburgerContainer)) {
      //The drawer is open, but what was open was the hamburger menu
      if (hamburgerContainer.getChildAt(0) == menuTocListview) {
        onDetailPageHideTOC();
      } else {
        onDetailPageShowTOC();
        onPreDrawerOpen();
      }
    } else {
      onDetailPageShowTOC();
    }
  }

  @Override public void onDetailPageHideTOC() {
    drawerLayout.closeDrawers();
  }

  /**
   * Closing re-enables every toolbar button that onPreDrawerOpen had narrowed down.
   */
  @Override public void onPreDrawerClosed() {
    menuItemEnableAlViewsAgain();
  }

  @Override public void onPreDrawerOpen() {
    showNavigationTools();
    // Leaves only the button of the drawer content being shown active, using the id set by
    // openMenu (6) or onDetailPageShowTOC (2).
    menuItemEnableOnlyOne(menuDrawerId);
  }

  @Override protected void onPause() {
    isInBackGround = true;
    super.onPause();
  }

  @Override protected void onResume() {
    isInBackGround = false;
    super.onResume();
    supportInvalidateOptionsMenu();  //Invoke onCreateOptionsMenu again create hamburger button..
  }

  /**
   * Rebuilt on every invalidate (resume, reload and page change). Share appears only when the
   * current item has a non-empty article URL and the project allows social sharing.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    //Share Icon
    if (getCurrentContentItem() != null
        && !TextUtils.isEmpty(getCurrentContentItem().getArticleUrl())
        && project.isAllowSocialSharing()) {
      installShareButton(menu, project);
    }
    installTocButton(menu, collection, project);
    if (project.isUseHamburgerMenu()) {
      installMenuButton(menu, project);
    } else {
      //Always Lock the drawerLayout, so menu cant be open when Hamburger is turned off
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      // A loading button replaces the reload button while isLoadingBackground is set.
      if (isLoadingBackground) {
        installLoadingButton(menu);
      } else {
        installReloadButton(menu, project);
      }
      //Only show settings button if this is the root and its a detail view controller
      if (collection.isRoot() && collection.getOpenCollectionAs().equalsIgnoreCase("detail")) {
        installSettingsButton(menu, project);
      }
    }
    return true;
  }

  /**
   * Id 6 toggles the menu drawer, matching the menuDrawerId openMenu sets; id 1 shares the current
   * item and closes the TOC; every other id goes to the base class.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == 6) {
      toggleMenu();
      return true;
    } else if (item.getItemId() == 1) {
      menuItemEnableOnlyOne(1);
      TWXNavigator.navigateToShare(project, getCurrentContentItem(), this);
      onDetailPageHideTOC();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void reloadData() {
    super.reloadData();
    TWXLogger.info("Reloading details page: " + collection.getId());

    // The menu view is rebuilt on each reload, so project changes to the menu or its width show
    // without recreating the activity.
    if (project.isUseHamburgerMenu()) {
      twxMenuView = new TWXMenuView(this, "detail", project);
      twxMenuView.configureMenuView(this, project, this);

      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
          (int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this)),
          ViewGroup.LayoutParams.MATCH_PARENT);

      DrawerLayout.LayoutParams layoutParamsDrawer =
          (DrawerLayout.LayoutParams) hamburgerContainer.getLayoutParams();
      layoutParamsDrawer.width =
          (int) (project.getHamburgerMenuWidth() * TWXDeviceKit.getDensity(this));
      hamburgerContainer.setLayoutParams(layoutParamsDrawer);

      hamburgerContainer.removeAllViews();
      hamburgerContainer.addView(twxMenuView, layoutParams);
    }
    supportInvalidateOptionsMenu(); //Invoke onCreateOptionsMenu again create hamburger button..

    // executeQuery builds one map per row, with keys "id" and "contentType" (from column
    // content_type), in cursor order; an empty cursor gives an empty list.
    TWXDatabaseHelper.executeTask(context, new RoomCallback<List<Map<String, String>>>() {
      @Override public List<Map<String, String>> executeQuery(TWXDatabase db) {
        List<Map<String, String>> list = new ArrayList<>();

        try (Cursor cursor = db.detailDao().getIdAndContentType(collection.getId())) {
          // The count check is needed because the do-while reads a row before it moves on; with
          // zero rows there is no first row to read.
          if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
              ArrayMap<String, String> table = new ArrayMap<>();
              table.put("id", cursor.getString(cursor.getColumnIndex("id")));
              table.put("contentType", cursor.getString(cursor.getColumnIndex("content_type")));
              list.add(table);
            } while (cursor.moveToNext());
          }
        }

        return list;
      }

      @Override public void onResult(List<Map<String, String>> result) {
        FrameLayout emptyContainerLayout = context.findViewById(R.id.content_frame);

        // A non-empty result removes any empty view and hands the rows, start id and start page to
        // the pager; goToItem then moves to the start item when one is known.
        if (result != null && result.size() > 0) {
          if (emptyView != null) {
            emptyContainerLayout.removeView(emptyView);
            emptyView = null;
          }
          itemsPager.reloadData(getSupportFragmentManager(), project, collection, style, result,
              startContentItemId, startupPageNumber);
          if (startContentItemId != null) {
            itemsPager.goToItem(startContentItemId, startupPageNumber, false);
          }
        } else {
          //No content results
          if (emptyView == null) {
            emptyView = new TWXErrorWithButtonView(context, R.string.error_view_nothing_here,
                R.string.error_view_no_articles_in_collection, R.string.error_view_refresh,
                () -> forceFullReload());
            onDetailPageShowNavigationTools();
            emptyView.configureWithCollection(project, style);
            emptyContainerLayout.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          }
        }
      }
    });

    if (tocMenuAdapter != null) {
      tocMenuAdapter.updateCollection(this, project, collection);
    }

    // Callbacks run from last to first and are removed as they go; removing by index from the end
    // keeps the remaining indices valid.
    for (int i = refreshCallBack.size() - 1; i >= 0; i--) {
      refreshCallBack.get(i).callback();
      refreshCallBack.remove(i);
    }
  }

  /**
   * The current item and page are captured before reloading, so the pager comes back to the same
   * spot.
   */
  @Override protected void toggleDebugOption() {
    super.toggleDebugOption();
    if (twxMenuView != null && twxMenuView.getAdapter() != null) twxMenuView.refresh();
    startupPageNumber = getCurrentPageNumber();
    startContentItemId = getCurrentPageContentItemId();
    reloadData();
  }

  @Override protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // MESSAGE_GO_TO_SCANNER is passed on at once with no database work; every other result first
    // reloads project, collection and item.
    final int message = getResultMessage(data);
    if (message == TWXActivityKit.MESSAGE_GO_TO_SCANNER) {
      TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_GO_TO_SCANNER, this);
      //Check for events that should go back regardless of what configuration the root view is
    } else {
      // Request codes 8 and 7 clear paywallActivityCalled.
      if (requestCode == 8 || requestCode == 7) {
        paywallActivityCalled = false;
      }

      TWXDatabaseHelper.executeTask(context, new RoomCallback() {
        @Override public Object executeQuery(TWXDatabase db) {
          project = db.projectsDao().getProjectById(project.getId());
          collection = db.collectionsDao().getById(collection.getId());
          if (contentItem != null) {
            contentItem = db.itemDao().getById(contentItem.getId());
          }
          return null;
        }

        @Override public void onResult(Object result) {
          // If the collection no longer exists in the database, the activity finishes with
          // MESSAGE_JUST_BACK.
          if (collection == null) {
            TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_JUST_BACK, context);
            return;
          }
          // Always call the super configure with Project in case the display settings changed
          configureWithProject(project, showBackButton, collection.getTitle());

          // An "error" extra ends the handling: invalid app key messages are dropped silently and
          // all others are displayed.
          if (data != null && data.getStringExtra("error") != null) {
            String message = data.getStringExtra("error");
            if (isInvalidAppKeyException(message)) {
              return;
            } else {
              //Show the error
              displayError(message);
              return;
            }
          }

          if (message == TWXActivityKit.MESSAGE_REFRESH) {
            forceFullReloadWithHUD();
          } else if (message == 3
              && (requestCode == 8
              || requestCode == 7)) {
            //If this is a purchased collection
            if (project.hasEntitlementToken()
                && !collection.isFree()
                && collection.isPurchased(context)) {
              return;
            }
            //If its not a purchased collection go right back to root
            finish();
          } else if (message == TWXActivityKit.MESSAGE_FINISH) {
            finish();
          } else if (message == TWXActivityKit.MESSAGE_GO_TO_ROOT
              && !collection.isRoot()) {
            TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_GO_TO_ROOT, context);
          } else if (message == TWXActivityKit.MESSAGE_GO_TO_ROOT) {
            forceFullReloadWithHUD();
          } else if (message == TWXActivityKit.MESSAGE_RELOAD_DATA) {
            reloadData();
          } else if (message == TWXActivityKit.MESSAGE_NAVIGATE_UP) {
            if (data != null) {
              int backIndex = data.getIntExtra(TWXActivityKit.MESSAGE_NUMBERS_OF_BACK, -1);
              if (backIndex > 1 && !collection.isRoot()) {
                TWXActivityKit.finishWithNavigateUp(TWXDetailCollectionActivity.this, backIndex - 1);
              }
            } else {
              reloadData();
            }
          } else {
            //if all fails just reload
            reloadData();
          }
        }
      });
    }
  }

  private TWXContentItem getCurrentContentItem() {
    // Maps the pager's current index to its item; callers check for null, as before data loads.
    return itemsPager.getContentItem(itemsPager.getCurrentItem());
  }

  /**
   * The menu is rebuilt because the share button depends on the current item, and each page shown
   * is reported as a view.
   */
  @Override public void onNewPage(int position) {
    supportInvalidateOptionsMenu();  //Invoke onCreateOptionsMenu again, so share button shows up
    TWXAnalyticsService.getInstance(context)
        .trackContentItemIdView(project, collection, itemsPager.getContentItem(position), 1);
  }

  /**
   * Within the same collection it first tries to jump in the pager; opening the item as a new
   * screen happens only when firstTry is true, which URL callbacks pass as false. Any exception is
   * logged and dropped.
   */
  private void moveToContentItem(TWXContentItem twxContentItem, int pageNumber, boolean firstTry) {
    try {
      if (collection.getId().equals(twxContentItem.getCollectionId())) {
        boolean moved = itemsPager.goToItem(twxContentItem.getId(), pageNumber, false);
        if (!moved && firstTry) {
          TWXNavigator.navigateToContentItem(twxContentItem, collection, project, pageNumber,
              context);
        }
      } else if (firstTry) {
        TWXNavigator.navigateToContentItem(twxContentItem, collection, project, pageNumber,
            context);
      }
    } catch (Exception e) {
      TWXLogger.error(e);
    }
  }

  @Override public void onDetailPageShowNavigationTools() {
    showNavigationTools();
  }

  @Override public void onDetailPageHideNavigationTools() {
    // Closing drawers also closes whichever drawer content is open, not only the TOC.
    if (menuTocListview != null) {
      onDetailPageHideTOC();
    }
    hideNavigationTools();
  }

  @Override public void onDetailPageToggleNavigationTools() {
    // The action bar's visibility stands for the toolbar state; with no action bar nothing
    // happens.
    if (getSupportActionBar() != null) {
      if (getSupportActionBar().isShowing()) {
        onDetailPageHideNavigationTools();
      } else {
        onDetailPageShowNavigationTools();
      }
    }
  }

  @Override public void onDetailPageShowShare(TWXContentItem item) {
    onDetailPageHideTOC();
    TWXNavigator.navigateToShare(project, item, this);
  }

  @Override public void onDisableSwiping() {
    itemsPager.disable();
  }

  @Override public void onResetSwiping() {
    // Restores swiping to what the style allows after onDisableSwiping.
    if (style.isAllowSwipingInDetailView()) {
      itemsPager.enable();
    } else {
      itemsPager.disable();
    }
  }

  /**
   * Returns true when the link was handled here. Scheme checks and exact string matches run in
   * this order, so a tp-toolbar link other than toggle, show or hide falls through to the later
   * checks.
   */
  @Override public boolean onLoadURL(String uriString, TWXContentItem contentItem) {
    Uri uri = Uri.parse(uriString.trim());

    //If restore purchases
    if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-restore-purchases")) {
      // Restore-purchase links are taken without any action.
      return true;
    } else if (uriString.equalsIgnoreCase("tp-toolbar://toggle")) {
      onDetailPageToggleNavigationTools();
      return true;
    } else if (uriString.equalsIgnoreCase("tp-toolbar://show")) {
      onDetailPageShowNavigationTools();
      return true;
    } else if (uriString.equalsIgnoreCase("tp-toolbar://hide")) {
      onDetailPageHideNavigationTools();
      return true;
    } else if (uriString.equalsIgnoreCase("tp-toc://show")) {
      onDetailPageShowTOC();
      return true;
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-share")) {
      onDetailPageShowShare(contentItem);
      return true;
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-swiping")) {
      if (uri.getHost() != null && uri.getHost().equalsIgnoreCase("enable")) {
        onResetSwiping();
      } else if (uri.getHost() != null && uri.getHost().equalsIgnoreCase("disable")) {
        onDisableSwiping();
      }
      return true;
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-previous-article")) {
      // Previous and next move by one page with smooth scrolling; first and last jump straight.
      itemsPager.setCurrentItem(itemsPager.getCurrentItem() - 1, true);
      return true;
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-next-article")) {
      itemsPager.setCurrentItem(itemsPager.getCurrentItem() + 1, true);
      return true;
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-first-article")) {
      itemsPager.setCurrentItem(0);
      return true;
    } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-last-article")) {
      if (itemsPager.getAdapter() != null) {
        // The last index is count - 1, e.g. 10 items gives 9; with no adapter it goes to 0.
        itemsPager.setCurrentItem(itemsPager.getAdapter().getCount() - 1);
      } else {
        itemsPager.setCurrentItem(0);
      }
      return true;
    } else if (TWXUrlNavigator.onLoadUrlShare(uri, contentItem.getId(), this, project, null)) {
      onDetailPageHideTOC();
      return false;
    } else if (uri.getHost() != null
        && uri.getScheme() != null
        && uri.getScheme()
        .equalsIgnoreCase("tp-collection")
        && uri.getHost().equalsIgnoreCase("hamburger-menu")) {
      toggleMenu();
      return true;
    } else if (itemsPager.getCurrentContentItem() != null) {
      // Any other link is given to TWXUrlNavigator with the current item's id, which may call back
      // into onUrlLoadIsSameCollection or onUrlLoadIsSameContentItem.
      TWXUrlNavigator urlNavigator =
          new TWXUrlNavigator(uriString, this, project, collection, itemsPager.getCurrentContentItem().getId());
      return urlNavigator.start(this);
    }
    return false;
  }

  public void dismissAction(final String action, final String extra) {
    // The drawer closes before any action; an unknown action does nothing more.
    closeMenu();

    switch (action) {
      case "settings":
        TWXNavigator.navigateToSettingsForProject(project, collection, itemsPager.getCurrentContentItem(), this);
        break;
      case "offline":
        toggleOfflineOption();
        break;
      case "reload":
        forceFullReloadWithHUD();
        break;
      case "share":
        if (getCurrentContentItem() != null) {
          onDetailPageHideTOC();
          TWXNavigator.navigateToShare(project, getCurrentContentItem(), this);
        }
        break;
      case "contentItem":
        // extra is used as an item id, and the loaded item goes through onContentItemClicked as if
        // it had been tapped.
        TWXDatabaseHelper.executeTask(context, new RoomCallback<TWXContentItem>() {
          @Override public TWXContentItem executeQuery(TWXDatabase db) {
            return db.itemDao().getById(extra);
          }

          @Override public void onResult(TWXContentItem result) {
            onContentItemClicked(result);
          }
        });
    }
  }

  private void goBack() {
    super.onBackPressed();
  }

  /**
   * Back is handled in this order: close full-screen video, close the TOC drawer, let the current
   * page handle it (false means it did not, so the activity goes back), and go back when there is
   * no page.
   */
  private TWXActivityKit.GoBackContainer goBackContainer =
      new TWXActivityKit.GoBackContainer(new TWXCallback() {

        @Override public void callback() {
          if (findViewById(R.id.webview_overlay) != null
              && findViewById(R.id.webview_overlay).getVisibility() == View.VISIBLE) {
            onHideCustomView(mCustomWebview);
          } else if (menuTocListview != null
              && drawerLayout.isDrawerVisible(hamburgerContainer)
              && hamburgerContainer.getChildAt(0) == menuTocListview) {
            onDetailPageHideTOC();
          } else if (itemsPager != null && itemsPager.getCurrentDetailPage() != null
              && !itemsPager.getCurrentDetailPage().onBackPressed()) {
            goBack();
          } else if (itemsPager == null || itemsPager.getCurrentDetailPage() == null) {
            goBack();
          }
        }
      });

  @Override public void onBackPressed() {
    goBackContainer.goBack(this);
  }

  /**
   * Only highlightable items react. For a weblink item its content data is treated as a URL and
   * goes through onLoadURL; any other type opens a new screen at page 0. Exceptions are logged.
   */
  @Override public void onContentItemClicked(TWXContentItem twxContentItem) {
    try {
      if (twxContentItem.isHighlightable()) {
        if (isDrawerOpen()) {
          drawerLayout.closeDrawers();
        }
        if (twxContentItem.getContentType().equals("weblink")) {
          onLoadURL(twxContentItem.getContentData(), twxContentItem);
        } else {
          TWXNavigator.navigateToContentItem(twxContentItem, collection, project, 0, context);
        }
      }
    } catch (Exception e) {
      TWXLogger.error(e);
    }
  }

  @Override public void onNewSize(int sizePercentage, boolean bothSides, String classInfo) {
    // Only a resize reported as "menu" reaches the menu view.
    if (classInfo.equals("menu")) {
      twxMenuView.onSizeResize(sizePercentage, bothSides);
    }
  }

  /**
   * A TOC pick jumps to page 0 of the item, or opens it separately when the pager cannot move to
   * it, then closes the TOC.
   */
  @Override public void menuItemSelected(TWXContentItem twxContentItem) {
    moveToContentItem(twxContentItem, 0, true);
    onDetailPageHideTOC();
  }

  public boolean isInBackground() {
    return isInBackGround;
  }

  @Override public void onDatabaseError(Exception exception) {
    displayError(exception.getMessage());
  }

  @Override public void refresh(TWXCallback callback) {
    // The callback waits in refreshCallBack until the next reloadData runs it.
    refreshCallBack.add(callback);
    fullReload(true);
  }

  @Override public void onUrlLoadIsSameCollection(@Nullable TWXContentItem destination, int ordinalPage) {
    // A pdf destination always opens separately; other types only jump within the pager; no
    // destination reopens the collection's view at the given page.
    if (destination != null) {
      if (destination.getContentType().equals("pdf")) {
        TWXNavigator.navigateToContentItem(destination, collection, project, ordinalPage, this);
      } else {
        moveToContentItem(destination, ordinalPage, false);
      }
    } else {
      TWXNavigator.navigateToViewControllerForCollection(collection, null, project, this, true, ordinalPage);
    }
  }

  @Override public void onUrlLoadIsSameContentItem(int ordinalPage) {
    //Someone just clicked this article... lets go to that page
    moveToContentItem(itemsPager.getCurrentContentItem(), ordinalPage, false);
  }

  //Full screen video

  @Override public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView contentWebview) {
    // The toolbar is hidden for video, but its earlier state is kept for onHideCustomView.
    mCustomCallback = callback;
    mCustomWebview = contentWebview;
    if (getSupportActionBar() != null) {
      whenIsOnCustomViewWasToolbarShown = getSupportActionBar().isShowing();
    }
    if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
      TWXActivityKit.hideNavigationTools(this);
    }
    RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    ViewGroup overlay = findViewById(R.id.webview_overlay);
    // Only one full-screen view is shown; a second request is dismissed at once through its
    // callback.
    if (overlay.getChildCount() >= 1) {
      //Cant have more than one view at a time
      mCustomCallback.onCustomViewHidden();
    } else {
      overlay.addView(view, layoutParameters);
      overlay.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onHideCustomView(WebView contentWebview) {
    // Puts the toolbar back as it was, clears the overlay and tells the web chrome callback the
    // view is gone.
    if (whenIsOnCustomViewWasToolbarShown) {
      showNavigationTools();
    } else {
      hideNavigationTools();
    }
    ViewGroup overlay = findViewById(R.id.webview_overlay);
    overlay.removeAllViews();
    overlay.setVisibility(View.GONE);
    mCustomCallback.onCustomViewHidden();
  }
}
