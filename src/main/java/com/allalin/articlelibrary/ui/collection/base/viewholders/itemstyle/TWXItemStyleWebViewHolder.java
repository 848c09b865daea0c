/*
 * Shows an item's content data as a URL in a web view that fills the row, along with the style's
 * text and line layers. The web view is set up once in the constructor: transparent background, no
 * zoom and no scrolling. Each bind passes the content data straight to loadUrl, with no download
 * step, file check or error display, unlike TWXItemStyleEmbeddedBrowseViewHolder. This holder also
 * leaves RecyclerView recycling on.
 */
package com.allalin.articlelibrary.ui.collection.base.viewholders.itemstyle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXLineLayer;
import com.allalin.articlelibrary.data.room.models.style.TWXTextLayer;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.util.List;
import java.util.Map;

public class TWXItemStyleWebViewHolder extends TWXItemStyleViewHolder {

    private TWXWebView webView;

    public TWXItemStyleWebViewHolder(Context context,
                                     TWXBaseCollectionAdapter.CollectionAdapterListener adapterListener,
                                     @NonNull ConstraintSet landscapeSet,
                                     @NonNull ConstraintSet portraitSet,
                                     @NonNull ConstraintSet compactSet,
                                     TWXWebView.TWXCallbackWebView callbackWebView,
                                     TWXProject project) {
        super(context, adapterListener, landscapeSet, portraitSet, compactSet, project);

        webView = new TWXWebView(context);
        webView.setId(View.generateViewId());
        webView.setWebViewCallback(callbackWebView);
        // The context must implement TWXWebView.CustomViewListener, or this cast throws
        // ClassCastException.
        webView.setCustomViewListener(((TWXWebView.CustomViewListener) context));
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setSupportZoom(false);
        webView.setAllowScroll(false);

        // The web view is added once here and spans the whole base view; binding only changes what
        // it loads.
        baseView.addView(webView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onBindPost(TWXContentItem item, TWXItemStyle style, ConstraintSet constraintSet, boolean isLandscape, List<TWXTextLayer> widgetTextLayers, List<TWXImageLayer> widgetImageLayers, List<TWXLineLayer> widgetLineLayers, List<TWXTextLayer> extraWidgetTextLayers, Map<String, String> textReplacements, List<TWXCustomFont> customFonts, boolean isCompactLayout) {
        reset();

        // The content data is passed to loadUrl unchanged, so every bind reloads the page even
        // when the same item is bound again.
        webView.loadUrl(item.getContentData());

        // Layers are bound between reset() and cleanup(), with the extra text layers last, in the
        // same order as the embedded browser holder.
        onBindTWXTextLayers(widgetTextLayers, customFonts, isLandscape, textReplacements, constraintSet, isCompactLayout);
        onBindTWXLineLayers(widgetLineLayers, constraintSet, isLandscape);
        onBindTWXTextLayers(extraWidgetTextLayers, customFonts, isLandscape, textReplacements, constraintSet, isCompactLayout);

        cleanup();
    }

}
