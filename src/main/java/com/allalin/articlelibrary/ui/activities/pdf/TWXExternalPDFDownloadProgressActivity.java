/*
 * Takes a url and a project from the intent and shows the file name over an indeterminate progress
 * bar. When the network is reachable, it hands the download to TWXPdfUtil.handlePdf with the cache
 * directory and this activity. Without a network it shows an error alert whose callback finishes
 * the screen. Otherwise the screen stays until the viewer returns a result.
 */
package com.allalin.articlelibrary.ui.activities.pdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.articlelibrary.ui.base.TWXProgressView;
import com.allalin.articlelibrary.ui.detail.article.util.TWXPdfUtil;

/**
 * Downloads a PDF linked from a web page or an article (TWXNavigator.navigateToExternalPdfController)
 * and opens it in the PDF viewer; closes when the viewer is closed.
 */
public final class TWXExternalPDFDownloadProgressActivity extends TWXBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        project = getIntent().getParcelableExtra("project");

        // The last path segment serves as both title and label, e.g. a url ending in
        // /files/report.pdf shows report.pdf.
        String title = Uri.parse(url).getLastPathSegment();
        configureWithProject(project, true, title);

        setContentView(R.layout.layout_loading_item);
        TextView textView = findViewById(R.id.txt_title);
        textView.setText(title);
        TWXProgressView downloadProgressBar = findViewById(R.id.progressBar);
        downloadProgressBar.setIndeterminate(true);

        if (TWXHttpKit.isReachable(this)) {
            // the viewer is opened from this screen when the download is done
            TWXPdfUtil.handlePdf(project, TWXFileKit.cachePath(this), this, null, url, 0);
        } else {
            TWXAlerter.showError(translate(R.string.error_no_network_connection), this, this::finish);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on any request or result code, so every return from a started activity closes
        // this screen.
        super.onActivityResult(requestCode, resultCode, data);
        // the viewer is closed
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the home button through onBackPressed, so it closes the screen as back does.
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
