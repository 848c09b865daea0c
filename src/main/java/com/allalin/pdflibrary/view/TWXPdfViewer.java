/*
 * Wraps the SDK viewer control in a FrameLayout that is set up through one of two public init
 * overloads, taking either an open PDFDoc or a path and password. Both call the private init,
 * which builds a UIExtensionsManager with hidden toolbars and adds its content view to this
 * layout. It then unregisters tool handlers and unloads modules named by the static strings of
 * ToolHandler and Module, except the link, local and pan/zoom ones, and sends URI link taps to the
 * handler. Lifecycle, configuration and key events forward to the manager once it exists, and an
 * optional listener can intercept touches.
 */
package com.allalin.pdflibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.actions.URIAction;
import com.zaltero.sdk.pdf.annots.Link;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;

import java.lang.reflect.Field;

public class TWXPdfViewer extends FrameLayout {
    /**
     * Must be an Activity, because init, the lifecycle forwards and onKeyDown all cast it.
     */
    private Context context;
    private PDFViewCtrl pdfViewCtrl;
    private UIExtensionsManager manager;
    private TWXPdfIHandler handler;
    /**
     * Passed to the control only inside init, so calling setMaxScale after init has no effect on
     * zooming.
     */
    private float maxScale = 4;
    private OnTouchInterceptListener onTouchInterceptListener;

    /**
     * Creates the control but shows nothing; the manager's content view is added only by init.
     */
    public TWXPdfViewer(Context context) {
        super(context);
        this.context = context;
        this.pdfViewCtrl = new PDFViewCtrl(context);
    }

