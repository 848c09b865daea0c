/*
 * Acts as the listener behind an article's page views. The page adapter calls back here to turn
 * element paths into local files or URLs, to route taps, button actions and web links, and to
 * share media players. Relative paths are resolved against the article file. Background and
 * thumbnail paths are cached per id in two maps, one for normal and one for fullscreen rendering.
 * Button actions and web links that are not handled earlier end in onUrlRecieved, which does page
 * navigation itself and passes anything else to the IHelper from the hosting page. ExoPlayer
 * instances are built lazily per element id, and onPlay and onPause track the one player currently
 * allowed to play.
 */
package com.allalin.articlelibrary.ui.detail.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXJavaScriptKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.detail.TWXDetailViewPager;
import com.allalin.articlelibrary.ui.detail.article.pdf.TWXPdfHandler;
import com.allalin.articlelibrary.ui.detail.article.util.TWXFile;
import com.allalin.articlelibrary.ui.detail.article.util.TWXFileLocator;
import com.allalin.articlelibrary.ui.detail.article.util.TWXPdfUtil;
import com.allalin.articlelibrary.ui.detail.article.util.TWXUtil;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXAction;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.models.TWXImageSequence;
import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXSound;
import com.allalin.pageslibrary.models.TWXState;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.models.background.TWXBackgroundImage;
import com.allalin.pageslibrary.models.background.TWXTumb;
import com.allalin.pageslibrary.models.interfaces.IPageViewHolder;
import com.allalin.pageslibrary.models.interfaces.IVideoViewHolder;
import com.allalin.pageslibrary.viewholders.multistate.TWXMultistateViewHolder;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;
import com.allalin.pageslibrary.views.multistate.TWXMultistateContainer;
import com.allalin.pageslibrary.views.multistate.TWXMultistateView;
import com.allalin.pageslibrary.views.webview.TWXWebView;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import needle.Needle;

/**
 * Holds no page state of its own beyond path caches, cached players and the playing slot; page
 * movement and overlays are delegated to pagesView and helper.
 */
public class TWXPageCollectionViewController implements TWXArticleRecyclerPageAdapter.AdapterListener {

    /**
     * Local folder of the content item, passed to the PDF utility whenever a PDF link or action is
     * opened.
     */
    private final String contentItemLocalFolder;
    /**
     * Receives fullscreen custom views from web content; may be null, in which case those
     * callbacks are dropped.
     */
    private final TWXDetailPageArticle.PageListener listener;
    /**
     * One player per element id, filled by getMovieHolderPlayer and emptied by
     * unbindMovieHolderPlayer or onDestroy.
     */
    private final ArrayMap<String, SimpleExoPlayer> players = new ArrayMap<>();
    /**
     * Resolved files for normal rendering, keyed by media id for backgrounds and by thumbnail id
     * for thumbnails.
     */
    private final ArrayMap<String, File> files = new ArrayMap<>();
    /**
     * Resolved files for fullscreen rendering, kept apart because a fullscreen state can point at
     * a different source URL.
     */
    private final ArrayMap<String, File> filesFullscreen = new ArrayMap<>();
    /**
     * Held weakly so this controller does not keep the activity alive; handlers that need it
     * return early once it is cleared.
     */
    private final WeakReference<Activity> activity;
    private final TWXDetailPage detailPage;
    private final TWXDetailViewPager detailViewPager;
    private final RecyclerView.RecycledViewPool pool;
    /**
     * Base against which every relative element URL is resolved through TWXFileLocator or TWXFile.
     */
    private final File articleFile;
    private final IPageViewHolder pagesView;
    private final TWXProject project;
    private final TWXContentItem contentItem;
    private final IHelper helper;

    /**
     * The single player treated as playing; set and cleared only by onPlay and onPause.
     */
    private Player playerThatIsPlaying;
    private TWXTwixlElement elementThatIsPlaying;
    /**
     * Last exception reported by the page adapter, exposed through getArticleException.
     */
    private Exception articleException;

    /**
     * Services the hosting page provides: fragment size, the overlay host and the last fallback
     * for URLs this controller does not handle.
     */
    public interface IHelper {
        /**
         * Placement codes for the overlay close button passed to showOverLay; the code here only
         * ever passes BUTTON_LOCATION_PARENT_TOP_LEFT.
         */
        int BUTTON_LOCATION_PARENT_TOP_LEFT = 0;

