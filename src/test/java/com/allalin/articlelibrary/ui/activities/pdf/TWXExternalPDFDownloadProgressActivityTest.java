/*
 * Robolectric tests for the screen that downloads a PDF linked from a web page and then hands it
 * to the PDF viewer. Before each test, a local HTTP server on a free loopback port serves a tiny
 * PDF at one path. The open helper builds the intent the way the navigator builds it and starts
 * the screen with that intent. One test pumps the main looper until the viewer is started and
 * compares the saved file with the served bytes. The other test turns the connection flag off and
 * checks that the error dialog closes the screen without starting anything.
 */
package com.allalin.articlelibrary.ui.activities.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.pdflibrary.TWXPdfViewActivity;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;
import com.allalin.stubs.server.TWXAppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXExternalPDFDownloadProgressActivityTest {

    /**
     * The smallest body that starts and ends like a PDF; the first test compares the downloaded
     * file with it byte for byte.
     */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    private HttpServer server;
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        // The connection flag is static, so each test resets it to connected here; the offline
        // test then flips it itself.
        TWXAppHost.setConnected(true);
        // Port 0 lets the system pick a free port, and getAddress().getPort() later reads the one
        // actually bound; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.pdf", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/pdf");
            // The declared length equals the body's byte count, and closing the stream in the try
            // block ends the exchange.
            exchange.sendResponseHeaders(200, PDF.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PDF);
            }
        });
        server.start();
        // The trailing slash lets tests append relative paths such as "files/report.pdf" directly.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        TWXDatabaseHelper.closeDatabase();
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Opens the screen as TWXNavigator.navigateToExternalPdfController does for a PDF link of a web page
     */
    private static TWXExternalPDFDownloadProgressActivity open(String url) {
        TWXProject project = new TWXProject();
        project.setId("p1");
        project.setTitle("Reader");
        // A plain activity stands in for the web page; because of Robolectric the started intent
        // is only recorded on its shadow, not launched.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TWXNavigator.navigateToExternalPdfController(project, url, page);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        // setup() runs create, start and resume, so the download begins as the screen opens.
        return Robolectric.buildActivity(TWXExternalPDFDownloadProgressActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsThePdfAndOpensItInTheViewer() throws Exception {
        TWXExternalPDFDownloadProgressActivity activity = open(baseUrl + "files/report.pdf");
        // The title is the last segment of the URL path.
        assertEquals("report.pdf", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());

        // Polls for up to 20 seconds of wall time: idling the main looper for 20 ms runs callbacks
        // posted by the download, and the short sleep gives its worker thread time to run.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(activity).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TWXPdfViewActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // The options carry the local path where the screen saved the download.
        TWXPdfReaderOptions options = viewer.intent.getParcelableExtra("com.allalin.EXTRA_PDF_OPTIONS");
        assertArrayEquals(PDF, Files.readAllBytes(new File(options.getPath()).toPath()));

        // closing the viewer closes this screen too
        shadowOf(activity).receiveResult(viewer.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkItShowsTheErrorAndCloses() {
        // Set before the screen opens, so its first check already sees no network.
        TWXAppHost.setConnected(false);

        TWXExternalPDFDownloadProgressActivity activity = open(baseUrl + "files/report.pdf");
        // The dialog is already showing once setup returns, so no looper idling is needed before
        // reading it.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_no_network_connection), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click, which finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // peek leaves the queue unchanged; null means no viewer was started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }
}
