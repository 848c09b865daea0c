/*
 * Builds a four-entry zip in a temporary folder and runs ZipArchive.extractAll over it. The tests
 * check the written files, the progress values handed to the listener, and what the boolean
 * argument does to files already present. They also check that an input that is not a zip throws
 * before any progress or output.
 */
package com.allalin.allalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // An article package as the download jobs unpack it
    private File makeZip() throws Exception {
        File zip = tmp.newFile("article.zip");
        // Closing the stream writes the central directory, so the zip is only readable once the
        // try block ends.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.json"));
            out.write("{\"title\":\"Spring\"}".getBytes(StandardCharsets.UTF_8));
            // A directory entry with no data, so extraction meets a name ending in a slash among
            // the files.
            out.putNextEntry(new ZipEntry("images/"));
            out.putNextEntry(new ZipEntry("images/cover.png"));
            // 3000 zero bytes; only the extracted length is checked.
            out.write(new byte[3000]);
            out.putNextEntry(new ZipEntry("content-templates/page.html"));
            out.write("<html></html>".getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void extractsEveryEntryAndReportsProgress() throws Exception {
        File dst = new File(tmp.getRoot(), "item_preload");
        List<Long> percents = new ArrayList<>();

        new ZipArchive(makeZip().getPath()).extractAll(dst.getPath(), true, "", percents::add);

        assertEquals("{\"title\":\"Spring\"}", read(new File(dst, "index.json")));
        assertEquals(3000, new File(dst, "images/cover.png").length());
        assertEquals("<html></html>", read(new File(dst, "content-templates/page.html")));
        // The last reported value must be exactly 100, and each earlier one strictly lower than
        // the next, so a repeated percent fails.
        assertEquals(Long.valueOf(100), percents.get(percents.size() - 1));
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.toString(), percents.get(i) > percents.get(i - 1));
        }
    }

    @Test
    public void keepsExistingFilesUnlessOverwriting() throws Exception {
        File zip = makeZip();
        File dst = tmp.newFolder("content");
        File index = new File(dst, "index.json");
        Files.write(index.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        // With false, the existing index.json keeps its content; the second run, with true,
        // replaces it.
        new ZipArchive(zip.getPath()).extractAll(dst.getPath(), false, "", percent -> { });
        assertEquals("old", read(index));

        new ZipArchive(zip.getPath()).extractAll(dst.getPath(), true, "", percent -> { });
        assertEquals("{\"title\":\"Spring\"}", read(index));
    }

    @Test
    public void aFileThatIsNotAZipThrows() throws Exception {
        File notZip = tmp.newFile("download.zip");
        // The body of an HTTP error page, saved under a .zip name.
        Files.write(notZip.toPath(), "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        File dst = new File(tmp.getRoot(), "out");

        try {
            // The listener fails the test if it is called, so no progress may be reported before
            // the error.
            new ZipArchive(notZip.getPath()).extractAll(dst.getPath(), true, "", percent -> fail("progress " + percent));
            fail("no exception");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not a valid zip file"));
        }
        // A bad archive must not leave the destination directory behind.
        assertTrue(!dst.exists());
    }
}
