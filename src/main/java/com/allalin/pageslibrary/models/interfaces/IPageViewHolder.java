/*
 * Adds what a paged container needs to the adapter contract. That covers the view pool and layout
 * params, a display scale, and scrolling to a page or to a page's top or bottom. It also adds
 * queries for the page count, the current page and page visibility. It redeclares
 * getItemViewHolder and refreshPages with the same signatures as the parent interface.
 */
package com.allalin.pageslibrary.models.interfaces;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;

import java.util.List;

public interface IPageViewHolder extends IPageViewAdapter {

    void setRecycledViewPool(RecyclerView.RecycledViewPool viewPool);

    void setLayoutParams(RelativeLayout.LayoutParams params);

    void setScale(final double scale);

    void goToTopOfPage(boolean isPageVisible);

    void goToBottomOfPage(boolean isPageVisible);

    void showPage(final int currentPage, boolean smoothScroller);

    void showNextPage(boolean smoothScroller);

    void showPreviousPage(boolean smoothScroller);

    boolean isPageVisible(final int currentPage);

    int getPagesCount();

    int getCurrentPage();

    TWXBaseViewHolder getItemViewHolder(String articleIdentifier);

    void refreshPages(List<TWXPage> pages);
}
