/*
 * Page utilities for the PDF SDK: parsing a page to completion before use, and classifying a page
 * as portrait, landscape or square by comparing its width and height. The orientation check feeds
 * the view-mode choice in the document helper.
 */
package com.allalin.pdflibrary.models;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

public class TWXPdfPageHelper {

    /**
     * Returns the page ready for use, parsing it step by step if needed; pause is passed to the
     * parser unchanged.
     */
    public static PDFPage loadPage(PDFDoc doc, int page, int pause) throws PDFException {
        PDFPage ppage = doc.getPage(page);
        if (!ppage.isParsed()) {
            if (!ppage.isParsed()) {
                Progressive progressive = ppage.startParse(pause, null, false);
                // 1: to be continued, 0: error
                int state = 1;
                // Resumes until parsing leaves the "to be continued" state; any final state other
                // than 0 counts as success.
                while (state == 1)
                    state = progressive.resume();

                if (state == 0) {
                    return null;
                }
            }
        }
        return ppage;
    }

    /**
     * Equal width and height give SQUARE, which is also the result when the size cannot be read.
     */
    static TWX_ORIENTATION getPageOrientation(PDFPage pdfPage) {
        TWX_ORIENTATION orientation = TWX_ORIENTATION.SQUARE;
        try {
            if (pdfPage.getWidth() > pdfPage.getHeight()) {
                orientation = TWX_ORIENTATION.LANDSCAPE;
            } else if (pdfPage.getHeight() > pdfPage.getWidth()) {
                orientation = TWX_ORIENTATION.PORTRAIT;
            } else {
                orientation = TWX_ORIENTATION.SQUARE;
            }
        } catch (PDFException err) {
            err.printStackTrace();
        }
        return orientation;
    }

    public enum TWX_ORIENTATION {
        PORTRAIT, LANDSCAPE, SQUARE
    }
}
