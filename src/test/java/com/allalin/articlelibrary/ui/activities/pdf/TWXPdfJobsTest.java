/*
 * End-to-end tests of PDF items and of links inside the PDF viewer, run through the app started on
 * the served sample project. Each test launches the app, then either taps the guide item or opens
 * a generated PDF whose first page is covered by one link, and taps that link. The host runs the
 * app until a predicate on the current activity holds, and then the test checks the viewer's page
 * label, the bytes it was given, the requests the server saw, or the screen or dialog that the
 * link produced. Stored projects, items and collections are read from the Room database on a
 * worker thread.
 */
package com.allalin.articlelibrary.ui.activities.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static com.allalin.stubs.server.TWXAppRule.shown;
import static com.allalin.stubs.server.TWXAppRule.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.pdflibrary.R;
import com.allalin.pdflibrary.TWXPdfViewActivity;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;
import com.allalin.pdflibrary.view.TWXPdfViewer;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// PDF items and linked PDFs from the app's start on the sample: downloaded, then the viewer, whose links
// the app handles (TWXPdfHandler)
@RunWith(TWXHostRunner.class)
public class TWXPdfJobsTest {

    /**
     * The rule supplies the app host, the local server, launching, temporary folders and copies of
     * the sample.
     */
    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() throws IOException {
        host = app.host;
        // The server records every request by path, which the tests count to check that exactly
        // one download happened.
        server = app.serve(SAMPLE);
    }

    // A PDF file of the given number of pages, with a link over the first page
    private static byte[] pdf(int pages, String link) {
        // Object n is stored at index n-1: 1 is the catalog, 2 the page tree, page i uses 3+2i for
        // its page and 4+2i for its contents, and the last object is the link. With pages = 2 that
        // gives 7 objects: pages 3 and 5, contents 4 and 6, link 7.
        StringBuilder kids = new StringBuilder();
        String[] objects = new String[3 + 2 * pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        for (int i = 0; i < pages; i++) {
            String content = "BT /F1 24 Tf 72 700 Td (Page " + (i + 1) + ") Tj ET";
            // Collects the page references, for example "3 0 R 5 0 R " for two pages.
            kids.append(3 + 2 * i).append(" 0 R ");
            // Only the first page lists the annotation, whose object number equals objects.length
            // because it is the last object.
            objects[2 + 2 * i] = "<< /Type /Page /Parent 2 0 R /Contents " + (4 + 2 * i) + " 0 R" + (i == 0 ? " /Annots [" + objects.length + " 0 R]" : "") + " >>";
            objects[3 + 2 * i] = "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream";
        }
        objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " /MediaBox [0 0 612 792] >>";
        // The link rectangle spans the whole 612x792 media box, so a tap anywhere on page one hits
        // it.
        objects[objects.length - 1] = "<< /Type /Annot /Subtype /Link /Rect [0 0 612 792] /A << /S /URI /URI (" + link + ") >> >>";
        StringBuilder file = new StringBuilder("%PDF-1.4\n");
        // The cross-reference table has one entry more than there are objects, for the free entry
        // 0 that comes first.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Records each object's start offset before appending it, zero-padded to the 10 digits
            // the xref format needs.
            xref.append(String.format("%010d 00000 n \n", file.length()));
            file.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // After the xref is appended, file.length() - xref.length() is the offset at which the
        // xref starts, which startxref must give.
        file.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(file.length() - xref.length()).append("\n%%EOF\n");
        // ISO-8859-1 writes one byte per char, so the char counts used as offsets equal the byte
        // offsets.
        return file.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private Activity home() {
        return app.launch("Reader guide");
    }

    private static String pageNumbering(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.page_numbering)).getText().toString();
    }

    private static String loaded(Activity activity) {
        List<WebView> pages = shown(activity.getWindow().getDecorView(), WebView.class);
        // Empty when no WebView is shown, so an endsWith check simply keeps waiting.
        return pages.isEmpty() ? "" : String.valueOf(shadowOf(pages.get(0)).getLastLoadedUrl());
    }

    private static byte[] fileOf(Activity viewer) throws Exception {
        // Reads the file the viewer was started with, through the options in its intent.
        TWXPdfReaderOptions options = viewer.getIntent().getParcelableExtra(TWXPdfViewActivity.EXTRA_PDF_OPTIONS);
        return Files.readAllBytes(new File(options.getPath()).toPath());
    }

    private static byte[] sample(String name) throws Exception {
        // The path is relative to the working directory of the test run.
        return Files.readAllBytes(new File("stubs/sample/content", name).toPath());
    }

