/*
 * Shows one paged article inside a page of a detail pager, scaled to fit the fragment and laid out
 * either as a single scrolling page or as a pager of pages. Loading happens in two steps:
 * onCreateContentCompleteView starts a TWXArticleXmlProcessTask, and its listener callback stores
 * the article, publication and file. displayIndesignArticle then builds the views once both the
 * data and a positive fragment size exist. A layout-change listener reruns displayIndesignArticle
 * whenever the size changes, picking the orientation's pages and reusing an existing pager where
 * it can. The TWXPageCollectionViewController built with each pages view calls back through the
 * helper methods to show overlays; these pause the pages, lock rotation and disable the detail
 * pager until closeOverlay restores them.
 */
package com.allalin.articlelibrary.ui.detail.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.detail.article.TWXPageCollectionViewController;
import com.allalin.articlelibrary.ui.detail.article.model.TWXPublication;
import com.allalin.articlelibrary.ui.detail.article.util.TWXPublicationUtil;
import com.allalin.articlelibrary.ui.detail.article.util.TWXUtil;
import com.allalin.articlelibrary.ui.detail.tasks.TWXArticleXmlProcessTask;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.adapter.TWXArticleViewPagerAdapter;
import com.allalin.pageslibrary.models.TWXArticle;
import com.allalin.pageslibrary.models.TWXPage;
import com.allalin.pageslibrary.models.interfaces.IPageViewHolder;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;
import com.allalin.pageslibrary.views.recyclerview.TWXPageCollectionView;
import com.allalin.pageslibrary.views.viewpager.TWXArticlePageViewPager;
import com.allalin.pageslibrary.views.webview.TWXWebView;

import java.io.File;
import java.util.ArrayList;

/**
 * Detail page for an article; it is both the XML task's listener and the controller's IHelper, so
 * both the task and the controller call back into it.
 */
public class TWXDetailPageArticle extends TWXDetailPage implements TWXArticleXmlProcessTask.TWXArticleXmlProcessTaskListener, View.OnClickListener, TWXPageCollectionViewController.IHelper {

    //DATA
    private PageListener listener;
    /**
     * The parsed article, its source file and its publication are all set together in
     * onArticleAndPublicationLoaded and stay null until then; onCreateContentCompleteView checks
     * this to decide whether to parse or to draw.
     */
    private TWXArticle article;
    private File articleFile;
    private TWXPublication publication;

    //UI AND LOOKS
    private IPageViewHolder pagesView;
    /**
     * Container that holds the wrapper of the pages view; addDefaultViews creates it with
     * refreshing disabled.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * One view pool is shared by every pages view this fragment builds, so recycled page views can
     * be reused after a rebuild; onDestroy clears it.
     */
    private final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    /**
     * Detects taps on the dimmed overlay; a single tap anywhere on it closes the overlay.
     */
    private GestureDetector detector;
    private ConstraintLayout overlayLayout;
    /**
     * View currently or last shown in the overlay; closeOverlay does not clear it, so the pause
     * and resume calls in onUnload, onPause and onLoad still reach the last movie player or web
     * view.
     */
    private View overLayView;
    /**
     * Callback handed to showOverLay; closeOverlay runs it once and then clears it.
     */
    private TWXCallback closeCallback;
    /**
     * Size of the article XML page, set through setDimensions and used as the reference size for
     * the fit scale.
     */
    private double xmlWidth;
    private double xmlHeight;

    /**
     * Controller of the current pages view; it is replaced whenever a new pages view is built.
     */
    private TWXArticleRecyclerPageAdapter.AdapterListener adapterListener;

    /**
     * Last known size of mainLayout; both values must be positive before
     * onCreateContentCompleteView draws the article.
     */
    private int fragmentWidth;
    private int fragmentHeight;

