/*
 * A base RecyclerView adapter that turns content items into view holders chosen by content type
 * and style, and also serves as the web callback for its web-based holders. Before a list is
 * shown, processContentItems fills each item's "price" text entry, either with an empty string or
 * from a billing price lookup, and then passes the list to the subclass hook
 * preparingContentItemsAreDone on the main thread. setItems swaps in a new list and sends
 * per-position change notifications by comparing it index by index with the old one. Subclasses
 * supply the style lookup, whether web content is allowed, and what happens once prices are ready.
 * The three constraint sets are built once in the constructor and shared by every item holder the
 * adapter creates.
 */
package com.allalin.articlelibrary.ui.collection.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.purchase.TWXPurchaseRepository;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXJavaScriptKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.base.viewholders.TWXErrorViewHolder;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleEmbeddedBrowseViewHolder;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleViewHolder;
import com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle.TWXItemStyleWebViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.util.ArrayList;
import java.util.List;

import needle.Needle;

/**
 * Passed as `this` into the webviewer and embedded-webviewer holders, so link loads and popup
 * windows from those holders come back through the WebView callbacks below.
 */
public abstract class TWXBaseCollectionAdapter extends RecyclerView.Adapter<TWXBaseViewHolder> implements TWXWebView.TWXCallbackWebView {

    /**
     * Any position that maps to none of these types gets -1 from getItemViewType, and
     * onCreateViewHolder turns that into an error holder.
     */
    private final static int VIEW_TYPE_ITEM_STYLE_NORMAL = 4;
    private final static int VIEW_TYPE_ITEM_STYLE_WEBVIEWER = 5;
    private final static int VIEW_TYPE_ITEM_STYLE_COLLECTION_WEBVIEWER = 6;

    protected final Context context;
    protected final TWXProject project;
    protected final String tag;

    /**
     * Handed unchanged to every item holder and may be null.
     */
    @Nullable
    protected CollectionAdapterListener listener;

    /**
     * Cloned from a layout in the constructor and shared by every holder, not rebuilt per cell.
     */
    @NonNull
    private final ConstraintSet centerSet;
    @NonNull
    private final ConstraintSet noCenterSet;
    @NonNull
    private final ConstraintSet centerButCenterInvisible;

    /**
     * Null until the adapter is attached to a RecyclerView.
     */
    protected RecyclerView recyclerView;

    /**
     * Not assigned in this class; it is passed to embedded-webviewer holders and to the URL
     * navigator, so it stays null unless a subclass sets it.
     */
    protected TWXCollection collection;
    protected List<TWXContentItemWithRelation> items;
    protected List<TWXCustomFont> fonts;
    /**
     * Passed to embedded-webviewer holders only when they are created, so changing it later does
     * not affect holders that already exist.
     */
    protected
    @ColorInt
    int backgroundColor;

    public interface CollectionAdapterListener {

        void onNewSize(int size, boolean isLoading, String loadingText);

        void onContentItemClicked(TWXContentItem item);
    }

