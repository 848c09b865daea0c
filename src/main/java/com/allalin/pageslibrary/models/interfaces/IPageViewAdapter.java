/*
 * Contract for a page adapter: look up a bound view holder by identifier, pass on resume, pause
 * and reset events, and compare or replace its list of pages.
 */
package com.allalin.pageslibrary.models.interfaces;

import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;

import java.util.List;

public interface IPageViewAdapter {
    TWXBaseViewHolder getItemViewHolder(final String id);

    void onResume();

    void onPause();

    boolean areTheSamePages(List<TWXPage> pages);

    void onReset(boolean isVisible, Object payload);

    void refreshPages(final List<TWXPage> pages);
}
