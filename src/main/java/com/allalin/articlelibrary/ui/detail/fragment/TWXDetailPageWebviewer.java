/*
 * Displays one content item as a web page in the detail pager. When the content view is built,
 * startLoading reloads the item from the database on a background thread. It renders an index.html
 * from a Mustache template and the item's index.json when both exist, and resolves the item's URL.
 * On the main thread it then loads that URL into a TWXWebView or shows the validation error. The
 * fragment is the web view's callback: link clicks and new-window requests go through doLoadUrl,
 * which maps custom schemes, PDFs and scroll commands to app actions and passes other links on.
 * Pager load reloads the URL and unload unloads the web view.
 */
package com.allalin.articlelibrary.ui.detail.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.github.mustachejava.MustacheFactory;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXJavaScriptKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.detail.article.util.TWXPdfUtil;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import needle.Needle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TWXDetailPageWebviewer extends TWXDetailPage implements TWXWebView.TWXCallbackWebView {

    /**
     * Uses the same argument keys as the image and movie pages; the item id arrives as item and is
     * stored under "contentItemId".
     */
    public static TWXDetailPageWebviewer newInstance(int page,
                                                     TWXProject project, TWXCollection collection, TWXCollectionStyle style, String item) {
        TWXDetailPageWebviewer myFragment = new TWXDetailPageWebviewer();
        Bundle args = new Bundle();
        args.putParcelable("project", project);
        args.putParcelable("collection", collection);
        args.putParcelable("style", style);
        args.putString("contentItemId", item);
        args.putInt("position", page);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * A non-null value marks that the content view is built and blocks a second build in
     * onCreateContentCompleteView.
     */
    private TWXWebView webView;
    /**
     * Set on the background thread in startLoading and read on the main thread there and in
     * onLoad.
     */
    private String contentUrl;

    @Override
    public void onLoad() {
        super.onLoad();

        // Each pager load reloads the page, since onUnload unloads the web view; a value without
        // an http prefix is loaded as a file path.
        if (webView != null) {
            if (contentUrl != null && (contentUrl.startsWith("http") || contentUrl.startsWith("https"))) {
                webView.loadUrl(contentUrl);
            } else {
                webView.loadUrl("file://" + contentUrl);
            }
        }

        changeToCorrectNavigation();

        TWXAnalyticsService.getInstance(context).trackContentItemIdView(project, collection, contentItem, 0);
    }

    /**
     * Renders the item's index.json into index.html in the same local folder, using the template
     * named by the item's content template. For a content template "story" the file is
     * templatesPath/story.html. Nothing happens unless both the JSON file and that template exist.
     * Runs on the background thread from startLoading.
     */
    private void createTemplate(Context context) {
        if (contentItem == null) return;

        String path = contentItem.localFolderPath("index.json", context);
        String templateRoot = TWXFileKit.templatesPath(context);
        String contentTemplate = contentItem.getContentTemplate();
        File templatePath = new File(templateRoot + "/" + contentTemplate + ".html");
        if (TWXFileKit.fileExists(path) && TWXFileKit.fileExists(templatePath.toString())) {
            TWXLogger.debug("Post processing content item: " + contentItem.getId());
            String target = contentItem.localFolderPath("index.html", context);

            try {
                JSONObject jsonObject = TWXFileKit.readJsonObjectFromFile(path);
                Iterator<?> keys = jsonObject.keys();
                Writer writer = new OutputStreamWriter(new FileOutputStream(new File(target)));
                // Only top-level string values become template variables; numbers, objects and
                // arrays are skipped.
                Map<String, String> stringss = new HashMap<>();

                while (keys.hasNext()) {
                    String key = (String) keys.next();

                    Object item = jsonObject.get(key);
                    if (item instanceof String) {
                        stringss.put(key, (String) item);
                    }

                    // For "image_urls": ["a.jpg", "b.jpg"], cover_image_url becomes "a.jpg"; an
                    // empty array adds nothing. A non-array value makes getJSONArray throw
                    // JSONException, which is caught below.
                    if (key.equalsIgnoreCase("image_urls")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("image_urls");
                        if (jsonArray.length() > 0) {
                            stringss.put("cover_image_url", jsonArray.getString(0));
                        }
                    }
                }

                // These are added after the JSON values, so on a key clash the article URL, then
                // the image library, then the text library overwrite earlier entries.
                stringss.put("article_url", contentItem.getArticleUrl());
                stringss.putAll(contentItem.getImageLibrary());
                stringss.putAll(contentItem.getTextLibrary());

                MustacheFactory mustacheFactory = new DefaultMustacheFactory();
                Mustache mustache = mustacheFactory.compile(new FileReader(templatePath), contentItem.getName());
                mustache.execute(writer, stringss);
                writer.flush();
                writer.close();
            } catch (FileNotFoundException e) {
                TWXLogger.error(e);
            } catch (JSONException e) {
                TWXLogger.error(e);
            } catch (IOException e) {
                TWXLogger.error(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();

        if (webView != null) {
            webView.unloadWebview();
        }
    }

    private void changeToCorrectNavigation() {
        // A visible web page shows the navigation tools, as the movie page does and the image page
        // does not.
        if (detailViewPager.isFragmentVisible(this)) {
            onDetailPageShowNavigationTools();
        }
    }

    @Override
    protected void onCreateLoadView() {
        webView = null;
        super.onCreateLoadView();
    }

    @Override
    protected void onCreateErrorView() {
        webView = null;
        super.onCreateErrorView();
    }

    @Override
    protected void onCreateContentCompleteView() {
        // The activity is needed to build the web view and as its custom view listener, so a
        // detached fragment builds nothing.
        if (webView != null || getActivity() == null) {
            return;
        }

        super.onCreateContentCompleteView();

        changeToCorrectNavigation();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the action bar height, so the page sits below the navigation bar.
        TWXPixelKit.setScaledMargins(params, 0, TWXDeviceKit.getActionBarHeight(context), 0, 0, context);

        webView = new TWXWebView(getActivity());
        webView.setWebViewCallback(this);
        // The hosting activity must implement TWXWebView.CustomViewListener, or this cast throws
        // ClassCastException.
        webView.setCustomViewListener((TWXWebView.CustomViewListener) getActivity());
        mainLayout.addView(webView, params);

        startLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void startLoading() {
        Needle.onBackgroundThread()
                .execute(() -> {
                    // Reload the content item from the database before rendering it.
                    contentItem = TWXDatabaseHelper.getDatabase(getContext()).itemDao().getById(contentItem.getId());

                    // The template is written before the URL is resolved and loaded, so the
                    // generated index.html is in place before the web view loads anything.
                    createTemplate(getContext());
                    String validationError = contentItem.validationErrors(context);
                    contentUrl = contentItem.getContentUrlString();

                    if (contentItem.isPackaged()) {
                        contentUrl = contentItem.localURL(context);
                    }

                    Needle.onMainThread()
                            .execute(() -> {
                                // With no validation error and a null URL, nothing is loaded and
                                // no error is shown.
                                if (validationError == null) {
                                    if (contentUrl != null) {
                                        if (contentUrl.startsWith("http") || contentUrl.startsWith("https")) {
                                            webView.loadUrl(contentUrl);
                                        } else {
                                            webView.loadUrl("file://" + contentUrl);
                                        }
                                    }
                                } else {
                                    onContentItemError(validationError);
                                }
                            });
                });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onError(String description) {
        // Web view errors are only logged; the page does not switch to its error state.
        TWXLogger.error(description);
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onFinishedLoading() {
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load the link itself. An internal link with a scheme
        // stays in the web view unless it ends in ".pdf". Relative links, external links and PDFs
        // go to doLoadUrl without the next-collection option.
        if (Uri.parse(url.trim()).getScheme() != null && TWXUrlNavigator.isAnInternalLink(url) && !url.endsWith(".pdf")) {
            return false;
        }

        return doLoadUrl(view, url, false);
    }

    @Override
    public void onCloseWindow() {

    }

    /**
     * A new-window request never opens a window, because this method returns false on every path.
     * The link is read from the focused node's href or, failing that, from the hit test result,
     * and handled by doLoadUrl with openUrlInNextCollection set. Any exception becomes a
     * translated error alert.
     */
    @Override
    public boolean onCreateWindow(WebView view, Message resultMsg) {
        try {
            Message message = view.getHandler().obtainMessage();
            // requestFocusNodeHref fills the message's data with the focused link's "url".
            view.requestFocusNodeHref(message);
            String url = message.getData().getString("url");

            if (url != null) {
                doLoadUrl(webView, url, true);
            } else {
                String url2 = view.getHitTestResult().getExtra();
                doLoadUrl(webView, url2, true);
            }
        } catch (Exception e) {
            String errorMessage = TWXTranslationKit.translate(getContext(), R.string.error_failed_to_navigate_to_url);
            TWXLogger.error(errorMessage, e);
            TWXAlerter.showError(errorMessage, getContext());
        }
        return false;
    }

    private boolean doLoadUrl(WebView view, String url, boolean openUrlInNextCollection) {
        Uri uri = Uri.parse(url);

        if (openUrlInNextCollection) {
            // Only new-window requests give the URL navigator the first chance; if it takes the
            // URL, no other check runs.
            if (TWXUrlNavigator.onLoadUrlOnLoadUri(url, project, getActivity(), null)) {
                return true;
            }
        }

        // Scheme checks ignore case and need a non-null scheme, so relative URLs skip them.
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-get-custom-vars")) {
            TWXJavaScriptKit.runGetCustomVars(getActivity(), uri, view, project);
            return true;
        }

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-entitlements-get-token")) {
            TWXJavaScriptKit.runGetEntitlementToken(uri, view, project.getEntitlementToken());
            return true;
        }

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-device-info")) {
            String deviceToken = TWXDeviceKit.getUUID(context);
            String appVersion = TWXReaderSettings.appVersion(context);
            String appIdentifier = TWXReaderSettings.appIdentifier(context);

            // The answer goes to this page's own web view field, not to the view passed in.
            TWXJavaScriptKit.runGetDeviceInfo(uri, webView, deviceToken, appVersion, appIdentifier, project.getEntitlementToken());
            return true;
        }

        // The suffix check ignores case, so "DOC.PDF" is handled as a PDF here.
        if (url.toLowerCase().endsWith(".pdf")) {
            TWXPdfUtil.handlePdf(this, url, 0);
            return true;
        }

        // Exact, case-insensitive matches on these two command strings scroll the view to the top
        // or to its content height.
        if (url.equalsIgnoreCase("tp-article-top://show")) {
            view.scrollTo(0, 0);
            return true;
        }

        if (url.equalsIgnoreCase("tp-article-bottom://show")) {
            view.scrollTo(0, view.getContentHeight());
            return true;
        }

        // An http or https link is handled only when it ends in ".pdf" or carries one of the
        // tp-open-in flags. Any other web link returns false so the web view loads it.
        if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))) {
            if (uri.toString().endsWith(".pdf")) {
                TWXNavigator.navigateToExternalPdfController(project, uri.toString().replace(" ", "%20"), context);
            } else if (uri.toString().contains("tp-open-in-device-browser=1")) {
                TWXNavigator.navigateToBrowser(uri.toString(), context);
            } else if (uri.toString().contains("tp-open-in-web-browser=1")) {
                TWXUrlNavigator.onLoadUrlOnLoadUri(url, project, getActivity(), null);
            } else {
                return false;
            }

            return true;
        }

        // Anything left, such as other schemes or relative links, goes to the base page's
        // onLoadURL.
        return onLoadURL(url);
    }
}
