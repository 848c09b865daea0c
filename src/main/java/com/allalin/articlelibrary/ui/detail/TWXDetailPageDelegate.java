/*
 * Callbacks that a detail page uses to ask its host to load a link, show or hide the navigation
 * tools, open the contents, share an item, or change swiping.
 */
package com.allalin.articlelibrary.ui.detail;

import com.allalin.articlelibrary.data.room.models.TWXContentItem;

public interface TWXDetailPageDelegate {

    boolean onLoadURL(String article_id, TWXContentItem item);

    void onDetailPageToggleNavigationTools();

    void onDetailPageShowNavigationTools();

    void onDetailPageHideNavigationTools();

    void onDetailPageShowTOC();

    void onDisableSwiping();

    void onResetSwiping();

    void onDetailPageShowShare(TWXContentItem item);
}
