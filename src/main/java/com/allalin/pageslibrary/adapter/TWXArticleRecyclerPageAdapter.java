/*
 * Shows one page's elements in a RecyclerView, choosing a view holder type for each element by its
 * model class. A holder is tracked in holders only while attached to the window, and the pause,
 * resume, reset, rescale and uuid lookup calls fan out to those holders alone. The nested
 * BackgroundLoaderChecker counts background-type holders that are bound and loads that have been
 * reported. The first time reported loads catch up with bound holders, every attached holder gets
 * onBackgroundIsLoaded once. The recyclerView field is set only in onAttachedToRecyclerView, so
 * getScale, getRecyclerView and the scrollable holder need the adapter to be attached first.
 */
package com.allalin.pageslibrary.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.models.TWXButton;
import com.allalin.pageslibrary.models.TWXImageSequence;
import com.allalin.pageslibrary.models.TWXMediaHolder;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXMultistate;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.TWXScrollable;
import com.allalin.pageslibrary.models.TWXSound;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.models.background.TWXBackgroundImage;
import com.allalin.pageslibrary.models.background.TWXTumb;
import com.allalin.pageslibrary.models.interfaces.IPageViewAdapter;
import com.allalin.pageslibrary.models.interfaces.OnBackgroundedLoadedListener;
import com.allalin.pageslibrary.viewholders.background.TWXBackgroundViewHolder;
import com.allalin.pageslibrary.viewholders.background.TWXTumbnailHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseViewHolder;
import com.allalin.pageslibrary.viewholders.button.TWXButtonViewHolder;
import com.allalin.pageslibrary.viewholders.error.TWXErrorViewHolder;
import com.allalin.pageslibrary.viewholders.imageSequence.TWXImageSequenceViewHolder;
import com.allalin.pageslibrary.viewholders.movie.TWXMovieViewHolder;
import com.allalin.pageslibrary.viewholders.multistate.TWXMultistateViewHolder;
import com.allalin.pageslibrary.viewholders.pdf.TWXPdfViewHolder;
import com.allalin.pageslibrary.viewholders.scrollable.TWXScrollableHolder;
import com.allalin.pageslibrary.viewholders.webview.TWXWebViewHolder;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;

import java.util.ArrayList;
import java.util.List;

public class TWXArticleRecyclerPageAdapter extends RecyclerView.Adapter<TWXBaseArticleViewHolder> implements IPageViewAdapter {

    /**
     * Callbacks the hosting screen must supply: it joins the listener interfaces of the holders,
     * so the adapter can hand this one object to every holder it binds.
     */
    public interface AdapterListener extends TWXButtonViewHolder.Listener, TWXBackgroundViewHolder.Listener, TWXMovieViewHolder.MovieViewHolderListener, TWXMultistateViewHolder.Listener, TWXWebViewHolder.Listener, TWXImageSequenceViewHolder.Listener, TWXTumbnailHolder.Listener, TWXPdfViewHolder.Listener {
        boolean isPageVisible(int pageNumber);

        void onArticlePageException(Exception e);
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any element
     * that matches none of them gets -1 and falls through to an error holder.
     */
    private static final int TWX_TUMBNAIL_VIEW = 0;
    private static final int TWX__SCROLLABLE_VIEW = 1;
    private static final int TWX_BACKGROUND_VIEW = 2;
    private static final int TWX_BUTTON_VIEW = 3;
    private static final int TWX_MOVIE_VIEW = 4;
    private static final int TWX_WEBVIEW_VIEW = 5;
    private static final int TWX_PDF_VIEW = 6;
    private static final int TWX_MULTISTATE_VIEW = 7;
    private static final int TWX_IMAGE_SEQUENCE_VIEW = 8;
    private static final int TWX_SOUND_VIEW = 9;

    private final Context context;
    /**
     * Holders currently attached to the window, kept in attach order; lifecycle calls reach only
     * these, not recycled or detached holders.
     */
    private final ArrayList<TWXBaseArticleViewHolder> holders;
    /**
     * Display density from the context's resources, read once at construction.
     */
    private final float density;
    private List<TWXTwixlElement> elements;
    private TWXMediaHolder mediaHolder;
    private RecyclerView recyclerView;
    private final BackgroundLoaderChecker checker;
    private final AdapterListener listener;
    private int pageNumber;
    private boolean fullScreen;
    private Object tag;

