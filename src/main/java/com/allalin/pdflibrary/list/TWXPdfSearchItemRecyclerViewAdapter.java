/*
 * Lists pdf search results in a RecyclerView. Each toc_item row shows the matched sentence and a
 * page label with its image hidden, and a tap passes the row's result to the listener. setData
 * replaces the list the adapter reads without notifying, so callers refresh the view themselves.
 */
package com.allalin.pdflibrary.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pdflibrary.R;
import com.allalin.pdflibrary.models.TWXPdfSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TWXPdfSearchItem}.
 */
public class TWXPdfSearchItemRecyclerViewAdapter extends RecyclerView.Adapter<TWXPdfSearchItemRecyclerViewAdapter.ViewHolder> {

    private List<TWXPdfSearchItem> mValues;
    private final onSearchItemListener listener;

    public TWXPdfSearchItemRecyclerViewAdapter(List<TWXPdfSearchItem> items, onSearchItemListener listener) {
        this.listener = listener;
        setData(items);
    }

    // null while the search is still running
    public void setData(List<TWXPdfSearchItem> items) {
        // A null list becomes empty, so getItemCount returns 0 and no row is bound; otherwise the
        // caller's list itself is kept, not copied.
        mValues = items == null ? new ArrayList<TWXPdfSearchItem>() : items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.toc_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TWXPdfSearchItem item = mValues.get(position);
        holder.mTitle.setText(item.getMatchSentence());
        // Page numbers are zero-based; the label appends the number plus one straight after the
        // txt_page string, so pageNumber 0 shows that string followed by 1.
        holder.mPage.setText(holder.itemView.getResources().getString(R.string.txt_page) + (item.getPageNumber() + 1));
        holder.mImage.setVisibility(View.GONE);
        // Set on every bind so a recycled row reports the result it now shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; taps then do nothing.
                if (listener != null) {
                    listener.onSearchItemClicked(item);
                }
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

        ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = view.findViewById(R.id.txt_title);
            mPage = view.findViewById(R.id.txt_page);
            mImage = view.findViewById(R.id.img_page);
        }
    }

    public interface onSearchItemListener {
        void onSearchItemClicked(TWXPdfSearchItem item);
    }
}
