// Stand-in for the PDF SDK's bookmark (com.zaltero.sdk.pdf.Bookmark): an item of the document's
// outline tree (the Outlines dictionary and its First/Next items).
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

import java.util.List;
import java.util.Map;

public class Bookmark {
    private final PDFDoc doc;
    private final Map<String, Object> dict;

    Bookmark(PDFDoc doc, Map<String, Object> dict) {
        this.doc = doc;
        this.dict = dict;
    }

    private Map<String, Object> dict() {
        if (dict == null) {
            throw new PDFException(PDFException.e_ErrHandle);
        }
        return dict;
    }

    public boolean isEmpty() {
        return dict == null;
    }

    public boolean hasChild() {
        return dict != null && dict.get("First") != null;
    }

    public boolean isLastChild() {
        return dict == null || dict.get("Next") == null;
    }

    public Bookmark getFirstChild() {
        return new Bookmark(doc, doc.file().dict(dict().get("First")));
    }

    public Bookmark getNextSibling() {
        return new Bookmark(doc, doc.file().dict(dict().get("Next")));
    }

    public String getTitle() {
        String title = PdfFile.text(doc.file().resolve(dict().get("Title")));
        return title == null ? "" : title;
    }

    // The Dest of the item, or the destination of its GoTo action; null when it has neither.
    public Destination getDestination() {
        PdfFile file = doc.file();
        Object dest = dict().get("Dest");
        Map<String, Object> action = file.dict(dict.get("A"));
        if (dest == null && action != null && "GoTo".equals(action.get("S"))) {
            dest = action.get("D");
        }
        List<Object> array = file.array(dest);
        return array == null || array.isEmpty() ? null : new Destination(array.get(0));
    }

    public Action getAction() {
        PDFObject action = new PDFDictionary(doc.file(), dict()).getElement("A");
        return new Action(doc, action instanceof PDFDictionary ? (PDFDictionary) action : null);
    }
}