        int BUTTON_LOCATION_LEFT_OF_VIEW = 1;

        int BUTTON_LOCATION_IN_TOP_OF_VIEW = 2;

        int BUTTON_LOCATION_ABOVE_OF_VIEW = 3;

        int getFragmentWidth();

        int getFragmentHeight();

        /**
         * closeButtonClicked is the cleanup run when the overlay's close button is used, such as
         * pausing and unbinding a player.
         */
        void showOverLay(View view, int width, int height, int buttonLocation, int backbuttonBackgroundColor, TWXCallback closeButtonClicked);

        void closeOverlay();

        /**
         * Returns whether the URL was consumed; onUrlRecieved returns this value as its own
         * result.
         */
        boolean onLoadURL(String url);
    }

    public TWXPageCollectionViewController(@NonNull Activity activity, TWXDetailPage detailPage, TWXDetailViewPager detailViewPager, @NonNull RecyclerView.RecycledViewPool pool, File articleFile, @NonNull IPageViewHolder pagesView, @NonNull TWXProject project, TWXCollection collection, TWXContentItem contentItem, String contentItemLocalFolder, IHelper helper, TWXDetailPageArticle.PageListener listener) {
        this.detailViewPager = detailViewPager;
        this.pool = pool;
        this.articleFile = articleFile;
        this.activity = new WeakReference<>(activity);
        this.pagesView = pagesView;
        this.project = project;
        this.contentItem = contentItem;
        this.helper = helper;
        this.contentItemLocalFolder = contentItemLocalFolder;
        this.listener = listener;
        this.detailPage = detailPage;
    }

    /**
     * Releases every cached player and empties the map; any later getMovieHolderPlayer call builds
     * a fresh player.
     */
    public void onDestroy() {
        for (Map.Entry<String, SimpleExoPlayer> player : players.entrySet()) {
            player.getValue().release();
        }

        players.clear();
    }

    /**
     * Null until onArticlePageException has run; then it holds the exception from the latest call.
     */
    public Exception getArticleException() {
        return articleException;
    }

    //region background image event listeners
    @Override
    public String getBackgroundUrl(TWXBackgroundImage el, double scale, boolean fullscreen) {
        // Without a parent media holder there is nothing to resolve, so the else branch returns a
        // remote image address sized to the element in debug mode and an empty string otherwise.
        if (el.getParent() != null) {
            TWXMediaHolder media = el.getParent();
            String url = media.getUrl();
            // A state shown fullscreen loads its full-size source instead of the normal URL.
            if (media instanceof TWXState && fullscreen) {
                url = ((TWXState) media).getFull();
            }

            File path = null;
            // Normal and fullscreen lookups use separate caches; an exception during lookup or
            // store is ignored and only means the path is resolved again next time.
            try {
                path = fullscreen ? filesFullscreen.get(media.getId()) : files.get(media.getId());
            } catch (Exception ex) {
            }

            if (path == null) {
                path = TWXFileLocator.getPathForUrl(url, articleFile);

                try {
                    if (fullscreen) filesFullscreen.put(media.getId(), path);
                    else files.put(media.getId(), path);
                } catch (Exception ex) {
                }
            }
            // The query string carries the page number, split size, parent content size at this
            // scale, offset and repeat counts along with the file path, so the loader of this URL
            // can cut the right tile.
            int pageIndex = media.getNumber();
            return path.getPath() +
                    "?handle_by_twixl=true" +
                    "&page=" + pageIndex +
                    "&splitwidth=" + el.getSplitWidth() +
                    "&splitheight=" + el.getSplitHeight() +
                    "&parentWidth=" + media.getContentW(scale) +
                    "&parentHeight=" + media.getContentH(scale) +
                    "&x=" + el.getX() +
                    "&y=" + el.getY() +
                    "&horizontalTimes=" + el.getHorizontalTimes() +
                    "&verticalTimes=" + el.getVerticalTimes() +
                    "&scale=" + scale;
        } else {
            if (TWXDebugKit.isDebugMode() == true)
                return "https://loremflickr.com/" + el.getWidth() + "/" + el.getHeight() + "/error";
            else return "";
        }
    }

