/*
 * Derives display information from a parsed document: a title taken from the document's Info
 * dictionary or, failing that, the file name, and a view mode telling whether pages should be
 * shown as two-up spreads or singly.
 */
package com.allalin.pdflibrary.models;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFObject;

import java.io.File;

public class TWXPdfDocHelper {

    public static final int VIEWMODE_TWO_UP = 1;
    /**
     * Private, so callers can only compare a result against VIEWMODE_TWO_UP.
     */
    private static final int VIEWMODE_SINGLE_PAGE = 2;

    public static String getTitle(PDFDoc doc, String path) throws PDFException {
        if (doc.getInfo() != null) {
            PDFObject title = doc.getInfo().getElement("Title");
            if (title != null) {
                return title.getString();
            }
        }

        File file = new File(path);
        // Every ".pdf" occurrence is removed, case-sensitively: "report.pdf" gives "report", while
        // "REPORT.PDF" stays unchanged.
        return file.getName().replace(".pdf", "");
    }

    /**
     * Two-up is returned only for an even page count of at least two whose last page is portrait
     * and whose other checked pages are all portrait; every other case falls to single-page.
     */
    public static int getOptimalViewMode(PDFDoc doc) throws PDFException {
        int pages = doc.getPageCount();
        if(pages < 2){
            return VIEWMODE_SINGLE_PAGE;
        }
        if(pages % 2 != 0){
            return VIEWMODE_SINGLE_PAGE;
        }
        TWXPdfPageHelper.TWX_ORIENTATION lastPageOrientation = TWXPdfPageHelper.getPageOrientation(doc.getPage(doc.getPageCount()-1));
        if(lastPageOrientation == TWXPdfPageHelper.TWX_ORIENTATION.PORTRAIT){
            // even page count with a portrait last page - check the other pages for two-up
            for(int i = 0; i < doc.getPageCount()-2;i++){
                TWXPdfPageHelper.TWX_ORIENTATION pageOrientation = TWXPdfPageHelper.getPageOrientation(doc.getPage(i));
                if(pageOrientation != TWXPdfPageHelper.TWX_ORIENTATION.PORTRAIT){
                    return VIEWMODE_SINGLE_PAGE;
                }
            }
            return VIEWMODE_TWO_UP;
        }
        return VIEWMODE_SINGLE_PAGE;
    }
}
