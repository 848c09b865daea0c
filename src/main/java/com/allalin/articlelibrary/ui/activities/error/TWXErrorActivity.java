package com.allalin.articlelibrary.ui.activities.error;

import android.os.Bundle;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen error (invalid app key, database error, no root collection), started by
 * TWXNavigator.navigateToErrorView, which finishes the screen that had the error.
 * Shows a report a problem button when asked to.
 */
public final class TWXErrorActivity extends TWXBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra key is read exactly as spelled here, so the starter must use the same
        // spelling.
        String message = getIntent().getStringExtra("errorMesssage");
        boolean showReportAProblem = getIntent().getBooleanExtra("com.twixl.SHOW_REPORT_A_PROBLEM", false);
        // The message is read as a server answer only when the starter allows it. Otherwise it is
        // shown unchanged, even if it is JSON.
        if (getIntent().getBooleanExtra("com.twixl.ALLOW_JSON_ERROR_MESSAGE", false)) {
            message = errorFromJson(message);
        }

        String buttonText = showReportAProblem ? translate(R.string.report_a_problem_title) : null;
        setContentView(new TWXErrorWithButtonView(this, translate(R.string.error_alert_title), message, buttonText,
                () -> TWXNavigator.navigateToReportAProblemForProject(null, null, null, this)));
    }

    /**
     * @return the "error" of a server answer such as {"error": "Invalid app key"}, else the message itself
     */
    private static String errorFromJson(String message) {
        // A null message stays null.
        if (message != null) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("error")) {
                    // getString coerces a non-string value, so {"error": 404} gives "404". An
                    // answer without "error" is shown whole.
                    return json.getString("error");
                }
            } catch (JSONException e) {
                // not a json answer: shown as it is
            }
        }
        return message;
    }

    @Override
    public void onDatabaseError(Exception exception) {
        TWXAlerter.showError(exception.getMessage(), this);
    }
}
