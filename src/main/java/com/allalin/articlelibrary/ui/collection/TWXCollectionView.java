/*
 * A RelativeLayout that stacks a RecyclerView, a centred spinner and an empty/error view, and
 * switches which of them is visible. The first call to configureWithCollection or search creates
 * the adapter (browse or search kind), and later calls reuse it. Each call then applies a
 * TWXCollectionStyle through setLayoutManager, which sets colours, the free-flow layout manager,
 * padding, scrollbars and two spacing dividers, reusing them across calls. showLoading shows only
 * the spinner, and onSizeResize then shows either the list or the empty view. Debug colouring
 * comes from the host activity when it is a TWXBaseCollectionActivity, and refresh re-reads it.
 */
package com.allalin.articlelibrary.ui.collection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseCollectionActivity;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.base.decoration.TWXItemDivider;
import com.allalin.articlelibrary.ui.collection.browse.adapter.TWXCollectionViewLayoutAdapter;
import com.allalin.articlelibrary.ui.collection.search.adapter.TWXSearchViewLayoutAdapter;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

import java.util.Random;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class TWXCollectionView extends RelativeLayout {

    /**
     * Passed to whichever adapter gets created.
     */
    private String tag;

    protected final AppCompatActivity activity;
    protected final RecyclerView recyclerView;
    /**
     * Null until configureWithCollection or search first runs; that first call fixes its concrete
     * type, and later calls cast it back to that type.
     */
    protected TWXBaseCollectionAdapter adapter;
    protected TWXErrorWithButtonView emptyView;
    private final ProgressBar progressBar;

    /**
     * Rebuilt only when the scroll direction changes; the two dividers are created once and then
     * only updated.
     */
    private TWXFreeFlowLayoutManager manager;
    private TWXCollectionStyle style;
    private TWXItemDivider vdecoration;
    private TWXItemDivider hdecoration;

    /**
     * The empty view is added after the list and spinner, so it draws above them. It is
     * transparent so the collection background shows through, and it stays hidden until
     * onSizeResize reports no items.
     */
    public TWXCollectionView(String tag, AppCompatActivity activity, @StringRes int titleRes,
                             @StringRes int messageRes, @StringRes int buttonTextRes,
                             TWXCallback callback) {
        this(tag, activity);

        final LayoutParams params = new LayoutParams(MATCH_PARENT, MATCH_PARENT);

        emptyView = new TWXErrorWithButtonView(activity, titleRes, messageRes, buttonTextRes, callback);
        emptyView.setBackgroundColor(Color.TRANSPARENT);
        emptyView.setVisibility(INVISIBLE);
        addView(emptyView, params);
    }

    /**
     * The spinner keeps ProgressBar's default visibility, so a new view shows the spinner over the
     * list until onSizeResize hides it.
     */
    private TWXCollectionView(String tag, AppCompatActivity activity) {
        super(activity);
        this.activity = activity;

        // Inflated without attaching so addView can apply the full-size params below.
        recyclerView = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.vertical_recycler_view,
                this, false);

        final LayoutParams params = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // No item animator, so adapter updates redraw without change animations.
        recyclerView.setItemAnimator(null);
        addView(recyclerView, params);

        LayoutParams progressParams = new LayoutParams(TWXPixelKit.scaledPixel(50, activity),
                TWXPixelKit.scaledPixel(50, activity));
        progressParams.addRule(CENTER_IN_PARENT);
        progressBar = new ProgressBar(activity);
        addView(progressBar, progressParams);

        this.tag = tag;
    }

    @Nullable
    public TWXBaseCollectionAdapter getAdapter() {
        return adapter;
    }

    /**
     * All three strings are resolved at once, so each id must be a valid string resource.
     */
    public void configureWithError(@StringRes int titleRes, @StringRes int messageRes, @StringRes int buttonRes) {
        if (emptyView != null)
            emptyView.configureWithError(getResources().getString(titleRes),
                    getResources().getString(messageRes), getResources().getString(buttonRes));
    }

    /**
     * A null style returns early and changes nothing, including the stored style used for the
     * direction check.
     */
    protected void setLayoutManager(Context context, TWXCollectionStyle style) {
        if (style == null) {
            return;
        }

        boolean enableDebugColors;
        if (activity instanceof TWXBaseCollectionActivity) {
            TWXBaseCollectionActivity collectionActivity = (TWXBaseCollectionActivity) activity;
            enableDebugColors = collectionActivity.isShowDebugInfo();
        } else {
            enableDebugColors = false;
        }

        // Debug mode tints only the list with a translucent random colour (alpha 80, each channel
        // 0 to 254), picked anew on every call, instead of the style colour.
        if (enableDebugColors) {
            Random rnd = new Random();
            recyclerView.setBackgroundColor(Color.argb(80, rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)));
        } else if (style.getBackgroundColor() == null) {
            recyclerView.setBackgroundColor(Color.WHITE);
            setBackgroundColor(Color.WHITE);
        } else {
            setBackgroundColor(TWXColorKit.parseColor(style.getBackgroundColor()));
            recyclerView.setBackgroundColor(TWXColorKit.parseColor(style.getBackgroundColor()));
        }
        // The text colour is applied whether or not debug mode is on.
        emptyView.setForegroundTextColor(TWXColorKit.parseColor(style.getTextColor()));

        // The manager is rebuilt when there is none yet, no previous style, or the direction
        // changed, for example "vertical" to "horizontal". Any value other than exactly
        // "horizontal" gives vertical scrolling.
        if (manager == null || this.style == null || !style.getScrollDirection().equals(this.style.getScrollDirection())) {
            if (style.getScrollDirection().equals("horizontal")) {
                manager = new TWXFreeFlowLayoutManager(TWXFreeFlowLayoutManager.SCROLL_HORIZONTAL);
            } else {
                manager = new TWXFreeFlowLayoutManager(TWXFreeFlowLayoutManager.SCROLL_VERTICAL);
            }
            recyclerView.setLayoutManager(manager);
        }

        // Style paddings are scaled and passed in the order top, bottom, left, right.
        manager.setSpacing(TWXPixelKit.scaledPixel(style.getPaddingTop(), context),
                TWXPixelKit.scaledPixel(style.getPaddingBottom(), context),
                TWXPixelKit.scaledPixel(style.getPaddingLeft(), context),
                TWXPixelKit.scaledPixel(style.getPaddingRight(), context));

        recyclerView.setHorizontalScrollBarEnabled(style.isShowScrollbars());
        recyclerView.setVerticalScrollBarEnabled(style.isShowScrollbars());

        // The spacing values are swapped for vertical scrolling. With spacingHorizontal 8 and
        // spacingVertical 4 on a vertical manager, horizontalSpacing is 4 and verticalSpacing is
        // 8; a horizontal manager keeps 8 and 4.
        int horizontalSpacing = manager.canScrollHorizontally() ? style.getSpacingHorizontal() : style.getSpacingVertical();
        int verticalSpacing = manager.canScrollHorizontally() ? style.getSpacingVertical() : style.getSpacingHorizontal();

        // Each divider is added to the list only once, because adding it on every call would stack
        // the spacing. Later styles reach them through setValue below.
        if (hdecoration == null) {
            hdecoration = new TWXItemDivider(TWXItemDivider.VERTICAL_DIVIDER, TWXPixelKit.scaledPixel(verticalSpacing, context),
                    Color.argb(125, 0, 255, 255), enableDebugColors);
            recyclerView.addItemDecoration(hdecoration);
        }

        if (vdecoration == null) {
            vdecoration = new TWXItemDivider(TWXItemDivider.HORIZONTAL_DIVIDER, TWXPixelKit.scaledPixel(horizontalSpacing, context),
                    Color.argb(125, 255, 255, 0), enableDebugColors);
            recyclerView.addItemDecoration(vdecoration);
        }

        // Refreshed on every call because the spacing, column count and debug flag can differ from
        // the style that created the dividers.
        vdecoration.setValue(TWXPixelKit.scaledPixel(horizontalSpacing, context));
        vdecoration.setDraw(enableDebugColors);
        vdecoration.setMaxDifference(style.getNumberOfColumns());
        hdecoration.setValue(TWXPixelKit.scaledPixel(verticalSpacing, context));
        hdecoration.setDraw(enableDebugColors);
        hdecoration.setMaxDifference(style.getNumberOfColumns());
        // Stored last so the next call compares its scroll direction with this one.
        this.style = style;
    }

    /**
     * The adapter is attached before the style is applied, and the collection reaches the adapter
     * only after the layout manager and dividers match the new style.
     */
    public void configureWithCollection(Context context, TWXProject project, TWXCollection newCollection,
                                        TWXCollectionStyle newStyle, TWXBaseCollectionAdapter.CollectionAdapterListener listener) {
        if (adapter == null) {
            adapter = new TWXCollectionViewLayoutAdapter(tag, project, context, listener);
            recyclerView.setAdapter(adapter);
        }

        if (emptyView != null)
            emptyView.configureWithCollection(project, newStyle);

        setLayoutManager(context, newStyle);

        ((TWXCollectionViewLayoutAdapter) adapter).updateCollectionAndStyle(newCollection, newStyle);
    }

    /**
     * Updates only the empty view, leaving the adapter and layout untouched.
     */
    public void setUpEmptyView(TWXProject project, TWXCollectionStyle newStyle) {
        if (emptyView != null)
            emptyView.configureWithCollection(project, newStyle);
    }

    /**
     * Follows the same sequence as configureWithCollection, but with the search adapter and a
     * title query.
     */
    public void search(Context context, TWXCollectionStyle newStyle, TWXProject project, TWXIStyle parentStyle,
                       String title, TWXBaseCollectionAdapter.CollectionAdapterListener listener) {

        if (adapter == null) {
            adapter = new TWXSearchViewLayoutAdapter(tag, project, context, listener);
            recyclerView.setAdapter(adapter);
        }

        if (emptyView != null)
            emptyView.configureWithCollection(project, newStyle);

        setLayoutManager(context, newStyle);
        ((TWXSearchViewLayoutAdapter) adapter).search(newStyle, parentStyle, title);
    }

    /**
     * Returns the adapter position of the first attached child, which may be only partly visible.
     * It returns 0 when nothing is laid out or no manager is set yet, the same as a real first
     * item.
     */
    public int getCurrentItem() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            View child = recyclerView.getChildAt(0);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                return layoutManager.getPosition(child);
            }
        }

        return 0;
    }

    /**
     * Does nothing until a style has installed a layout manager.
     */
    public void setCurrentItem(int position) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager != null) {
                layoutManager.scrollToPosition(position);
            }
        }
    }

    public void showLoading() {
        recyclerView.setVisibility(INVISIBLE);
        if (emptyView != null)
            emptyView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * When reload is false nothing changes. When it is true, a size above 0 shows the list and a
     * size of 0 or below shows the empty view. The spinner becomes GONE in both cases.
     */
    public void onSizeResize(int size, boolean reload) {
        if (size > 0) {
            if (reload) {
                recyclerView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                if (emptyView != null)
                    emptyView.setVisibility(INVISIBLE);
            }
        } else {
            if (reload) {
                recyclerView.setVisibility(INVISIBLE);
                progressBar.setVisibility(GONE);
                if (emptyView != null)
                    emptyView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Re-reads the debug flag for divider drawing only; background tints change only on the next
     * setLayoutManager call.
     */
    public void refresh() {
        boolean enableDebugColors;
        if (activity instanceof TWXBaseCollectionActivity) {
            TWXBaseCollectionActivity collectionActivity = (TWXBaseCollectionActivity) activity;
            enableDebugColors = collectionActivity.isShowDebugInfo();
        } else {
            enableDebugColors = false;
        }

        if (hdecoration != null)
            hdecoration.setDraw(enableDebugColors);

        if (vdecoration != null)
            vdecoration.setDraw(enableDebugColors);

        if (adapter != null)
            adapter.refresh();
    }
}
