/*
 * Shows a paged table of contents of content items in a RecyclerView and reports taps on rows to a
 * listener. updateCollection runs a query through TWXDatabaseHelper.executeTask that builds a
 * LiveData of pages of items for one project and collection. Once onResult delivers that LiveData,
 * every PagedList it emits is submitted to the adapter, which diffs rows by item id.
 * onBindViewHolder fills each row's title and subtitle from the item's first style and loads its
 * cover image after layout. The project given to the constructor decides offline mode for images,
 * while the project passed to updateCollection is only used for the query.
 */
package com.allalin.articlelibrary.ui.detail.TOC;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.ui.base.TWXTopCropImageView;
import com.allalin.articlelibrary.util.categories.TWXString;

public final class TWXTOCMenuAdapter extends PagedListAdapter<TWXContentItemWithRelation, TWXTOCMenuAdapter.MenuViewHolder> {
    /**
     * Receives the content item of a tapped row.
     */
    private MenuItemSelectedListener menuItemSelectedListener;
    private final Context context;
    /**
     * Used only during binding, to choose between online and offline cover URLs; if it is null, no
     * image is loaded.
     */
    private TWXProject project;

    public TWXTOCMenuAdapter(Context context, MenuItemSelectedListener menuItemSelectedListener, TWXProject project) {
        super(new DiffUtil.ItemCallback<TWXContentItemWithRelation>() {
            @Override
            public boolean areItemsTheSame(TWXContentItemWithRelation oldItem, TWXContentItemWithRelation newItem) {
                // Rows count as the same item when their content item ids are equal.
                return oldItem.item.getId().equals(newItem.item.getId());
            }
            @Override
            public boolean areContentsTheSame(TWXContentItemWithRelation oldItem, TWXContentItemWithRelation newItem) {
                // Also compares only ids, so DiffUtil reports an item with an unchanged id as
                // unchanged and does not rebind that row.
                return oldItem.item.getId().equals(newItem.item.getId());
            }
        });

        this.menuItemSelectedListener = menuItemSelectedListener;
        this.context = context;
        this.project = project;
    }

    /**
     * Each call builds a new LiveData and adds an observer tied to owner, which LiveData removes
     * when owner is destroyed.
     */
    public void updateCollection(LifecycleOwner owner, TWXProject project, TWXCollection collection) {
        TWXDatabaseHelper.executeTask(this.context, new RoomCallback<LiveData<PagedList<TWXContentItemWithRelation>>>() {
            @Override
            public LiveData<PagedList<TWXContentItemWithRelation>> executeQuery(TWXDatabase database) {
                // The page size is 50, so items are loaded in pages of 50 as the list scrolls
                // instead of all at once.
                return new LivePagedListBuilder<>(database.itemDao()
                        .getTocItemsDatasourceFromCollection(project.getId(), collection.getId()), 50).build();
            }

            @Override
            public void onResult(LiveData<PagedList<TWXContentItemWithRelation>> data) {
                // submitList hands each new page list to the paged differ, which dispatches only
                // the changes to the RecyclerView.
                data.observe(owner, list -> TWXTOCMenuAdapter.this.submitList(list));
            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(R.layout.menu_toc_item_cell, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TWXTOCMenuAdapter.MenuViewHolder holder, int position) {
        // getItem can return null for a placeholder that is not loaded yet; the row is then left
        // as it is.
        final TWXContentItemWithRelation itemWithRelation = getItem(position);

        if(itemWithRelation == null) {
            return;
        }

        TWXContentItem contentItem = itemWithRelation.item;
        TWXItemStyle itemStyle = null;

        // Only the first attached style is used; with an empty style list itemStyle stays null and
        // no text is set.
        if(itemWithRelation.itemStyle.size() > 0) {
            itemStyle = itemWithRelation.itemStyle.get(0);
        }

        if(contentItem == null) {
            return;
        }

        // The listener is set on every bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(view -> menuItemSelected(contentItem));

        // Texts are only set when a toc style is present.
        if(itemStyle != null && itemStyle.getTocStyle() != null) {
            // The toc title text is first remapped against the item's text library, then the
            // style's title transform is applied to the result.
            String title = TWXString.remapString(itemStyle.getTocStyle().getTocTitleText(), contentItem.getTextLibrary());
            title = itemStyle.transformString(title, itemStyle.getTocStyle().getTocTitleTextTransform());
            holder.textView.setText(title);

            String subtitle = TWXString.remapString(itemStyle.getTocStyle().getTocSubtitleText(), contentItem.getTextLibrary());
            subtitle = itemStyle.transformString(subtitle, itemStyle.getTocStyle().getTocSubtitleTextTransform());
            holder.subtitleView.setText(subtitle);
        }

        // Posting defers the work until the view has been laid out, so getWidth and getHeight
        // return measured sizes instead of 0 on a first bind.
        holder.imageView.post(() -> {
            if(project == null) {
                return;
            }

            // The first argument is true when the project is not in offline mode; a null or empty
            // URL leaves the image view untouched.
            if(!TextUtils.isEmpty(contentItem.getCoverImageUrl(false == this.project.isOfflineMode(), holder.imageView.getWidth(), holder.imageView.getHeight()))) {
                // fit resizes the image to the view bounds, and centerInside keeps the whole image
                // visible inside them.
                Picasso.get().load(contentItem.getCoverImageUrl(false == this.project.isOfflineMode(), holder.imageView.getWidth(), holder.imageView.getHeight())).fit().centerInside().into(holder.imageView);
            }
        });
    }

    private void menuItemSelected(TWXContentItem contentItem) {
        this.menuItemSelectedListener.menuItemSelected(contentItem);
    }

    /**
     * Caches the row's child views so binding avoids repeated findViewById lookups.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TWXTopCropImageView imageView;
        final ConstraintLayout relLayout;
        final TextView subtitleView;
        final TextView textView;
        final View divider;

        MenuViewHolder(View view) {
            super(view);

            subtitleView = view.findViewById(R.id.menuSubtitleview);
            textView = view.findViewById(R.id.menuTextview);
            relLayout = view.findViewById(R.id.menuRelativeLayout);
            imageView = view.findViewById(R.id.menuImage);
            divider = view.findViewById(R.id.menuDivider);
        }
    }

    public interface MenuItemSelectedListener {
        void menuItemSelected(TWXContentItem contentItem);
    }
}