    /**
     * True while a parse task runs, so repeated content callbacks don't start a second task and
     * size changes don't redraw during the parse.
     */
    private boolean isParsingXml = false;
    /**
     * Set by onLoad and cleared by onUnload, so onResume re-runs onLoad only for a page that was
     * loaded.
     */
    private boolean isFocussed = false;
    /**
     * Measured in displayIndesignArticle as fragment width <= height; it drives the scale formula
     * and the rotation lock in showOverLay.
     */
    private boolean isPortrait = false;
    /**
     * Argument key for the pager's starting page; newInstance and scrollToPage write it, and it is
     * read when a pager is first built.
     */
    private static final String TWX_INITIAL_PAGE_NUMBER = "initialPageNumber";

    /**
     * Puts every input into the fragment arguments, where Android keeps them across fragment
     * recreation; currentPageNumber becomes the pager's starting item.
     */
    public static TWXDetailPageArticle newInstance(int index, TWXProject project, TWXCollection collection, TWXCollectionStyle type, String contentItemId, int currentPageNumber) {
        TWXDetailPageArticle fragment = new TWXDetailPageArticle();
        Bundle bundle = new Bundle();
        bundle.putParcelable("project", project);
        bundle.putParcelable("collection", collection);
        bundle.putParcelable("style", type);
        bundle.putString("contentItemId", contentItemId);
        bundle.putInt(TWX_INITIAL_PAGE_NUMBER, currentPageNumber);
        bundle.putInt("position", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns 0 until a pages view exists.
     */
    public int getCurrentPageNumber() {
        return pagesView != null ? pagesView.getCurrentPage() : 0;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes a visible overlay and reports the press as handled; otherwise it returns
        // false and leaves the press to the caller.
        if (overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {
            closeOverlay();
            return true;
        }
        return false;
    }

    @Override
    public void onUnload() {
        // When the page loses focus, the pages view is reset and any movie or web view in the
        // overlay is paused.
        super.onUnload();
        isFocussed = false;
        if(pagesView != null){
            pagesView.onReset(false, this);
        }
        if(overLayView instanceof TWXMoviePlayer){
            ((TWXMoviePlayer) overLayView).pause();
        }else if(overLayView instanceof TWXWebView){
            ((TWXWebView)overLayView).onPause();
            ((TWXWebView)overLayView).pauseTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses rather than resets, so the onLoad run later by onResume can carry on from the
        // same state.
        if(pagesView != null){
            pagesView.onPause();
        }
        if(overLayView instanceof TWXMoviePlayer){
            ((TWXMoviePlayer) overLayView).pause();
        }else if(overLayView instanceof TWXWebView){
            ((TWXWebView)overLayView).onPause();
            ((TWXWebView)overLayView).pauseTimers();
        }
    }

    private void changeToCorrectNavigation(){
        // Navigation tools are hidden only when the detail pager currently shows this page.
        if (detailViewPager.isFragmentVisible(this)) {
            onDetailPageHideNavigationTools();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Resumes the pages, records a view of the current page and re-reports any exception the
        // controller stored, so an article error appears when the page becomes active.
        isFocussed = true;
        if(pagesView != null){
            pagesView.onResume();
            TWXAnalyticsService.getInstance(context).trackContentItemIdView(project, collection, contentItem, pagesView.getCurrentPage());
        }
        changeToCorrectNavigation();
        if(adapterListener instanceof TWXPageCollectionViewController && ((TWXPageCollectionViewController)adapterListener).getArticleException() != null){
            adapterListener.onArticlePageException(((TWXPageCollectionViewController)adapterListener).getArticleException());
        }
        if(overLayView instanceof TWXMoviePlayer){
            ((TWXMoviePlayer) overLayView).resume();
        }else if(overLayView instanceof TWXWebView){
            ((TWXWebView)overLayView).onResume();
            ((TWXWebView)overLayView).resumeTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page that was loaded before the pause runs onLoad again; other pages stay idle.
        if(isFocussed){
            onLoad();
        }
    }

    @Override
    protected void onCreateLoadView() {
        // The load view replaces the content, so these references are cleared; with pagesView left
        // set, displayIndesignArticle could treat the old views as still showing and skip the
        // rebuild.
        refreshLayout = null;
        pagesView = null;
        overlayLayout = null;
        super.onCreateLoadView();
    }

    @Override
    protected void onCreateErrorView() {
        // Cleared for the same reason as in onCreateLoadView, so a later successful load builds
        // fresh views.
        refreshLayout = null;
        pagesView = null;
        overlayLayout = null;
        super.onCreateErrorView();
    }

    @Override
    protected void onCreateContentCompleteView() {
        // First pass, with no data: shows the load view and starts the parse task, whose callback
        // stores the results and calls this method again. Second pass: draws only when the layout
        // already has a positive size; otherwise the layout-change listener draws later.
        if (article == null || publication == null) {
            if (!isParsingXml) {
                onCreateLoadView();
                isParsingXml = true;
                new TWXArticleXmlProcessTask(getActivity(), this).execute(contentItem);
            }
        } else {
            if (fragmentWidth > 0 && fragmentHeight > 0 && !isParsingXml) {
                displayIndesignArticle();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity supplies the refresh and web custom-view callbacks when it implements
        // PageListener; otherwise listener stays null.
        if (getActivity() instanceof PageListener) {
            listener = (PageListener) getActivity();
        }
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                closeOverlay();
                return true;
            }
        });
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // add onLayoutChangeListener to find out when mainLayout has gained its width and height.
        if (mainLayout != null) {
            // Runs on every layout pass but redraws only when the size really changed and the data
            // is loaded. For example, turning a 1280x720 layout into 720x1280 calls
            // displayIndesignArticle, which picks the other orientation's pages.
            mainLayout.addOnLayoutChangeListener((View v1, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) -> {
                int height = bottom - top;
                int width = right - left;
                if (height != fragmentHeight || width != fragmentWidth) {
                    fragmentWidth = width;
                    fragmentHeight = height;
                    if (article != null && publication != null) {
                        if(!isParsingXml){
                            displayIndesignArticle();
                        }
                    }
                }
            });
        }
        return layout;
    }

    @Override
    public void onArticleAndPublicationLoaded(TWXArticle article, TWXPublication publication, File articleFile) {
        this.article = article;
        this.publication = publication;
        this.articleFile = articleFile;
        isParsingXml = false;
        onCreateContentCompleteView();
    }

    @Override
    public void setDimensions(int width, int height) {
        // The scale in displayIndesignArticle divides by these values, so they must be set before
        // the article is drawn.
        xmlWidth = width;
        xmlHeight = height;
    }

    @Override
    public void OnArticleAndPublicationError(Exception e) {
        // The exception is logged, and its localized message is shown through the content error
        // view.
        TWXLogger.error(e);
        onContentItemError(e.getLocalizedMessage());
    }

    /**
     * Returns the height, in XML pixels, to leave out when fitting. It is 20 for the 1024x768 type
     * when the publication shows a status bar, 0 for the 568x320, 667x375 and 736x414 types and
     * for an unknown type, and 48 for any other known type.
     */
    private int getXmlCorrection(TWXPublication publication) {
        int correction = 0;
        TWXPublicationUtil.XmlTypes xmlType = TWXPublicationUtil.getPublicationXmlType(publication.getPublicationXml());
        if (xmlType == null) {
            return correction;
        }
        if (xmlType.getName().equalsIgnoreCase("1024x768")) {
            boolean show = false;
            // If reading the flag fails, the failure is logged and treated as no status bar.
            try {
                show = publication.isShowStatusBar();
            } catch (Exception e) {
                TWXLogger.error("Failed to get isShowStatusBar", e);
            }
            correction = show ? 20 : 0;
        } else if (xmlType.getName().equalsIgnoreCase("568x320") || xmlType.getName().equalsIgnoreCase("667x375") || xmlType.getName().equalsIgnoreCase("736x414")) {
            correction = 0;
        } else {
            correction = 48;
        }
        return correction;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addDefaultViews() {
        super.onCreateContentCompleteView();
        // we do not need the default loading and error views.
        errorLayout = null;
        loadingLayout = null;
        overlayLayout = new ConstraintLayout(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, maximum elevation draws the overlay above the refresh container
            // that is added after it.
            overlayLayout.setElevation(Float.MAX_VALUE);
        }
        // The overlay consumes every touch, so nothing reaches the pages beneath it.
        overlayLayout.setOnTouchListener((v, event) -> onOverlayTouch(event));
        overlayLayout.setBackgroundColor(Color.argb(175, 0, 0, 0));
        overlayLayout.setVisibility(View.GONE);
        mainLayout.addView(overlayLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        // A pull asks the host to refresh, and the spinner stops when the host calls back.
        refreshLayout.setOnRefreshListener(()-> listener.refresh(()-> refreshLayout.setRefreshing(false)));
        mainLayout.addView(refreshLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void displayIndesignArticle() {
        if (getActivity() == null) {
            return;
        }
        fragmentWidth = mainLayout.getWidth();
        fragmentHeight = mainLayout.getHeight();
        // A square layout counts as portrait.
        isPortrait = fragmentWidth <= fragmentHeight ? true : false;
        int itemCorrection = 0;
        if(publication != null){
            itemCorrection = getXmlCorrection(publication);
        }
        // The scale fits the XML page into the fragment, with the XML axes swapped in portrait.
        // Landscape example: a 1280x720 fragment, 1024x768 XML and correction 20 give min(1.25,
        // 720/748≈0.963)≈0.963. Portrait example: a 720x1280 fragment gives min(720/768≈0.938,
        // 1280/1004≈1.275)≈0.938.
        double scale;
        if (isPortrait) {
            scale = Math.min((double) fragmentWidth / xmlHeight, (double) fragmentHeight / (xmlWidth - itemCorrection));
        } else {
            scale = Math.min((double) fragmentWidth / xmlWidth, (double) fragmentHeight / (xmlHeight - itemCorrection));
        }

        // The page list follows the device orientation reported by TWXDeviceKit, while the scale
        // above follows the shape of the fragment itself.
        ArrayList<TWXPage> pages = getCorrectPages(article, TWXDeviceKit.isPortrait(context));

        if(pages == article.getLandscapePages()){
            TWXLogger.debug("TWXPage Info (pages:"+pages.size()+",isPortrait"+isPortrait+"pages:landscape pages)");
        }else {
            TWXLogger.debug("TWXPage Info (pages:"+pages.size()+",isPortrait"+isPortrait+"pages:portait pages)");
        }

        // An unchanged page list returns early, keeping the current view with its current layout
        // and scale.
        if (pagesView != null && pagesView.areTheSamePages(pages)) {
            return; // same pages are already showing, no reset needed
        }
        if (pagesView != null) {
            pagesView.onReset(false, this);
        }

        if (pages.size() > 0) {
            // The layout size is the first page's scaled size, clamped to the fragment in each
            // dimension and centred. For example, a 1300x700 page in a 1280x720 fragment gets
            // 1280x700.
            RelativeLayout.LayoutParams params;
            if (fragmentWidth < pages.get(0).getWidth(scale)) {
                if (fragmentHeight < pages.get(0).getHeight(scale)) {
                    params = new RelativeLayout.LayoutParams(fragmentWidth, fragmentHeight);
                } else {
                    params = new RelativeLayout.LayoutParams(fragmentWidth, pages.get(0).getHeight(scale));
                }
            } else {
                if (fragmentHeight < pages.get(0).getHeight(scale)) {
                    params = new RelativeLayout.LayoutParams(pages.get(0).getWidth(scale), fragmentHeight);
                } else {
                    params = new RelativeLayout.LayoutParams(pages.get(0).getWidth(scale), pages.get(0).getHeight(scale));
                }
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            //SHOW SINGLE ARTICLE PAGE
            if (pages.size() == 1 && !(pagesView instanceof TWXPageCollectionView)) {
                // This branch runs when there is exactly one page and the current view is not
                // already a single-page collection view; every other case goes to the pager
                // branch.
                addDefaultViews();
                TWXPage page = pages.get(0);
                TWXPageCollectionView pageCollectionView = new TWXPageCollectionView(context);
                pageCollectionView.setScale(scale);
                adapterListener = new TWXPageCollectionViewController(getActivity(), this,  detailViewPager, pool, articleFile, pageCollectionView, project, collection, contentItem, getContentItemLocalFolder(), this, listener);
                TWXArticleRecyclerPageAdapter adapter = new TWXArticleRecyclerPageAdapter(context, page, adapterListener);
                // Long pages get scroll direction 0; all other pages get 3.
                if (page.isLongPage()) {
                    pageCollectionView.setScrollDirection(0);
                } else {
                    pageCollectionView.setScrollDirection(3);
                }
                pageCollectionView.setOnClickListener(this);
                pageCollectionView.setRecycledViewPool(pool);
                pageCollectionView.setAdapter(adapter);
                pagesView = pageCollectionView;
                RelativeLayout rl = new RelativeLayout(context);
                rl.addView((View) pagesView, params);
                // Touches on the full-size wrapper are forwarded to the smaller centred view, so
                // swipes that start outside its bounds still reach it.
                rl.setOnTouchListener((v, event) -> pageCollectionView.dispatchTouchEvent(event));
                refreshLayout.addView(rl, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                //SHOW MULTIPLE ARTICLE PAGES
            } else {
                // A pager is built only when the current view isn't one; an existing pager is
                // resized, rescaled and given the new pages instead.
                if (!(pagesView instanceof TWXArticlePageViewPager)) { // if not yet a pagerview showing
                    addDefaultViews();
                    TWXArticlePageViewPager pageViewpager = new TWXArticlePageViewPager(context);
                    adapterListener = new TWXPageCollectionViewController(getActivity(), this,  detailViewPager, pool, articleFile, pageViewpager, project, collection, contentItem, getContentItemLocalFolder(), this, listener);
                    TWXArticleViewPagerAdapter adapter = new TWXArticleViewPagerAdapter(context, pages, pageViewpager, adapterListener);
                    adapter.setScale(scale);
                    pageViewpager.setScale(scale);
                    pageViewpager.setAdapter(adapter);
                    pageViewpager.setOnClickListener(this);
                    pageViewpager.setRecycledViewPool(pool);
                    // Each page that the pager reports as new is recorded as a view of that page.
                    pageViewpager.setOnNewPageListener(page -> {
                        TWXAnalyticsService.getInstance(context).trackContentItemIdView(project, collection, contentItem, page);
                    });
                    if (getArguments() != null) {
                        // Starts on the page stored by newInstance or by an earlier scrollToPage.
                        pageViewpager.setCurrentItem(getArguments().getInt(TWX_INITIAL_PAGE_NUMBER));
                    }
                    pagesView = pageViewpager;
                    RelativeLayout rl = new RelativeLayout(context);
                    rl.setOnTouchListener((v, event) -> pageViewpager.dispatchTouchEvent(event));
                    rl.addView((View) pagesView, params);
                    refreshLayout.addView(rl, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                } else { // if already a pagerview showing
                    pagesView.setLayoutParams(params);
                    pagesView.setScale(scale);
                    pagesView.refreshPages(pages);
                }
            }
        } else {
            // The error is posted to the main layout's queue instead of being shown directly.
            mainLayout.post(() -> {
                if(getContext()!=null){ // the fragment may be detached by the time this runs
                    TWXLogger.debug("TWXPage Info Error:"+getResources().getString(R.string.error_content_not_available));
                    onContentItemError(getResources().getString(R.string.error_content_not_available));
                }
            });
        }
    }

    /**
     * Always returns true, consuming the event even when the detector doesn't act on it.
     */
    private boolean onOverlayTouch(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * When the preferred list is null, the other orientation's list is used; a portrait device
     * with only landscape pages gets the landscape pages. Returns null when both lists are null.
     */
    private ArrayList<TWXPage> getCorrectPages(TWXArticle article, boolean isPortrait) {
        if (isPortrait) {
            return article.getPortraitPages() == null ? article.getLandscapePages() : article.getPortraitPages();
        } else {
            return article.getLandscapePages() == null ? article.getPortraitPages() : article.getLandscapePages();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the current controller before the shared pool is cleared.
        if (adapterListener instanceof TWXPageCollectionViewController) {
            ((TWXPageCollectionViewController) adapterListener).onDestroy();
        }
        pool.clear();
    }

    //****INTERFACE CLASSES*****

    public interface PageListener extends TWXWebView.CustomViewListener {
        /**
         * Asks the host to refresh; the host calls the callback when done, which stops the
         * spinner.
         */
        void refresh(TWXCallback callback);
    }

    //****CLICK LISTENERS****

    @Override
    public void onClick(View view) {
        // Taps on the pages toggle the navigation tools only while no overlay is visible.
        if (overlayLayout == null || overlayLayout.getVisibility() != View.VISIBLE) {
            onDetailPageToggleNavigationTools();
        }
    }


    //****PUBLIC PAGE VIEW HOLDER METHODS*****

    public void scrollToPage(int pageNumber) {
        // With no pages view yet, the number is stored in the arguments, and a pager built later
        // opens on that page.
        if (pagesView != null) {
            pagesView.showPage(pageNumber, true);
        } else if (getArguments() != null) {
            getArguments().remove(TWX_INITIAL_PAGE_NUMBER);
            getArguments().putInt(TWX_INITIAL_PAGE_NUMBER, pageNumber);
        }
    }

    //****HELPER INTERFACE CLASS FOR TWXPageCollectionViewController****

    @Override
    public int getFragmentWidth() {
        // Sizes reported to the controller; they stay 0 until the first layout.
        return fragmentWidth;
    }

    @Override
    public int getFragmentHeight() {
        return fragmentHeight;
    }

    @Override
    public void showOverLay(View view, int width, int height, int alignment, int color, TWXCallback callback) {
        // Needs overlayLayout and pagesView from displayIndesignArticle. It replaces any earlier
        // overlay content, hides navigation, pauses the pages, locks rotation to the current
        // orientation and disables the detail pager before laying out the view and its close
        // button.
        if (getActivity() == null) {
            return;
        }
        overlayLayout.removeAllViews();
        overLayView = view;
        overlayLayout.setBackgroundColor(color);
        onDetailPageHideNavigationTools();
        pagesView.onPause();
        TWXUtil.lockRotation(this, isPortrait);
        closeCallback = callback;
        if(detailViewPager != null){
            detailViewPager.disable();
        }
        // Fixed ids let the ConstraintSet address the overlay view and the close button; any id
        // the view already had is overwritten.
        view.setId(R.id.container);
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.close_button);
        close.setId(R.id.imageView);
        ConstraintSet set = new ConstraintSet();
        set.constrainHeight(R.id.container, height);
        set.constrainWidth(R.id.container, width);
        // Id 0 stands for the parent, so the view is centred in the overlay.
        set.centerHorizontally(R.id.container, 0);
        set.centerVertically(R.id.container, 0);
        int closeButtonSize = 30;
        // The 30 and 15 are converted by TWXPixelKit.scaledPixel before use.
        closeButtonSize = TWXPixelKit.scaledPixel(closeButtonSize, context);
        int closeButtonMargin = 15;
        closeButtonMargin = TWXPixelKit.scaledPixel(closeButtonMargin, context);
        set.constrainHeight(R.id.imageView, closeButtonSize);
        set.constrainWidth(R.id.imageView, closeButtonSize);
        // alignment: 0, 1, 2 or 3 places the close button relative to the overlay view
        if (alignment == 0) {
            // Alignment 0 places the button in the view's top-left corner, inset by the margin.
            set.connect(R.id.imageView, ConstraintSet.LEFT, view.getId(), ConstraintSet.LEFT, 0);
            set.connect(R.id.imageView, ConstraintSet.TOP, view.getId(), ConstraintSet.TOP, 0);
        } else if (alignment == 2) {
            // Alignment 2 uses the same corner without margins, but shifts the view right and down
            // by half the button size, so the button overhangs the view's corner. For example, a
            // 60px button shifts the view by 30px.
            set.connect(R.id.imageView, ConstraintSet.LEFT, view.getId(), ConstraintSet.LEFT, 0);
            set.connect(R.id.imageView, ConstraintSet.TOP, view.getId(), ConstraintSet.TOP, 0);
            set.setTranslationX(view.getId(), closeButtonSize / 2);
            set.setTranslationY(view.getId(), closeButtonSize / 2);
        } else if (alignment == 1) {
            // Alignment 1 places the button to the left of the view, at the top of the overlay.
            set.connect(R.id.imageView, ConstraintSet.RIGHT, view.getId(), ConstraintSet.LEFT, 0);
            set.connect(R.id.imageView, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        } else if (alignment == 3) {
            // Alignment 3 places the button at the overlay's left edge, just above the view; any
            // other alignment value leaves the button unconnected.
            set.connect(R.id.imageView, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
            set.connect(R.id.imageView, ConstraintSet.BOTTOM, view.getId(), ConstraintSet.TOP, 0);
        }
        if (alignment != 2) {
            set.setMargin(R.id.imageView, ConstraintSet.LEFT, closeButtonMargin);
            set.setMargin(R.id.imageView, ConstraintSet.RIGHT, closeButtonMargin);
            set.setMargin(R.id.imageView, ConstraintSet.TOP, closeButtonMargin);
            set.setMargin(R.id.imageView, ConstraintSet.BOTTOM, closeButtonMargin);
        }
        overlayLayout.setConstraintSet(set);
        overlayLayout.setVisibility(View.VISIBLE);
        overlayLayout.addView(view, new ConstraintLayout.LayoutParams(width, height));
        overlayLayout.addView(close, new ConstraintLayout.LayoutParams(closeButtonSize, closeButtonSize));
        TWXLogger.debug("TWXPage info (show constraintLayout)");
        // Both the close button and a single tap on the overlay end in closeOverlay.
        close.setOnClickListener(view1 -> closeOverlay());
    }

    @Override
    public void closeOverlay() {
        // Undoes showOverLay. It runs the stored callback once and replaces the rotation lock with
        // the project's setting: sensor portrait, sensor landscape, or full sensor when the
        // setting is unset or any other value. It then hides and empties the overlay and resumes
        // the pages, so overlayLayout and pagesView must exist.
        onResetSwiping();
        if(closeCallback != null){
            closeCallback.callback();
            closeCallback = null;
        }
        if (getActivity() != null) {
            if (project.getSupportedOrientations() != null) {
                if (project.getSupportedOrientations().equalsIgnoreCase("portrait")) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else if (project.getSupportedOrientations().equalsIgnoreCase("landscape")) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
        overlayLayout.setVisibility(View.GONE);
        overlayLayout.removeAllViews();
        pagesView.onResume();
    }

    @Override
    public boolean onLoadURL(String url) {
        return super.onLoadURL(url);
    }

}
