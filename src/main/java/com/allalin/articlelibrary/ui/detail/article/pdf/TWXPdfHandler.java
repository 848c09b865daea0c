/*
 * Handles callbacks from the PDF viewer for one project and content item. Exceptions are always
 * logged and are also shown in an alert in debug mode. Link taps go through TWXUrlNavigator, which
 * either jumps to a page in the open document or leads to a navigation into a collection. The
 * share button starts sharing of the item. The page, search, toolbar, bookmark, overview and
 * page-press callbacks do nothing. The handler is Parcelable: writeToParcel stores the project and
 * then the item, and CREATOR reads them back in the same order, so the two must be changed
 * together.
 */
package com.allalin.articlelibrary.ui.detail.article.pdf;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.TWXUrlNavigator;
import com.allalin.pdflibrary.handler.TWXPdfIHandler;

public class TWXPdfHandler implements TWXPdfIHandler {
    private TWXProject project;
    private TWXContentItem item;

    public TWXPdfHandler(TWXProject project, TWXContentItem item) {
        this.project = project;
        this.item = item;
    }

    @Override
    public void onPageChanged() {

    }

    @Override
    public void onSearchTextUpdate() {

    }

    @Override
    public void onPDFException(PDFException pe, Context context) {
        // The alert needs debug mode and a non-null context; the log call below runs in every
        // case.
        if (TWXDebugKit.isDebugMode() && context != null) {
            TWXAlerter.showError(pe.getMessage(), context);
        }

        TWXLogger.error("PDF_LIBRARY_EXCEPTION", pe);
    }

    @Override
    public void onLinkClicked(String url, Context context, PDFViewCtrl pdfViewCtrl) {
        // The context is cast to Activity, so this callback requires an Activity context, or the
        // cast throws ClassCastException.
        new TWXUrlNavigator(url, (Activity) context, this.project, null, this.item).start(new TWXUrlNavigator.TpCollectionCallback() {
            @Override
            public void onUrlLoadIsSameCollection(@Nullable TWXContentItem contentItem, int pageNumber) {
                TWXDatabaseHelper.executeTask(context, new RoomCallback<TWXCollection>() {
                    @Override
                    public TWXCollection executeQuery(TWXDatabase database) {
                        // The collection is looked up by the content item's id; without an item
                        // the result is null, and that null is still passed on to navigation.
                        if (contentItem != null) {
                            return database.collectionsDao().find(contentItem.getId());
                        }

                        return null;
                    }

                    @Override
                    public void onResult(@Nullable TWXCollection collection) {
                        // Runs once the lookup finishes and passes the collection (possibly null),
                        // the item, the target page number and true to the navigator.
                        TWXNavigator.navigateToViewControllerForCollection(collection, contentItem, project, (Activity)(context), true, pageNumber);
                    }
                });
            }

            @Override
            public void onUrlLoadIsSameContentItem(int pageNumber) {
                // The link points into the document already shown, so the viewer only jumps to the
                // target page.
                pdfViewCtrl.gotoPage(pageNumber);
            }
        });
    }

    @Override
    public void onCloseToolbar() {

    }

    @Override
    public void onOpenToolbar() {

    }

    @Override
    public void onBookmarkPressed() {

    }

    @Override
    public void onOverviewPressed() {

    }

    @Override
    public void onPagePressed() {

    }

    @Override
    public void onShareButtonClicked(Context context) {
        // Sharing is skipped when the handler has no content item.
        if (this.item != null) {
            TWXNavigator.navigateToShare(this.project, this.item, context);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The project is written before the item; createFromParcel relies on this order.
        dest.writeParcelable(project, flags);
        dest.writeParcelable(item, flags);
    }

    public static final Parcelable.Creator<TWXPdfHandler> CREATOR = new Parcelable.Creator<TWXPdfHandler>() {

        @Override
        public TWXPdfHandler createFromParcel(Parcel source) {
            // Reads the project and then the item, each with its own class's loader, matching the
            // write order.
            return new TWXPdfHandler(source.readParcelable(TWXProject.class.getClassLoader()), source.readParcelable(TWXContentItem.class.getClassLoader()));
        }

        @Override
        public TWXPdfHandler[] newArray(int size) {
            return new TWXPdfHandler[size];
        }
    };
}