    @Override
    public File getTumbUrl(TWXTumb tumb) {
        // Only page thumbnails are resolved; any other parent yields a File with an empty path.
        if (tumb.getParent() instanceof TWXPage) {
            File file = files.get(tumb.getId());
            if (file == null) {
                // Thumbnail name is derived from the page's full PDF name with a one-based page
                // number, e.g. full "issue_full.pdf" on page number 2 becomes "issue_thumb3.jpg",
                // then resolved against the article.
                file = TWXFileLocator.getPathForUrl(((TWXPage) tumb.getParent()).getFull().replace("_full.pdf", "_thumb" + (tumb.getParent().getNumber() + 1) + ".jpg"), articleFile);
                try {
                    files.put(tumb.getId(), file);
                } catch (Exception ex) {
                }
            }
            return file;
        } else {
            return new File("");
        }
    }
    //endregion

    //region button listeners
    @Override
    public String getButtonNormalUrl(TWXButton el) {
        // PDF images get a query naming page 0, so the first page is rendered; other formats are
        // returned as a plain path.
        String url = TWXFileLocator.getPathForUrl(el.getNormal(), articleFile).getPath();
        if (url.endsWith(".pdf")) {
            url += "?handle_by_twixl=true&page=0";
        }
        return url;
    }

    @Override
    public String getButtonClickUrl(TWXButton el) {
        // Same resolution as the normal image, applied to the pressed-state image.
        String url = TWXFileLocator.getPathForUrl(el.getClick(), articleFile).getPath();
        if (url.endsWith(".pdf")) {
            url += "?handle_by_twixl=true&page=0";
        }
        return url;
    }
    //endregion

    //region imagesequence event listeners
    @Override
    public File getImageSequenceUrl(TWXImageSequence el, int slide) {
        // Pads the slide number to three digits, e.g. 7 gives "007", 42 gives "042" and 123 stays
        // "123"; with base path "seq/img" and format "jpg", slide 7 resolves "seq/img_007.jpg".
        String slideIndex;
        if (slide < 10) slideIndex = "00" + slide;
        else if (slide < 100) slideIndex = "0" + slide;
        else slideIndex = slide + "";
        String url = el.getBasepath() + "_" + slideIndex + "." + el.getFormat();
        return TWXFileLocator.getPathForUrl(url, articleFile);
    }
    //endregion

    //region movie & sound listeners
    @Override
    public String getVideoUrlPlayer(TWXMovie el) {
        // Remote http or https URLs are streamed as given; anything else is treated as a path
        // inside the article.
        return (!el.getUrl().startsWith("http://") && !el.getUrl().startsWith("https://")) ? TWXFileLocator.getPathForUrl(el.getUrl(), articleFile).toString() : el.getUrl();
    }

    @Override
    public String getSoundUrlPlayer(TWXSound el) {
        // Same rule as for movies: only http and https URLs bypass local resolution.
        return (!el.getUrl().startsWith("http://") && !el.getUrl().startsWith("https://")) ? TWXFileLocator.getPathForUrl(el.getUrl(), articleFile).toString() : el.getUrl();
    }
    //endregion

    //region multistate event listeners
    @Override
    public void onMultistateDoubleTap(TWXMultistateView view, TWXMultistate element) {
        // Double tap only opens a fullscreen copy when the element allows it; otherwise nothing
        // happens.
        if (element.isShowFullscreen()) {
            TWXMultistateContainer container = new TWXMultistateContainer(activity.get(), true);
            container.setRecycledViewPool(pool);
            container.setBackgroundColor(Color.TRANSPARENT);
            int screenW = helper.getFragmentWidth();
            int screenH = helper.getFragmentHeight();
            // The smaller of the two ratios keeps the whole element inside the fragment, e.g.
            // fragment 1000x1800 and element 500x600 give ratios 2 and 3, so it is scaled by 2.
            double widthRatio = screenW / element.getWidth();
            double heightRatio = screenH / element.getHeight();
            double ratio = Math.min(heightRatio, widthRatio);
            container.setRecycledViewPool(pool);
            // Autoplay is deferred to the container's message queue so playback starts after the
            // multistate has been set and laid out.
            container.post(() -> {
                if (element.isAutoPlay())
                    container.multistateView.startPlaying();
            });
            container.setMultistate(element, this, pagesView.getCurrentPage(), ratio);
            // The fullscreen copy opens on the slide the inline view is showing, so the switch is
            // seamless.
            container.multistateView.goTo(view.getCurrentSlide());
            container.multistateView.setSwipeAllowed(element.isUserInteractionAllowed());
            container.multistateView.setTapToPlay(element.isTapPlayPause());
            // Double tapping inside the overlay closes it, mirroring the gesture that opened it.
            container.multistateView.setDoubleTapListener((state, index) -> {
                helper.closeOverlay();
            });
            // The overlay is sized by the same ratio, and closing it destroys the fullscreen
            // multistate view.
            helper.showOverLay(container, element.getWidth(ratio), element.getHeight(ratio), IHelper.BUTTON_LOCATION_PARENT_TOP_LEFT, Color.BLACK, container.multistateView::destroy);
        }
    }

