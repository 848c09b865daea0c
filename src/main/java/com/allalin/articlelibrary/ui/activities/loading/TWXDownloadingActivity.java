/*
 * Shows an indeterminate loading screen while ApplicationCalls.application reloads the project
 * from the "project" extra, then closes itself through TWXActivityKit. A 200 or 304 answer
 * finishes with MESSAGE_RELOAD_DATA. Any other status finishes with an "ERROR CODE:" message, and
 * a failed call finishes with the throwable's message. The allowClose extra decides whether back
 * and the home button may close the screen before the call ends.
 */
package com.allalin.articlelibrary.ui.activities.loading;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.articlelibrary.ui.base.TWXProgressView;

/**
 * Reloads the whole project from the server (project and resources, whatever their etags) while it shows
 * its progress, then returns to the screen that started it (TWXNavigator.reloadProject):
 * with MESSAGE_RELOAD_DATA when done, with the error when it failed.
 * It can only be closed before that when started with "allowClose".
 */
public final class TWXDownloadingActivity extends TWXBaseActivity {

    /**
     * Read once from the intent in onCreate; while false, back presses are swallowed and the
     * screen stays until the call answers.
     */
    private boolean allowClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigns the inherited project field; the extra must be present, since its id,
        // entitlement token and title are read right below.
        project = getIntent().getParcelableExtra("project");
        allowClose = getIntent().getBooleanExtra("allowClose", false);

        configureWithProject(project, allowClose, project.getTitle());

        setContentView(R.layout.layout_loading_item);
        TextView textView = findViewById(R.id.txt_title);
        textView.setText(translate(R.string.loading));
        TWXProgressView progressView = findViewById(R.id.progressBar);
        progressView.setIndeterminate(true);

        ApplicationCalls.application(this, project.getId(), project.getEntitlementToken(), "", "", new TWXRetroCallback<Void>() {
            @Override
            public void onResponse(int statusCode, Void response) {
                super.onResponse(statusCode, response);
                // 304 counts as success just like 200; e.g. a 404 finishes with the error "ERROR
                // CODE:404".
                if (statusCode == 200 || statusCode == 304) {
                    TWXActivityKit.finishWithMessage(TWXActivityKit.MESSAGE_RELOAD_DATA, TWXDownloadingActivity.this);
                } else {
                    TWXActivityKit.finishWithError("ERROR CODE:" + statusCode, TWXDownloadingActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                TWXActivityKit.finishWithError(error.getMessage(), TWXDownloadingActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (allowClose) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the home button through onBackPressed so it obeys the same allowClose rule as
            // the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDatabaseError(Exception exception) {
        TWXAlerter.showError(exception.getMessage(), this);
    }
}
