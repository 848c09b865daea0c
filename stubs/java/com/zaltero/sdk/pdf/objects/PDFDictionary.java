// Stand-in for the PDF SDK's dictionary object (com.zaltero.sdk.pdf.objects.PDFDictionary).
package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.pdf.PdfFile;

import java.util.Map;

public class PDFDictionary extends PDFObject {
    private final Map<String, Object> entries;

    public PDFDictionary(PdfFile file, Map<String, Object> entries) {
        super(file, entries);
        this.entries = entries;
    }

    // The (resolved) value of a key, or null when the dictionary has none
    public PDFObject getElement(String key) {
        Object value = entries.get(key);
        if (value == null) {
            return null;
        }
        Map<String, Object> dict = file.dict(value);
        return dict != null ? new PDFDictionary(file, dict) : new PDFObject(file, file.resolve(value));
    }
}
