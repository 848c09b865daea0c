/*
 * Gives empty bodies to the viewer's page callbacks so a subclass overrides only what it needs.
 * Removal, insertion, moving and rotation each come as a pair: one call before the change and one
 * after it that carries a success flag.
 */
package com.allalin.pdflibrary.models.listeners;

import com.zaltero.sdk.PDFViewCtrl;

public class PageEventListener implements PDFViewCtrl.IPageEventListener {
    @Override
    public void onPageChanged(int oldPage, int newPage) {

    }

    @Override
    public void onPageJumped() {

    }

    @Override
    public void onPagesWillRemove(int[] pageIndexes) {

    }

    @Override
    public void onPagesRemoved(boolean success, int[] pageIndexes) {

    }

    @Override
    public void onPagesWillInsert(int dstIndex, int[] pageIndexes) {

    }

    @Override
    public void onPagesInserted(boolean success, int dstIndex, int[] pageIndexes) {

    }

    /**
     * Unlike the insert callbacks, the destination index comes before the source index here and in
     * onPageMoved.
     */
    @Override
    public void onPageWillMove(int dstIndex, int srcIndex) {

    }

    @Override
    public void onPageMoved(boolean success, int dstIndex, int srcIndex) {

    }

    @Override
    public void onPagesWillRotate(int[] pageIndexes, int rotation) {

    }

    @Override
    public void onPagesRotated(boolean success, int[] pageIndexes, int rotation) {

    }

    @Override
    public void onPageVisible(int index) {

    }

    @Override
    public void onPageInvisible(int index) {

    }
}
