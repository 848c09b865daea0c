package com.allalin.articlelibrary.ui.activities.base;

/**
 * Receives the options menu actions that {@link com.allalin.articlelibrary.kits.TWXActivityKit#onOptionsItemSelected} hands on
 */
public interface TWXMenuItemsClickListener {

    void onDetailPageHideTOC();

    void onDetailPageToggleTOC();

    void forceFullReloadWithHUD();
}
