/*
 * Shows the document outline as a list: the top-level bookmarks under the root are collected once
 * when the adapter is built, and each row shows the title, a page label and a thumbnail of the
 * target page. The thumbnail is loaded through Picasso from a URI built from the document path,
 * page index and password, the same scheme the page list uses. Tapping a row passes its bookmark
 * to the listener; failures while reading the outline go to the options' handler when one is set.
 */
package com.allalin.pdflibrary.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.Bookmark;
import com.squareup.picasso.Picasso;
import com.allalin.pdflibrary.R;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Bookmark}.
 */
public class TWXTocRecyclerViewAdapter extends RecyclerView.Adapter<TWXTocRecyclerViewAdapter.ViewHolder> {

    /**
     * Top-level bookmarks in outline order; fixed after construction.
     */
    private final List<Bookmark> mValues;
    private final TWXPdfReaderOptions options;
    private final TocItemListener listener;

    public TWXTocRecyclerViewAdapter(Context context, TocItemListener listener, TWXPdfReaderOptions options) {
        this.listener = listener;
        this.options = options;
        mValues = new ArrayList<>();
        try {
            Bookmark parentMark = options.getDoc().getRootBookmark();
            if (parentMark != null && !parentMark.isEmpty()) {
                Bookmark bookmark = parentMark.getFirstChild();
                if (bookmark != null && !bookmark.isEmpty()) {
                    // The first child is added without the blank-title check that later siblings
                    // get.
                    mValues.add(bookmark);
                    do {
                        bookmark = bookmark.getNextSibling();
                        // A read error on one sibling's title drops only that entry and the walk
                        // carries on.
                        try {
                            // exclude blank titles
                            if (bookmark.getTitle() != null && !bookmark.getTitle().isEmpty()) {
                                mValues.add(bookmark);
                            }
                        } catch (PDFException e) {}
                    } while (!bookmark.isEmpty() && !bookmark.isLastChild());
                }
            }
        } catch (PDFException err) {
            if(options.getHandler() != null) {
                options.getHandler().onPDFException(err, context);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.toc_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        final Bookmark pdfBookmark = mValues.get(position);
        final int [] pageNr = {0};
        try {
            holder.mTitle.setText(pdfBookmark.getTitle());
            // Resolves the bookmark's destination to a zero-based page index in the document its
            // action belongs to; the label below adds one, so index 4 reads as page 5 after the
            // prefix string.
            pageNr[0] = pdfBookmark.getDestination().getPageIndex(pdfBookmark.getAction().getDocument());
            holder.mPage.setText(holder.itemView.getResources().getString(R.string.txt_page) + (pageNr[0] + 1));

            // load page into list
            Uri.Builder builder = new Uri.Builder();
            builder.path(options.getPath());
            builder.appendQueryParameter("page", Integer.toString(pageNr[0]));
            builder.appendQueryParameter("password", options.getPassword() );
            Uri uri = builder.build();
            // An unloadable page shows the close icon; fit() waits until the ImageView has been
            // measured before resizing.
            Picasso.get().load(uri).config(Bitmap.Config.RGB_565)
                    .error(R.drawable.ic_close)
                    .fit().centerInside().into(holder.mImage);
        } catch (PDFException e) {
            // On failure the error is only logged and the click handler below is still attached.
            e.printStackTrace();
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTocItemListenerClicked(pdfBookmark);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mTitle;
        final TextView mPage;
        final ImageView mImage;
        Bookmark mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = view.findViewById(R.id.txt_title);
            mPage = view.findViewById(R.id.txt_page);
            mImage = view.findViewById(R.id.img_page);
        }
    }

    public interface TocItemListener {
        void onTocItemListenerClicked(Bookmark bookmark);
    }
}
