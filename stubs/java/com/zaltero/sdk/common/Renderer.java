// Stand-in for the PDF SDK's page renderer (com.zaltero.sdk.common.Renderer). The stand-in has no
// rendering engine: a render finishes at once and leaves the bitmap as the caller prepared it.
package com.zaltero.sdk.common;

import android.graphics.Bitmap;

import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFPage;

public class Renderer {
    public Renderer(Bitmap bitmap, boolean rgbOrder) {
    }

    public Progressive startRender(PDFPage page, Matrix2D matrix, Object pause) {
        return new Progressive(() -> true);
    }

    public void delete() {
    }
}