    //endregion

    //region webviewer event listeners
    @Override
    public TWXPdfIHandler getPdfHandler() {
        // Builds a new handler on every call, bound to the current project and content item.
        return new TWXPdfHandler(project, contentItem);
    }

    @Override
    public File getPdfFile(TWXWebviewer el) {
        String path = getWebviewUrl(el);

        return new File(path.replace("file:///", ""));
    }

    @Override
    public String getWebviewUrl(TWXWebviewer el) {
        return TWXFile.getWebviewUrl(el.getUrl(), articleFile);
    }

    /**
     * Returns true when the URL was consumed here; false lets the caller continue with its own
     * handling.
     */
    @Override
    public boolean onLoadOverrideWebviewUrl(String url, TWXWebviewer el, WebView view, boolean newWindow) {

        Activity activity = this.activity.get();
        if (activity == null) {
            return false;
        }

        // PDFs are handed to the PDF utility with spaces encoded as %20, and false is returned.
        if (url.endsWith(".pdf")) {
            TWXPdfUtil.handlePdf(project, contentItemLocalFolder, activity, contentItem, url.replace(" ", "%20"), 0);
            return false;
        } else {
            try {
                Uri uri = Uri.parse(url);

                // Facebook app links cannot load in a WebView, so they are sent to the system as a
                // view intent.
                if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("fb") || uri.getScheme().equalsIgnoreCase("facebook"))) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return false;
                }

