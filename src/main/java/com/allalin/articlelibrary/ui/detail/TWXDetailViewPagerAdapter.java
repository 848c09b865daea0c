/*
 * Builds one detail fragment per item map for the pager, choosing the fragment type from the map's
 * contentType and identifying the item by its id. Every fragment that is created or handed back by
 * the pager is recorded by position in a SparseArray and dropped when the pager destroys it, so
 * lookups by position or by item id find only pages that are currently alive. The start item's
 * article opens at the requested page once; article pages for other items start at 0. Failures
 * while building a page are logged and replaced by a plain Fragment.
 */
package com.allalin.articlelibrary.ui.detail;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPage;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageArticle;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageImage;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageMovie;
import com.allalin.articlelibrary.ui.detail.fragment.TWXDetailPageWebviewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class TWXDetailViewPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<TWXDetailPage> views;
    /********************************************************************************
     ** VAR
     ********************************************************************************/
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private List<Map<String, String>> items;
    private TWXProject project;
    private TWXCollection collection;
    private TWXCollectionStyle style;
    private String startItemId;
    /**
     * The page number handed to the article that is built for startItemId.
     */
    private final int startNumber;


    public TWXDetailViewPagerAdapter(FragmentManager fragmentManager, TWXProject project, TWXCollection collection, TWXCollectionStyle style, List<Map<String, String>> items, String startItemId, int startNumber) {
        super(fragmentManager);

        this.items = items;
        this.project = project;
        this.collection = collection;
        this.style = style;
        this.startItemId = startItemId;
        this.startNumber = startNumber;
    }

    @Override
    public int getCount() {
        // items must be non-null here; the count follows whichever list the constructor or
        // setItems set last.
        return items.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        try {
            // super may return a fragment that already exists without calling getItem, so the
            // fragment is recorded here as well as in getItem.
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) {
                fragments.put(position, (Fragment) object);
            }
            return object;
        } catch (Exception e) {
            // Any failure yields a plain Fragment, which is not recorded and so is never found as
            // a TWXDetailPage.
            TWXLogger.error(e);
            return new Fragment();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the entry first makes getFragmentByPosition return null for any position the
        // pager has released.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    private int getPositionForItem(String itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).get("id"), itemId)) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    public TWXDetailPage getFragmentByItemId(String itemId) {
        int position = getPositionForItem(itemId);
        // An unknown id gives -1, and a position whose fragment is missing or is not a
        // TWXDetailPage gives null.
        if (position >= 0 && position < items.size() && fragments.get(position) instanceof TWXDetailPage) {
            return (TWXDetailPage) fragments.get(position);
        }
        return null;
    }

    @Nullable
    public TWXDetailPage getFragmentByPosition(int position) {
        if (position >= 0 && position < items.size()) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof TWXDetailPage) {
                return (TWXDetailPage) fragment;
            }
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            String itemId = items.get(position).get("id"), contentType = items.get(position).get("contentType");

            // An item without a contentType gets a plain Fragment that is not recorded in
            // fragments.
            if (contentType == null) {
                return new Fragment();
            }

            Fragment fragment = null;

            // Only the first page built for the start item opens at the requested page
            int imageIndex = 0;
            // Because startItemId is cleared here, a later rebuild of the same item opens at 0:
            // with startNumber 5, the first build gets 5 and any rebuild gets 0.
            if (itemId != null && itemId.equals(startItemId)) {
                startItemId = null;
                imageIndex = startNumber;
            }

            try {
                // Matching ignores case: indesign-article, image and movie each get their own page
                // class, and any other non-null type falls back to the web viewer page.
                if (contentType.equalsIgnoreCase("indesign-article")) {
                    fragment = TWXDetailPageArticle.newInstance(position, project, collection, style, itemId, imageIndex);
                } else if (contentType.equalsIgnoreCase("image")) {
                    fragment = TWXDetailPageImage.newInstance(position, project, collection, style, itemId);
                } else if (contentType.equalsIgnoreCase("movie")) {
                    fragment = TWXDetailPageMovie.newInstance(position, project, collection, style, itemId);
                } else {
                    fragment = TWXDetailPageWebviewer.newInstance(position, project, collection, style, itemId);
                }
            } catch (Exception e) {
                TWXLogger.error(e);
            }

            // A factory that throws leaves fragment null, so control falls through to the plain
            // Fragment at the end.
            if (fragment != null) {
                fragments.put(position, fragment);
                return fragment;
            }
        } catch (Exception e) {
            TWXLogger.error(e);
        }
        return new Fragment();
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    public List<Map<String, String>> getItems() {
        return items;
    }

    public void setItems(List<Map<String, String>> items) {
        // The list is replaced by reference, and notifyDataSetChanged makes the pager query
        // getCount again; entries in fragments keep their old positions until the pager destroys
        // or re-instantiates them.
        this.items = items;
        notifyDataSetChanged();
    }
}
