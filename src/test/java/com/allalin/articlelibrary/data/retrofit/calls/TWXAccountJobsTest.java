/*
 * Drives the whole app from its launcher against a local server that serves the sample project, as
 * a user would, and checks what the server receives. Each test taps through screens the rule
 * finds, waits with host.runUntil for a condition to hold, and hands urls to a page's
 * WebViewClient as if the page had navigated. The server records each request, so a test counts
 * the requests before an action and then reads the first one that arrived after it. Sign-in and
 * sign-out, custom variables and analytics submission are covered, each from a fresh launch.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static com.allalin.stubs.server.TWXAppRule.shown;
import static com.allalin.stubs.server.TWXAppRule.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.webkit.WebView;

import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;
import com.allalin.stubs.server.TWXLocalServer.TWXReceivedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Signing in and out, custom variables and analytics, from the app's start on the sample
@RunWith(TWXHostRunner.class)
public class TWXAccountJobsTest {

    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    /**
     * Serving the sample here, before any test launches the app, means the app's first request
     * already reaches the local server.
     */
    @Before
    public void setUp() throws IOException {
        host = app.host;
        server = app.serve(SAMPLE);
    }

    /* The user's steps */

    private static WebView webView(Activity activity) {
        // Returns the first web view on the activity's screen, or null while none is shown, so
        // runUntil predicates can wait for a page to exist.
        List<WebView> pages = shown(activity.getWindow().getDecorView(), WebView.class);
        return pages.isEmpty() ? null : pages.get(0);
    }

    // The web page goes to the url, as a tapped link or a sent form does
    private static void follow(WebView page, String url) {
        // Calls the client's override hook directly, so the app's own handling of its custom
        // schemes, such as tp-close or tp-set-custom-vars, runs as it would for a navigation the
        // page started.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    // The sign-in form, from the paywall of the paid collection
    private WebView signInForm() {
        host.launch(TWXAppHost.launcherIntent());
        tap(app.screen(TWXBrowseCollectionActivity.class, "Premium"), "Premium");
        tap(app.screen(TWXDialogActivity.class, "Sign in"), "Sign in");
        // The form opens in a web view inside the dialog activity, so the wait needs both the
        // activity type and a shown page.
        WebView form = webView(host.runUntil(a -> a instanceof TWXDialogActivity && webView(a) != null, TIMEOUT));
        // The failure message is the loaded url, so a wrong form shows where the page went
        // instead.
        assertTrue(shadowOf(form).getLastLoadedUrl(), shadowOf(form).getLastLoadedUrl().startsWith(server.baseUrl() + "entitlements?do=signin_form&"));
        return form;
    }

    private void waitForPage(WebView page, String part) {
        // String.valueOf turns a url not loaded yet, which is null, into "null", so the check
        // returns false instead of throwing.
        host.runUntil(a -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(part), TIMEOUT);
    }

    private List<TWXReceivedRequest> projectRequests() {
        return server.requests("application/" + server.projectId());
    }

    // The field of the project request that came after the given number of them
    private String nextProjectRequest(int before, String field) {
        // Waits for one more request than the count taken before the action and reads the one at
        // that index, the first after it; with before = 3 it waits for a fourth and reads index 3.
        host.runUntil(a -> projectRequests().size() > before, TIMEOUT);
        return projectRequests().get(before).fields.get(field);
    }

    // The user leaves the app: the system tells it its screens are hidden
    private void leaveTheApp() {
        // Sends the application the trim level the system uses once all its screens are in the
        // background.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    /* J4 entitlements */

    @Test
    public void signInSendsTheTokenWithTheNextProjectRequestAndSignOutClearsIt() {
        WebView form = signInForm();
        // The token in the url stands for what the form would send; the app posts it to the
        // server's entitlements endpoint and then loads the success page.
        follow(form, server.baseUrl() + "entitlements?do=signin&token=reader-42");
        waitForPage(form, "do=signin_succeeded&token=reader-42");
        TWXReceivedRequest signIn = server.requests("entitlements").get(0);
        assertEquals("POST", signIn.method);
        assertEquals("reader-42", signIn.fields.get("token"));
        assertEquals("com.allalin.articlelibrary", signIn.fields.get("app_id"));

        // Counted before the form closes, so the request the close leads to is the one read next.
        int before = projectRequests().size();
        follow(form, "tp-close://");
        assertEquals("reader-42", nextProjectRequest(before, "entitlement_token"));

        // the paywall shown again now offers to sign out, which reloads the app from its root
        tap(app.screen(TWXDialogActivity.class, "Sign out"), "Sign out");
        // Counted before waiting for the root screen, so a reload request that arrives while it
        // opens still counts as after sign-out.
        int signedIn = projectRequests().size();
        app.screen(TWXBrowseCollectionActivity.class, "Welcome");
        // Once signed out, the token field of the next project request is expected to be empty.
        assertEquals("", nextProjectRequest(signedIn, "entitlement_token"));
    }

    @Test
    public void signInTheServerRefusesShowsItsErrorAndStoresNoToken() {
        WebView form = signInForm();
        // The server refuses an empty token, and its message comes back percent-encoded in the url
        // of the error page.
        follow(form, server.baseUrl() + "entitlements?do=signin&token=");
        waitForPage(form, "do=signin_error&error=Enter%20your%20subscriber%20code");

        int before = projectRequests().size();
        follow(form, "tp-close://");
        // The paywall offering Sign in again shows that the refused attempt left the user signed
        // out.
        app.screen(TWXDialogActivity.class, "Sign in");
        assertEquals("", nextProjectRequest(before, "entitlement_token"));
    }

    /* J24 custom variables */

    @Test
    public void customVariablesOfAPageAreSentWithTheProjectRequestAndHandedToPages() {
        host.launch(TWXAppHost.launcherIntent());
        tap(app.screen(TWXBrowseCollectionActivity.class, "Stories"), "Stories");
        WebView story = webView(host.runUntil(a -> a instanceof TWXDetailCollectionActivity && webView(a) != null, TIMEOUT));
        int before = projectRequests().size();
        // Setting a variable reloads the project, and its value comes back as a field named with
        // the custom_ prefix.
        follow(story, "tp-set-custom-vars://?edition=europe");
        assertEquals("europe", nextProjectRequest(before, "custom_edition"));

        // the reload's progress goes away
        WebView page = webView(host.runUntil(a -> a instanceof TWXDetailCollectionActivity && !ShadowDialog.getLatestDialog().isShowing() && webView(a) != null, TIMEOUT));
        follow(page, "tp-get-custom-vars://showEdition");
        // The url's host names the page function to call; the app evaluates a call to it with the
        // project's variables as JSON, followed by a false return.
        assertEquals("(function() { showEdition({\"edition\":\"europe\"}); return false;})()", shadowOf(page).getLastEvaluatedJavascript());
    }

    /* J28 analytics */

    @Test
    public void usageIsSubmittedWhenTheUserLeavesTheApp() throws Exception {
        host.launch(TWXAppHost.launcherIntent());
        tap(app.screen(TWXBrowseCollectionActivity.class, "Stories"), "Stories");
        host.runUntil(a -> a instanceof TWXDetailCollectionActivity && webView(a) != null, TIMEOUT);
        // the app has queued the views
        host.runUntilIdle(TIMEOUT);
        leaveTheApp();
        host.runUntil(a -> !server.requests("analytics-submit").isEmpty(), TIMEOUT);

        TWXReceivedRequest submit = server.requests("analytics-submit").get(0);
        assertEquals(server.projectId(), submit.fields.get("appKey"));
        JSONArray events = new JSONObject(submit.fields.get("analyticsData")).getJSONArray("events");
        List<String> names = new ArrayList<>();
        // optString gives an empty string for events without a collection_id, hence the trailing
        // space in names such as "session_start ".
        for (int i = 0; i < events.length(); i++) names.add(events.getJSONObject(i).getString("event") + " " + events.getJSONObject(i).optString("collection_id"));
        assertEquals("session_start ", names.get(0));
        assertTrue(names.toString(), names.contains("collection_view home"));
        assertTrue(names.toString(), names.contains("collection_view stories"));
        assertEquals("session_end ", names.get(names.size() - 1));
    }

    @Test
    public void nothingIsCollectedWhenTheUserOptedOut() {
        // Set before the launch, so the opt-out holds from the first screen on.
        TWXPreferences.setSendAnalyticsData(RuntimeEnvironment.getApplication(), false);
        host.launch(TWXAppHost.launcherIntent());
        tap(app.screen(TWXBrowseCollectionActivity.class, "Stories"), "Stories");
        host.runUntil(a -> a instanceof TWXDetailCollectionActivity && webView(a) != null, TIMEOUT);
        leaveTheApp();
        // Keeps the app running after it leaves, long enough for any submit it sent to reach the
        // server.
        host.runUntilSettled(2000, TIMEOUT);
        assertTrue(server.requests("analytics-submit").isEmpty());
    }
}