    /**
     * Clones the three cell layouts into constraint sets, so the context must be able to load
     * layout resources.
     */
    protected TWXBaseCollectionAdapter(String logTag, TWXProject project, Context context, @Nullable CollectionAdapterListener listener) {
        super();

        this.context = context;
        this.project = project;
        this.tag = logTag;
        this.listener = listener;

        centerSet = new ConstraintSet();
        centerSet.clone(context, R.layout.layout_new_cell_style_with_center);

        noCenterSet = new ConstraintSet();
        noCenterSet.clone(context, R.layout.layout_new_cell_style_without_center);

        centerButCenterInvisible = new ConstraintSet();
        centerButCenterInvisible.clone(context, R.layout.layout_new_cell_style_with_center_but_no_textviews_in_it);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // Before the first setItems call, the list is null and the adapter reports no rows.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    // PUBLIC METHODS

    public void refresh() {
        // Rebinds everything without the per-position diffing that setItems does.
        notifyDataSetChanged();
    }

    // MARK: View
    @Override
    public int getItemViewType(int position) {
        // Any exception, such as an out-of-range position or a null content type, is swallowed and
        // gives -1. For example, "WebViewer" matches case-insensitively and gives 5 when
        // allowWebContent is true, or 4 when it is false. A style that is not a TWXItemStyle also
        // gives -1.
        try {
            TWXContentItemWithRelation data = items.get(position);
            TWXIStyle style = getStyle(data);
            if (data != null && data.item != null && style instanceof TWXItemStyle) {
                if (data.item.getContentType().equalsIgnoreCase("webviewer") && allowWebContent()) {
                    return VIEW_TYPE_ITEM_STYLE_WEBVIEWER;
                } else if (data.item.getContentType().equalsIgnoreCase("embedded-webviewer") && allowWebContent()) {
                    return VIEW_TYPE_ITEM_STYLE_COLLECTION_WEBVIEWER;
                } else {
                    return VIEW_TYPE_ITEM_STYLE_NORMAL;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    @NonNull
    @Override
    public TWXBaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // This wrapper layout is used only by the error holder; the item-style holders build their
        // own views.
        RelativeLayout rr = new RelativeLayout(context);
        rr.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));

        if (viewType == VIEW_TYPE_ITEM_STYLE_NORMAL) {
            return new TWXItemStyleViewHolder(context, listener, centerSet, noCenterSet, centerButCenterInvisible, project);
        } else if (viewType == VIEW_TYPE_ITEM_STYLE_WEBVIEWER) {
            return new TWXItemStyleWebViewHolder(context, listener, centerSet, noCenterSet, centerButCenterInvisible, this, project);
        } else if (viewType == VIEW_TYPE_ITEM_STYLE_COLLECTION_WEBVIEWER) {
            return new TWXItemStyleEmbeddedBrowseViewHolder(context, listener, centerSet, noCenterSet,
                    centerButCenterInvisible, this, project, collection, backgroundColor);
        } else {
            return new TWXErrorViewHolder(rr, context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TWXBaseViewHolder holder, final int position) {
        try {

            // The cast of the style to TWXItemStyle below relies on getItemViewType having
            // returned an item-style type only when the style was a TWXItemStyle.
            TWXContentItemWithRelation data = items.get(position);

            boolean isDebug = false;
            // Debug info is shown only when the context is a TWXBaseCollectionActivity that has it
            // enabled.
            if (context instanceof TWXBaseCollectionActivity) {
                isDebug = ((TWXBaseCollectionActivity) context).isShowDebugInfo();
            }
            TWXIStyle style = getStyle(data);
            // Holders that are not TWXItemStyleViewHolder, such as the error holder, are left
            // unbound.
            if (holder instanceof TWXItemStyleViewHolder) {
                ((TWXItemStyleViewHolder) holder).onBind(data.item, (TWXItemStyle) style, fonts, isDebug);
            }

        } catch (Exception e) {
            // A bind failure is shown on screen only in debug mode inside a collection activity,
            // but it is always logged.
            if (TWXDebugKit.isDebugMode() && context instanceof TWXBaseCollectionActivity) {
                ((TWXBaseCollectionActivity) context).displayError(e.getMessage());
            }
            TWXLogger.error(e);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TWXBaseViewHolder holder) {
        // Lets item holders release whatever they set up in onBind once the view leaves the
        // window.
        if (holder instanceof TWXItemStyleViewHolder) {
            ((TWXItemStyleViewHolder) holder).onUnbind();
        }
    }

    // GETTERS AND SETTERS

    public TWXCollection getCollection() {
        return collection;
    }

    // PRIVATE METHODS

    private boolean onLoadOverrideWebviewUrl(String url, WebView view, boolean ignoreInternalLinkCheck) {
        // Returns true when the URL was handled here, and false so that the WebView loads it
        // itself. A null URL or a relative URL without a scheme returns false.
        if (url == null) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return false;
        }

        try {
            // For fb/facebook links, an external view intent is started but false is still
            // returned, so the WebView also gets the URL.
            if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("fb") || uri.getScheme().equalsIgnoreCase("facebook"))) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                return false;
            } else {
                if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-device-info")) {
                    TWXJavaScriptKit.runGetDeviceInfo(uri, view, TWXDeviceKit.getUUID(context), TWXReaderSettings.appVersion(context), TWXReaderSettings.appIdentifier(context), project.getEntitlementToken());
                    return true;
                }
            }
        } catch (Exception e) {
            TWXLogger.error(e.toString());
        }

        boolean isInternalLink = TWXUrlNavigator.isAnInternalLink(url);

        // Internal links load in the same view, and cookies are flushed so the session survives.
        // Popups pass ignoreInternalLinkCheck as true, so their internal links go to the navigator
        // instead.
        if (!ignoreInternalLinkCheck && isInternalLink) {
            view.loadUrl(url);
            CookieManager.getInstance().flush();
            return true;
        } else {
            if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-entitlements-get-token")) {
                TWXJavaScriptKit.runGetEntitlementToken(uri, view, project.getEntitlementToken());
                return true;
            } else if (uri.getScheme().equalsIgnoreCase("tp-device-info")) {
                TWXJavaScriptKit.runGetDeviceInfo(uri, view, TWXDeviceKit.getUUID(context), TWXReaderSettings.appVersion(context), TWXReaderSettings.appIdentifier(context), project.getEntitlementToken());
                return true;
            } else {
                // Requires the context to be an Activity; otherwise the cast throws. Whether the
                // link counts as handled depends on what the navigator's start returns.
                TWXUrlNavigator navigator = new TWXUrlNavigator(url, (Activity) context,
                        project, collection);
                return navigator.start();
            }
        }
    }

    /**
     * A null style for an item that replaces an existing position makes setItems drop that item.
     */
    abstract protected TWXIStyle getStyle(TWXContentItemWithRelation data);

    abstract protected boolean allowWebContent();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onLoadOverrideWebviewUrl(url, view, false);
    }

    @Override
    public boolean onCreateWindow(WebView view, Message resultMsg) {
        // Only the first onPageStarted of the popup is routed, with the internal-link check turned
        // off. Later page starts return early and skip super, so the popup's first URL is sent
        // through the navigator or the custom schemes.
        WebView popupView = new WebView(context);
        popupView.setWebViewClient(new WebViewClient() {
            boolean hasLoaded = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!hasLoaded) {
                    hasLoaded = true;
                } else {
                    return;
                }

                TWXLogger.info("Loading popup view: " + url);
                onLoadOverrideWebviewUrl(url, view, true);

                super.onPageStarted(view, url, favicon);
            }
        });
        // Hands the popup back to the WebView that asked for it; returning true reports that a
        // window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupView);
        resultMsg.sendToTarget();

        return true;
    }

    /**
     * Loading, error, title and close events from web holders are ignored by this base class.
     */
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
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onCloseWindow() {
    }

    /**
     * newItems must be non-null, and it may be changed in place because items without a style are
     * removed from it.
     */
    protected void setItems(List<TWXContentItemWithRelation> newItems) {

        List<TWXContentItemWithRelation> oldItems = items;
        items = newItems;

        // Remove extra oldItems.
        if (oldItems != null && oldItems.size() > newItems.size()) {
            for (int i = oldItems.size() - 1; i != (newItems.size() - 1); i--) {
                notifyItemRemoved(i);
            }
        }

        // Walks from the end so that removing position i does not shift the indices still to be
        // visited. For example, with 2 old and 4 new items, indices 3 and 2 are inserted and
        // indices 1 and 0 are compared.
        for (int i = newItems.size() - 1; i != -1; i--) {

            TWXContentItemWithRelation oldItem = null;
            if (oldItems != null && i < oldItems.size()) {
                oldItem = oldItems.get(i);
            }

            TWXContentItemWithRelation newItem = newItems.get(i);

            // A position with no old counterpart is always inserted, even if its style is null.
            if (oldItem == null) {
                notifyItemInserted(i);
            } else {
                if (getStyle(newItem) == null) {
                    newItems.remove(i);
                    notifyItemRemoved(i);
                } else if (!newItem.item.equals(oldItem.item) || !getStyle(newItem).equals(getStyle(oldItem))) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Even with no items, completion is posted to the main thread, so the subclass hook always
     * runs asynchronously.
     */
    protected void processContentItems(List<TWXContentItemWithRelation> texts) {
        if (texts == null) {
            // No content items to prepare.
            Needle.onMainThread().execute(() -> {
                preparingContentItemsAreDone(texts);
            });
            return;
        }

        List<String> productIdentifiers = new ArrayList<>();

        // Prepare prices.

        for (TWXContentItemWithRelation twxpContentItem : texts) {
            TWXContentItem contentItem = twxpContentItem.item;

            // A collection link is priced by its first linked collection. A link with no
            // collections gets no price entry and no product id.
            if (contentItem.getContentType().equals("collection-link")) {
                if (twxpContentItem.collections.size() > 0) {
                    TWXCollection collection = twxpContentItem.collections.get(0);
                    if (collection.getProductIdentifier() != null && !collection.isFree()) {
                        productIdentifiers.add(collection.getProductIdentifier());
                        continue;
                    } else {
                        // Free items, or items with no product id, get an empty price. Paid items
                        // are left without a "price" key so that the price lookup below can fill
                        // them.
                        contentItem.getTextLibrary().put("price", "");
                    }
                }
            } else {
                if (contentItem.getProductIdentifier() != null && !contentItem.isFree()) {
                    productIdentifiers.add(contentItem.getProductIdentifier());
                    continue;
                } else {
                    contentItem.getTextLibrary().put("price", "");
                }
            }
        }

        // When nothing needs a price, the list goes to the hook without any billing call.
        if (productIdentifiers.size() <= 0) {
            Needle.onMainThread().execute(() -> {
                preparingContentItemsAreDone(texts);
            });
        } else {
            Needle.onMainThread().execute(() -> {
                // The price lookup is started on the main thread and requires the context to be an
                // Activity.
                TWXPurchaseRepository purchaseRepository = new TWXPurchaseRepository();
                purchaseRepository.getPrices((Activity) context, productIdentifiers,
                        skuDetailsList -> {
                            // When no price list comes back, only items still missing a price get
                            // the "{price}" placeholder in reviewer mode, or an empty string
                            // otherwise.
                            if (skuDetailsList == null) {
                                // No products found or the array is null.
                                for (TWXContentItemWithRelation twxContentItem : texts) {
                                    TWXContentItem contentItem = twxContentItem.item;
                                    if (!contentItem.getTextLibrary().containsKey("price")) {
                                        if (TWXReaderSettings.isReviewerMode()) {
                                            contentItem.getTextLibrary().put("price", "{price}");
                                        } else {
                                            contentItem.getTextLibrary().put("price", "");
                                        }
                                    }
                                }
                            } else {
                                for (TWXContentItemWithRelation twxContentItem : texts) {
                                    TWXContentItem contentItem = twxContentItem.item;
                                    if (!contentItem.getTextLibrary().containsKey("price")) {
                                        // The product id is worked out again in the same way as in
                                        // the collecting pass: from the item itself, or from the
                                        // first linked collection for collection links.
                                        String productId = contentItem.getProductIdentifier();
                                        if (contentItem.getContentType().equals("collection-link")) {
                                            if (twxContentItem.collections.size() > 0) {
                                                TWXCollection collection = twxContentItem.collections.get(0);
                                                productId = collection.getProductIdentifier();
                                            }
                                        }
                                        boolean found = false;
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            if (skuDetails.getSku().equals(productId)) {
                                                found = true;
                                                contentItem.getTextLibrary().put("price", skuDetails.getPrice());
                                                break;
                                            }
                                        }
                                        // For example, if ids a and b were requested but only a
                                        // came back, the item for b shows "{price}".
                                        if (!found) {
                                            contentItem.getTextLibrary().put("price", "{price}");
                                        }
                                    }
                                }
                            }
                            // Runs after either branch, so every item has a "price" entry by the
                            // time the hook sees the list, except collection links with no
                            // collections.
                            Needle.onMainThread().execute(() -> {
                                preparingContentItemsAreDone(texts);
                            });
                        });
            });
        }
    }

    /**
     * Receives the same list instance that was passed to processContentItems, possibly null, with
     * its price entries now filled.
     */
    abstract protected void preparingContentItemsAreDone(List<TWXContentItemWithRelation> texts);
}
