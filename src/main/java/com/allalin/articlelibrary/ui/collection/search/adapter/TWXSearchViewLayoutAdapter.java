/*
 * Lays out search results in the free-flow grid, using one shared cell style for every item.
 * search stores the grid style, the cell style and the query, and when a grid style is given it
 * hands the adapter to TWXDatabaseHelper as a RoomExecutor. execute finds matching ids either
 * through the local search helper or, when that is not possible, through a synchronous network
 * call, and feeds the matching database rows to processContentItems. preparingContentItemsAreDone
 * then sizes the grid and reports the count to the listener.
 */
package com.allalin.articlelibrary.ui.collection.search.adapter;

import android.content.Context;

import com.allalin.articlelibrary.data.retrofit.calls.SearchCalls;
import com.allalin.articlelibrary.data.retrofit.model.SearchModel;
import com.allalin.articlelibrary.data.room.RoomExecutor;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.search.calculator.TWXNewSearchCalculator;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TWXSearchViewLayoutAdapter extends TWXBaseCollectionAdapter implements RoomExecutor {

    private TWXCollectionStyle style;
    private TWXIStyle cellStyle;
    private String searchQuery;
    private TWXNewSearchCalculator calculator;

    public TWXSearchViewLayoutAdapter(String tag, TWXProject project, Context context, CollectionAdapterListener listener) {
        super(tag, project, context, listener);
    }

    @Override
    protected boolean allowWebContent() {
        return false;
    }

    @Override
    protected TWXIStyle getStyle(TWXContentItemWithRelation item) {
        // Every result uses the cell style passed to search, whatever styles the item has of its
        // own.
        return cellStyle;
    }

    public void search(TWXCollectionStyle style, TWXIStyle cellStyle, String query) {

        this.cellStyle = cellStyle;
        this.style = style;
        this.searchQuery = query;

        if (style != null) {
            TWXDatabaseHelper.executeTask(context, this);
        }
    }

    @Override
    protected void preparingContentItemsAreDone(List<TWXContentItemWithRelation> items) {
        if (calculator == null) {
            // The cell style is captured only when the calculator is first created; later searches
            // reuse this calculator unchanged.
            calculator = new TWXNewSearchCalculator(context, cellStyle);
        }
        // Unlike the browse adapter, an empty list still runs the calculator, with a count of 0.
        if (items != null) {
            calculator.setNumberOfColumns(style.getNumberOfColumns());
            calculator.setSpacing(TWXPixelKit.scaledPixel(style.getSpacingVertical(), context));
            calculator.setManager((TWXFreeFlowLayoutManager) recyclerView.getLayoutManager());
            calculator.start(items.size());
            setItems(items);

            listener.onNewSize(items.size(), true, tag);
        } else {
            setItems(new ArrayList<>());
            listener.onNewSize(0, true, tag);
        }
    }

    @Override
    public void execute(TWXDatabase database) {
        fonts = database.fontsDao().getAll();
        if (TWXDatabaseHelper.canSearch(context, project)) {
            ArrayList<String> results = TWXDatabaseHelper.search(context, searchQuery, project);
            processContentItems(database.searchDao().getItemss(results));
        } else {
            // Without a reachable network, or when the remote search throws any exception, control
            // reaches the call below, which passes an empty list to processContentItems.
            if (TWXHttpKit.isReachable(context)) {
                try {
                    SearchModel results = SearchCalls.searchSync(context, project.getId(), searchQuery, TWXDeviceKit.twxDeviceType(context));
                    processContentItems(database.searchDao().getItemss(results.items));
                    // Returning here skips the empty-list call below, so each search processes
                    // only one result set.
                    return;
                } catch (Exception e) {
                }
            }
            processContentItems(new ArrayList<>());
        }
    }
}
