/*
 * Shows a PDF page of the article pager and decides, once per gesture, whether an enclosing
 * horizontal scroller may take over a swipe. onBind gets the file from the adapter's listener and
 * either opens it in the TWXPdfViewer or reports an error to that listener. Both touch callbacks
 * feed the private onTouch, which keeps the outer scroller locked while the viewer can still page
 * and releases it at the first or last page.
 */
package com.allalin.pageslibrary.viewholders.pdf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.allalin.pageslibrary.R;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.helper.TWXViewHelper;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;
import com.allalin.pdflibrary.view.TWXPdfViewer;

import java.io.File;

public class TWXPdfViewHolder extends TWXBaseArticleViewHolder<TWXPdfViewer, TWXWebviewer>
        implements View.OnTouchListener, TWXPdfViewer.OnTouchInterceptListener {

    /**
     * Implemented by the adapter's listener: resolves the PDF file for a model and supplies the
     * handler the viewer is initialised with.
     */
    public interface Listener {
        File getPdfFile(TWXWebviewer webviewer);

        TWXPdfIHandler getPdfHandler();
    }

    private TWXWebviewer webviewer;
    private float startX, startY;
    private TWXArticleRecyclerPageAdapter adapter;
    /**
     * True once the current gesture's direction decision is made; reset on up or cancel so each
     * gesture decides only once.
     */
    private boolean requestDissalowed = false;

    public TWXPdfViewHolder(Context context) {
        super(context, new TWXPdfViewer(context));
        baseView.setOnTouchListener(this);
        baseView.setOnTouchInterceptListener(this);
        // Keeps RecyclerView from returning this holder to its pool for reuse with another item.
        setIsRecyclable(false);
    }

    @Override
    public String getId() {
        return webviewer.getId();
    }

    @Override
    public void onBackgroundIsLoaded() {

    }

    @Override
    public void onBind(TWXWebviewer webviewer, final TWXArticleRecyclerPageAdapter adapter, boolean fitscreen) {
        super.onBind(webviewer, adapter, fitscreen);

        this.webviewer = webviewer;
        this.adapter = adapter;

        final File filePath = adapter.getListener().getPdfFile(this.webviewer);
        // A missing file skips init, so the viewer stays empty and the listener gets a
        // RuntimeException carrying the file_not_exist text.
        if (filePath.exists()) {
            baseView.init(adapter.getListener().getPdfHandler(), false, filePath.getPath(), "");
        } else {
            adapter.getListener().onArticlePageException(new RuntimeException(context.getResources().getString(R.string.file_not_exist)));
        }
    }

    @Override
    public void onUnBind() {
        baseView.onPause();
    }

    @Override
    public void onReset(boolean fromReset, Object object) {

    }

    @Override
    public void onDestroy() {
        baseView.onStop();
        baseView.onDestroy();
    }

    @Override
    public void onPause() {
        baseView.onPause();
    }

    @Override
    public void onResume() {
        baseView.onResume();
    }

    @Override
    public void onStartRescale() {
    }

    @Override
    public void onEndRescale() {
    }

    private void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.startX = event.getX();
            this.startY = event.getY();
            // Each gesture starts with horizontal ancestors locked out, so the viewer receives the
            // first moves.
            TWXViewHelper.requestDisallowHorizontalViews(baseView, true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            requestDissalowed = false;
        } else {
            // A null or false answer leaves requestDissalowed unset, so later move events keep
            // checking until the movement counts as horizontal.
            Boolean isHorizontal = TWXViewHelper.isScrollingHorizontally(adapter.getDensity(), startY, startX, event, 20);
            if (isHorizontal != null && isHorizontal && !requestDissalowed) {
                float deltaX = (startX - event.getX());
                // A negative deltaX means the finger moved right; startX 300 and x 350 give -50,
                // which on page 0 releases the outer scroller, as does a leftward move on the last
                // page.
                if (deltaX < 0 && baseView.getCurrentPage() == 0) {
                    TWXViewHelper.requestDisallowHorizontalViews(baseView, false);
                } else if (deltaX > 0 && baseView.getCurrentPage() == (baseView.getPageCount() - 1)) {
                    TWXViewHelper.requestDisallowHorizontalViews(baseView, false);
                } else {
                    TWXViewHelper.requestDisallowHorizontalViews(baseView, true);
                }
                requestDissalowed = true;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouch(event);
        // Observes the event first, then returns whatever the viewer's own touch handling returns.
        return baseView.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouch(MotionEvent event) {
        onTouch(event);
        // Returning false never intercepts; this path only updates the gesture state.
        return false;
    }
}
