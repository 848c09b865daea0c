/*
 * Hosts the PDF reader. It reads TWXPdfReaderOptions from the launching intent, themes the window,
 * status bar and action bar from their colors, and optionally asks for storage permission before
 * loading. It then shows either the single-document view fragment or the page-grid fragment in one
 * container. The options object is shared state: its page is written by restore, page changes,
 * search results, bookmarks and grid taps, and read whenever a fragment is created. Menu items
 * depend on currentFragmentId, and the menu is rebuilt after every switch. Search typing is
 * debounced through a Handler before TWXSearchPdf runs, and events are forwarded to the options'
 * handler when one is set.
 */
package com.allalin.pdflibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.Bookmark;
import com.allalin.pdflibrary.list.TWXPageViewAdapter;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;
import com.allalin.pdflibrary.models.TWXPdfSearchItem;
import com.allalin.pdflibrary.models.TWXSearchPdf;

import java.util.List;

public class TWXPdfViewActivity extends AppCompatActivity implements MenuItem.OnActionExpandListener, SearchView.OnQueryTextListener, TWXViewFragment.ViewFragmentListener, TWXPageViewAdapter.TWXPageViewListener {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Result code returned to the caller when the options hold no initialised document.
     */
    private static final int PDF_FAILED_TO_LOAD = 101;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int CURRENT_VIEW_FRAGMENT = 0;
    private static final int CURRENT_PAGE_FRAGMENT = 1;
    private static final int CURRENT_READER_FRAGMENT = 2;
    /**
     * Intent extra under which callers must put the options; without it the activity closes at
     * once.
     */
    public static final String EXTRA_PDF_OPTIONS = "com.allalin.EXTRA_PDF_OPTIONS";
    /**
     * Key for the shown fragment id, read back by loadDocument on recreation.
     */
    private static final String SAVED_INSTANCE_CURRENT_VIEW = "com.allalin.SAVED_INSTANCE_CURRENT_VIEW";
    /**
     * Key for the current page, restored into the options before the fragment is rebuilt.
     */
    private static final String SAVED_INSTANCE_DOCUMENT_PAGE = "com.allalin.SAVED_INSTANCE_DOCUMENT_PAGE";

    private Fragment currentFragment;
    private TWXPdfReaderOptions options;
    /**
     * -1 matches no fragment id, so the first switchToFragment call always commits a transaction.
     */
    private int currentFragmentId = -1;
    /**
     * Styled title built in loadDocument and reapplied each time the view fragment returns.
     */
    private Spannable title;
    private MenuItem searchItem;
    /**
     * Query captured when the search view closes; it is put back into the box on the next focus.
     */
    private String lastSearch = "";

    /**
     * Keeps hue and saturation and scales the HSV value by 0.8, for example value 1.0 becomes 0.8.
     */
    public static int darkenColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;

