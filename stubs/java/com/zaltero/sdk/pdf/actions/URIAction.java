// Stand-in for the PDF SDK's URI action (com.zaltero.sdk.pdf.actions.URIAction).
package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.pdf.objects.PDFObject;

public class URIAction extends Action {
    public URIAction(Action action) {
        super(action.doc, action.dict);
    }

    public String getURI() {
        PDFObject uri = dict == null ? null : dict.getElement("URI");
        return uri == null ? "" : uri.getString();
    }
}
