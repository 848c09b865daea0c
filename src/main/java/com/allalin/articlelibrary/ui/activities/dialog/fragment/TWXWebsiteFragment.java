/*
 * Shows a web page whose URL comes from the url.webview entry of the custom bundle in the
 * arguments, filling the dialog with a transparent background. Internal links load in place. Other
 * links go to TWXUrlNavigator, and the result of start decides whether the web view still loads
 * them. Requests to open a new window become navigation in the same view. Without a custom bundle
 * an empty view is returned instead.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public class TWXWebsiteFragment extends TWXBaseFragment {

    public static final String URL_WEBVIEW = "url.webview";
    private TWXWebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        webView = new TWXWebView(getContext());

        if (getArguments() != null) {

            Bundle customBundle = getArguments().getBundle("custom");
            if (customBundle != null) {

                webView.loadUrl(customBundle.getString(URL_WEBVIEW));
                webView.setWebViewCallback(new TWXWebView.TWXCallbackWebViewImpl() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the web view load internal links itself.
                        if (TWXUrlNavigator.isAnInternalLink(url)) return false;

                        TWXUrlNavigator navigator = new TWXUrlNavigator(url, getActivity(), project, null);
                        return navigator.start();
                    }

                    @Override
                    public void onReceivedTitle(String title) {
                        super.onReceivedTitle(title);
                        switcher.updateTitle(title);
                    }

                    @Override
                    public boolean onCreateWindow(WebView view, Message resultMsg) {
                        // The href of the focused link is requested through a handler message.
                        // When its url entry is null, the extra from the hit-test result is used
                        // instead.
                        Message href = view.getHandler().obtainMessage();
                        view.requestFocusNodeHref(href);
                        String url = href.getData().getString("url");

                        if (url != null) {
                            // Both paths run the same override check, so a new-window link is
                            // either handled by the navigator or loaded in this view, and
                            // returning true claims the window request.
                            if (!shouldOverrideUrlLoading(view, url)) {
                                view.loadUrl(url);
                            }
                        } else {
                            url = view.getHitTestResult().getExtra();
                            if (!shouldOverrideUrlLoading(view, url)) {
                                view.loadUrl(url);
                            }
                        }
                        return true;
                    }
                });
            } else {
                // No URL is loaded here and the web view is not shown.
                return new View(getContext());
            }
        }

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setBackgroundColor(Color.TRANSPARENT);
        return webView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (switcher != null) {
            // webView is only set after onCreateView has run, so the title comes from a page
            // already loaded.
            if (webView != null) {
                //Update the title with the url title
                switcher.updateTitle(webView.getTitle());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
