package com.allalin.articlelibrary.ui.activities.collection.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.articlelibrary.ui.base.TWXSearchView;
import com.allalin.articlelibrary.ui.collection.TWXCollectionView;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;

/**
 * Search screen (TWXNavigator.navigateToSearch): a search field above the items that match its text,
 * found in the local search database when the project has one, else by the search platform.
 * The results use the search collection and cell styles of the project.
 */
public final class TWXSearchActivity extends TWXBaseActivity implements TWXBaseCollectionAdapter.CollectionAdapterListener, TWXSearchView.OnTextChangedListener {

    private TWXCollectionView collectionView;
    private TWXCollectionStyle style;
    private TWXItemStyle cellStyle;
    private String searchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        project = getIntent().getParcelableExtra("project");
        searchQuery = getIntent().getStringExtra("searchQuery");

        configureWithProject(project, true, translate(R.string.search_title));

        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);

        TWXSearchView searchView = new TWXSearchView(this);
        view.addView(searchView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        collectionView = new TWXCollectionView("search", this, R.string.error_view_nothing_here, R.string.search_no_results, R.string.error_view_refresh, this::search);
        view.addView(collectionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(view);

        TWXDatabaseHelper.executeTask(this, new RoomCallback<Void>() {
            @Override
            public Void executeQuery(TWXDatabase database) {
                style = database.collectionStyleDao().getFromCollectionStyleId(project.getId(), project.getSearchCollectionStyleId());
                cellStyle = database.itemStyleDao().getById(project.getId(), project.getSearchCellStyleId());
                return null;
            }

            @Override
            public void onResult(@Nullable Void result) {
                // starts with the query of the link, then searches again as the text is changed
                ((EditText) searchView.findViewById(R.id.search_txt)).setText(searchQuery);
                searchView.setOnTextChangedListener(TWXSearchActivity.this);
                search();
            }
        });
    }

    private void search() {
        if (style == null) {
            // the project has no search styles: nothing can be shown
            collectionView.onSizeResize(0, true);
            return;
        }
        collectionView.showLoading();
        collectionView.search(this, style, project, cellStyle, searchQuery, this);
    }

    @Override
    public void onTextChanged(TWXSearchView searchView, CharSequence query) {
        searchQuery = query.toString();
        search();
    }

    @Override
    public void onNewSize(int size, boolean isLoading, String loadingText) {
        collectionView.onSizeResize(size, isLoading);
    }

    @Override
    public void onContentItemClicked(TWXContentItem contentItem) {
        TWXDatabaseHelper.executeTask(this, new RoomCallback<TWXCollection>() {
            @Override
            public TWXCollection executeQuery(TWXDatabase database) {
                return database.collectionsDao().getById(contentItem.getCollectionId());
            }

            @Override
            public void onResult(@Nullable TWXCollection collection) {
                TWXNavigator.navigateToContentItem(contentItem, collection, project, 0, TWXSearchActivity.this);
            }
        });
    }

    /**
     * Passes on to the screen below what an opened item asks for (go to the root, navigate up, an error, ...)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        int message = data.getIntExtra(TWXActivityKit.MESSAGE_TAG, TWXActivityKit.MESSAGE_JUST_BACK);
        String error = data.getStringExtra("error");
        if (error != null) {
            TWXActivityKit.finishWithError(error, this);
        } else if (message == TWXActivityKit.MESSAGE_NAVIGATE_UP) {
            int numbersOfBack = data.getIntExtra(TWXActivityKit.MESSAGE_NUMBERS_OF_BACK, -1);
            if (numbersOfBack > 1) {
                TWXActivityKit.finishWithNavigateUp(this, numbersOfBack - 1);
            }
        } else if (message != TWXActivityKit.MESSAGE_JUST_BACK && message != TWXActivityKit.MESSAGE_RELOAD_DATA) {
            TWXActivityKit.finishWithMessage(message, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDatabaseError(Exception exception) {
        TWXAlerter.showError(exception.getMessage(), this);
    }
}