                // Device info requests are answered through the JavaScript kit with device id, app
                // version, identifier and entitlement token, and the load is consumed.
                if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-device-info")) {
                    TWXJavaScriptKit.runGetDeviceInfo(uri, view, TWXDeviceKit.getUUID(activity), TWXReaderSettings.appVersion(activity), TWXReaderSettings.appIdentifier(activity), project.getEntitlementToken());
                    return true;
                }
            } catch (Exception ex) {
                TWXLogger.error(ex.toString());
            }

            // Internal links stay in the same WebView unless they come from a new window request
            // on an element that does not open links inline; cookies are flushed after starting
            // the load.
            if ((!newWindow || (el != null && el.isOpenLinksInline())) && TWXUrlNavigator.isAnInternalLink(url)) {
                view.loadUrl(url);
                CookieManager.getInstance().flush();
                return true;
            } else {
                return onUrlRecieved(url);
            }
        }
    }

    @Override
    public boolean isPageVisible(int page) {
        // A page counts as visible only when it is visible within the pages view and this fragment
        // is visible in the pager; without a pages view, fragment visibility alone decides.
        if (pagesView != null) {
            return pagesView.isPageVisible(page) && detailViewPager.isFragmentVisible(detailPage);
        } else {
            return detailViewPager.isFragmentVisible(detailPage);
        }
    }

    @Override
    public void onArticlePageException(Exception ex) {
        TWXLogger.error(ex);
        // Stored before the activity check, so getArticleException reports it even when no error
        // can be shown.
        articleException = ex;

        Activity activity = this.activity.get();
        if (activity == null) {
            return;
        }

        // An error is shown only when it has a message, the host is the collection activity and
        // this fragment is on screen, so off-screen pages fail silently.
        if (ex != null && ex.getMessage() != null && (activity instanceof TWXDetailCollectionActivity) && detailViewPager.isFragmentVisible(detailPage)) {
            // Messages containing "no such file" in any case are replaced by the localized
            // missing-file text.
            if (ex.getMessage().toUpperCase().contains("NO SUCH FILE")) {
                ((TWXDetailCollectionActivity) activity).displayError(activity.getString(R.string.file_not_exist));
            } else {
                ((TWXDetailCollectionActivity) activity).displayError(ex.getMessage());
            }
        }
    }

    //endregion

    //region fullscreen webview support
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, WebView webView) {

        // Fullscreen web video is forwarded to the page listener, if one was given.
        if (listener != null) {
            listener.onShowCustomView(view, callback, webView);
        }
    }

    @Override
    public void onHideCustomView(WebView webView) {

        if (listener != null) {
            listener.onHideCustomView(webView);
        }
    }
    //endregion

    //region button action handler
    @Override
    public void onButtonClicked(TWXAction action) {
        // Dispatches on the action widget type; unknown widgets fall to the last else and are
        // treated as a URL.
        if (action == null) {
            return;
        }

        Activity activity = this.activity.get();
        if (activity == null) {
            return;
        }

        if (action.getActionWidget().equals("slideshow")) {
            // The slideshow id is the key for the multistate view holder; if that view is not
            // bound, the action does nothing.
            TWXMultistateViewHolder holder = (TWXMultistateViewHolder) pagesView.getItemViewHolder(action.getSlideshow());

            if (holder != null) {
                // Options not listed in a switch here are ignored.
                switch (action.getOption()) {
                    case "go_to_state":
                        holder.goTo(action);
                        break;

                    case "go_to_next_state":
                        holder.next(action);
                        break;

                    case "go_to_previous_state":
                        holder.back(action);
                        break;
                }
            }
        } else if (action.getActionWidget().equals("movie")) {
            // The movie id is cast to int and used as a string key, e.g. id 12.0 looks up holder
            // "12".
            IVideoViewHolder holder = (IVideoViewHolder) pagesView.getItemViewHolder(Integer.toString((int) action.getMovie()));

            if (holder != null) {
                switch (action.getOption()) {
                    case "play":
                        holder.play();
                        break;

                    // For movies "start" and "resume" both resume playback.
                    case "start":
                    case "resume":
                        holder.resume();
                        break;

                    case "pause":
                        holder.pause();
                        break;

                    case "stop":
                        holder.stop();
                        break;
                }
            }
        } else if (action.getActionWidget().equals("sound")) {
            IVideoViewHolder holder = (IVideoViewHolder) pagesView.getItemViewHolder(Integer.toString((int) action.getSound()));

            if (holder != null) {
                switch (action.getOption()) {
                    case "play":
                        holder.play();
                        break;

                    case "resume":
                        holder.resume();
                        break;

                    case "pause":
                        holder.pause();
                        break;

                    case "stop":
                        holder.stop();
                        break;

                    // Toggles: pauses a playing sound and resumes a paused one.
                    case "playResume":
                        if (holder.isPlaying()) holder.pause();
                        else holder.resume();
                        break;
                }
            }
        } else if (action.getActionWidget().equals("weboverlay")) {
            // The overlay URL is resolved first, so the checks below see the local or remote form.
            String url = TWXFile.getWebviewUrl(action.getUrl(), articleFile);

            // Check if action url needs connection and if device has a connection
            if (connectionNeededUrl(url) && !TWXUtil.hasNetworkConnection(activity)) {
                showNoConnectionDialog(activity);
            } else if (action.getUrl().endsWith(".pdf")) {
                // PDFs are handled on a background thread, using the raw action URL with spaces
                // encoded.
                Needle.onBackgroundThread().execute(() -> TWXPdfUtil.handlePdf(project, contentItemLocalFolder, activity, contentItem, action.getUrl().replace(" ", "%20"), 0));
            } else if (url.endsWith(".mp4")) {
                // MP4s play in an overlay player that shares the cached ExoPlayer for this
                // action's id.
                TWXMoviePlayer player = new TWXMoviePlayer(activity);
                player.setPlayer(getMovieHolderPlayer(action));
                player.loadUrl(url, true, 0);
                player.setFullScreenListener((activePlayer) -> {
                    onFullscreenClicked(activePlayer, action);
                });
                // The built-in fullscreen button is hidden in the overlay; the fullscreen listener
                // set above still routes to onFullscreenClicked.
                player.findViewById(R.id.exo_fullscreen).setVisibility(View.GONE);
                player.setTopBarMode(1);
                // Closing the overlay pauses playback and asks for the action's player to be
                // released.
                helper.showOverLay(player, helper.getFragmentWidth(), helper.getFragmentHeight(), IHelper.BUTTON_LOCATION_PARENT_TOP_LEFT, Color.BLACK, () -> {
                    player.pause();
                    unbindMovieHolderPlayer(action);
                });
            } else if (url.startsWith("www") || url.startsWith("http") || url.startsWith("file")) {
                final RelativeLayout relativeLayout = new RelativeLayout(activity);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                relativeLayout.setLayoutParams(params);

                TWXWebView webView = new TWXWebView(activity);
                webView.loadUrl(url);
                webView.setBackgroundColor(Color.WHITE);
                // Fullscreen web video from this WebView reaches onShowCustomView like other web
                // content.
                webView.setCustomViewListener(this);

                webView.setWebViewCallback(new TWXWebView.TWXCallbackWebViewImpl() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        // Internal links return false so the dialog's WebView loads them itself;
                        // others go through the normal override routing with no element and no new
                        // window.
                        if (!TWXUrlNavigator.isAnInternalLink(url)) {
                            return TWXPageCollectionViewController.this.onLoadOverrideWebviewUrl(url, null, webView, false);
                        }
                        return false;
                    }

                    @Override
                    public boolean onCreateWindow(WebView view, Message resultMsg) {
                        // The target of a new window is read from the focused link's href, falling
                        // back to the hit-test extra; true is always returned, so no new window is
                        // created.
                        try {
                            Message msg = view.getHandler().obtainMessage();
                            view.requestFocusNodeHref(msg);
                            String url = msg.getData().getString("url");
                            if (url != null) {
                                TWXPageCollectionViewController.this.onLoadOverrideWebviewUrl(url, null, view, true);
                            } else {
                                String targetUrl = view.getHitTestResult().getExtra();
                                TWXPageCollectionViewController.this.onLoadOverrideWebviewUrl(targetUrl, null, view, true);
                            }
                        } catch (Exception ex) {
                            TWXLogger.error(ex);
                        }
                        return true;
                    }
                });

                webView.setLayoutParams(params);
                relativeLayout.addView(webView);

                // Add the close button
                ImageView button = new ImageView(activity);
                button.setImageResource(R.drawable.close_button);
                button.setId(R.id.imageView);

                final int dimensionInDp = 30;
                // The close button is 30 dp square with a 10 dp margin, converted to pixels for
                // this device.
                final int dimensionInPixel = TWXPixelKit.scaledPixel(dimensionInDp, activity);
                int marginInPx = TWXPixelKit.scaledPixel(10, activity);
                ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(dimensionInPixel, dimensionInPixel);
                constraintParams.leftMargin = marginInPx;
                constraintParams.topMargin = marginInPx;

                relativeLayout.addView(button, constraintParams);
                // Show the relative layout as dialog
                final Dialog builder = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                builder.addContentView(relativeLayout, params);

                builder.show();

                // The close button only dismisses the dialog; the WebView goes away with it.
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            } else {
                // Other schemes, such as the custom tp- commands, go through URL routing.
                onUrlRecieved(url);
            }
        } else if (action.getActionWidget().equalsIgnoreCase("pagelink")) {
            onUrlRecieved("tp-pagelink://" + action.getArticle() + "/" + action.getPage());
        } else {
            // Every other widget resolves its URL against the article and routes it the same way.
            String url = TWXFile.getWebviewUrl(action.getUrl(), articleFile);
            onUrlRecieved(url);
        }
    }
    //endregion

    //region helpers
    // Check if action url needs connection
    private boolean connectionNeededUrl(String url) {
        // Matches http and https by prefix and any URL containing the widget package name.
        return url.startsWith("http") || url.contains("com.allalin.widget");
    }

    // Alert message for no connection
    private void showNoConnectionDialog(Activity activity) {
        // Non-cancelable: only the OK button, which does nothing else, closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.error_no_internet_connection)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true when the URL was consumed, here or by the helper.
     */
    private boolean onUrlRecieved(String url) {
        // These fixed commands return false and the two below return true, all without calling the
        // helper.
        switch (url) {
            case "tp-store://show":
            case "tp-background-music://pause":
            case "tp-background-music://resume":
            case "tp-bookmark://add":
            case "tp-bookmark://remove":
                return false;

            case "tp-history://back":
                return true;

            case "tp-bookmarks://show":
                return true;
        }

        // Navigation commands are matched by scheme in any case, or by the whole string for the
        // goto_ forms.
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        if ((uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-next-page")) || uri.toString().equalsIgnoreCase("goto_next_page")) {
            pagesView.showNextPage(true);
            return true;
        }

        if ((uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-previous-page")) || uri.toString().equalsIgnoreCase("goto_previous_page")) {
            pagesView.showPreviousPage(true);
            return true;
        }

        if ((uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-first-page")) || uri.toString().equalsIgnoreCase("goto_first_page")) {
            // A single-page article scrolls to its top instead of switching pages.
            if (pagesView.getPagesCount() <= 1) {
                pagesView.goToTopOfPage(true);
            } else {
                pagesView.showPage(0, true);
            }
            return true;
        }

        if ((uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-last-page")) || uri.toString().equalsIgnoreCase("goto_last_page")) {
            // The last page index is count minus one, e.g. 5 pages show index 4.
            pagesView.showPage(pagesView.getPagesCount() - 1, true);
            return true;
        }

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-article-top")) {
            pagesView.goToTopOfPage(true);
            return true;
        }

        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-article-bottom")) {
            pagesView.goToBottomOfPage(true);
            return true;
        }

        // Anything not matched here is left to the hosting page.
        return helper.onLoadURL(url);
    }
    //endregion

    //region movie fullscreen

    @Override
    public void onFullscreenClicked(TWXMoviePlayer container, TWXTwixlElement el) {

        Activity activity = this.activity.get();
        if (activity == null) {
            return;
        }

        // With a container, fullscreen resumes from the container's current position and uses its
        // resize mode, id, URL and transition name.
        TWXMovie twixlMovie = (TWXMovie) el;
        if (container != null) {
            TWXNavigator.navigateToFullscreenMovie(activity, container.getResizeMode(), container.getVideoId(), container.getPlayer().getCurrentPosition(), container.getUrl(), container.getTransitionName(), twixlMovie.isShowControls(), twixlMovie.isReturnToPosterFrame(), twixlMovie.isLoop());
        } else if (el instanceof TWXMovie) {
            // Without a container, a movie element starts fullscreen from position 0 with resize
            // mode 4, its own id and its resolved URL.
            TWXNavigator.navigateToFullscreenMovie(activity, 4, twixlMovie.getId(), 0, getVideoUrlPlayer(twixlMovie), null, twixlMovie.isShowControls(), twixlMovie.isReturnToPosterFrame(), twixlMovie.isLoop());
        }
    }

    @Override
    public Player getMovieHolderPlayer(TWXTwixlElement element) {
        // Players are built lazily with adaptive track selection and a bandwidth meter, then
        // reused for every later call with the same id.
        if (element != null) {
            SimpleExoPlayer player = players.get(element.getId());
            if (player == null) {
                DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
                ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                player = new SimpleExoPlayer.Builder(activity.get()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeterA).build();
                players.put(element.getId(), player);
            }
            return player;
        } else {
            return null;
        }
    }

    @Override
    public boolean unbindMovieHolderPlayer(TWXTwixlElement element) {
        // Releases only while at least two players are cached, so the last one is kept; e.g. with
        // one cached player this returns false and it stays.
        if (element != null && players.size() >= 2) {
            SimpleExoPlayer player = players.get(element.getId());
            if (player != null) {
                player.release();
                // Removed right after release, so a later request for this id builds a new player.
                players.remove(element.getId());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPlay(Player player, TWXTwixlElement element) {
        // Only movies and sounds take part; the first to play claims the empty slot.
        if (element instanceof TWXMovie || element instanceof TWXSound) {
            if (playerThatIsPlaying == null) {
                playerThatIsPlaying = player;
                elementThatIsPlaying = element;
            } else {
                if (element instanceof TWXMovie) {
                    //movies here
                    if (((TWXMovie) element).isAutoplay()) {
                        player.setPlayWhenReady(false);
                    } else {
                        // A started newcomer pauses the current player and takes the slot.
                        playerThatIsPlaying.setPlayWhenReady(false);
                        playerThatIsPlaying = player;
                        elementThatIsPlaying = element;
                    }
                } else {
                    //sounds here
                    if (((TWXSound) element).isAuto()) {
                        player.setPlayWhenReady(false);
                    } else {
                        playerThatIsPlaying.setPlayWhenReady(false);
                        playerThatIsPlaying = player;
                        elementThatIsPlaying = element;
                    }
                }
            }
        }
    }

    @Override
    public void onPause(Player player, TWXTwixlElement element) {
        // Only the recorded player frees the slot; pausing any other player leaves it as it is.
        if ((element instanceof TWXMovie || element instanceof TWXSound) && playerThatIsPlaying == player) {
            playerThatIsPlaying = null;
            elementThatIsPlaying = null;
        }
    }
    //endregion
}
