// Stand-in for the PDF SDK's document view (com.zaltero.sdk.PDFViewCtrl). It draws no pages: it holds
// the document and current page, tells its listeners of document, page and gesture events, and lays
// the current page out to fit the view for taps on links (see UIExtensionsManager).
package com.zaltero.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

import java.util.ArrayList;
import java.util.List;

public class PDFViewCtrl extends View {
    public interface IDocEventListener {
        void onDocWillOpen();

        void onDocOpened(PDFDoc document, int errCode);

        void onDocWillClose(PDFDoc document);

        void onDocClosed(PDFDoc document, int errCode);

        void onDocWillSave(PDFDoc document);

        void onDocSaved(PDFDoc document, int errCode);
    }

    public interface IGestureEventListener {
        boolean onDown(MotionEvent event);

        void onShowPress(MotionEvent event);

        void onLongPress(MotionEvent event);

        boolean onScroll(MotionEvent event0, MotionEvent event1, float distanceX, float distanceY);

        boolean onFling(MotionEvent event0, MotionEvent event1, float velocityX, float velocityY);

        boolean onSingleTapUp(MotionEvent event);
    }

    public interface IPageEventListener {
        void onPageChanged(int oldPage, int newPage);

        void onPageJumped();

        void onPagesWillRemove(int[] pageIndexes);

        void onPagesRemoved(boolean success, int[] pageIndexes);

        void onPagesWillInsert(int dstIndex, int[] pageIndexes);

        void onPagesInserted(boolean success, int dstIndex, int[] pageIndexes);

        void onPageWillMove(int dstIndex, int srcIndex);

        void onPageMoved(boolean success, int dstIndex, int srcIndex);

        void onPagesWillRotate(int[] pageIndexes, int rotation);

        void onPagesRotated(boolean success, int[] pageIndexes, int rotation);

        void onPageVisible(int index);

        void onPageInvisible(int index);
    }

    public interface IActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    // The UI extensions on top of the view; they get a tap first, at a point in page space.
    public interface UIExtensionsManager {
        boolean onTap(int pageIndex, PointF point);
    }

    private final List<IDocEventListener> docListeners = new ArrayList<>();
    private final List<IPageEventListener> pageListeners = new ArrayList<>();
    private final List<IGestureEventListener> gestureListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private UIExtensionsManager extensionsManager;
    private Activity attachedActivity;
    private PDFDoc doc;
    private int currentPage;

    public PDFViewCtrl(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                boolean handled = false;
                for (IGestureEventListener listener : gestureListeners) {
                    handled |= listener.onDown(e);
                }
                return handled;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                for (IGestureEventListener listener : gestureListeners) {
                    listener.onShowPress(e);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tap(e)) {
                    return true;
                }
                boolean handled = false;
                for (IGestureEventListener listener : gestureListeners) {
                    handled |= listener.onSingleTapUp(e);
                }
                return handled;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean handled = false;
                for (IGestureEventListener listener : gestureListeners) {
                    handled |= listener.onScroll(e1, e2, distanceX, distanceY);
                }
                return handled;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (IGestureEventListener listener : gestureListeners) {
                    listener.onLongPress(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean handled = false;
                for (IGestureEventListener listener : gestureListeners) {
                    handled |= listener.onFling(e1, e2, velocityX, velocityY);
                }
                return handled;
            }
        });
    }

    // Hands a tap to the UI extensions at its point on the current page, laid out to fit the view.
    private boolean tap(MotionEvent e) {
        if (extensionsManager == null || doc == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        PDFPage page = doc.getPage(currentPage);
        float scale = Math.min(getWidth() / page.getWidth(), getHeight() / page.getHeight());
        float x = (e.getX() - (getWidth() - page.getWidth() * scale) / 2) / scale;
        float y = page.getHeight() - (e.getY() - (getHeight() - page.getHeight() * scale) / 2) / scale;
        return extensionsManager.onTap(currentPage, new PointF(x, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setDoc(PDFDoc doc) {
        for (IDocEventListener listener : docListeners) {
            listener.onDocWillOpen();
        }
        this.doc = doc;
        currentPage = 0;
        for (IDocEventListener listener : docListeners) {
            listener.onDocOpened(doc, 0);
        }
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public int getPageCount() {
        return doc == null ? 0 : doc.getPageCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean gotoPage(int index) {
        if (doc == null || index < 0 || index >= doc.getPageCount()) {
            return false;
        }
        int oldPage = currentPage;
        currentPage = index;
        if (oldPage != index) {
            for (IPageEventListener listener : pageListeners) {
                listener.onPageChanged(oldPage, index);
            }
        }
        return true;
    }

    // Page layout, zoom and its limit shape how pages are drawn; this stand-in draws none.
    public void setPageLayoutMode(int mode) {
    }

    public void setZoom(float zoom) {
    }

    public void setMaxZoomLimit(float maxZoom) {
    }

    public void setUIExtensionsManager(UIExtensionsManager manager) {
        extensionsManager = manager;
    }

    public void registerDocEventListener(IDocEventListener listener) {
        docListeners.add(listener);
    }

    public void registerPageEventListener(IPageEventListener listener) {
        pageListeners.add(listener);
    }

    public void registerGestureEventListener(IGestureEventListener listener) {
        gestureListeners.add(listener);
    }

    // Activity results reach the view only through the host passing them on, which the app doesn't do.
    public void registerActivityResultListener(IActivityResultListener listener) {
    }

    public void setAttachedActivity(Activity activity) {
        attachedActivity = activity;
    }

    public Activity getAttachedActivity() {
        return attachedActivity;
    }
}
