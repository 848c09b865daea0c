/*
 * Runs the settings and report a problem dialogs inside the whole app, which TWXAppRule starts
 * against a local server serving SAMPLE. openSettings goes through the root collection's menu and
 * waits on the host until the dialog shows its settings fragment. Tests then click rows, switches
 * and spinners and check the stored preferences, the URLs the website fragment loads and the
 * fields the server received. A report is sent both with the server running, where a thanks alert
 * ends the dialog, and after stopping it, where the form stays open with the error.
 */
package com.allalin.articlelibrary.ui.activities.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static com.allalin.stubs.server.TWXAppRule.find;
import static com.allalin.stubs.server.TWXAppRule.optionsMenu;
import static com.allalin.stubs.server.TWXAppRule.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXUIModeKit;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXReportAProblemFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXSettingsFragment;
import com.allalin.articlelibrary.ui.activities.dialog.fragment.TWXWebsiteFragment;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Map;

// The settings and report a problem dialogs, from the app's start on the sample
@RunWith(TWXHostRunner.class)
public class TWXServiceJobsTest {

    /**
     * Supplies the app host, launches activities and serves sample data; JUnit builds a new rule
     * for each test.
     */
    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() throws IOException {
        host = app.host;
        // The server is running before any test launches the app;
        // reportThatCannotReachTheServerShowsTheErrorAndKeepsTheForm stops it later.
        server = app.serve(SAMPLE);
    }

