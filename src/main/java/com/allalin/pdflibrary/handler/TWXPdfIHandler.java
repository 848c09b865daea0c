/*
 * Declares the callbacks a PDF viewer reports to its host, such as page changes, toolbar and
 * button presses, link clicks and search updates; being Parcelable, a handler can be passed in a
 * Bundle or Intent.
 */
package com.allalin.pdflibrary.handler;

import android.content.Context;
import android.os.Parcelable;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;

public interface TWXPdfIHandler extends Parcelable {
    void onPageChanged();

    void onOverviewPressed();

    void onPagePressed();

    void onCloseToolbar();

    void onOpenToolbar();

    void onBookmarkPressed();

    void onShareButtonClicked(Context context);

    void onLinkClicked(String url, Context context, PDFViewCtrl pdfViewCtrl);

    void onSearchTextUpdate();

    void onPDFException(PDFException e, Context context);
}
