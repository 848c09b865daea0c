/*
 * Pages through the detail views of a collection's items, one page per item map, where each map
 * carries an id used for lookup. reloadData creates the adapter on first use and afterwards only
 * swaps its item list. goToItem and goToPage move to a page by article id or by index and, for
 * article pages that are already built, scroll inside the article. Paging can be switched off and
 * on, and resetPagingEnabled restores the default set by setDefaultPagingEnabled. onNewPage loads
 * the page that became current and unloads every other live page.
 */
package com.allalin.articlelibrary.ui.detail;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle;
import com.allalin.pageslibrary.views.viewpager.TWXViewPager;

import java.util.List;
import java.util.Map;

public final class TWXDetailViewPager extends TWXViewPager {

    /********************************************************************************
     ** VAR
     ********************************************************************************/
    private TWXDetailViewPagerAdapter adapter;
    /**
     * The value that resetPagingEnabled restores after enable or disable has changed paging.
     */
    private boolean defaultPagingEnabled = true;

    public TWXDetailViewPager(Context context) {
        super(context, 0);
    }

    /********************************************************************************
     ** PUBLIC
     ********************************************************************************/
    @Override
    @Nullable
    public TWXDetailViewPagerAdapter getAdapter() {
        return adapter;
    }

    public boolean goToItem(String articleId, int totalPages, boolean smoothScroll) {

        // The id lookup walks the adapter's current item list; -1 means that no item has the id.
        int position = getItemIndex(articleId);

        if (position < 0 || getAdapter() == null || position >= getAdapter().getCount()) {
            return false;
        }

        setCurrentItem(position, smoothScroll);
        // The page is found only if the adapter has already instantiated the fragment for that
        // position; otherwise it is null and no inner scroll happens.
        TWXDetailPage item = getDetailPage(position);
        if (item instanceof TWXDetailPageArticle) {
            ((TWXDetailPageArticle) item).scrollToPage(totalPages);
        }

        return true;
    }

    public boolean goToPage(int imageIndex, int totalPages, boolean smoothScroll) {

        // imageIndex is a pager position here, and it is checked against the adapter's count
        // before the pager moves.
        if (imageIndex < 0 || getAdapter() == null || imageIndex >= getAdapter().getCount()) {
            return false;
        }

        setCurrentItem(imageIndex, smoothScroll);
        TWXDetailPage item = getDetailPage(imageIndex);
        if (item != null && item instanceof TWXDetailPageArticle) {
            ((TWXDetailPageArticle) item).scrollToPage(totalPages);
        }

        return true;
    }

    public void reloadData(FragmentManager fragmentManager, TWXProject project, TWXCollection collection, TWXCollectionStyle style, List<Map<String, String>> items, String startId, int startPage) {

        try {
            // The adapter, with its project, collection, style and start item, is created only
            // once; later calls ignore those arguments and only replace the item list, which also
            // notifies the pager.
            if (adapter == null) {
                adapter = new TWXDetailViewPagerAdapter(fragmentManager, project, collection, style, items, startId, startPage);
                setAdapter(adapter);
            }
            adapter.setItems(items);
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }

    @Override
    public void enable() {
        isPagingEnabled = true;
    }

    @Override
    public void disable() {
        isPagingEnabled = false;
    }

    public void resetPagingEnabled() {
        isPagingEnabled = defaultPagingEnabled;
    }

    public void setDefaultPagingEnabled(boolean enabled) {
        defaultPagingEnabled = enabled;
    }

    @Nullable
    public TWXDetailPage getCurrentDetailPage() {
        return getAdapter() != null ? getAdapter().getFragmentByPosition(getCurrentItem()) : null;
    }

    @Override
    public void onNewPage(int page) {
        // Only the fragments the adapter currently holds are visited, so pages that were already
        // destroyed get no unload call here.
        for (int k = 0; k < adapter.getFragments().size(); k++) {
            Fragment f = adapter.getFragments().valueAt(k);
            if (f instanceof TWXDetailPage) {
                TWXDetailPage df = (TWXDetailPage) f;
                if (df.getPosition() == page) {
                    df.onLoad();
                } else {
                    df.onUnload();
                }
            }
        }
    }

    public boolean isFragmentVisible(TWXDetailPage fragment) {
        // Compares the page's stored position with the pager's current index, not the fragment
        // instances.
        return fragment.getPosition() == getCurrentItem();
    }

    /********************************************************************************
     ** TWXDetailViewPager : PRIVATE
     ********************************************************************************/
    @Nullable
    private TWXDetailPage getDetailPage(int position) {
        if (adapter == null) {
            return null;
        }
        return adapter.getFragmentByPosition(position);
    }

    public TWXContentItem getCurrentContentItem() {
        // Returns null when the fragment for the current page has not been instantiated or is not
        // a TWXDetailPage.
        return getContentItem(getCurrentItem());
    }

    public TWXContentItem getContentItem(int position) {
        if (adapter == null) {
            return null;
        }
        TWXDetailPage fragment = getDetailPage(position);
        if (fragment != null) {
            return fragment.getContentItem();
        }
        return null;
    }

    public List<Map<String, String>> getItems() {
        if (adapter != null) {
            return adapter.getItems();
        }
        return null;
    }

    /**
     * A linear scan using equals, so a map with a null id never matches, and when ids repeat the
     * first matching map wins.
     */
    private int getItemIndex(@NonNull String articleId) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            String id = adapter.getItems().get(i).get("id");
            TWXLogger.debug("TWX INDEX OF DETAIL" + i + ":" + articleId + "==" + id);
            if (articleId.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
