/*
 * Tests the PDF reader activity on a generated three-page PDF: page numbering, the outline shown
 * as a table of contents, text search results, and taps on link annotations versus empty areas.
 * open writes the PDF to a temporary folder and starts the activity with reader options that carry
 * the start page and a recording handler. Helpers lay out the side panel list so its rows exist,
 * run a search and wait for it, and send a tap. The handler's static fields collect link and
 * page-change callbacks and are reset before each test.
 */
package com.allalin.pdflibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pdflibrary.handler.TWXPdfIHandler;
import com.allalin.pdflibrary.list.TWXPdfSearchItemRecyclerViewAdapter;
import com.allalin.pdflibrary.list.TWXTocRecyclerViewAdapter;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;
import com.allalin.pdflibrary.view.TWXPdfViewer;
import com.squareup.picasso.Picasso;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The PDF viewer over the SDK stand-in, behind the SDK's licence check (which only the page image
// handler makes): a three-page issue with an outline, text on each page and a link on each of the first two.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXPdfViewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TWXPdfViewActivity activity;
    private TextView pageNumbering;

    @Before
    public void setUp() {
        // These are static, so they must be cleared, or counts and links from an earlier test
        // would leak into this one.
        RecordingHandler.links.clear();
        RecordingHandler.pageChanges = 0;
        try {
            // Picasso's singleton can be set only once per process. A second set throws
            // IllegalStateException, which is ignored when an earlier test already installed one.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    private void open(int page) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(tmp.getRoot(), "issue.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(issuePdf());
        }
        TWXPdfReaderOptions options = new TWXPdfReaderOptions(context, file.getPath(), null, "");
        // Pages are zero-based here: option page 1 is shown as "2 of 3".
        options.setPage(page);
        // The handler travels inside the options extra, so it is Parcelable. The viewer may work
        // with a copy made by CREATOR, which is why results go to static fields.
        options.setHandler(new RecordingHandler());
        Intent intent = new Intent(context, TWXPdfViewActivity.class).putExtra(TWXPdfViewActivity.EXTRA_PDF_OPTIONS, options);
        // setup drives create, start, resume and visible, so views exist and are measured before
        // the test reads them.
        activity = Robolectric.buildActivity(TWXPdfViewActivity.class, intent).setup().get();
        pageNumbering = activity.findViewById(R.id.page_numbering);
    }

    private TWXViewFragment viewFragment() {
        return (TWXViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_manager);
    }

    private RecyclerView sidePanelList() {
        RecyclerView list = activity.findViewById(R.id.list);
        // An exact 320x480 measure and layout make the RecyclerView bind its rows, so getChildAt
        // returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list;
    }

    @Test
    public void numbersThePagesFromTheOptionsPageOn() throws Exception {
        open(1);
        assertEquals("Test issue", activity.getSupportActionBar().getTitle().toString());
        assertEquals("2 of 3", pageNumbering.getText().toString());
        int pageChanges = RecordingHandler.pageChanges;

        viewFragment().goToPage(2);
        assertEquals("3 of 3", pageNumbering.getText().toString());
        // Each goToPage reports exactly one page change to the handler.
        assertEquals(pageChanges + 1, RecordingHandler.pageChanges);

        // past the last page: stays where it is
        viewFragment().goToPage(3);
        // Index 3 is past the last index, 2.
        assertEquals("3 of 3", pageNumbering.getText().toString());
    }

    @Test
    public void tableOfContentsListsTheTitledBookmarksAndGoesToTheirPage() throws Exception {
        open(0);
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // With an outline present, the contents action is shown and cancel is hidden.
        assertTrue(menu.findItem(R.id.action_toc).isVisible());
        assertFalse(menu.findItem(R.id.action_cancel).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_toc));
        assertTrue(viewFragment().isTocVisible());

        RecyclerView list = sidePanelList();
        assertTrue(list.getAdapter() instanceof TWXTocRecyclerViewAdapter);
        // the bookmark without a title is left out
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals("Chapter two", ((TextView) second.findViewById(R.id.txt_title)).getText().toString());
        // The page label is one-based: "Chapter two" targets the third page.
        assertEquals("Page 3", ((TextView) second.findViewById(R.id.txt_page)).getText().toString());

        second.performClick();
        // Choosing an entry closes the contents and moves to its page.
        assertFalse(viewFragment().isTocVisible());
        assertEquals("3 of 3", pageNumbering.getText().toString());
    }

    @Test
    public void searchListsEachMatchWithItsPageAndGoesThere() throws Exception {
        open(0);
        List<String> results = search("CHAPTER");
        assertEquals(2, results.size());
        // The query is uppercase, so matching ignores case. The two TJ pieces read back as one
        // sentence.
        assertEquals("Chapter one begins|Page 2", results.get(0));
        assertEquals("Chapter two ends here.|Page 3", results.get(1));

        sidePanelList().getChildAt(1).performClick();
        assertEquals("3 of 3", pageNumbering.getText().toString());
    }

    @Test
    public void searchWithoutMatchesSaysNothingWasFound() throws Exception {
        open(0);
        assertTrue(search("zebra").isEmpty());
        // With no results, the list is hidden and the nothing-found text is shown instead.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nothing_found_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
    }

    // Types the query, waits for the viewer's search to finish and returns its rows as "sentence|page".
    private List<String> search(String query) throws Exception {
        activity.onQueryTextChange(query);
        Thread.sleep(600); // the viewer searches once the query has been still for a while
        // Moves the main looper's clock on by a second, so a search posted with a delay after the
        // query change runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.list);
        // Polls up to 200 times, 10 ms apart, while the progress bar is visible, idling the looper
        // each time so results can post.
        for (int i = 0; i < 200 && activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Finished results replace the list's adapter with the search adapter.
        assertTrue(list.getAdapter() instanceof TWXPdfSearchItemRecyclerViewAdapter);
        // Lays the list out again so rows exist for the new results.
        list = sidePanelList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_title)).getText() + "|" + ((TextView) row.findViewById(R.id.txt_page)).getText());
        }
        return rows;
    }

    @Test
    public void tapOnALinkOpensItsUrlAndTapElsewhereShowsTheToolbar() throws Exception {
        open(0);
        TWXPdfViewer viewer = activity.findViewById(R.id.pdfviewer);
        // The viewer has a real size after setup, so taps at half its height land on the page.
        assertTrue(viewer.getWidth() > 0 && viewer.getHeight() > 0);
        // The toolbar starts hidden, and a tap that hits no link shows it.
        assertFalse(activity.getSupportActionBar().isShowing());

        // the link covers the upper half of the first page
        tap(viewer, viewer.getWidth() / 2f, viewer.getHeight() / 2f - 20);
        assertEquals(1, RecordingHandler.links.size());
        // The %20 in the link's URI reaches the handler as a space.
        assertEquals("http://example.com/My Issue.pdf", RecordingHandler.links.get(0));

        tap(viewer, viewer.getWidth() / 2f, viewer.getHeight() / 2f + 20);
        // The lower half has no link, so no new URL is recorded and the tap shows the toolbar.
        assertEquals(1, RecordingHandler.links.size());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void tapOnALinkWithEscapesOpensItsUrlWithOnlySpaceAndPlusDecoded() throws Exception {
        open(1);
        TWXPdfViewer viewer = activity.findViewById(R.id.pdfviewer);

        // the link covers the upper half of the second page
        tap(viewer, viewer.getWidth() / 2f, viewer.getHeight() / 2f - 20);
        // %26 stays encoded while %2B becomes +, matching the test's name.
        assertEquals(List.of("http://example.com/Q%26A+B.pdf"), RecordingHandler.links);
    }

    @Test
    public void tapAfterTheContentsReplacedTheSearchResultsReachesTheDocument() throws Exception {
        open(0);
        assertEquals(2, search("CHAPTER").size());
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_toc));
        TWXPdfViewer viewer = activity.findViewById(R.id.pdfviewer);

        // the first tap closes the contents, the next one is the document's
        tap(viewer, viewer.getWidth() / 2f, viewer.getHeight() / 2f + 20);
        // The first tap only closes the contents and leaves the toolbar hidden.
        assertFalse(viewFragment().isTocVisible());
        assertFalse(activity.getSupportActionBar().isShowing());
        tap(viewer, viewer.getWidth() / 2f, viewer.getHeight() / 2f + 20);
        assertTrue("the tap was swallowed", activity.getSupportActionBar().isShowing());
    }

    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // A PDF file with classic cross-reference table made of the given object bodies (object n is body n-1).
    static byte[] pdf(String... objects) {
        // Each body's offset is the builder's length just before it is appended. Since ISO_8859_1
        // maps every char to one byte, that char count equals the byte offset.
        StringBuilder file = new StringBuilder("%PDF-1.4\n");
        // Entry 0 is the head of the free list, with generation 65535. Each object then gets a
        // 10-digit offset entry.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", file.length()));
            file.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must point to the xref table, which begins right after the last object.
        int start = file.length();
        // The trailer names object 1 as Root and object 14 as Info; issuePdf places the catalog
        // and the title dictionary there.
        file.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R /Info 14 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return file.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String stream(String content) {
        // Length is the char count, which equals the byte count for this ASCII content.
        return "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream";
    }

    static byte[] issuePdf() {
        // Objects in order: catalog, page tree, three pages, their three content streams, the
        // first link, the outline root, three outline items, the info dictionary with the title
        // the action bar shows, and the second page's link. Both links cover the upper half of a
        // 612x792 page.
        return pdf(
                "<< /Type /Catalog /Pages 2 0 R /Outlines 10 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 612 792] >>",
                "<< /Type /Page /Parent 2 0 R /Contents 6 0 R /Annots [9 0 R] >>",
                "<< /Type /Page /Parent 2 0 R /Contents 7 0 R /Annots [15 0 R] >>",
                "<< /Type /Page /Parent 2 0 R /Contents 8 0 R >>",
                stream("BT /F1 12 Tf 72 700 Td (Welcome to the issue) Tj ET"),
                stream("BT /F1 12 Tf 72 700 Td [(Chapter) -250 (one begins)] TJ ET"),
                stream("BT /F1 12 Tf 72 700 Td (Chapter two ends here.) Tj ET"),
                "<< /Type /Annot /Subtype /Link /Rect [0 396 612 792] /A << /S /URI /URI (http://example.com/My%20Issue.pdf) >> >>",
                "<< /Type /Outlines /First 11 0 R /Last 13 0 R /Count 3 >>",
                "<< /Title (Intro) /Parent 10 0 R /Next 12 0 R /A << /S /GoTo /D [3 0 R /Fit] >> >>",
                "<< /Title () /Parent 10 0 R /Prev 11 0 R /Next 13 0 R /A << /S /GoTo /D [4 0 R /Fit] >> >>",
                "<< /Title (Chapter two) /Parent 10 0 R /Prev 12 0 R /A << /S /GoTo /D [5 0 R /Fit] >> >>",
                "<< /Title (Test issue) >>",
                "<< /Type /Annot /Subtype /Link /Rect [0 396 612 792] /A << /S /URI /URI (http://example.com/Q%26A%2BB.pdf) >> >>");
    }

    // The app's side of the viewer, recording what the viewer tells it.
    public static class RecordingHandler implements TWXPdfIHandler {
        /**
         * Static, because the viewer may hold a copy rebuilt from a parcel; instance fields would
         * not reach the test.
         */
        static final List<String> links = new ArrayList<>();
        static int pageChanges;

        public static final Creator<RecordingHandler> CREATOR = new Creator<RecordingHandler>() {
            @Override
            public RecordingHandler createFromParcel(Parcel source) {
                return new RecordingHandler();
            }

            @Override
            public RecordingHandler[] newArray(int size) {
                return new RecordingHandler[size];
            }
        };

        @Override
        public void onPageChanged() {
            pageChanges++;
        }

        @Override
        public void onLinkClicked(String url, Context context, PDFViewCtrl pdfViewCtrl) {
            links.add(url);
        }

        @Override
        public void onPDFException(PDFException e, Context context) {
            // Rethrows so that any viewer error fails the test instead of being handled quietly.
            throw e;
        }

        @Override
        public void onOverviewPressed() {
        }

        @Override
        public void onPagePressed() {
        }

        @Override
        public void onCloseToolbar() {
        }

        @Override
        public void onOpenToolbar() {
        }

        @Override
        public void onBookmarkPressed() {
        }

        @Override
        public void onShareButtonClicked(Context context) {
        }

        @Override
        public void onSearchTextUpdate() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