    @Test
    public void aPdfItemIsDownloadedAndShownInTheViewer() throws Exception {
        tap(home(), "Reader guide");

        TWXPdfViewActivity viewer = host.runUntil(TWXPdfViewActivity.class, TIMEOUT);
        assertEquals("1 of 1", pageNumbering(viewer));
        assertArrayEquals(sample("guide.pdf"), fileOf(viewer));
        // Exactly one request means the item was downloaded once, not fetched again for display.
        assertEquals(1, server.requests("download/YOUR_APP_KEY/guide").size());
        // the PDF SDK refused its licence at the start: the viewer works, the page images handler is missing
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("FAILED TO LOAD LIBRARY")));
    }

    // A PDF with a link over its first page, opened as the app opens the guide's PDF; then a tap on the link
    private TWXPdfViewActivity tapLinkInGuide(int pages, String link) throws Exception {
        Activity home = home();
        File file = new File(app.newFolder(), "linked.pdf");
        Files.write(file.toPath(), pdf(pages, link));
        TWXDatabase db = TWXDatabaseHelper.getDatabase(home);
        // Room refuses queries on the main thread by default, so both lookups run on a single
        // worker, waiting up to 20 seconds.
        Object[] stored = Executors.newSingleThreadExecutor().submit(() ->
                new Object[]{db.projectsDao().getProjectById("YOUR_APP_KEY"), db.itemDao().getById("guide")}).get(20, TimeUnit.SECONDS);
        TWXNavigator.navigateToPDFController(file.getPath(), (TWXProject) stored[0], home, (TWXContentItem) stored[1], "Reader guide", 0);
        TWXPdfViewActivity viewer = host.runUntil(TWXPdfViewActivity.class, TIMEOUT);
        // the tap once the viewer shows the document
        host.runUntil(a -> a == viewer && pageNumbering(viewer).equals("1 of " + pages), TIMEOUT);
        tapLink(viewer);
        return viewer;
    }

    private static void tapLink(TWXPdfViewActivity viewer) {
        TWXPdfViewer view = viewer.findViewById(R.id.pdfviewer);
        long time = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the view's centre make a short tap inside the link's
        // rectangle.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void aLinkedRemotePdfIsDownloadedAndOpened() throws Exception {
        TWXPdfViewActivity first = tapLinkInGuide(1, server.baseUrl() + "files/content/issue.pdf");

        // through the download screen, which may come and go within a step
        Activity linked = host.runUntil(a -> a instanceof TWXPdfViewActivity && a != first, TIMEOUT);
        assertArrayEquals(sample("issue.pdf"), fileOf(linked));
        assertEquals(1, server.requests("files/content/issue.pdf").size());
    }

    @Test
    public void aCollectionLinkToTheSameItemTurnsItsPage() throws Exception {
        // Two pages so that the "#2" fragment has a page to turn to in the already open viewer.
        TWXPdfViewActivity viewer = tapLinkInGuide(2, "tp-collection://home/guide#2");

        host.runUntil(a -> a == viewer && pageNumbering(viewer).equals("2 of 2"), TIMEOUT);
    }

    @Test
    public void aPageLinkToTheSameItemTurnsItsPage() throws Exception {
        // the viewer's links come without a collection
        TWXPdfViewActivity viewer = tapLinkInGuide(2, "tp-pagelink://guide/2");

        // Waits until the same viewer's label reports the second page, not a new activity.
        host.runUntil(a -> a == viewer && pageNumbering(viewer).equals("2 of 2"), TIMEOUT);
    }

    @Test
    public void aCollectionLinkToAnArticleOpensItsCollection() throws Exception {
        tapLinkInGuide(1, "tp-collection://stories/interview");

        TWXDetailCollectionActivity detail = host.runUntil(TWXDetailCollectionActivity.class, TIMEOUT);
        // The detail screen receives the linked item in its "contentItem" extra.
        assertEquals("interview", ((TWXContentItem) detail.getIntent().getParcelableExtra("contentItem")).getId());
        // the article, downloaded, is shown
        host.runUntil(a -> a == detail && loaded(detail).endsWith("interview/index.html"), TIMEOUT);
    }

    @Test
    public void anUnsupportedLinkShowsAnAlert() throws Exception {
        TWXPdfViewActivity viewer = tapLinkInGuide(1, "tp-unknown://show");

        host.runUntil(a -> ShadowAlertDialog.getLatestAlertDialog() != null, TIMEOUT);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The alert joins the unsupported-URL message, ": ", and the tapped link.
        assertEquals(viewer.getString(com.allalin.articlelibrary.R.string.error_unsupported_url) + ": tp-unknown://show", message);
        // The viewer stays the current activity; no other screen was opened.
        assertSame(viewer, host.current());
    }

    @Test
    public void aPdfItemOfACollectionWithoutStyleIsDownloadedAndShown() throws Exception {
        Activity home = home();
        TWXDatabase db = TWXDatabaseHelper.getDatabase(home);
        Object[] stored = Executors.newSingleThreadExecutor().submit(() -> new Object[]{db.projectsDao().getProjectById("YOUR_APP_KEY"),
                db.itemDao().getById("guide"), db.collectionsDao().getById("home")}).get(20, TimeUnit.SECONDS);
        // the collection names a style the project doesn't have
        TWXCollection collection = (TWXCollection) stored[2];
        // The change lives only on the fetched object, which is passed straight to the navigator.
        collection.setCollectionStyleId("missing");
        TWXNavigator.navigateToContentItem((TWXContentItem) stored[1], collection, (TWXProject) stored[0], 0, home);

        // through the download screen to the viewer
        TWXPdfViewActivity viewer = host.runUntil(TWXPdfViewActivity.class, TIMEOUT);
        assertArrayEquals(sample("guide.pdf"), fileOf(viewer));
    }

}
