// Stand-in for the PDF SDK's text search (com.zaltero.sdk.pdf.TextSearch): finds a pattern, ignoring
// case, in the text the pages show (see PdfFile.textLines); the match sentence is the piece of text
// one text operator shows.
package com.zaltero.sdk.pdf;

import java.util.List;
import java.util.Locale;

public class TextSearch {
    private final PDFDoc doc;
    private int startPage = 0;
    private int endPage = -1;
    private String pattern = "";

    private int page = -1;
    private int line;
    private int from;
    private List<String> lines;
    private int matchPage = -1;
    private String matchSentence = "";

    public TextSearch(PDFDoc doc, Object pause) {
        this.doc = doc;
    }

    public void setStartPage(int index) {
        startPage = index;
        page = -1;
    }

    public void setEndPage(int index) {
        endPage = index;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern == null ? "" : pattern.toLowerCase(Locale.ROOT);
        page = -1;
    }

    public boolean isEmpty() {
        return doc == null || doc.isEmpty();
    }

    public boolean findNext() {
        if (pattern.isEmpty()) {
            return false;
        }
        int last = endPage < 0 ? doc.getPageCount() - 1 : Math.min(endPage, doc.getPageCount() - 1);
        if (page < 0) {
            page = Math.max(startPage, 0);
            lines = null;
            line = 0;
            from = 0;
        }
        for (; page <= last; page++, lines = null, line = 0, from = 0) {
            if (lines == null) {
                lines = doc.getPage(page).textLines();
            }
            for (; line < lines.size(); line++, from = 0) {
                int at = lines.get(line).toLowerCase(Locale.ROOT).indexOf(pattern, from);
                if (at >= 0) {
                    from = at + 1;
                    matchPage = page;
                    matchSentence = lines.get(line);
                    return true;
                }
            }
        }
        return false;
    }

    public int getMatchPageIndex() {
        return matchPage;
    }

    public String getMatchSentence() {
        return matchSentence;
    }

    public void delete() {
    }
}
