package com.allalin.articlelibrary.kits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXFileKitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatsSizesForTheLogs() throws Exception {
        File folder = tmp.newFolder();
        // The two files hold 1024 + 512 = 1536 bytes, which is 1.5 KB when each unit is 1024 of
        // the one below.
        TWXFileKit.writeBytesToFile(new File(folder, "a.bin").getPath(), new byte[1024]);
        TWXFileKit.writeBytesToFile(new File(folder, "b.bin").getPath(), new byte[512]);

        // as TWXCacheKit logs the size of a folder
        assertEquals("1.5 KB", TWXFileKit.formattedFileSize(TWXFileKit.fileSize(folder.getPath())));
        assertEquals("512 B", TWXFileKit.formattedFileSize(512));
        // 21,300,000 / (1024 * 1024) is about 20.31, shown with one decimal as 20.3 MB.
        assertEquals("20.3 MB", TWXFileKit.formattedFileSize(21_300_000));
        // The long 2L keeps the product from overflowing int, since 2 * 1024^3 = 2,147,483,648 is
        // past Integer.MAX_VALUE.
        assertEquals("2.0 GB", TWXFileKit.formattedFileSize(2L * 1024 * 1024 * 1024));
        // an HTTP body of unknown length (TWXHttpLogger)
        assertEquals("unknown", TWXFileKit.formattedFileSize(-1));
    }

    @Test
    public void extensionIsTheLastOneWithoutItsDot() {
        assertEquals("pdf", TWXFileKit.getExtension("issues/42/guide.v2.pdf"));
        // A dot in a folder name doesn't count, so a last part with no dot has an empty extension.
        assertEquals("", TWXFileKit.getExtension("issues/v2.d/README"));
    }

    @Test
    public void oldFolderWhoseCopyFailsIsKept() throws Exception {
        // a font of an older version, kept in the external files folder
        Context context = RuntimeEnvironment.getApplication();
        File oldFonts = new File(context.getExternalFilesDir(null), "AllalinCustomFonts");
        TWXFileKit.createDirectory(oldFonts.getPath());
        TWXFileKit.writeBytesToFile(new File(oldFonts, "brand.ttf").getPath(), new byte[16]);
        // a file stands where its new folder goes, so the copy fails
        TWXFileKit.writeBytesToFile(TWXFileKit.fontsPath(context), new byte[0]);

        TWXFileKit.moveEverythingToData(context);

        // the font is still there, and the move is still to be done
        assertTrue(new File(oldFonts, "brand.ttf").isFile());
        assertTrue(TWXFileKit.checkIfMovesToDataAreNeeded(context));
    }
}
