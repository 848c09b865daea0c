/*
 * Tests how file paths are resolved inside a content folder: an image URL falls back to its scaled
 * variant or its plain name, and a remote PDF's base name is placed under external/pdf.
 */
package com.allalin.articlelibrary.ui.detail.article.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.allalin.allalin.Allalin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXFileLocatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsTheScaledVariantsOfAnImage() throws Exception {
        File folder = tmp.newFolder();
        File images = new File(folder, "images");
        images.mkdirs();
        File retina = new File(images, "cover@2x.png");
        retina.createNewFile();

        assertEquals(retina, TWXFileLocator.getPathForUrl("images/cover.png", folder));

        File plain = new File(images, "cover.png");
        plain.createNewFile();
        // With cover.png present, asking for the @3x name returns the plain file.
        assertEquals(plain, TWXFileLocator.getPathForUrl("images/cover@3x.png", folder));
        // nothing of that name: the path asked for
        assertEquals(new File(images, "back.jpg"), TWXFileLocator.getPathForUrl("images/back.jpg", folder));
    }

    @Test
    public void placesADownloadedPdfUnderItsFileName() {
        File folder = tmp.getRoot();
        // as TWXPdfUtil joins them for a remote pdf
        File pdf = TWXFileLocator.getDownloadPathForPDF(Allalin.fileBaseName("https://cdn.example.com/issues/42/guide.pdf"), folder);

        assertEquals(new File(folder, "external/pdf/guide.pdf"), pdf);
    }
}
