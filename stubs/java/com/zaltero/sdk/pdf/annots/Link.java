// Stand-in for the PDF SDK's link annotation (com.zaltero.sdk.pdf.annots.Link).
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

public class Link {
    private final PDFDoc doc;
    private final PDFDictionary annot;

    public Link(PDFDoc doc, PDFDictionary annot) {
        this.doc = doc;
        this.annot = annot;
    }

    public Action getAction() {
        PDFObject action = annot.getElement("A");
        return new Action(doc, action instanceof PDFDictionary ? (PDFDictionary) action : null);
    }
}
