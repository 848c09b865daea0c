package com.allalin.articlelibrary.kits;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        TWXFileKit.writeBytesToFile(new File(folder, "a.bin").getPath(), new byte[1024]);
        TWXFileKit.writeBytesToFile(new File(folder, "b.bin").getPath(), new byte[512]);

        // as TWXCacheKit logs the size of a folder
        assertEquals("1.5 KB", TWXFileKit.formattedFileSize(TWXFileKit.fileSize(folder.getPath())));
        assertEquals("512 B", TWXFileKit.formattedFileSize(512));
        assertEquals("20.3 MB", TWXFileKit.formattedFileSize(21_300_000));
        assertEquals("2.0 GB", TWXFileKit.formattedFileSize(2L * 1024 * 1024 * 1024));
        // an HTTP body of unknown length (TWXHttpLogger)
        assertEquals("unknown", TWXFileKit.formattedFileSize(-1));
    }

    @Test
    public void extensionIsTheLastOneWithoutItsDot() {
        assertEquals("pdf", TWXFileKit.getExtension("issues/42/guide.v2.pdf"));
        assertEquals("", TWXFileKit.getExtension("issues/v2.d/README"));
    }
}
