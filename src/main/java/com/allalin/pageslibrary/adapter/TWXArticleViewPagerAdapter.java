/*
 * Pager adapter that builds one TWXPageCollectionView per page, each backed by its own
 * TWXArticleRecyclerPageAdapter, and keeps the live views in pagesViews keyed by position. Views
 * are added in instantiateItem and removed in destroyItem. Scale changes go to every live view.
 * Resume, pause, reset and uuid lookup go only to the view at the pager's current item.
 */
package com.allalin.pageslibrary.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.interfaces.IPageViewAdapter;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;
import com.allalin.pageslibrary.views.viewpager.TWXArticlePageViewPager;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;

import java.util.List;

public class TWXArticleViewPagerAdapter extends PagerAdapter implements IPageViewAdapter {

    private final Context context;
    private List<TWXPage> pages;
    private final TWXArticleRecyclerPageAdapter.AdapterListener listener;
    /**
     * Views that currently exist, keyed by pager position; positions the pager has not
     * instantiated are absent, so lookups there return null.
     */
    private final SparseArray<TWXPageCollectionView> pagesViews;
    private final TWXArticlePageViewPager pager;
    private RecyclerView.RecycledViewPool pool;
    /**
     * Kept so that views created later start at the current zoom.
     */
    private double scale = 1.0;

    public TWXArticleViewPagerAdapter(Context context, List<TWXPage> pages, TWXArticlePageViewPager viewPager, TWXArticleRecyclerPageAdapter.AdapterListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
        this.pager = viewPager;
        this.pagesViews = new SparseArray<>();
    }


    public SparseArray<TWXPageCollectionView> getPagesViews() {
        return pagesViews;
    }

    public void setScale(double scale) {
        this.scale = scale;
        for (int i = 0; i < pagesViews.size(); i++) {
            pagesViews.valueAt(i).setScale(scale);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TWXPage page = pages.get(position);
        TWXPageCollectionView pageView = new TWXPageCollectionView(context);
        pageView.setOnClickListener(pager.getOnClickListener());
        // The page's position becomes its pageNumber; fullScreen is always false for pager pages.
        pageView.setAdapter(new TWXArticleRecyclerPageAdapter(context, page, listener, position, false));
        // All pages share the pool given to setRecyclePool; if it was never called, the field is
        // still null when passed here.
        pageView.setRecycledViewPool(pool);
        // Long pages scroll vertically inside the page; other pages do not scroll.
        if (page.isLongPage()) {
            pageView.setScrollDirection(TWXFreeFlowLayoutManager.SCROLL_VERTICAL);
        } else {
            pageView.setScrollDirection(TWXFreeFlowLayoutManager.SCROLL_NONE);
        }
        container.addView(pageView);
        pageView.setScale(scale);
        pagesViews.put(position, pageView);
        return pageView;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        TWXPageCollectionView view = (TWXPageCollectionView) object;
        // The view's adapter is cleared before the view leaves the container, and its entry is
        // dropped so later loops skip it.
        view.clearAdapter();
        container.removeView((View) object);
        pagesViews.delete(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    public void setRecyclePool(RecyclerView.RecycledViewPool pool) {
        this.pool = pool;
    }

    @Override
    public void refreshPages(List<TWXPage> pages) {
        // Identity check: a new list object refreshes each live view whose position is still
        // inside the new list. Views at positions past the new size keep their old page until the
        // pager handles the change notice.
        if (pages != this.pages) {
            this.pages = pages;
            for (int i = 0; i < pagesViews.size(); i++) {
                TWXPageCollectionView pageView = pagesViews.valueAt(i);
                int position = pagesViews.keyAt(i);
                if (position >= 0 && position < pages.size()) {
                    pageView.refreshPage(pages.get(position));
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // The loop index walks SparseArray entries, not pager positions; keyAt gives the real
        // position, and only the current item's adapter is resumed.
        for (int position = 0; position < pagesViews.size(); position++) {
            TWXPageCollectionView pageView = pagesViews.valueAt(position);
            int positionView = pagesViews.keyAt(position);
            if (pageView.getAdapter() instanceof TWXArticleRecyclerPageAdapter) {
                if (positionView == pager.getCurrentItem()) {
                    ((TWXArticleRecyclerPageAdapter) pageView.getAdapter()).onResume();
                }
            }
        }
    }

    @Override
    public TWXBaseViewHolder getItemViewHolder(String uuid) {
        // Searches only the page at the pager's current item.
        return getItemViewHolder(uuid, pager.getCurrentItem());
    }

    public TWXBaseViewHolder getItemViewHolder(String uuid, int pageNumber) {
        TWXPageCollectionView pageView = pagesViews.get(pageNumber);
        if (pageView != null) {
            if (pageView.getAdapter() instanceof TWXArticleRecyclerPageAdapter) {
                return ((TWXArticleRecyclerPageAdapter) pageView.getAdapter()).getItemViewHolder(uuid);
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        for (int position = 0; position < pagesViews.size(); position++) {
            TWXPageCollectionView pageView = pagesViews.valueAt(position);
            int positionView = pagesViews.keyAt(position);
            if (pageView.getAdapter() instanceof TWXArticleRecyclerPageAdapter) {
                if (positionView == pager.getCurrentItem()) {
                    ((TWXArticleRecyclerPageAdapter) pageView.getAdapter()).onPause();
                }
            }
        }
    }

    @Override
    public void onReset(boolean fullReset, Object tag) {
        for (int position = 0; position < pagesViews.size(); position++) {
            TWXPageCollectionView pageView = pagesViews.valueAt(position);
            int positionView = pagesViews.keyAt(position);
            if (pageView.getAdapter() instanceof TWXArticleRecyclerPageAdapter) {
                if (positionView == pager.getCurrentItem()) {
                    ((TWXArticleRecyclerPageAdapter) pageView.getAdapter()).onReset(fullReset, this);
                }
            }
        }
    }

    @Override
    public boolean areTheSamePages(List<TWXPage> pages) {
        // Pages must match one for one by equals and in the same order; a list of another size
        // never matches.
        if (pages.size() != this.pages.size()) {
            return false;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (!this.pages.get(i).equals(pages.get(i))) {
                return false;
            }
        }
        return true;
    }

    public TWXPageCollectionView getView(int position) {
        return pagesViews.get(position);
    }
}
