// Stand-in for the PDF SDK's UI extensions (com.zaltero.uiextensions.UIExtensionsManager): opens a
// document into its PDFViewCtrl and reports taps on link annotations to the link listener. It has no
// toolbars, tools or modules and shows no UI of its own.
package com.zaltero.uiextensions;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.annots.Link;

public class UIExtensionsManager implements PDFViewCtrl.UIExtensionsManager {
    public interface ILinkEventListener {
        boolean onLinkTapped(LinkInfo info);
    }

    public static class LinkInfo {
        public static final int LINKTYPE_ANNOT = 0;

        public int linkType = LINKTYPE_ANNOT;
        public Object link;
    }

    private final PDFViewCtrl viewCtrl;
    private boolean linksEnabled;
    private ILinkEventListener linkEventListener;

    public UIExtensionsManager(Context context, PDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public void enableBottomToolbar(boolean enable) {
    }

    public void enableTopToolbar(boolean enable) {
    }

    public void enableLinks(boolean enable) {
        linksEnabled = enable;
    }

    // Links are not drawn, so there is no highlight to colour.
    public void setLinkHighlightColor(int color) {
    }

    public void setLinkEventListener(ILinkEventListener listener) {
        linkEventListener = listener;
    }

    public void setAttachedActivity(Activity activity) {
        viewCtrl.setAttachedActivity(activity);
    }

    public void onCreate(Activity activity, PDFViewCtrl viewCtrl, Bundle savedInstanceState) {
    }

    // The document view itself, taken from where an earlier manager placed it.
    public View getContentView() {
        if (viewCtrl.getParent() instanceof ViewGroup) {
            ((ViewGroup) viewCtrl.getParent()).removeView(viewCtrl);
        }
        return viewCtrl;
    }

    public ToolHandler getToolHandlerByType(String type) {
        return null;
    }

    public void unregisterToolHandler(ToolHandler handler) {
    }

    public Module getModuleByName(String name) {
        return null;
    }

    // Loads the file and shows it; a document that doesn't load is not shown.
    public void openDocument(String path, byte[] password) {
        PDFDoc doc = new PDFDoc(path);
        if (doc.load(password) == 0) {
            viewCtrl.setDoc(doc);
        }
    }

    @Override
    public boolean onTap(int pageIndex, PointF point) {
        if (!linksEnabled || linkEventListener == null) {
            return false;
        }
        Link link = viewCtrl.getDoc().getPage(pageIndex).getLinkAtPoint(point);
        if (link == null) {
            return false;
        }
        LinkInfo info = new LinkInfo();
        info.link = link;
        linkEventListener.onLinkTapped(info);
        return true;
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }
}