    @After
    public void tearDown() {
        // setDefaultNightMode is process-wide, so the night mode the UI mode test sets would
        // otherwise carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /* The user's steps */

    // The settings from the menu of the root collection
    private TWXDialogActivity openSettings() {
        Activity root = app.launch("Welcome");
        // Item 0 of the root's options menu is the settings item, as the title check confirms.
        MenuItem settings = optionsMenu(root).findItem(0);
        assertEquals("Settings", settings.getTitle());
        root.onOptionsItemSelected(settings);
        // Returns null when runUntil gives null, otherwise the host's current activity, which the
        // condition has just seen as the dialog showing settings.
        return host.runUntil(activity -> activity instanceof TWXDialogActivity && shown(activity) instanceof TWXSettingsFragment, TIMEOUT) == null
                ? null : (TWXDialogActivity) host.current();
    }

    private void run() {
        // Runs the main looper's queued work, such as the fragment swap after a row click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(Activity dialog) {
        return ((TWXDialogActivity) dialog).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String title(TWXDialogActivity dialog) {
        return String.valueOf(dialog.getSupportActionBar().getTitle());
    }

    private static EditText field(Activity dialog, int hint) {
        return field(shown(dialog).getView(), dialog.getString(hint));
    }

    /**
     * Depth-first search for the first EditText whose hint equals the given text; a field without
     * a hint compares as the text null.
     */
    private static EditText field(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String loadedUrl(Activity dialog) {
        // Takes the first WebView under the shown fragment and returns the last URL its shadow saw
        // loaded.
        return shadowOf(find(shown(dialog).getView(), WebView.class)).getLastLoadedUrl();
    }

    /* J21 settings */

    @Test
    public void settingsFromTheMenuShowThePrivacyPolicyAndTheSupportSiteInTheWebsiteView() {
        TWXDialogActivity settings = openSettings();
        assertEquals("Settings", title(settings));
        assertNotNull(withText(shown(settings).getView(), TWXReaderSettings.fullAppName(settings)));

        withText(shown(settings).getView(), "Privacy policy").performClick();
        run();
        assertTrue(shown(settings) instanceof TWXWebsiteFragment);
        // The privacy page comes from the local server, so its URL begins with the server's base
        // URL.
        assertEquals(server.baseUrl() + "files/web/privacy.html", loadedUrl(settings));

        // the support row is shown to reviewers
        settings.onBackPressed();
        // Back returns from the website to settings so the support row can be clicked.
        run();
        withText(shown(settings).getView(), settings.getString(R.string.settings_support)).performClick();
        run();
        // The support row loads a fixed redirect address that is not on the local server.
        assertEquals("https://api.publisher.example/redirect/help", loadedUrl(settings));
    }

    @Test
    public void analyticsSwitchStoresTheUsersChoice() {
        TWXDialogActivity settings = openSettings();
        // The first Switch in the settings is the analytics one, and it starts checked for this
        // sample.
        Switch analytics = find(shown(settings).getView(), Switch.class);
        assertTrue(analytics.isChecked());

        analytics.performClick();

        // The click writes the choice at once, with no idle needed, and it is read back through
        // TWXPreferences.
        assertFalse(TWXPreferences.sendAnalyticsData(settings));
    }

    @Test
    public void settingsFromTheLaunchScreensGearSwitchTheUIMode() {
        // the launch screen stays when the project can't be loaded
        TWXAppHost.setConnected(false);
        Activity launch = host.launch(TWXAppHost.launcherIntent());
        // Waits until the launch screen's description shows the error view's retry text.
        host.runUntil(activity -> TWXAppHost.describe(activity).contains(activity.getString(R.string.error_view_retry)), TIMEOUT);

        launch.findViewById(R.id.btn_settings).performClick();
        TWXDialogActivity settings = (TWXDialogActivity) host.runUntil(activity -> activity instanceof TWXDialogActivity && shown(activity) instanceof TWXSettingsFragment, TIMEOUT);

        // the UI mode row is shown in debug builds
        find(shown(settings).getView(), Spinner.class).setSelection(1);
        run();
        assertEquals(TWXUIModeKit.NIGHT_MODE, TWXPreferences.getUIMode(settings));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the settings start again in the new mode
        assertTrue(settings.isFinishing());
        // Compared by identity, so the wait passes only on a new dialog instance and not on the
        // finishing one.
        host.runUntil(activity -> activity != settings && activity instanceof TWXDialogActivity, TIMEOUT);
    }

    /* J22 report a problem */

    // Writes a report in the form the settings' row opens, and sends it
    private static void report(TWXDialogActivity dialog) {
        // The dialog must be showing settings, since the report row is clicked there.
        withText(shown(dialog).getView(), dialog.getString(R.string.settings_report_a_problem)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(dialog) instanceof TWXReportAProblemFragment);
        field(dialog, R.string.report_a_problem_email_hint).setText("reader@example.com");
        field(dialog, R.string.report_a_problem_description_hint).setText("The cover does not load");
        // 102 is the form's send item; the shadow clicks it as if it were chosen from the menu.
        shadowOf(dialog).clickMenuItem(102);
    }

    @Test
    public void reportAProblemSendsTheFormAndTheLogToTheServer() {
        TWXDialogActivity dialog = openSettings();
        report(dialog);

        // Waits for an alert, which the lines below check is the thanks message, before reading
        // what the server got.
        host.runUntil(activity -> ShadowAlertDialog.getLatestAlertDialog() != null, TIMEOUT);
        // Fields of the first request the server logged for report-a-problem.
        Map<String, String> report = server.requests("report-a-problem").get(0).fields;
        assertEquals("reader@example.com", report.get("email"));
        assertEquals("The cover does not load", report.get("report_text"));
        // The subject is the full app name in square brackets, a space, then the subject string;
        // for an app name X and a subject S it is "[X] S".
        assertEquals("[" + TWXReaderSettings.fullAppName(dialog) + "] " + dialog.getString(R.string.report_a_problem_email_subject), report.get("subject"));
        assertEquals("support@publisher.example", report.get("support_email"));
        // The log sent with the report holds the line written for this email; the whole log is the
        // failure message.
        assertTrue(report.get("log"), report.get("log").contains("Reporting a problem: reader@example.com"));

        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog.getString(R.string.report_a_problem_thanks), String.valueOf(shadowOf(thanks).getMessage()));
        // Confirming the thanks alert closes the dialog.
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void reportThatCannotReachTheServerShowsTheErrorAndKeepsTheForm() {
        TWXDialogActivity dialog = openSettings();
        // Stopped before the send, so the request cannot connect.
        server.stop();
        report(dialog);

        // Captured once, since the report form stays shown and its view is the one that shows the
        // error.
        View form = shown(dialog).getView();
        // Waits until the first TextView in the form begins with Failed to connect.
        host.runUntil(activity -> find(form, TextView.class).getText().toString().startsWith("Failed to connect"), TIMEOUT);
        assertEquals("The cover does not load", field(dialog, R.string.report_a_problem_description_hint).getText().toString());
        // The progress bar must be hidden again after the failure.
        assertFalse("the spinner still shows", find(form, ProgressBar.class).isShown());
        assertFalse(dialog.isFinishing());
    }
}
