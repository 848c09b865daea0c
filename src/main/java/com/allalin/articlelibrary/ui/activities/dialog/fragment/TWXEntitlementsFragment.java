/*
 * Shows the entitlement sign-in page in a web view and runs the page's custom URL schemes as
 * native actions. onCreateView loads the signin_form URL built from the project's current token,
 * and each navigation then goes through handleUrls. That method can store or clear the project's
 * token in the Room database, answer the page's JavaScript requests, call the sign-in service, or
 * close the host activity with a refresh message. Results are shown by loading signin_succeeded or
 * signin_error URLs back into the same web view through loadUrl, and page titles are passed to the
 * fragment switcher.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.LoginCalls;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.databinding.LayoutEntitlementsBinding;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXJavaScriptKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.ui.entitlements.TWXEntitlementsUtil;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public class TWXEntitlementsFragment extends TWXBaseFragment {

    private LayoutEntitlementsBinding binding;

    //region Lifecycle Methods

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = LayoutEntitlementsBinding.inflate(inflater, container, false);

        // project must be non-null here, because getEntitlementToken is called on it directly.
        String url = TWXEntitlementsUtil.urlForAction(project, collection, "signin_form", "token",
                project.getEntitlementToken(), getContext());
        binding.wvEntitlementsSignup.loadUrl(url);
        // Returning true from shouldOverrideUrlLoading stops the web view from loading the URL
        // itself, so handleUrls decides this for each navigation.
        binding.wvEntitlementsSignup.setWebViewCallback(new TWXWebView.TWXCallbackWebViewImpl() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(handleUrls(url, view)) return true;

                return false;
            }

            @Override
            public void onReceivedTitle(String title) {
                super.onReceivedTitle(title);
                switcher.updateTitle(title);
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so switcher and binding are only set when this
        // instance is attached again after its view was built, and the title then comes from the
        // page already loaded.
        if(switcher != null) {
            //Update the title with the url title
            if(binding != null && binding.wvEntitlementsSignup != null) switcher.updateTitle(binding.wvEntitlementsSignup.getTitle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item 103 opens the settings fragment with an empty bundle.
        if (item.getItemId() == 103) {
            Bundle bundle = new Bundle();
            switcher.switchFragment(TWXDialogActivity.kSettingsFragmentId, "to_settings", bundle);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    //endregion

    //region Url Logic

    private boolean handleUrls(String url, WebView view) {
        Uri uri = Uri.parse(url);
        // With no activity or no scheme, nothing is handled and returning false lets the web view
        // load the URL.
        if (getActivity() == null) return false;
        if (uri.getScheme() == null) return false;

        // Mail and telephone links go to the navigator first, and if it handles one the page does
        // not load it.
        if (TWXUrlNavigator.onLoadUrlMailLink(uri, getActivity(), null)) return true;
        if (TWXUrlNavigator.onLoadUrlTelephoneLink(uri, getActivity(), null)) return true;

        // Schemes are compared ignoring case. This one reloads the sign-in form with the current
        // token.
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-entitlements-signin")) {
            String login = TWXEntitlementsUtil.urlForAction(project, collection, "signin_form", "token",
                    project.getEntitlementToken(), getActivity());
            loadUrl(view, login);
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-entitlements-register")) {
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-close")) {
            TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_REFRESH, getActivity());
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-get-custom-vars")) {
            // Each get scheme passes the request URI and the web view to TWXJavaScriptKit so the
            // answer goes back into the page. The token schemes accept both the entitlements and
            // the entitlement spelling.
            TWXJavaScriptKit.runGetCustomVars(getActivity(), uri, view, project);
            return true;
        } else if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("tp-entitlements-get-token") || uri.getScheme().equalsIgnoreCase("tp-entitlement-get-token"))) {
            TWXJavaScriptKit.runGetEntitlementToken(uri, view, project.getEntitlementToken());
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-device-info")) {
            TWXJavaScriptKit.runGetDeviceInfo(
                    uri, view,
                    TWXDeviceKit.getUUID(getActivity()),
                    TWXReaderSettings.appVersion(getActivity()),
                    TWXReaderSettings.appIdentifier(getActivity()),
                    project.getEntitlementToken()
            );
            return true;
        } else if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("tp-entitlements-set-token") || uri.getScheme().equalsIgnoreCase("tp-entitlement-set-token"))) {

            String entitlementToken = uri.getHost();

            TWXDatabaseHelper.executeTask(getContext(), new RoomCallback() {

                @Override
                public Object executeQuery(TWXDatabase db) {
                    // The token is set on the project object this fragment holds, and the project
                    // row is rewritten in one transaction, so later reads of
                    // project.getEntitlementToken here see the new value.
                    db.runInTransaction(() -> {
                        project.setEntitlementToken(entitlementToken);
                        db.projectsDao().insert(project);
                    });
                    return null;
                }

                @Override
                public void onResult(Object result) {

                    // Notify analytics
                    TWXLogger.info(project.getId() + " | " + "Setting entitlement token (1)");
                    // A sign-in analytics event is sent only when the project reports a token
                    // equal, ignoring case, to the one received. The success page is loaded either
                    // way.
                    if (project.hasEntitlementToken()) {
                        if (entitlementToken != null && entitlementToken.equalsIgnoreCase(project.getEntitlementToken())) {

                            TWXAnalyticsService.getInstance(getActivity())
                                    .signinWithEntitlementToken(entitlementToken, project);
                        }
                    }

                    // The success URL carries the received token, which is null when the URI had
                    // no host.
                    String loginSucceeded = TWXEntitlementsUtil.urlForAction(project, collection, "signin_succeeded", "token", entitlementToken, getActivity());
                    loadUrl(view, loginSucceeded);
                }
            });
            return true;
        } else if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("tp-entitlements-clear-token")) {

            TWXDatabaseHelper.executeTask(getContext(), new RoomCallback() {

                @Override
                public Object executeQuery(TWXDatabase db) {
                    db.runInTransaction(() -> {
                        // Clearing stores an empty string, not null.
                        project.setEntitlementToken("");
                        db.projectsDao().insert(project);
                    });
                    return null;
                }

                @Override
                public void onResult(Object result) {

                    TWXAnalyticsService.getInstance(getActivity())
                            .signoutFromProject(project);

                    // The activity is closed only if the fragment is still attached when the
                    // database task finishes.
                    if (getActivity() != null)
                        TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_REFRESH, getActivity());
                }
            });
            return true;
        } else if (uri.getScheme() != null) {

            // Any other scheme is checked for a do query parameter. A missing one becomes an empty
            // string, so only do=signin, in any letter case, starts the sign-in call.
            String query = uri.getQueryParameter("do") == null ? "" : uri.getQueryParameter("do");

            if (query != null && query.equalsIgnoreCase("signin")) {

                // signIn receives the whole URI. On success the page goes to signin_succeeded with
                // the project's current token; on failure it goes to signin_error with the
                // exception message.
                LoginCalls.signIn(getActivity(), project, collection, uri, new TWXRetroCallback<Object>() {

                    @Override
                    public void onResponse(int statusCode, Object body) {
                        String loginSucceeded = TWXEntitlementsUtil.urlForAction(project, collection, "signin_succeeded", "token", project.getEntitlementToken(), getActivity());
                        loadUrl(view, loginSucceeded);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        String loginError = TWXEntitlementsUtil.urlForAction(project, collection, "signin_error", "error", t.getMessage(), getContext());
                        loadUrl(view, loginError);
                    }
                });
                return true;
            }
        }

        // An unhandled URL is queued for loading through loadUrl, and false is also returned to
        // the web view.
        loadUrl(view, url);
        return false;
    }

    private void loadUrl(WebView webView, String url) {
        // Posting runs the load on the web view's thread after the current callback returns, which
        // is how the database and network callbacks above reach the view.
        webView.post(() -> webView.loadUrl(url));
    }

    //endregion

}
