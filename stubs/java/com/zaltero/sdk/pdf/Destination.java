// Stand-in for the PDF SDK's destination (com.zaltero.sdk.pdf): the page an outline item or action goes to.
package com.zaltero.sdk.pdf;

public class Destination {
    private final Object page;

    Destination(Object page) {
        this.page = page;
    }

    public int getPageIndex(PDFDoc doc) {
        return doc.file().pageIndex(page);
    }
}
