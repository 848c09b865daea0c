/*
 * Drives TWXDialogActivity the way TWXNavigator launches it from a plain host activity. Each test
 * calls a navigator method, then started() takes the intent the host recorded, checks its request
 * code and builds the dialog activity from it. Helpers look up the fragment in R.id.container and
 * search its view tree for text, hints or a WebView to check what is shown. The tests cover the
 * first fragment each entry point shows, moving between fragments with menu items, row clicks and
 * back presses, the result a back press hands to the caller, keeping typed text over a restart,
 * and form checks that stop a report.
 */
package com.allalin.articlelibrary.ui.activities.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXEntitlementsFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXPaywallFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXReportAProblemFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXSettingsFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXWebsiteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

// The dialog screens as TWXNavigator opens them, with the fragments moving on through the switcher
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXDialogActivityTest {

    /**
     * Plain activity that TWXNavigator starts from; its shadow records the started intents so
     * started() can replay them.
     */
    private Activity host;
    /**
     * Each field set on the project feeds an assertion: the privacy title is searched for as a
     * settings row, the privacy URL is what the website fragment loads, and the entitlements URL
     * is the prefix of the sign in form's URL.
     */
    private TWXProject project;
    private TWXCollection collection;

    @Before
    public void setUp() {
        // setup() runs the host through create, start and resume so it can start activities for a
        // result.
        host = Robolectric.buildActivity(Activity.class).setup().get();

        project = new TWXProject();
        project.setId("p1");
        project.setTitle("The Magazine");
        project.setNavBarBackgroundColor("#FFFFFF");
        project.setNavBarForegroundColor("#000000");
        project.setNavBarTintColor("#0000FF");
        project.setPrivacyPolicyButtonTitle("Our privacy");
        project.setPrivacyPolicyUrl("https://publisher.example/privacy");
        project.setEntitlementsUrl("https://publisher.example/entitlements");
        project.setEntitlementsLoginTitle("Sign in");

        // Collection tied to project p1 by its project id, passed with the project to every
        // navigator call.
        collection = new TWXCollection();
        collection.setId("c1");
        collection.setProjectId("p1");
        collection.setTitle("Issues");
        collection.setPurchaseTitle("All issues");
    }

    @After
    public void tearDown() {
        // Gets the shared database and its writable handle, then closes it, so no open database is
        // carried into the next test.
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        TWXDatabaseHelper.closeDatabase();
    }

    /**
     * Starts the dialog activity that TWXNavigator asked the host for
     */
    private ActivityController<TWXDialogActivity> started(int requestCode) {
        // Takes the next intent the host started for a result from its shadow, so each call uses
        // up one start; with none queued, next is null and the following line throws.
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TWXDialogActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // setup() runs create, start, resume and visible with the navigator's intent, and idle()
        // then runs the main looper so posted work has finished before the test looks.
        ActivityController<TWXDialogActivity> controller = Robolectric.buildActivity(TWXDialogActivity.class, next.intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment currently in R.id.container, which the dialog activity swaps as the user moves
     * between screens.
     */
    private static Fragment shown(TWXDialogActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String title(TWXDialogActivity activity) {
        // String.valueOf turns a null title into the text null, so a missing title fails the
        // equality check instead of throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /**
     * Depth-first search that returns the first view of the type, in child order, whose text
     * equals text; a null text matches any view of the type. Matches are cast to TextView, so type
     * must be TextView or a subclass of it.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Finds the edit field in the shown fragment whose hint equals the string resource hint, such
     * as R.string.report_a_problem_email_hint.
     */
    private static EditText field(TWXDialogActivity activity, int hint) {
        return find(shown(activity).getView(), EditText.class, hint);
    }

    /**
     * Same walk as the text search, but it matches the view's hint against the string resource
     * resolved through the view's own context; a view without a hint compares as the text null.
     */
    private static <T extends View> T find(View view, Class<T> type, int hint) {
        if (type.isInstance(view) && view.getContext().getString(hint).equals(String.valueOf(((TextView) view).getHint()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * First WebView in a depth-first walk, or null when the tree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Fills a fresh RoboMenu through the activity's onCreateOptionsMenu, so the check sees the
     * items the activity adds at call time without touching its real action bar menu.
     */
    private static boolean hasMenuItem(TWXDialogActivity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id) != null;
    }

    /**
     * Checks that the activity is finishing with RESULT_OK and returns the message extra under
     * MESSAGE_TAG; -1 comes back when that extra is missing.
     */
    private static int resultMessage(TWXDialogActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra(TWXActivityKit.MESSAGE_TAG, -1);
    }

    @Test
    public void settingsShowsTheProjectsRowsAndGoesBackWithJustBack() {
        // The navigator starts the dialog for a result with request code 9, which started()
        // checks.
        TWXNavigator.navigateToSettingsForProject(project, collection, null, host);
        TWXDialogActivity activity = started(9).get();

        assertTrue(shown(activity) instanceof TWXSettingsFragment);
        assertEquals("Settings", title(activity));
        View screen = shown(activity).getView();
        // The privacy row carries the project's own privacy button title and must be visible.
        assertEquals(View.VISIBLE, find(screen, TextView.class, "Our privacy").getVisibility());
        assertNotNull(find(screen, TextView.class, TWXReaderSettings.fullAppName(activity)));

        // Back on the first fragment finishes the dialog and reports MESSAGE_JUST_BACK to the
        // caller.
        activity.onBackPressed();
        assertEquals(TWXActivityKit.MESSAGE_JUST_BACK, resultMessage(activity));
    }

    @Test
    public void reportAProblemStartsWithTheLastEmailAndASendItem() {
        // Stored before the dialog opens, so the form can prefill the email from the preferences.
        TWXPreferences.setLastReportAProblemEmail("reader@example.com", RuntimeEnvironment.getApplication());
        TWXNavigator.navigateToReportAProblemForProject(project, collection, null, host);
        TWXDialogActivity activity = started(13).get();

        assertTrue(shown(activity) instanceof TWXReportAProblemFragment);
        assertEquals("Report a problem", title(activity));
        assertEquals("reader@example.com", field(activity, R.string.report_a_problem_email_hint).getText().toString());
        // Item 102 is the one reportWith selects to send the report.
        assertTrue(hasMenuItem(activity, 102));
    }

    @Test
    public void entitlementsLoadsTheSignInFormAndItsBackFinishesTheCaller() {
        TWXNavigator.navigateToEntitlementsForProject(project, collection, null, false, host);
        TWXDialogActivity activity = started(8).get();

        assertTrue(shown(activity) instanceof TWXEntitlementsFragment);
        // The form URL must begin with the project's entitlements URL and do=signin_form as the
        // first query parameter; startsWith leaves room for further parameters after it.
        String url = shadowOf(webView(shown(activity).getView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://publisher.example/entitlements?do=signin_form"));
        assertTrue(hasMenuItem(activity, 103));

        // without a close button, going back also closes the screen that asked for the sign in
        activity.onBackPressed();
        assertEquals(TWXActivityKit.MESSAGE_FINISH, resultMessage(activity));
    }

    @Test
    public void theSwitcherMovesOnAndBackThroughTheFragments() {
        // Starts on the paywall with request code 7; every later step stays inside this one
        // activity.
        TWXNavigator.navigateToPayWall(0, project, collection, null, true, host);
        TWXDialogActivity activity = started(7).get();

        // the paywall's settings item
        activity.onOptionsItemSelected(new RoboMenuItem(103));
        idle();
        assertTrue(shown(activity) instanceof TWXSettingsFragment);

        // The settings' report row swaps in the report form.
        find(shown(activity).getView(), TextView.class, "Report a problem").performClick();
        idle();
        assertTrue(shown(activity) instanceof TWXReportAProblemFragment);

        // Back from the report form returns to settings rather than finishing the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof TWXSettingsFragment);

        find(shown(activity).getView(), TextView.class, "Our privacy").performClick();
        idle();
        assertTrue(shown(activity) instanceof TWXWebsiteFragment);
        assertEquals("https://publisher.example/privacy", shadowOf(webView(shown(activity).getView())).getLastLoadedUrl());

        // Both presses come before one idle: the first returns from the website to settings, the
        // second from settings to the paywall, and the activity stays open.
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof TWXPaywallFragment);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aRestartKeepsTheReportBeingWritten() {
        TWXNavigator.navigateToReportAProblemForProject(project, collection, null, host);
        ActivityController<TWXDialogActivity> controller = started(13);
        // Text typed into the description field before the restart.
        field(controller.get(), R.string.report_a_problem_description_hint).setText("The cover does not load");

        // recreate destroys the activity and builds a new one from its saved state;
        // controller.get() then returns the new instance, so the field is looked up again.
        controller.recreate();
        idle();
        assertEquals("The cover does not load", field(controller.get(), R.string.report_a_problem_description_hint).getText().toString());
    }

    /**
     * Opens the report form, fills both fields and selects item 102 to send, idling so the form's
     * checks have run before the caller asserts.
     */
    private TWXDialogActivity reportWith(String email, String description) {
        TWXNavigator.navigateToReportAProblemForProject(project, collection, null, host);
        TWXDialogActivity activity = started(13).get();
        field(activity, R.string.report_a_problem_email_hint).setText(email);
        field(activity, R.string.report_a_problem_description_hint).setText(description);
        activity.onOptionsItemSelected(new RoboMenuItem(102));
        idle();
        return activity;
    }

    @Test
    public void anEmptyDescriptionStopsTheReportBeforeSending() {
        TWXDialogActivity activity = reportWith("reader@example.com", "");

        // An error on the description field, with no email stored in the preferences, shows the
        // report stopped before it was sent.
        assertNotNull(field(activity, R.string.report_a_problem_description_hint).getError());
        assertNull(TWXPreferences.lastReportAProblemEmail(activity));
    }

    @Test
    public void anInvalidEmailStopsTheReportBeforeSending() {
        // The email has no @, while the description is valid, so the email field is the only one
        // that can fail.
        TWXDialogActivity activity = reportWith("reader-at-example", "The cover does not load");

        assertNotNull(field(activity, R.string.report_a_problem_email_hint).getError());
        assertNull(TWXPreferences.lastReportAProblemEmail(activity));
    }
}
