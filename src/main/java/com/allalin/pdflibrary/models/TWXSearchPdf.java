/*
 * Searches the text of a loaded PDF, either on the calling thread with searchSync or in the
 * background with search, which reports to a listener. The background path keeps a single task in
 * a static field. Starting a new search cancels one that is still running. That task calls
 * searchSync and passes the list or the exception to the listener on the main thread.
 */
package com.allalin.pdflibrary.models;

import android.os.AsyncTask;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.TextSearch;

import java.util.ArrayList;
import java.util.List;

public class TWXSearchPdf {
    /**
     * Shared by all callers, so only the latest search reports results. A cancelled AsyncTask gets
     * onCancelled instead of onPostExecute.
     */
    private static SearchAsync async;

    public static void search(final PDFDoc doc, final SearchPdfListener listener, final String pattern) {
        if (async != null && async.getStatus() != AsyncTask.Status.FINISHED) {
            async.cancel(true);
        }

        async = new SearchAsync(listener, doc);
        async.execute(pattern);
    }

    public static List<TWXPdfSearchItem> searchSync(final PDFDoc doc, final String pattern) throws PDFException {
        List<TWXPdfSearchItem> itemList = new ArrayList<>();

        // Covers every page from index 0 to getPageCount() - 1; a 5-page document is searched on
        // pages 0 through 4. Each match becomes one item holding its page index and the matched
        // sentence.
        TextSearch textSearch = new TextSearch(doc, null);
        textSearch.setStartPage(0);
        textSearch.setEndPage(doc.getPageCount() - 1);
        textSearch.setPattern(pattern);

        if (!textSearch.isEmpty()) {
            while (textSearch.findNext()) {
                TWXPdfSearchItem item = new TWXPdfSearchItem();
                item.setPageNumber(textSearch.getMatchPageIndex());
                item.setMatchSentence(textSearch.getMatchSentence());

                itemList.add(item);
            }
        }

        textSearch.delete();

        return itemList;
    }

    public interface SearchPdfListener {
        void onListLoaded(List<TWXPdfSearchItem> itemList);

        void onException(PDFException e);
    }

    private static class SearchAsync extends AsyncTask<String, TWXPdfSearchItem, List<TWXPdfSearchItem>> {
        final SearchPdfListener listener;
        final PDFDoc pdfDoc;
        private PDFException exception;

        public SearchAsync(final SearchPdfListener listener, final PDFDoc pdfDoc) {
            this.listener = listener;
            this.pdfDoc = pdfDoc;
        }

        @Override
        protected List<TWXPdfSearchItem> doInBackground(final String... strings) {
            try {
                return searchSync(pdfDoc, strings[0]);
            } catch (final PDFException e) {
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<TWXPdfSearchItem> itemList) {
            super.onPostExecute(itemList);
            // When the search failed, the listener gets onException first and then onListLoaded
            // with a null list.
            if (exception != null) {
                listener.onException(exception);
            }
            listener.onListLoaded(itemList);
        }
    }
}
