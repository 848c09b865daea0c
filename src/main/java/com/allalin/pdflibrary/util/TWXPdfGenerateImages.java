/*
 * Renders page 0 of a PDF file into two PNG files: one at the page's own size and a thumbnail
 * whose longer side is 512 pixels. The constructor initializes the SDK license and keeps the
 * application context. generateImagesViewerFromPdf reads the whole file into memory, opens it and
 * parses the page if needed. Then, for each target file that is missing, it clears a bitmap,
 * builds a display matrix for that size, drives the progressive renderer to completion and
 * compresses the result as PNG.
 */
package com.allalin.pdflibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Renderer;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class TWXPdfGenerateImages {
    static {
        // Runs once when the class is first initialized, so the native code is present before the
        // constructor calls Library.initialize.
        System.loadLibrary("rdk");
    }

    private Context appContext;

    public TWXPdfGenerateImages(Context context) {
        try {
            // A nonzero result counts as failure and surfaces from the constructor as a
            // RuntimeException wrapping this exception.
            if (Library.initialize("YOUR_ZALTERO_SERIAL_NUMBER", "YOUR_ZALTERO_LICENSE_KEY") != 0) {
                throw new Exception("FAILED TO LOAD LIBRARY");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        /** Save the application context */
        appContext = context.getApplicationContext();
    }

    public void generateImagesViewerFromPdf(String strPdfFilePath, String strImageFilePath, String strImageThumbnailPath) {
        try {

            File file = new File(strPdfFilePath);
            // A missing PDF returns silently and leaves both image files untouched.
            if (!file.exists()) {
                return;
            }

            FileInputStream fis = new FileInputStream(file);
            // available() sizes the buffer to the whole file, and the document is then built from
            // these in-memory bytes.
            byte[] buffer = new byte[fis.available()];
            BufferedInputStream bis = new BufferedInputStream(fis);
            bis.read(buffer, 0, buffer.length);
            bis.close();
            fis.close();

            PDFDoc mDecryptDoc = new PDFDoc(buffer);
            mDecryptDoc.load(buffer);

            PDFPage page = mDecryptDoc.getPage(0);
            if (!page.isEmpty() && !page.isParsed()) {
                Progressive progressive = page.startParse(0, null, false);
                int state = 1;
                // resume is called for as long as the state stays 1; if the loop ends with state
                // 0, the method returns without writing either image.
                while (state == 1) {
                    state = progressive.resume();
                }

                if (state == 0) {
                    return;
                }
            }

            File image = new File(strImageFilePath);
            // Each image is rendered only if its file is absent, so an existing PNG is never
            // overwritten.
            if (!image.exists()) {
                // The size is the page width and height truncated to int, so a page of 612.5 by
                // 792 gives a 612 by 792 bitmap.
                Bitmap singleBitmap = Bitmap.createBitmap((int) page.getWidth(), (int) page.getHeight(), Bitmap.Config.ARGB_8888);
                if (page.hasTransparency()) {
                    singleBitmap.eraseColor(Color.TRANSPARENT);
                } else {
                    singleBitmap.eraseColor(Color.WHITE);
                }
                Matrix2D matrix2f = page.getDisplayMatrix(0,
                        0, (int) page.getWidth(), (int) page.getHeight(), 0);
                Renderer render = new Renderer(singleBitmap, true);
                Progressive progressive = render.startRender(page, matrix2f, null);
                int state = 1;
                while (state == 1) {
                    state = progressive.resume();
                }
                progressive.delete();

                OutputStream os = new FileOutputStream(image);
                singleBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            }

            File imageThumbnail = new File(strImageThumbnailPath);
            if (!imageThumbnail.exists()) {
                // The longer page side becomes 512 and the other keeps the aspect ratio. A 612 by
                // 792 page gives width (int)(512 / 792 * 612) = 395, an 842 by 595 page gives
                // height 361, and a square page stays 512 by 512.
                int bitMapWidth = 512;
                int bitMapeHeight = 512;
                if (page.getWidth() > page.getHeight()) {
                    bitMapeHeight = (int) (bitMapWidth / page.getWidth() * page.getHeight());
                } else {
                    bitMapWidth = (int) (bitMapeHeight / page.getHeight() * page.getWidth());
                }
                Bitmap singleBitmap = Bitmap.createBitmap(bitMapWidth, bitMapeHeight, Bitmap.Config.ARGB_8888);
                if (page.hasTransparency()) {
                    singleBitmap.eraseColor(Color.TRANSPARENT);
                } else {
                    singleBitmap.eraseColor(Color.WHITE);
                }
                Matrix2D matrix2f = page.getDisplayMatrix(0,
                        0, bitMapWidth, bitMapeHeight, 0);
                Renderer render = new Renderer(singleBitmap, true);
                Progressive progressive = render.startRender(page, matrix2f, null);
                int state = 1;
                while (state == 1) {
                    state = progressive.resume();
                }
                progressive.delete();

                OutputStream os = new FileOutputStream(imageThumbnail);
                singleBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                render.delete();
            }

            page.delete();
            mDecryptDoc.delete();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