    public TWXPdfViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pdfViewCtrl = new PDFViewCtrl(context);
        this.context = context;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
    }

    public TWXPdfViewer.OnTouchInterceptListener getOnTouchInterceptListener() {
        return onTouchInterceptListener;
    }

    public void setOnTouchInterceptListener(OnTouchInterceptListener onTouchInterceptListener) {
        this.onTouchInterceptListener = onTouchInterceptListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
        this.pdfViewCtrl.setOnTouchListener(l);
    }

    /**
     * When the listener returns true, the event is taken from the child views and goes to this
     * layout's onTouchEvent. With no listener, or when it returns false, FrameLayout decides as
     * usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.onTouchInterceptListener != null) {
            if (!this.onTouchInterceptListener.onInterceptTouch(ev)) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return true;
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Shows an already loaded document. With autoRotate, the layout mode is 5 on a display wider
     * than it is tall (1920 by 1080) and 1 otherwise; without autoRotate it is always 1.
     */
    public void init(TWXPdfIHandler twxPdfIHandler, boolean autoRotate, PDFDoc doc) {
        init(twxPdfIHandler);
        this.pdfViewCtrl.setDoc(doc);

        if (autoRotate) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            // Landscape shows two pages side by side
            if (metrics.widthPixels > metrics.heightPixels) {
                this.pdfViewCtrl.setPageLayoutMode(5);
            } else {
                this.pdfViewCtrl.setPageLayoutMode(1);
            }
        } else {
            this.pdfViewCtrl.setPageLayoutMode(1);
        }
    }

    /**
     * Opens the file at url through the manager. passWord must not be null because its bytes are
     * taken, and the layout mode is chosen the same way as in the PDFDoc overload.
     */
    public void init(TWXPdfIHandler twxPdfIHandler, boolean autoRotate, String url, String passWord) {
        init(twxPdfIHandler);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        this.manager.openDocument(url, passWord.getBytes());

        if (autoRotate) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            if (metrics.widthPixels > metrics.heightPixels) {
                this.pdfViewCtrl.setPageLayoutMode(5);
            } else {
                this.pdfViewCtrl.setPageLayoutMode(1);
            }
        } else {
            this.pdfViewCtrl.setPageLayoutMode(1);
        }
       // Only this overload sets the zoom; the PDFDoc overload leaves it as the control has it.
       this.pdfViewCtrl.setZoom(0);
    }

    /**
     * These forwards do nothing until init has created the manager.
     */
    public void onStart() {
        if (this.manager != null) {
            this.manager.onStart((Activity)context);
        }
    }

    public void onStop() {
        if (this.manager != null) {
            this.manager.onStop((Activity)context);
        }
    }

    public void onPause() {
        if (this.manager != null) {
            this.manager.onPause((Activity)context);
        }
    }

    public void onResume() {
        if (this.manager != null) {
            this.manager.onResume((Activity)context);
        }
    }

    /**
     * Has the same effect as onDestroy; both forward to the manager's onDestroy.
     */
    public void onDestroyFragment() {
        if (this.manager != null) {
            this.manager.onDestroy((Activity)context);
        }
    }

    public void onDestroy() {
        if (this.manager != null) {
            this.manager.onDestroy((Activity)context);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.manager != null) {
            this.manager.onConfigurationChanged((Activity)context, newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager gets the key first; the superclass handles it when there is no manager or
        // the manager reports it unhandled.
        if (this.manager == null || !this.manager.onKeyDown((Activity)context, keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Uses an exact name match: only these three names are kept, and any other name is unloaded.
     */
    private boolean shouldUnload(String name) {
        return !name.equals("Link Module")
                && !name.equals("Local Module")
                && !name.equals("Pan Zoom Module");
    }

    /**
     * Toolbars are disabled and the manager's onCreate runs before its content view is added.
     * maxZoomLimit takes the maxScale that is current at this call, 4 by default.
     */
    private void init(TWXPdfIHandler twxPdfIHandler) {
        this.handler = twxPdfIHandler;

        this.manager = new UIExtensionsManager(context.getApplicationContext(), this.pdfViewCtrl);
        this.manager.enableBottomToolbar(false);
        this.manager.enableTopToolbar(false);
        this.manager.setAttachedActivity((Activity)context);
        this.manager.onCreate((Activity)context, this.pdfViewCtrl, null);
        this.pdfViewCtrl.setUIExtensionsManager(this.manager);
        this.pdfViewCtrl.setMaxZoomLimit(this.maxScale);
        this.addView(this.manager.getContentView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Unregister every tool handler and unload every module except links, local and pan/zoom
        Field[] fromClass = ToolHandler.class.getDeclaredFields();
        for (Field field : fromClass) {
            try {
                // Reads each declared field as a static String; instance, private or non-String
                // fields throw, and the catch skips them.
                String name = (String) field.get(null);
                if (name != null && !name.isEmpty()) {
                    if (shouldUnload(name)) {
                        ToolHandler toolHandler = manager.getToolHandlerByType(name);
                        if (toolHandler != null) {
                            manager.unregisterToolHandler(toolHandler);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        Field[] fromModule = Module.class.getDeclaredFields();
        for (Field field : fromModule) {
            try {
                String name = (String) field.get(null);
                if (name != null && !name.isEmpty()) {
                    // A null lookup means the module is not loaded, so there is nothing to unload.
                    if (shouldUnload(name) && manager.getModuleByName(name) != null) {
                        manager.getModuleByName(name).unloadModule();
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Runs after the unloading loops; the Link Module survives them because shouldUnload
        // excludes it.
        this.manager.enableLinks(true);
        this.manager.setAttachedActivity((Activity)context);
        // Returns true only for a link whose action is a URI, even when no handler is set. Other
        // actions, non-Link targets and PDF errors fall through to false.
        this.manager.setLinkEventListener(info -> {
            Log.d(getClass().getSimpleName(), Integer.toString(info.linkType));
            if (info.link instanceof Link) {
                Link link = (Link)info.link;
                try {
                    if (link.getAction().getType() == Action.e_TypeURI) {
                        URIAction action = new URIAction(link.getAction());
                        if (this.handler != null) {
                            // Only %20 and %2B are decoded, so a URI containing a%20b%2Bc reaches
                            // the handler as a b+c.
                            this.handler.onLinkClicked(action.getURI().replace("%20", " ").replace("%2B", "+"), this.context, this.pdfViewCtrl);
                        }
                        return true;
                    }
                } catch (PDFException e) {
                    // The error goes to the handler, and the listener still returns false.
                    if (this.handler != null) {
                        this.handler.onPDFException(e,context);
                    }
                }
            }
            return false;
        });
        this.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
        this.manager.setLinkHighlightColor(0);
    }

    public int getCurrentPage() {
        return this.pdfViewCtrl.getCurrentPage();
    }

    public void registerPageEventListener(PDFViewCtrl.IPageEventListener pageEventListener) {
        this.pdfViewCtrl.registerPageEventListener(pageEventListener);
    }

    public void registerGestureEventListener(PDFViewCtrl.IGestureEventListener gestureEventListener) {
        this.pdfViewCtrl.registerGestureEventListener(gestureEventListener);
    }

    public void registerDocEventListener(PDFViewCtrl.IDocEventListener docEventListener) {
        this.pdfViewCtrl.registerDocEventListener(docEventListener);
    }

    public void gotoPage(int page) {
        // Out-of-range requests are ignored: with 10 pages, 0 to 9 navigate while 10 or -1 do
        // nothing. With no document set, nothing happens either.
        if (page < 0) {
            return;
        }
        if (this.pdfViewCtrl.getDoc() == null) {
            return;
        }
        if (page >= this.pdfViewCtrl.getPageCount()) {
            return;
        }
        this.pdfViewCtrl.gotoPage(page);
    }

    public int getPageCount() {
        // Any exception from the control is swallowed and reported as 0 pages.
        try {
            return this.pdfViewCtrl.getPageCount();
        } catch (Exception e) {
            return 0;
        }
    }

    public PDFDoc getDoc() {
        return this.pdfViewCtrl.getDoc();
    }

    /**
     * Returning true from onInterceptTouch takes the touch from the child views and hands it to
     * this layout.
     */
    public interface OnTouchInterceptListener {
        boolean onInterceptTouch(MotionEvent event);
    }
}
