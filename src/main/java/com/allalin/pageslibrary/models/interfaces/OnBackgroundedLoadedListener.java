/*
 * Callback that receives the page adapter once its background has loaded.
 */
package com.allalin.pageslibrary.models.interfaces;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;

public interface OnBackgroundedLoadedListener {
    public void onBackgroundLoaded(final TWXArticleRecyclerPageAdapter adapter);
}
