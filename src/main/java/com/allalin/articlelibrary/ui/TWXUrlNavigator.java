/*
 * Routes a tapped link to an in-app action. It handles custom "tp-" schemes for sign-in, logout,
 * custom variables, search, rating, paywall, sharing, navigating up, collections and page links,
 * as well as mailto, telephone and web links. A navigator instance turns the URL into a Uri in its
 * constructor and holds the activity weakly. start() then offers the Uri to a chain of static
 * handlers in a fixed order, and the first handler that claims it wins. Handlers report completion
 * through UrlCallback.isUrl via finish, and those needing a database lookup decide in the
 * RoomCallback's onResult. When no handler claims the URL, or a lookup finds nothing, isNotUrl is
 * called.
 */
package com.allalin.articlelibrary.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.articlelibrary.util.apprater.TWXAppRater;
import com.allalin.articlelibrary.util.categories.TWXString;

import java.lang.ref.WeakReference;

/**
 * Holds one link plus the context it was tapped in: project, optional collection and optional
 * current item id. The instance methods only forward these to the static handlers.
 */
public class TWXUrlNavigator {

    // schemes
    private static final String TWX_SCHEME_ENTITLEMENTS_LOGOUT = "tp-entitlements-clear-token";
    private static final String TWX_SCHEME_ENTITLEMENTS_SIGN_IN = "tp-entitlements-signin";
    private static final String TWX_SCHEME_NAVIGATE_UP = "tp-navigate-up";
    private static final String TWX_SCHEME_SET_CUSTOM_VARS = "tp-set-custom-vars";
    private static final String TWX_SCHEME_SEARCH = "tp-search";
    private static final String TWX_SCHEME_RATE_MY_APP = "tp-appstore-rating";
    public static final String TWX_SCHEME_TP_PAGELINK = "tp-pagelink";
    /**
     * "navto" is handled by the same handler as "tp-pagelink", but it reads its page from the
     * fragment instead of the path.
     */
    private static final String TWX_SCHEME_NAV_TO = "navto";
    private static final String TWX_SCHEME_TP_PAYWALL = "tp-paywall";
    public static final String TWX_SCHEME_TP_COLLECTION = "tp-collection";
    private static final String TWX_SCHEME_TP_SUBSCRIPTIONS = "tp-subscriptions";

    // full (schemes)
    private static final String TWX_FULL_PAYWALL_SELF = "tp-subscriptions://self";

    // starts with
    private static final String TWX_STARTS_WITH_MAIL_TO = "mailto";
    /**
     * Telephone and mail prefixes are matched against the whole lowercased URL string, not against
     * getScheme, so they carry the colon where needed.
     */
    private static final String TWX_STARTS_WITH_TELLEPHONE_1 = "tel:";
    private static final String TWX_STARTS_WITH_TELLEPHONE_2 = "callto:";

    // hosts
    private static final String TWX_HOST_SHOW = "show";
    /**
     * Hosts of tp-collection URLs: "parent" goes back one screen and "root" goes to the project's
     * root collection; any other host is a collection name.
     */
    private static final String TWX_HOST_TP_COLLECTION_PARENT = "parent";
    private static final String TWX_HOST_TP_COLLECTION_ROOT = "root";

    public static final String TWX_SCHEME_TP_SHARE = "tp-share";

    public static final String TWX_SCHEME_GO_TO_BOTTOM_OF_PAGE = "tp-article-bottom";
    public static final String TWX_SCHEME_GO_TO_TOP_OF_PAGE = "tp-article-top";
    public static final String TWX_SCHEME_PREVIOUS_PAGE = "tp-previous-page";
    public static final String TWX_SCHEME_NEXT_PAGE = "tp-next-page";
    public static final String TWX_SCHEME_GO_TO_LAST_PAGE = "tp-last-page";
    public static final String TWX_SCHEME_GO_TO_FIRST_PAGE = "tp-first-page";

    public static final String TWX_FULL_GO_TO_FIRST_PAGE = "goto_first_page";
    public static final String TWX_FULL_GO_TO_LAST_PAGE = "goto_last_page";
    public static final String TWX_FULL_NEXT_PAGE = "goto_next_page";
    public static final String TWX_FULL_PREVIOUS_PAGE = "goto_previous_page";


    public static final String TWX_FULL_RESTORE_PURCHASES = "tp-restore-purchases";

