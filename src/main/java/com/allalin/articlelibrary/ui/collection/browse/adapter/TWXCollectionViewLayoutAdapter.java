/*
 * Shows the content items of one collection in a free-flow grid. updateCollectionAndStyle stores
 * the collection and its style and, once both are present, hands the adapter to TWXDatabaseHelper
 * as a RoomExecutor. execute then loads the fonts and the collection's items and passes the items
 * to processContentItems. preparingContentItemsAreDone configures a browse calculator from the
 * style and the RecyclerView's layout manager, then publishes the items and reports the new count
 * to the listener.
 */
package com.allalin.articlelibrary.ui.collection.browse.adapter;

import android.content.Context;

import com.allalin.articlelibrary.data.room.RoomExecutor;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.browse.calculator.TWXNewBrowseCalculator;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TWXCollectionViewLayoutAdapter extends TWXBaseCollectionAdapter implements RoomExecutor {

    private TWXCollectionStyle style;
    private TWXNewBrowseCalculator calculator;

    public TWXCollectionViewLayoutAdapter(String tag, TWXProject project, Context context, CollectionAdapterListener listener) {
        super(tag, project, context, listener);
    }

    @Override
    protected boolean allowWebContent() {
        return true;
    }

    @Override
    protected TWXIStyle getStyle(TWXContentItemWithRelation item) {
        // Each item takes its first attached style; an item with a null or empty style list gets
        // null.
        if (item.itemStyle != null && item.itemStyle.size() > 0) {
            return item.itemStyle.get(0);
        }
        return null;
    }

    public void updateCollectionAndStyle(TWXCollection collection, TWXCollectionStyle style) {
        this.collection = collection;
        this.style = style;
        // Both values are required: execute reads collection.getId() and
        // preparingContentItemsAreDone reads the column count and spacing from style, so if either
        // is null the load is skipped.
        if (this.collection != null && this.style != null) {
            TWXDatabaseHelper.executeTask(context, this);
        }
    }

    @Override
    protected void preparingContentItemsAreDone(List<TWXContentItemWithRelation> items) {
        // The calculator is built once and reused; each call only reconfigures it.
        if (calculator == null) {
            calculator = new TWXNewBrowseCalculator(context);
        }
        if (items != null && items.size() > 0) {
            calculator.setNumberOfColumns(style.getNumberOfColumns());
            calculator.setSpacing(TWXPixelKit.scaledPixel(style.getSpacingVertical(), context));
            // The cast requires the RecyclerView to use a TWXFreeFlowLayoutManager; any other
            // manager type throws ClassCastException here.
            calculator.setManager((TWXFreeFlowLayoutManager) recyclerView.getLayoutManager());
            calculator.setItems(items);
            calculator.start(items.size());
            setItems(items);

            listener.onNewSize(items.size(), true, tag);
        } else {
            setItems(new ArrayList<TWXContentItemWithRelation>());
            listener.onNewSize(0, true, tag);
        }
    }

    @Override
    public void execute(TWXDatabase database) {
        fonts = database.fontsDao().getAll();
        processContentItems(database.browseDao().getItemss(collection.getId()));
    }
}
