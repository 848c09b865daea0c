package com.allalin.pdflibrary.models;

/**
 * A search result in the document: the page it is on and the sentence that matched.
 */
public class TWXPdfSearchItem {
    /**
     * Zero-based; the list shows it one higher.
     */
    private int pageNumber;
    private String matchSentence;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getMatchSentence() {
        return matchSentence;
    }

    public void setMatchSentence(String matchSentence) {
        this.matchSentence = matchSentence;
    }
}