    /**
     * Pager pages use this constructor with their position as pageNumber, which isPageVisible
     * passes to the listener; the three-argument form leaves pageNumber at 0 and fullScreen at
     * false.
     */
    public TWXArticleRecyclerPageAdapter(Context context, TWXMediaHolder mediaHolder, AdapterListener listener, int pageNumber, boolean fullScreen) {
        this(context, mediaHolder, listener);
        this.pageNumber = pageNumber;
        this.fullScreen = fullScreen;
    }

    public TWXArticleRecyclerPageAdapter(Context context, TWXMediaHolder mediaHolder, AdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.mediaHolder = mediaHolder;
        // Elements are taken from the media holder here and again in refreshPage, so elements and
        // mediaHolder stay in step.
        this.elements = mediaHolder.getElements();
        this.holders = new ArrayList<>();
        this.density = context.getResources().getDisplayMetrics().density;
        this.checker = new BackgroundLoaderChecker(this);
    }

    public TWXMediaHolder getMediaHolder() {
        return mediaHolder;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Each load this adapter's checker counts is also forwarded to this listener, which lets an
     * enclosing adapter's checker count the load of this nested page.
     */
    public void setBackgroundedLoadedListener(OnBackgroundedLoadedListener backgroundedLoadedListener) {
        checker.backgroundedLoadedListener = backgroundedLoadedListener;
    }

    public boolean isPageVisible() {
        return listener.isPageVisible(pageNumber);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Reads the zoom from the free-flow layout manager when one is installed; for any other layout
     * manager the scale is 1.0.
     */
    public double getScale() {
        if (recyclerView.getLayoutManager() instanceof TWXFreeFlowLayoutManager) {
            return ((TWXFreeFlowLayoutManager) recyclerView.getLayoutManager()).getScale();
        } else {
            return 1.0;
        }
    }

    public AdapterListener getListener() {
        return listener;
    }

    public float getDensity() {
        return density;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order and the first match wins. A full-screen movie is shown as a
        // button, and a web viewer whose URL ends in .mp4 or .pdf gets the movie or PDF holder. A
        // multistate with no states does not match its branch and goes on to the later checks.
        if (elements.get(position) instanceof TWXTumb) {
            return TWX_TUMBNAIL_VIEW;
        } else if (elements.get(position) instanceof TWXBackgroundImage) {
            return TWX_BACKGROUND_VIEW;
        } else if (elements.get(position) instanceof TWXScrollable) {
            return TWX__SCROLLABLE_VIEW;
        } else if (elements.get(position) instanceof TWXButton) {
            return TWX_BUTTON_VIEW;
        } else if (elements.get(position) instanceof TWXMovie) {
            if (((TWXMovie) elements.get(position)).isPlayFullscreen()) {
                return TWX_BUTTON_VIEW;
            } else {
                return TWX_MOVIE_VIEW;
            }
        } else if (elements.get(position) instanceof TWXWebviewer) {
            TWXWebviewer twxWebviewer = (TWXWebviewer) elements.get(position);
            if (twxWebviewer.getUrl().endsWith(".mp4")) {
                return TWX_MOVIE_VIEW;
            } else if (twxWebviewer.getUrl().endsWith(".pdf")) {
                return TWX_PDF_VIEW;
            } else {
                return TWX_WEBVIEW_VIEW;
            }
        } else if (elements.get(position) instanceof TWXMultistate && ((TWXMultistate) elements.get(position)).getStates().size() > 0) {
            return TWX_MULTISTATE_VIEW;
        } else if (elements.get(position) instanceof TWXImageSequence) {
            return TWX_IMAGE_SEQUENCE_VIEW;
        } else if (elements.get(position) instanceof TWXSound) {
            return TWX_SOUND_VIEW;
        }
        return -1;
    }

    public TWXPageCollectionView getRecyclerView() {
        return (TWXPageCollectionView) recyclerView;
    }

    @NonNull
    @Override
    public TWXBaseArticleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A holder constructor that throws yields an error holder showing the exception's message,
        // so one bad element does not break the whole page.
        try {
            if (i == TWX_TUMBNAIL_VIEW) {
                return new TWXTumbnailHolder(context);
            } else if (i == TWX__SCROLLABLE_VIEW) {
                // The scrollable holder gets the outer RecyclerView's recycled view pool, so its
                // inner list can reuse holders with the page.
                return new TWXScrollableHolder(context, recyclerView.getRecycledViewPool());
            } else if (i == TWX_BACKGROUND_VIEW) {
                return new TWXBackgroundViewHolder(context, fullScreen);
            } else if (i == TWX_BUTTON_VIEW) {
                return new TWXButtonViewHolder(context);
            } else if (i == TWX_MOVIE_VIEW || i == TWX_SOUND_VIEW) {
                return new TWXMovieViewHolder(context);
            } else if (i == TWX_WEBVIEW_VIEW) {
                return new TWXWebViewHolder(context);
            } else if (i == TWX_MULTISTATE_VIEW) {
                return new TWXMultistateViewHolder(context);
            } else if (i == TWX_IMAGE_SEQUENCE_VIEW) {
                return new TWXImageSequenceViewHolder(context);
            } else if (i == TWX_PDF_VIEW) {
                return new TWXPdfViewHolder(context);
            }
        } catch (Exception e) {
            return new TWXErrorViewHolder(context, e.getLocalizedMessage());
        }
        return new TWXErrorViewHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull TWXBaseArticleViewHolder holder, int position) {
        try {
            // The checker is registered and the visible count raised before onBind, so a load
            // reported during binding is weighed against a count that already includes this
            // holder.
            if (holder instanceof TWXBackgroundViewHolder) {
                ((TWXBackgroundViewHolder) holder).setCallback(checker);
                checker.addVisible();
            } else if (holder instanceof TWXMultistateViewHolder) {
                ((TWXMultistateViewHolder) holder).setBackgroundedLoadedListener(checker);
                checker.addVisible();
            } else if (holder instanceof TWXScrollableHolder) {
                ((TWXScrollableHolder) holder).setBackgroundedLoadedListener(checker);
                checker.addVisible();
            }
            // Failures while binding go to the listener rather than up to RecyclerView.
            holder.onBind(elements.get(position), this, false);
        } catch (Exception e) {
            listener.onArticlePageException(e);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TWXBaseArticleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holders.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TWXBaseArticleViewHolder holder) {
        holder.onUnBind();
        // The same three holder types raised the visible count on bind, so detaching lowers both
        // the visible and loaded counts by one to keep the pair balanced.
        if (holder instanceof TWXBackgroundViewHolder || holder instanceof TWXScrollableHolder || holder instanceof TWXMultistateViewHolder) {
            checker.minLoaded();
            checker.minVisible();
        }
        this.holders.remove(holder);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    private ArrayList<TWXBaseArticleViewHolder> getHolders() {
        return holders;
    }

    public List<TWXTwixlElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<TWXTwixlElement> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Walks backwards so that removing by index never shifts an entry that has not been
        // visited yet; each attached holder is destroyed and dropped.
        for (int i = holders.size() - 1; i >= 0; i--) {
            holders.get(i).onDestroy();
            holders.remove(i);
        }
    }

    @Override
    public void onPause() {
        for (TWXBaseArticleViewHolder holder : holders) {
            holder.onPause();
        }
    }

    @Override
    public void onReset(boolean fullReset, Object tag) {
        // Each holder receives this adapter as the second argument of onReset.
        for (TWXBaseArticleViewHolder holder : holders) {
            holder.onReset(fullReset, this);
        }
    }

    @Override
    public boolean areTheSamePages(List<TWXPage> pages) {
        // An empty list never matches; otherwise only the first page is compared with the current
        // media holder, using equals.
        if (pages.size() < 1) {
            return false;
        }
        return mediaHolder.equals(pages.get(0));
    }

    @Override
    public void refreshPages(List<TWXPage> pages) {
        // Compares by identity, so an equal but different page object still triggers a refresh;
        // the list must hold at least one page.
        if (mediaHolder != pages.get(0)) {
            refreshPage(pages.get(0));
        }
    }

    public void refreshPage(TWXPage page) {
        // Swaps the media holder and its elements and rebinds every item, but only when a
        // different object is passed.
        if (mediaHolder != page) {
            this.mediaHolder = page;
            this.elements = mediaHolder.getElements();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Both counters and the first-load flag are cleared, then the visible count is rebuilt
        // from the attached background-type holders before each holder resumes. The loads that
        // resume triggers can then fire onBackgroundIsLoaded again.
        checker.resetLoaded();
        checker.resetVisible();
        checker.isFirstLoad = true;
        for (TWXBaseArticleViewHolder holder : holders) {
            if (holder instanceof TWXBackgroundViewHolder || holder instanceof TWXScrollableHolder || holder instanceof TWXMultistateViewHolder) {
                checker.addVisible();
            }
            holder.onResume();
        }
    }

    /**
     * Depth-first search by id: each attached holder is tested first, then the items inside a
     * scrollable holder's adapter, then each state adapter of a multistate holder. The first match
     * is returned; a null uuid or no match gives null.
     */
    private TWXBaseViewHolder getItemViewHolder(String uuid, TWXArticleRecyclerPageAdapter adapter) {
        if (uuid == null) {
            return null;
        }
        for (TWXBaseArticleViewHolder holder : adapter.getHolders()) {
            if (uuid.equals(holder.getId())) {
                return holder;
            }
            if (holder instanceof TWXScrollableHolder) {
                TWXBaseViewHolder itemViewHolder = ((TWXScrollableHolder) holder).getAdapter().getItemViewHolder(uuid);
                if (itemViewHolder != null) {
                    return itemViewHolder;
                }
            }
            if (holder instanceof TWXMultistateViewHolder) {
                for (TWXArticleRecyclerPageAdapter stateAdapter : ((TWXMultistateViewHolder) holder).getAdapters()) {
                    TWXBaseViewHolder itemViewHolder = stateAdapter.getItemViewHolder(uuid);
                    if (itemViewHolder != null) {
                        return itemViewHolder;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public TWXBaseViewHolder getItemViewHolder(String uuid) {
        return getItemViewHolder(uuid, this);
    }

    public void onStartRescale() {
        for (TWXBaseArticleViewHolder holder : holders) {
            holder.onStartRescale();
        }
    }

    public void onEndRescale() {
        for (TWXBaseArticleViewHolder holder : holders) {
            holder.onEndRescale();
        }
    }

    /**
     * Tracks how many background images are expected and how many have reported, for one adapter.
     * Example: two background holders are bound, so visible is 2. The first onSuccess makes loaded
     * 1, which is below 2, so nothing fires. The second makes loaded 2, which fires
     * onBackgroundIsLoaded on all attached holders and clears isFirstLoad.
     */
    private static final class BackgroundLoaderChecker implements Callback, OnBackgroundedLoadedListener {
        private final TWXArticleRecyclerPageAdapter adapter;
        private OnBackgroundedLoadedListener backgroundedLoadedListener;

        BackgroundLoaderChecker(TWXArticleRecyclerPageAdapter adapter) {
            this.adapter = adapter;
        }

        public TWXArticleRecyclerPageAdapter getAdapter() {
            return adapter;
        }

        private int backgroundImagesVisibleCount = 0;
        private int backgroundImagesLoadedCount = 0;
        /**
         * Makes the all-loaded notice fire at most once between calls to onResume.
         */
        private boolean isFirstLoad = true;

        void addVisible() {
            this.backgroundImagesVisibleCount++;
        }

        void minVisible() {
            this.backgroundImagesVisibleCount--;
        }

        void minLoaded() {
            this.backgroundImagesLoadedCount--;
        }

        void resetVisible() {
            this.backgroundImagesVisibleCount = 0;
        }

        void resetLoaded() {
            this.backgroundImagesLoadedCount = 0;
        }

        @Override
        public void onSuccess() {
            // The outer listener hears about every single load, not only the final one. With no
            // bound background holders, visible is 0, so the first report already meets the
            // threshold.
            backgroundImagesLoadedCount++;
            if (backgroundedLoadedListener != null) {
                backgroundedLoadedListener.onBackgroundLoaded(adapter);
            }
            if (backgroundImagesLoadedCount >= backgroundImagesVisibleCount) {
                if (isFirstLoad) {
                    for (TWXBaseArticleViewHolder holder : adapter.getHolders()) {
                        holder.onBackgroundIsLoaded();
                    }
                    isFirstLoad = false;
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // A failed image load counts as loaded, so one broken image cannot hold back the
            // all-loaded notice.
            onSuccess();
        }

        @Override
        public void onBackgroundLoaded(TWXArticleRecyclerPageAdapter recyclerPageAdapter) {
            // A report from a nested holder's own checker counts here as one load.
            onSuccess();
        }
    }


}
