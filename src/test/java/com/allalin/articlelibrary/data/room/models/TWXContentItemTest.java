/*
 * Checks when a content item counts as downloaded and valid, either from the files under its local
 * folder or from its url for items shown from one. A packaged item is ready only once its file
 * sits at the zip path, an item that points to another uses that item's files, and clearing the
 * cache undoes it.
 */
package com.allalin.articlelibrary.data.room.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.allalin.articlelibrary.kits.TWXFileKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXContentItemTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Marks each test item as having content; the movie test shows validation failing once that is
     * turned off.
     */
    private static TWXContentItem item(String id, String contentType) {
        TWXContentItem item = new TWXContentItem();
        item.setId(id);
        item.setContentType(contentType);
        item.setHasContent(true);
        return item;
    }

    @Test
    public void packagedItemIsDownloadedOnceItsFileIsComplete() throws Exception {
        TWXContentItem pdf = item("i3", "pdf");
        assertFalse(pdf.isDownloaded(context));
        assertNotNull(pdf.validationErrors(context));

        // As the download job writes and then moves the file
        TWXFileKit.createDirectory(pdf.localFolder(context));
        // Writes to the temp path first, as the download job does, before the move.
        TWXFileKit.writeBytesToFile(pdf.localTempPath(context), new byte[]{1, 2});
        // A file that sits only at the temp path does not count; the move to the zip path makes
        // the item downloaded.
        assertFalse(pdf.isDownloaded(context));
        TWXFileKit.moveItemFromPath(pdf.localTempPath(context), pdf.zipPath(context));
        assertTrue(pdf.isDownloaded(context));
        assertEquals(pdf.zipPath(context), pdf.localURL(context));
        assertNull(pdf.validationErrors(context));
        pdf.updateDiskUsage(context);
        // Disk usage counts the two bytes written.
        assertEquals(2, pdf.getDiskUsage());

        // An item that shows the content of another one uses its files
        TWXContentItem link = item("i9", "pdf");
        link.setTargetContentItemId("i3");
        // i9 has no files of its own and counts as downloaded because i3's exist.
        assertTrue(link.isDownloaded(context));

        pdf.clearDiskCache(context);
        assertFalse(link.isDownloaded(context));
    }

    @Test
    public void itemShownFromItsUrlIsReadyOnceItHasOne() {
        TWXContentItem movie = item("m1", "movie");
        assertFalse(movie.isDownloaded(context));
        // For a movie a content url is enough, and no local file is needed.
        movie.setContentUrlString("https://cdn.example/m1.mp4");
        assertTrue(movie.isDownloaded(context));
        assertNull(movie.validationErrors(context));

        movie.setHasContent(false);
        // Without content the item fails validation even though it has a url.
        assertNotNull(movie.validationErrors(context));
    }
}
