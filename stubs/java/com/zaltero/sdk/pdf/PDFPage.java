// Stand-in for the PDF SDK's page (com.zaltero.sdk.pdf.PDFPage): its size, text and link annotations,
// read from the page dictionary. Parsing only marks it parsed; nothing is rendered.
package com.zaltero.sdk.pdf;

import android.graphics.PointF;

import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.annots.Link;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

import java.util.List;
import java.util.Map;

public class PDFPage {
    public static final int e_ParsePageNormal = 0;

    private final PDFDoc doc;
    private final Map<String, Object> dict;
    private boolean parsed;

    PDFPage(PDFDoc doc, Map<String, Object> dict) {
        this.doc = doc;
        this.dict = dict;
    }

    public boolean isEmpty() {
        return dict == null;
    }

    public boolean isParsed() {
        return parsed;
    }

    public Progressive startParse(int flags, Object pause, boolean isReparse) {
        return new Progressive(() -> {
            parsed = true;
            return true;
        });
    }

    // The MediaBox, US Letter when the page has none.
    private float[] box() {
        float[] box = doc.file().numbers(dict.get("MediaBox"));
        return box != null && box.length == 4 ? box : new float[]{0, 0, 612, 792};
    }

    public float getWidth() {
        float[] box = box();
        return Math.abs(box[2] - box[0]);
    }

    public float getHeight() {
        float[] box = box();
        return Math.abs(box[3] - box[1]);
    }

    public Matrix2D getDisplayMatrix(int left, int top, int width, int height, int rotate) {
        return new Matrix2D();
    }

    public boolean hasTransparency() {
        return dict.containsKey("Group");
    }

    public void delete() {
    }

    List<String> textLines() {
        return doc.file().textLines(dict);
    }

    // The link annotation at a point given in page space from the MediaBox's lower left corner, or null.
    // Used by the stand-in's UIExtensionsManager.
    public Link getLinkAtPoint(PointF point) {
        PdfFile file = doc.file();
        float[] box = box();
        float x = box[0] + point.x;
        float y = box[1] + point.y;
        List<Object> annots = file.array(dict.get("Annots"));
        for (int i = 0; annots != null && i < annots.size(); i++) {
            Map<String, Object> annot = file.dict(annots.get(i));
            float[] rect = annot == null ? null : file.numbers(annot.get("Rect"));
            if (rect != null && rect.length == 4 && "Link".equals(annot.get("Subtype"))
                    && x >= Math.min(rect[0], rect[2]) && x <= Math.max(rect[0], rect[2])
                    && y >= Math.min(rect[1], rect[3]) && y <= Math.max(rect[1], rect[3])) {
                return new Link(doc, new PDFDictionary(file, annot));
            }
        }
        return null;
    }
}