    /**
     * Null whenever the caller passed no id or a blank one. It is compared with database item ids
     * to detect links pointing at the item already on screen.
     */
    private String itemId; // may be null
    /**
     * Weak so that a navigator kept alive does not retain the activity. Once the activity is gone,
     * start() claims nothing.
     */
    private WeakReference<Activity> activity;
    private TWXProject project;
    private TWXCollection collection; // may be null
    private Uri uri;

    public TWXUrlNavigator(String url, Activity activity, TWXProject project, TWXCollection collection) {
        // The empty id is turned into null by the main constructor.
        this(url, activity, project, collection, "");
    }

    public TWXUrlNavigator(String url, Activity activity, TWXProject project, TWXCollection collection, TWXContentItem item) {
        // A null item simply leaves the navigator without a current item id.
        this(url, activity, project, collection, item != null ? item.getId() : null);
    }

    public TWXUrlNavigator(String url, Activity activity, TWXProject project, TWXCollection collection, String itemId) {
        if(url.startsWith("www.")) {
            url = "https://" + url;
        }
        this.uri = Uri.parse(url);
        this.project = project;
        this.collection = collection;

        // Blank ids such as "  " collapse to null, so item.getId().equals(itemId) later fails
        // instead of matching an empty id.
        if(itemId == null || itemId.trim().equals("")) {
            this.itemId = null;
        }else{
            this.itemId = itemId;
        }

        this.activity = new WeakReference<>(activity);
    }

