// Stand-in for the PDF SDK's action (com.zaltero.sdk.pdf.actions.Action): an action dictionary of a
// document (S names its type).
package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

public class Action {
    public static final int e_TypeUnknown = 0;
    public static final int e_TypeGoto = 1;
    public static final int e_TypeURI = 6;

    final PDFDoc doc;
    final PDFDictionary dict;

    public Action(PDFDoc doc, PDFDictionary dict) {
        this.doc = doc;
        this.dict = dict;
    }

    public int getType() {
        PDFObject type = dict == null ? null : dict.getElement("S");
        String name = type == null ? "" : type.getString();
        return name.equals("URI") ? e_TypeURI : name.equals("GoTo") ? e_TypeGoto : e_TypeUnknown;
    }

    public PDFDoc getDocument() {
        return doc;
    }
}