        return Color.HSVToColor(hsv);
    }

    /**
     * Uses weighted luma (0.299 R + 0.587 G + 0.114 B) and treats a color as light when darkness
     * is below 0.5, that is luma above 127.5. Pure red gives luma 76.2 and darkness 0.70, so it is
     * not light.
     */
    public static boolean colorIsLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        this.supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY);

        DrawerLayout overall = new DrawerLayout(this);

        RelativeLayout contentLayout = new RelativeLayout(this);
        // This id is the container that switchToFragment replaces fragments into.
        contentLayout.setId(R.id.fragment_manager);


        overall.addView(contentLayout);


        super.onCreate(savedInstanceState);
        setContentView(overall);
        options = getIntent().getParcelableExtra
                (EXTRA_PDF_OPTIONS
                );

        // Without options the activity toasts and leaves; the return keeps the code below from
        // dereferencing null.
        if (options == null) {
            Toast.makeText(this, "please include the options", Toast.LENGTH_LONG).show();
            super.onBackPressed();
            return;
        }

        int backgroundColor = options.getBackgroundColor();
        getWindow().getDecorView().setBackgroundColor(backgroundColor);

        int toolbarColor = options.getToolbarColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(toolbarColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission prompt only happens on M and later, and only when the caller sets
            // "ask_permission". When it prompts, loading waits for onRequestPermissionsResult,
            // which passes null, so the saved state is not used on that path.
            if (getIntent().getBooleanExtra("ask_permission", false)) {
                int permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                } else {
                    loadDocument(savedInstanceState);
                }
            } else {
                loadDocument(savedInstanceState);
            }
        } else {
            loadDocument(savedInstanceState);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable
                    (options.getToolbarColor
                            ()));

            // The back arrow is tinted with the toolbar icon color before it becomes the up
            // indicator.
            if (getSupportActionBar() != null && options.showBackButton()) {
                Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
                upArrow.setColorFilter(options.getToolbarIconTintColor(), PorterDuff.Mode.SRC_IN);

                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // The status bar gets a darkened background color, replacing the toolbar color set above.
        int statusBarColor = darkenColor(backgroundColor);
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean colorIsLight = colorIsLight(statusBarColor);
            // On M and later, a dark color needs light icons. The light-status-bar flag is cleared
            // by XOR only when it is set, since XOR on a clear flag would turn it on.
            if (!colorIsLight) {
                window.setStatusBarColor(statusBarColor);
                boolean isLight = (decorView.getSystemUiVisibility() &
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                        == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (isLight) {
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                            ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                // On a light color the flag is set, so the status bar icons draw dark.
                window.setStatusBarColor(statusBarColor);
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean colorIsLight = colorIsLight(statusBarColor);
            if (!colorIsLight) {
                window.setStatusBarColor(statusBarColor);
            } else {
                window.setStatusBarColor(statusBarColor);
            }
        }
    }

    /**
     * Loading goes ahead only when the options carry a document that isInited reports ready. On
     * recreation, the saved page is stored before switching so the new fragment is built on that
     * page. A fresh start shows the view fragment with the toolbar hidden.
     */
    private void loadDocument(Bundle savedInstanceState) {
        if (options.getDoc() != null && options.isDocInited()) {
            if (savedInstanceState != null) {
                int savedFragmentId = savedInstanceState.getInt(SAVED_INSTANCE_CURRENT_VIEW);
                int savedPage = savedInstanceState.getInt(SAVED_INSTANCE_DOCUMENT_PAGE);
                options.setPage(savedPage);
                switchToFragment(savedFragmentId);
            } else {
                switchToFragment(CURRENT_VIEW_FRAGMENT);
                setToolbarVisibility(false);
            }

            if (getSupportActionBar() != null) {
                title = new SpannableString(options.getTitle());
                // The color, optional font and size spans are added only to a non-empty title.
                if (!TextUtils.isEmpty(title)) {
                    title.setSpan(new ForegroundColorSpan(options.getToolbarTextColor()), 0, title.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    if (options.getTitleTypefacePath() != null) {
                        // Anonymous span that loads the typeface from the given file on the first
                        // draw or measure and reuses it afterwards.
                        TypefaceSpan customFontSpan = new TypefaceSpan("") {
                            private Typeface customTypeface;

                            @Override
                            public void updateDrawState(TextPaint textPaint) {
                                applyCustomTypeFace(textPaint);
                            }

                            @Override
                            public void updateMeasureState(TextPaint textPaint) {
                                applyCustomTypeFace(textPaint);
                            }

                            private void applyCustomTypeFace(Paint paint) {
                                try {
                                    if (customTypeface == null) {
                                        customTypeface = Typeface.createFromFile(options.getTitleTypefacePath());
                                    }

                                    Typeface oldTypeFace = paint.getTypeface();
                                    int oldTypeStyle = oldTypeFace == null ? 0 : oldTypeFace.getStyle();
                                    // These are style bits the paint asks for that the custom face
                                    // lacks. For example, paint BOLD (1) with a normal face (0)
                                    // gives 1 & ~0 = 1, so bold is faked; italic is faked with a
                                    // -0.25 skew.
                                    int fakeStyleFlags = oldTypeStyle & ~customTypeface.getStyle();
                                    if ((fakeStyleFlags & Typeface.BOLD) != 0) {
                                        paint.setFakeBoldText(true);
                                    }
                                    if ((fakeStyleFlags & Typeface.ITALIC) != 0) {
                                        paint.setTextSkewX(-0.25f);
                                    }

                                    paint.setTypeface(customTypeface);
                                } catch (RuntimeException e) {
                                    Log.e(getClass().getName(), e.toString());
                                }
                            }
                        };
                        title.setSpan(customFontSpan, 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    title.setSpan(new RelativeSizeSpan(options.getTitleSize()), 0, title.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                getSupportActionBar().setTitle(title);
            }
        } else {
            // The result code is set before finish so the caller receives it.
            setResult(PDF_FAILED_TO_LOAD);
            finish();
            Toast.makeText(this, "Could not load the pdf", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_INSTANCE_DOCUMENT_PAGE, options.getPage());
        outState.putInt(SAVED_INSTANCE_CURRENT_VIEW, currentFragmentId);
    }

    /**
     * If the id is already shown, no transaction is made, but the menu is still rebuilt. The grid
     * shows the toolbar, clears the title and hides the up button; the view restores both.
     * currentFragmentId is updated before commit, so the menu rebuilt afterwards sees the new id.
     */
    private void switchToFragment(int id) {
        if (this.currentFragmentId != id) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

            switch (id) {
                case CURRENT_PAGE_FRAGMENT:
                    currentFragment = TWXPageFragment.newInstance(options);
                    setToolbarVisibility(true);
                    options.getHandler().onOverviewPressed();
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle
                                ("");
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    }
                    break;
                case CURRENT_VIEW_FRAGMENT:
                    currentFragment = TWXViewFragment.newInstance(options);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle
                                (title);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    }
                    break;
            }
            currentFragmentId = id;
            fragmentTransaction.replace(R.id.fragment_manager, currentFragment);
            fragmentTransaction.commit();
        }
        // Rebuilding the menu calls onCreateOptionsMenu, whose item visibility reads
        // currentFragmentId.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pdfview, menu);

        // Kept in a field because onCloseSearchView needs its action view later.
        searchItem = menu.findItem(R.id.action_search);
        MenuItem tocItem = menu.findItem(R.id.action_toc);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        MenuItem overviewItem = menu.findItem(R.id.action_overview);
        MenuItem cancelItem = menu.findItem(R.id.action_cancel);

        changeColorMenuItem(searchItem);
        changeColorMenuItem(tocItem);
        changeColorMenuItem(shareItem);
        changeColorMenuItem(overviewItem);
        changeColorMenuItem(cancelItem);

        // On focus the last query is put back into the box without being submitted.
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                   searchView.setQuery(lastSearch, false);
                }
            }

        });
        // The inner views of the AppCompat SearchView are looked up by their library ids so they
        // can be tinted.
        EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        ImageView searchClose = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        ImageView searchMag = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);

        Drawable searchCloseIcon = searchClose.getDrawable();
        // mutate gives this icon its own state, so the color filter does not spread to other users
        // of the same drawable.
        searchCloseIcon.mutate();
        searchCloseIcon.setColorFilter(options.getToolbarIconTintColor(), PorterDuff.Mode.SRC_IN);
        Drawable searchMagIcon = searchMag.getDrawable();
        searchMagIcon.mutate();
        searchMagIcon.setColorFilter(options.getToolbarIconTintColor(), PorterDuff.Mode.SRC_IN);
        searchEditText.setTextColor(options.getToolbarIconTintColor());
        searchEditText.setHintTextColor(options.getToolbarIconTintColor());
        searchView.setOnQueryTextListener(this);
        searchItem.setOnActionExpandListener(this);

        Toolbar mActionBarToolbar = (Toolbar) findViewById
                (R.id.action_bar);

        // Every toolbar child that uses Toolbar layout params is centered vertically.
        if (mActionBarToolbar != null) {
            for (int i = 0; i < mActionBarToolbar.getChildCount(); ++i) {
                View toolbarIcon = mActionBarToolbar.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = toolbarIcon
                        .getLayoutParams();
                if (layoutParams instanceof Toolbar.LayoutParams) {
                    ((Toolbar.LayoutParams) layoutParams).gravity = Gravity
                            .CENTER_VERTICAL;
                }
            }
        }
        // Share, search and overview appear only in the view fragment and only when the options
        // enable them.
        if (!options.isToolbarShareButtonVisible
                () || currentFragmentId != CURRENT_VIEW_FRAGMENT) {
            shareItem.setVisible(false);
        }
        if (!options.isToolbarSearchButtonVisible
                () || currentFragmentId != CURRENT_VIEW_FRAGMENT) {
            searchItem.setVisible(false);
        }
        if (!options.isToolbarOverviewButtonVisible
                () || currentFragmentId != CURRENT_VIEW_FRAGMENT) {
            overviewItem.setVisible(false);
        }
        // The contents item needs the option enabled, the view fragment, a document, and a root
        // bookmark with children. A PDFException while reading bookmarks hides it too.
        try {
            if (!options.isToolbarTableOfContentVisibe
                    () || currentFragmentId != CURRENT_VIEW_FRAGMENT || options
                    .getDoc
                            () == null || !options.getDoc().getRootBookmark().hasChild()) {
                tocItem.setVisible(false);
            }
        } catch (PDFException e) {
            tocItem.setVisible(false);
        }
        // Cancel appears only in the grid, where it returns to the view.
        if (currentFragmentId != CURRENT_PAGE_FRAGMENT) {
            cancelItem.setVisible(false);
        }

        return true;
    }

    /**
     * Items without an icon are left unchanged.
     */
    private void changeColorMenuItem(MenuItem item) {
        if (item.getIcon() != null) {
            Drawable searchIcon = item.getIcon();
            searchIcon.mutate();
            searchIcon.setColorFilter(options.getToolbarIconTintColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The share click is passed to the handler; the contents item toggles the view fragment's
        // contents panel.
        if (id == R.id.action_share) {
            if (options.getHandler() != null) {
                options.getHandler().onShareButtonClicked(this);
            }
        } else if (id == R.id.action_toc && currentFragment instanceof TWXViewFragment) {
            ((TWXViewFragment) currentFragment).setVisibilityToc(!((TWXViewFragment) currentFragment).isTocVisible());
        } else if (id == R.id.action_overview) {
            switchToFragment(CURRENT_PAGE_FRAGMENT);
            if (options.getHandler() != null) {
                options.getHandler().onOverviewPressed();
            }

        } else if (id == R.id.action_cancel) {
            switchToFragment(CURRENT_VIEW_FRAGMENT);
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        // Every item, handled or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expanding search hides the contents panel, and returning true lets the expansion happen.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (currentFragment instanceof TWXViewFragment) {
            ((TWXViewFragment) currentFragment).setVisibilityToc(false);
        }
        return true;
    }

    /**
     * Collapsing search closes the fragment's search with false; returning true lets the collapse
     * happen.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (currentFragment instanceof TWXViewFragment) {
            ((TWXViewFragment) currentFragment).closeSearch(false);
        }
        return true;
    }

    /**
     * Back from the grid returns to the view; only from the view does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (currentFragmentId != CURRENT_VIEW_FRAGMENT) {
            switchToFragment(CURRENT_VIEW_FRAGMENT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        // A denial makes the activity leave. Any other result loads with no saved state, so the
        // view fragment starts fresh.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults[0] ==
                PackageManager.PERMISSION_DENIED) {
            // If permission is denied, we cannot open any file
            super.onBackPressed();
        } else {
            loadDocument(null);
        }
    }

    /**
     * Debounce delay in ms; each keystroke posts a check this long after it.
     */
    private final long delay = 1000;
    private final Handler handler = new Handler();
    private long last_text_edit = 0;
    private String searchtext = "";
    private final Runnable input_finish_checker = new Runnable() {
        public void run() {
            // A check searches only if no keystroke came in the 500 ms before it runs, and only
            // for more than 2 characters. For example, with edits at 0 and 700 ms, the check at
            // 1000 sees 1000 < 1200 and skips, and the check at 1700 searches the latest text.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500) && searchtext.length() > 2) {
                // Results go to the view fragment only if it is still shown; search exceptions go
                // to the handler.
                TWXSearchPdf.search(options.getDoc(), new TWXSearchPdf.SearchPdfListener() {
                    @Override
                    public void onListLoaded(List<TWXPdfSearchItem> result) {
                        if (currentFragment instanceof TWXViewFragment) {
                            ((TWXViewFragment) currentFragment).onSearchUpdated(result);
                        }
                    }

                    @Override
                    public void onException(PDFException e) {
                        if (options.getHandler() != null) {
                            options.getHandler().onPDFException(e, getBaseContext());
                        }
                    }
                }, searchtext);
            }
        }
    };

    @Override
    public boolean onQueryTextChange(String newText) {
        // With more than 2 characters, old results are cleared with null and a check is scheduled.
        // Shorter text, while the view fragment is shown, cancels pending checks and closes
        // search.
        if (newText.length() > 2) {
            if (currentFragment instanceof TWXViewFragment) {
                ((TWXViewFragment) currentFragment).onSearchUpdated(null);
            }
            last_text_edit = System.currentTimeMillis();
            handler.postDelayed(input_finish_checker, delay);
        } else {
            if (currentFragment instanceof TWXViewFragment) {
                ((TWXViewFragment) currentFragment).setVisibilityToc(false);
                handler.removeCallbacks(input_finish_checker);
                ((TWXViewFragment) currentFragment).closeSearch(false);
            }
        }
        // Stored after scheduling, which is fine because the runnable reads searchtext only when
        // it runs.
        searchtext = newText;
        if (options.getHandler() != null) {
            options.getHandler().onSearchTextUpdate();
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * Saves the query for the next focus. An expanded search view is collapsed; otherwise the
     * superclass back is used, which skips this activity's own fragment-switching back logic.
     */
    @Override
    public void onCloseSearchView() {
        SearchView searchView = (SearchView) searchItem.getActionView();
        lastSearch = searchView.getQuery().toString();

        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting closes the fragment's search with true, and returning true marks the query as
        // handled.
        if (currentFragment instanceof TWXViewFragment) {
            ((TWXViewFragment) currentFragment).closeSearch(true);
        }
        return true;
    }

    @Override
    public void onOpenSearchView() {
    }

    /**
     * The shared page is updated first, so fragments created later open on it, and then a shown
     * view fragment jumps there.
     */
    private void goToPage(int index) {
        options.setPage(index);
        if (currentFragment instanceof TWXViewFragment) {
            ((TWXViewFragment) currentFragment).goToPage(index);
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onSearchItemClicked(TWXPdfSearchItem item) {
        goToPage(item.getPageNumber());
    }

    @Override
    public void onOpenTocView() {
        if (currentFragment instanceof TWXViewFragment) {
            ((TWXViewFragment) currentFragment).closeSearch(true);
        }
    }

    @Override
    public void onCloseTocView() {
    }

    @Override
    public void onPageChanged(int page) {
        // Negative pages are ignored. The handler is notified only when a document exists, and the
        // page is stored for later fragment creation.
        if (page < 0) {
            return;
        }
        if (options.getHandler() != null && options.getDoc() != null) {
            options.getHandler().onPageChanged();
        }
        options.setPage(page);
    }

    /**
     * Toolbar visibility is paired with the view fragment's page numbering, shown and hidden
     * together.
     */
    private void setToolbarVisibility(boolean visible) {
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
                if (currentFragment instanceof TWXViewFragment) {
                    ((TWXViewFragment) currentFragment).showPageNumbering();
                }
            } else {
                getSupportActionBar().hide();
                if (currentFragment instanceof TWXViewFragment) {
                    ((TWXViewFragment) currentFragment).hidePageNumnering();
                }
            }
        }
    }

    /**
     * Tapping the document flips the toolbar between shown and hidden.
     */
    private void changeToolbarVisibility() {
        if (getSupportActionBar() != null) {
            setToolbarVisibility(!getSupportActionBar().isShowing());
        }
    }

    @Override
    public void onDocumentClicked() {
        changeToolbarVisibility();
    }

    @Override
    public void onTocItemListenerClicked(Bookmark item) {
        Bookmark bookmark = item;
        try {
            // Bookmarks without a destination are ignored. Otherwise the handler is notified and
            // the contents panel is hidden before the page index is resolved against the action's
            // document.
            if (bookmark == null || bookmark.getDestination() == null) {
                return;
            }

            options.getHandler().onBookmarkPressed();
            if (currentFragment instanceof TWXViewFragment) {
                ((TWXViewFragment) currentFragment).setVisibilityToc(false);
            }
            int index = bookmark.getDestination().getPageIndex(bookmark.getAction().getDocument());
            goToPage(index);

        } catch (PDFException e) {
            // A PDFException while resolving a bookmark is only printed, and the page stays as it
            // was.
            e.printStackTrace();
        }
    }

    @Override
    public void onPagePressed(int index) {
        if (options.getHandler() != null) {
            options.getHandler().onPagePressed();
        }

        // The page is stored before switching, so the view fragment created by the switch opens on
        // the tapped page.
        goToPage(index);
        switchToFragment(CURRENT_VIEW_FRAGMENT);
    }

    @Override
    public void onPDFError(PDFException e) {
        if (options.getHandler() != null) {
            options.getHandler().onPDFException(e, this);
        }
    }
}
