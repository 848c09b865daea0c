/*
 * Gives empty bodies to the viewer's document open, close and save callbacks, so a subclass can
 * override just the events it needs while the others do nothing.
 */
package com.allalin.pdflibrary.models.listeners;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;

public class DocEventListener implements PDFViewCtrl.IDocEventListener {
    @Override
    public void onDocWillOpen() {

    }

    @Override
    public void onDocOpened(PDFDoc document, int errCode) {
    }

    @Override
    public void onDocWillClose(PDFDoc document) {

    }

    @Override
    public void onDocClosed(PDFDoc document, int errCode) {

    }

    @Override
    public void onDocWillSave(PDFDoc document) {

    }

    @Override
    public void onDocSaved(PDFDoc document, int errCode) {

    }
}