    private static boolean onLoadUrlPaywall(Uri uri, Activity activity, TWXProject project, TWXCollection collection, UrlCallback urlCallback) {

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_TP_PAYWALL) && uri.getHost() != null && uri.getHost().equalsIgnoreCase(TWX_HOST_SHOW)) {
            TWXNavigator.navigateToPayWall(0, project, collection, null, true, activity);
            finish(urlCallback);
            return true;
        }

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_TP_SUBSCRIPTIONS) && uri.getHost() != null && uri.getHost().equalsIgnoreCase(TWX_HOST_SHOW)) {
            TWXNavigator.navigateToPayWall(13, project, collection, null, true, activity);
            finish(urlCallback);
            return true;
        }

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_FULL_PAYWALL_SELF)) {
            TWXNavigator.navigateToPayWall(0, project, collection, null, true, activity);
            finish(urlCallback);
            return true;
        }
        return false;

    }

    public static boolean onLoadUrlShare(Uri uri, String finalItemId, Activity activity, TWXProject project, UrlCallback urlCallback) {

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_TP_SHARE) && uri.getHost() != null && uri.getHost().equalsIgnoreCase(TWX_HOST_SHOW)) {

            TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXContentItem>() {

                @Override
                public TWXContentItem executeQuery(TWXDatabase db) {
                    return db.itemDao().getById(finalItemId);
                }

                @Override
                public void onResult(@Nullable TWXContentItem item) {
                    if (item != null) {
                        TWXNavigator.navigateToShare(project, item, activity);
                        finish(urlCallback);
                    }
                }
            });
            // Returns true once the task is handed to executeTask; the outcome is reported only
            // from onResult.
            return true;
        }
        return false;
    }

    /**
     * This variant lets the caller learn when the error alert is done through finishedCallback.
     * The private overload below is the one used by the default isNotUrl.
     */
    public static void showUnsupportedLinkView(Activity activity, String aUrl, TWXCallback finishedCallback) {
        String message = TWXTranslationKit.translate(activity, R.string.error_unsupported_url) + ": " + aUrl;
        TWXAlerter.showError(message, activity, finishedCallback);
    }

    private static void showUnsupportedLinkView(Activity activity, String aUrl) {
        String message = TWXTranslationKit.translate(activity, R.string.error_unsupported_url) + ": " + aUrl;
        TWXAlerter.showError(message, activity);
    }

    private static boolean onLoadUrlTpPageLink(Uri uri, Activity activity, TWXProject project, TWXCollection collection, String finalItemId, UrlCallback urlCallback, TpCollectionCallback tpCollectionCallback) {

        if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase(TWX_SCHEME_TP_PAGELINK) || uri.getScheme().equalsIgnoreCase(TWX_SCHEME_NAV_TO))) {

            TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXContentItem>() {

                // Written in executeQuery and read in onResult, so the collection of the found
                // item passes between the two phases of the task. It stays null when no item is
                // found.
                private TWXCollection myCollection;

                @Override
                public TWXContentItem executeQuery(TWXDatabase db) {

                    TWXContentItem contentItem = db.itemDao().findbyProject(project.getId(), uri.getHost(), collection != null ? collection.getId() : null);
                    if (contentItem != null) {
                        myCollection = db.collectionsDao().getById(contentItem.getCollectionId());
                    }
                    return contentItem;
                }

                @Override
                public void onResult(TWXContentItem item) {

                    // Pages are zero-based. For navto, "#3" is used as is and gives 3. For
                    // tp-pagelink, the path with "/" trimmed is one-based, so "/3" gives 3 - 1 =
                    // 2. Math.abs turns "/0" into 1. Any parse failure is swallowed and leaves
                    // page 0.
                    int pageNumber = 0;
                    try {
                        if(uri.getScheme().equalsIgnoreCase(TWX_SCHEME_NAV_TO)) {
                            if(uri.getFragment() != null && !uri.getFragment().isEmpty()) {
                                pageNumber = Math.abs(Integer.valueOf(uri.getFragment()));
                            }
                        }else if(uri.getPath() != null && uri.getPath().contains("/")) {
                            // page numbers start with 1 so we need to subtract 1
                            pageNumber = Math.abs(Integer.valueOf(TWXString.trimStringByString(uri.getPath(), "/")) - 1);
                        }
                    }catch (Exception e) { }

                    // Decides in order. First, a link to the item already shown is passed to the
                    // caller as a page jump. Next, a link into the current collection is passed as
                    // an item switch. Otherwise the found item opens in a new screen, and a failed
                    // lookup is reported as isNotUrl. The two caller branches do not call finish.
                    if (item != null && tpCollectionCallback != null && item.getId().equals(finalItemId)) {
                        tpCollectionCallback.onUrlLoadIsSameContentItem(pageNumber);
                    } else if (tpCollectionCallback != null && myCollection != null && collection != null && collection.getId().equals(myCollection.getId())) {
                        tpCollectionCallback.onUrlLoadIsSameCollection(item, pageNumber);
                    }else if (item != null){
                        TWXNavigator.navigateToContentItem(item, myCollection, project, pageNumber, activity);
                        finish(urlCallback);
                    } else {
                        if(urlCallback != null) {
                            urlCallback.isNotUrl(uri);
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * String overload that parses the URL and delegates to the Uri-based web handler.
     */
    public static boolean onLoadUrlOnLoadUri(String sourceUri, TWXProject project, Activity activity, UrlCallback urlCallback) {
        Uri uri = Uri.parse(sourceUri);
        return onLoadUrlOnLoadUri(uri, project, activity, urlCallback);
    }
    public static boolean isAnInternalLink(String sourceUri) {
        if(sourceUri.contains("tp-open-in-device-browser=1") || sourceUri.contains("tp-open-in-web-browser=1")) {
            return false;
        }
        if((sourceUri.startsWith("http") || sourceUri.startsWith("www") || sourceUri.startsWith("file")) && !sourceUri.endsWith(".pdf")) {
            return true;
        }
        return false;
    }

    /**
     * Claims every http, https and file URL and picks a viewer. Remote PDFs go to the PDF
     * controller, the device-browser flag goes to the system browser, and everything else opens in
     * the internal browser.
     */
    private static boolean onLoadUrlOnLoadUri(Uri uri, TWXProject project, Activity activity, UrlCallback urlCallback) {

        // external links (web)
        if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("file"))) {

            // remote PDFs: spaces in the url are encoded first
            if (uri.toString().endsWith(".pdf") && !uri.getScheme().equalsIgnoreCase("file")) {
                // Only spaces are encoded, so "a b.pdf" becomes "a%20b.pdf". Local file PDFs skip
                // this branch and open in the internal browser.
                TWXNavigator.navigateToExternalPdfController(project, uri.toString().replace(" ", "%20"), activity);
            } else if (uri.toString().contains("tp-open-in-device-browser=1")) {
                // behaviour when opening in external browser
                TWXNavigator.navigateToBrowser(uri.toString(), activity);
            } else {
                // behaviour: open inside the internal browser
                TWXNavigator.navigateToInternalBrowser(uri.toString(), project, activity);
            }
            finish(urlCallback);
            return true;
        }
        return false;
    }

    public static boolean onLoadUrlNavigateTpCollection(Uri uri, Activity activity, TWXProject project, TWXCollection collection, String itemId, UrlCallback urlCallback, TpCollectionCallback tpCollectionCallback) {

        if (uri.getScheme() == null || !uri.getScheme().equalsIgnoreCase(TWX_SCHEME_TP_COLLECTION)) {
            return false;
        }

        String collectionName = uri.getHost();
        String contentItemName = null;

        if(uri.getPath() != null && !uri.getPath().isEmpty()) {
            // Slashes become spaces after lowercasing, so the path "/Intro" yields " intro" with a
            // leading space. That string is the item name passed to findByCollection.
            contentItemName = uri.getPath().toLowerCase().replaceAll("/", " ");
        }

        // Without a host there is nothing to route, so the next handler gets a chance.
        if (collectionName == null) {
            return false;
        }

        if (collectionName.equalsIgnoreCase(TWX_HOST_TP_COLLECTION_PARENT)) {
            TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_JUST_BACK, activity);
            finish(urlCallback);
        } else if (collectionName.equalsIgnoreCase(TWX_HOST_TP_COLLECTION_ROOT) && contentItemName == null) {

            // When no collection is on screen, the root is fetched and opened. When a non-root
            // collection is shown, the activity finishes with the go-to-root message. When the
            // screen is already at the root, nothing happens but the URL still counts as claimed.
            if (collection == null) {

                // fetch root collection and navigate to it
                TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXCollection>() {
                    @Override
                    public TWXCollection executeQuery(TWXDatabase database) {
                        return database.collectionsDao().getRoot(project.getId());
                    }

                    @Override
                    public void onResult(@Nullable TWXCollection collection) {
                        TWXNavigator.navigateToViewControllerForCollection(collection, null, project, activity, false, 0);
                        finish(urlCallback);
                    }
                });
            } else {
                if(!collection.isRoot()) {
                    TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_GO_TO_ROOT, activity);
                    finish(urlCallback);
                }
            }

        } else {

            // A "root" host with a path also lands here and is looked up as a collection literally
            // named "root".
            if (uri.getPath() == null || uri.getHost() == null) {
                return false;
            }

            String finalCollectionName = uri.getHost().toLowerCase();
            int pageNumber = 0;
            try{
                if(uri.getFragment() != null && !TextUtils.isEmpty(uri.getFragment())) {
                    // The fragment is one-based and has no Math.abs here, so "#3" gives 2 and "#0"
                    // gives -1. A parse failure keeps 0.
                    pageNumber = Integer.valueOf(uri.getFragment()) - 1;
                }
            }catch (Exception e) { }

            uri.getQueryParameter("mode");
            // Effectively final copies so the anonymous RoomCallback can capture them.
            String finalContentItemName = contentItemName;
            int finalPageNumber = pageNumber;
            TWXDatabaseHelper.executeTask(activity, new RoomCallback<TWXContentItem>() {

                private TWXCollection myCollection;

                @Override
                public TWXContentItem executeQuery(TWXDatabase database) {
                    // The collection is found by its lowercased host name. The item is then
                    // searched within the project and that collection.
                    myCollection = database.collectionsDao().find(finalCollectionName);

                    if (myCollection != null) {
                        return database.itemDao().findByCollection(project.getId(), myCollection.getId(), finalContentItemName);
                    }
                    return null;
                }

                @Override
                public void onResult(TWXContentItem item) {

                    // An unknown collection is reported as isNotUrl. Otherwise the checks follow
                    // the same order as page links: same item, then same collection, then open a
                    // new screen.
                    if (myCollection == null) {
                        if(urlCallback != null) {
                            urlCallback.isNotUrl(uri);
                        }
                    } else if (tpCollectionCallback != null && item != null && item.getId().equals(itemId)) {
                        tpCollectionCallback.onUrlLoadIsSameContentItem(finalPageNumber);
                        finish(urlCallback);
                    } else if (tpCollectionCallback != null && collection != null && collection.getId().equals(myCollection.getId())) {
                        tpCollectionCallback.onUrlLoadIsSameCollection(item, finalPageNumber);
                        finish(urlCallback);
                    } else {

                        // PDFs are opened directly as a content item
                        if (item != null && item.getContentType().equalsIgnoreCase("pdf")) {
                            TWXNavigator.navigateToContentItem(item, myCollection, project, finalPageNumber, activity);
                            finish(urlCallback);
                        } else {

                            TWXNavigator.navigateToViewControllerForCollection(myCollection, item, project, activity, true, finalPageNumber);
                            finish(urlCallback);
                        }
                    }
                }
            });
        }
        return true;
    }

    private static boolean onLoadUrlNavigateUp(Uri uri, Activity activity, UrlCallback urlCallback) {
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_NAVIGATE_UP) && uri.getHost() != null) {
            try {
                int integerNumber = Integer.parseInt(uri.getHost());
                if (integerNumber > 0) {
                    TWXActivityKit.finishWithNavigateUp(activity, integerNumber);
                }
                finish(urlCallback);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * getScheme must be non-null, so "tel:123" and "callto:123" qualify, while a scheme-less
     * string does not.
     */
    public static boolean onLoadUrlTelephoneLink(Uri uri, Activity activity, UrlCallback urlCallback) {
        if (uri.getScheme() != null && (uri.toString().toLowerCase().startsWith(TWX_STARTS_WITH_TELLEPHONE_1) || uri.toString().toLowerCase().startsWith(TWX_STARTS_WITH_TELLEPHONE_2))) {
            TWXNavigator.navigateToCall(activity, uri.toString());
            finish(urlCallback); // prevent loading this page
            return true;
        }
        return false;
    }

    /**
     * The mailto check compares a prefix of the lowercased full URL against "mailto" and hands the
     * whole Uri to the email sheet.
     */
    public static boolean onLoadUrlMailLink(Uri uri, Activity activity, UrlCallback urlCallback) {

        if (uri.getScheme() != null && uri.toString().toLowerCase().startsWith(TWX_STARTS_WITH_MAIL_TO)) {
            TWXNavigator.navigateToEmailSheet(uri, activity);
            finish(urlCallback);
            return true;
        }
        return false;
    }

    /**
     * Passes null as the second argument of showRateDialog.
     */
    private static boolean onLoadUrlRateApp(Uri uri, Activity activity, UrlCallback urlCallback) {
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_RATE_MY_APP)) {
            TWXAppRater.showRateDialog(activity, null);
            finish(urlCallback);
            return true;
        }
        return false;
    }

    private static boolean onLoadUrlSearchLink(Uri uri, Activity activity, TWXProject project, UrlCallback urlCallback) {

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_SEARCH)) {
            TWXNavigator.navigateToSearch(uri.getHost(), project, activity);
            finish(urlCallback);
            return true;
        }
        return false;
    }

    /**
     * After the variables are stored from the whole Uri, only the two collection activity types
     * are reloaded. Any other activity just gets finish.
     */
    private static boolean onLoadUrlSetCustomVars(Uri uri, Activity activity, TWXProject project, UrlCallback urlCallback) {

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_SET_CUSTOM_VARS)) {
            TWXCustomVars.getInstance().process(activity, uri, project.getId());

            if (activity instanceof TWXBrowseCollectionActivity) {
                ((TWXBrowseCollectionActivity) activity).forceFullReloadWithHUD();
            } else if (activity instanceof TWXDetailCollectionActivity) {
                ((TWXDetailCollectionActivity) activity).forceFullReloadWithHUD();
            }

            finish(urlCallback);
            return true;
        }
        return false;
    }

    /**
     * Analytics sign-out runs before the token is cleared. The passed project object is changed in
     * memory, then written back through projectsDao().insert inside the task.
     */
    private static boolean onLoadUrlLogout(Uri uri, final Activity context, final TWXProject project, final TWXCollection collection, UrlCallback urlCallback) {

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_ENTITLEMENTS_LOGOUT)) {
            // sign out from analytics before clearing the token
            TWXAnalyticsService.getInstance(context).signoutFromProject(project);

            TWXDatabaseHelper.executeTask(context, new RoomCallback<Object>() {

                @Override
                public Object executeQuery(TWXDatabase database) {
                    project.setEntitlementToken("");
                    database.projectsDao().insert(project);
                    return null;
                }

                @Override
                public void onResult(Object result) {
                    // reload UI
                    if (collection == null || collection.isRoot()) {
                        if (context instanceof TWXBrowseCollectionActivity) {
                            ((TWXBrowseCollectionActivity) context).forceFullReloadWithHUD();
                        } else if (context instanceof TWXDetailCollectionActivity) {
                            ((TWXDetailCollectionActivity) context).forceFullReloadWithHUD();
                        }
                    } else {
                        // go one level up and force a reload
                        TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_GO_TO_ROOT, context);
                    }
                    finish(urlCallback);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Signals that a handler claimed the URL. A null callback is allowed, and then nothing is
     * reported.
     */
    private static void finish(UrlCallback urlCallback) {
        if(urlCallback != null) {
            urlCallback.isUrl();
        }
    }

    private static boolean onLoadUrlSignIn(Uri uri, TWXProject project, TWXCollection collection, Activity activity, UrlCallback urlCallback) {

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(TWX_SCHEME_ENTITLEMENTS_SIGN_IN)) {

            // The link is claimed even when the project has no entitlements, in which case only
            // finish runs.
            if (project.supportsEntitlements()) {
                TWXNavigator.navigateToEntitlementsForProject(project, collection, null, true, activity);
            }
            finish(urlCallback);
            return true;
        }
        return false;
    }

    /**
     * Without a TpCollectionCallback, links to the current item or collection always open a new
     * screen.
     */
    public boolean start() {
        return start(null);
       }
    /**
     * The default UrlCallback logs claimed URLs. For unclaimed ones it shows the unsupported-link
     * error, but only while the activity still exists.
     */
    public boolean start(TpCollectionCallback callback) {
        return start(new UrlCallback() {
            @Override
            public void isUrl() {
                TWXLogger.debug("IS AN URL:" + uri.toString());
            }

            @Override
            public void isNotUrl(Uri uri) {
                if(activity.get() != null) {
                    showUnsupportedLinkView(activity.get(), uri.toString());
                }
            }
        }, callback);
    }

    /**
     * The handlers are chained with short-circuit ||, so the first to return true wins and order
     * matters. Web URLs are checked before page links, and tp-pagelink or navto reach the last
     * handler only after every other one declines. If the activity is gone, nothing is tried and
     * isNotUrl is called.
     */
    private boolean start(UrlCallback urlToolsCallback, TpCollectionCallback tpCollectionCallback) {

        if (activity.get() != null && (
                onLoadUrlSignIn(uri, project, collection, activity.get(), urlToolsCallback)
                        || onLoadUrlSetCustomVars(uri, activity.get(), project, urlToolsCallback)
                        || onLoadUrlLogout(uri, activity.get(), project, collection, urlToolsCallback)
                        || onLoadUrlSearchLink(uri, activity.get(), project, urlToolsCallback)
                        || onLoadUrlRateApp(uri, activity.get(), urlToolsCallback)
                        || onLoadUrlMailLink(uri, activity.get(), urlToolsCallback)
                        || onLoadUrlPaywall(uri, activity.get(), project, collection, urlToolsCallback)
                        || onLoadUrlTelephoneLink(uri, activity.get(), urlToolsCallback)
                        || onLoadUrlShare(uri, itemId, activity.get(), project, urlToolsCallback)
                        || onLoadUrlNavigateUp(uri, activity.get(), urlToolsCallback)
                        || onLoadUrlNavigateTpCollection(uri, activity.get(), project, collection, itemId, urlToolsCallback, tpCollectionCallback)
                        || onLoadUrlOnLoadUri(uri, project, activity.get(), urlToolsCallback)
                        || onLoadUrlTpPageLink(uri, activity.get(), project, collection, itemId, urlToolsCallback, tpCollectionCallback)
        )) {
            return true;
        } else {
            if (urlToolsCallback != null) {
                urlToolsCallback.isNotUrl(uri);
            }
            return false;
        }
    }

    /**
     * Lets the screen already showing the content handle links into itself instead of opening a
     * new screen.
     */
    public interface TpCollectionCallback {
        void onUrlLoadIsSameContentItem(int pageIndex); // page index starts with 0
        /**
         * contentItem is null when a tp-collection link names the current collection but no
         * matching item.
         */
        void onUrlLoadIsSameCollection(@Nullable TWXContentItem contentItem, int pageIndex);
    }

    /**
     * isUrl reports a claimed URL. isNotUrl receives the Uri when no handler claims it or when a
     * database lookup finds nothing.
     */
    public interface UrlCallback {
        void isUrl();
        void isNotUrl(Uri uri);
    }
}
