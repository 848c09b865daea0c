// Stand-in for the PDF SDK's PDF object (com.zaltero.sdk.pdf.objects.PDFObject): a value of the file.
package com.zaltero.sdk.pdf.objects;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PdfFile;

public class PDFObject {
    final PdfFile file;
    private final Object value;

    public PDFObject(PdfFile file, Object value) {
        this.file = file;
        this.value = value;
    }

    // A string, or the text of a name
    public String getString() {
        String text = PdfFile.text(value);
        return text == null ? "" : text;
    }

    public int getInteger() {
        if (!(value instanceof Number)) {
            throw new PDFException(PDFException.e_ErrParam);
        }
        return ((Number) value).intValue();
    }
}
