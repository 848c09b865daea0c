/*
 * Hamburger-menu panel built on the collection view. The constructor places the list and empty
 * view above a bottom bar one action-bar height tall, which holds left, centre and right button
 * slots. configureMenuView then loads the project's menu collection and its style in a database
 * task. On the result it rebuilds the bar's buttons when the nav-bar colours or offline mode
 * differ from myProject, creates the layout adapter on first use, and passes it the collection and
 * style. Buttons and the refresh action report to the hosting browse or detail activity through
 * dismissAction.
 */
package com.allalin.articlelibrary.ui.menu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.detail.TWXDetailCollectionActivity;
import com.allalin.articlelibrary.ui.collection.TWXCollectionView;
import com.allalin.articlelibrary.ui.collection.base.adapter.TWXBaseCollectionAdapter;
import com.allalin.articlelibrary.ui.collection.browse.adapter.TWXCollectionViewLayoutAdapter;

/**
 * Class that inherits from the TWXCollectionView to parse a specific collection (menu).
 *
 */

public class TWXMenuView extends TWXCollectionView {

	/**
	 * Project that the next result is compared against: its three nav-bar colours and offline flag
	 * decide whether the bottom bar and empty view are set up again.
	 */
	private TWXProject myProject;
	/**
	 * Full-width strip that only supplies the background colour; the three slot containers below
	 * are siblings laid over it, not its children.
	 */
	private final LinearLayout bottomBar;
	private final LinearLayout bottomBarLeft;
	private final LinearLayout bottomBarCenter;
	private final LinearLayout bottomBarRight;

	/**
	 * Sets up the view and the background(clickListener), add the bottomMenuBar for two buttons(reload, settings)
	 *
	 * @param act             AppCompatActivity to which this view is attached.
	 * @param viewType        The kind of screen hosting the menu ("detail" adds a top margin).
	 * @param project         The project from which to read the hamburger menu.
	 */
	public TWXMenuView(final AppCompatActivity act, String viewType, TWXProject project) {
		// The lambda asks the host activity to dismiss with "reload". The browse activity takes
		// one argument and the detail activity takes an extra null; any other activity type gets
		// no call.
		super("menu", act, R.string.error_view_nothing_here, R.string.error_view_no_articles_in_collection, R.string.error_view_refresh, () -> {
			if (act instanceof TWXBrowseCollectionActivity) {
				((TWXBrowseCollectionActivity) act).dismissAction("reload");
			} else if (act instanceof TWXDetailCollectionActivity) {
				((TWXDetailCollectionActivity) act).dismissAction("reload", null);
			}
		});

		project.getHamburgerMenuWidth();
		// An empty listener still makes the panel clickable, so taps on blank areas are consumed
		// instead of reaching views behind the menu.
		this.setOnClickListener(v -> {
		});

		setGravity(Gravity.END);
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A null viewType throws here. For "detail" the list gets a top and a bottom margin of one
		// action-bar height; any other value gets only the bottom margin, which keeps the list
		// above the bottom bar.
		if (viewType.equals("detail")) {
			params0.setMargins(0, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(act), act), 0, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(act), act));
		} else {
			params0.setMargins(0, 0, 0, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(act), act));
		}
		// Both views share the same LayoutParams object, so any later change to it moves both.
		emptyView.setLayoutParams(params0);
		recyclerView.setLayoutParams(params0);

		/* Bottom Bar */
		bottomBar = new LinearLayout(act);
		// Height matches the bottom margin set above, so the list ends exactly where the bar
		// begins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(act), act));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bottomBar, params);

		bottomBarLeft = new LinearLayout(act);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(act), act));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Keeps the left slot 5 scaled pixels in from the edge; the right slot mirrors this with
		// an end margin.
		params.setMarginStart(TWXPixelKit.scaledPixel(5, act));
		addView(bottomBarLeft, params);

		bottomBarCenter = new LinearLayout(act);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(act), act));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// CENTER_IN_PARENT together with ALIGN_PARENT_BOTTOM places the centre slot horizontally
		// centred on the bottom row.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(bottomBarCenter, params);

		bottomBarRight = new LinearLayout(act);
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TWXPixelKit.scaledPixel(TWXDeviceKit.getActionBarHeight(act), act));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMarginEnd(TWXPixelKit.scaledPixel(5, act));
		addView(bottomBarRight, params);

		// If adapter is still null here, configureMenuView creates the layout adapter on its first
		// successful result.
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Carries both query results from executeQuery to onResult in one object.
	 */
	private class Data {
		private TWXCollection collection;
		private TWXCollectionStyle style;
	}

	/**
	 * Parse the collectionStyle.
	 *
	 * @param act      AppCompatActivity to which this view is attached.
	 * @param project  The project to use.
	 * @param listener Listener passed to the collection adapter.
	 */
	public void configureMenuView(final AppCompatActivity act, final TWXProject project, final TWXBaseCollectionAdapter.CollectionAdapterListener listener) {
		// A null project returns before any query is made, so the view keeps whatever it already
		// shows.
		if (project == null) return;

		TWXDatabaseHelper.executeTask(act, new RoomCallback() {
			@Override
			public Object executeQuery(TWXDatabase db) {
				Data task = new Data();

				// When the project has no menu collection, the style lookup is skipped and style
				// stays null.
				task.collection = db.collectionsDao().getHamburgerMenuCollection(project.getId());
				if (task.collection != null) {
					// The style is found by project id and the collection's style id. Its scroll
					// direction is then forced to vertical, whatever is stored.
					task.style = db.collectionStyleDao().getFromCollectionStyleId(project.getId(), task.collection.getCollectionStyleId());
					if (task.style != null) {
						task.style.setScrollDirection("vertical");
					}
				}

				return task;
			}

			@Override
			public void onResult(Object result) {
				if (result instanceof Data) {
					Data data = (Data) result;

					// A missing collection or style hands a size of 0 to onSizeResize and leaves
					// the adapter untouched.
					if (data.collection == null || data.style == null) {
						onSizeResize(0, true);
					} else {
						// The bar is rebuilt when myProject is null, or when any of the nav-bar
						// foreground, background or tint colours or the offline flag differ. The
						// foreground colour only takes part in this check.
						if (myProject == null || !myProject.getNavBarForegroundColor().equals(project.getNavBarForegroundColor()) || !myProject.getNavBarBackgroundColor().equals(project.getNavBarBackgroundColor()) || !myProject.getNavBarTintColor().equals(project.getNavBarTintColor()) || myProject.isOfflineMode() != project.isOfflineMode()) {
							// The nav-bar tint becomes the button tint, while the nav-bar
							// background colour becomes the bar's background.
							int accentColor = TWXColorKit.parseColor(project.getNavBarTintColor());

							if (emptyView != null) {
								emptyView.configureWithCollection(project, data.style);
							}

							// The refresh button is shown only in debug or reviewer mode.
							configureActionBarBottom(TWXColorKit.parseColor(project.getNavBarBackgroundColor()), accentColor, project.isOfflineMode(), TWXDebugKit.isDebugMode() || TWXReaderSettings.isReviewerMode());
						}

						// The adapter is built once and reused, so later calls only swap the
						// collection and style through updateCollectionAndStyle.
						if(adapter == null) {
							adapter = new TWXCollectionViewLayoutAdapter("menu", project, act, listener);
							recyclerView.setAdapter(adapter);
						}

						setLayoutManager(act, data.style);
						// One style flag drives both scrollbars.
						recyclerView.setHorizontalScrollBarEnabled(data.style.isShowScrollbars());
						recyclerView.setVerticalScrollBarEnabled(data.style.isShowScrollbars());
						((TWXCollectionViewLayoutAdapter) adapter).updateCollectionAndStyle(data.collection, data.style);
					}
				}
			}
		});
	}

	/**
	 * Every call first empties all three slots, so repeated calls replace buttons instead of
	 * stacking them. Settings always goes on the right and reload only on the left; the centre
	 * slot is cleared but stays empty.
	 */
	private void configureActionBarBottom(int background, int tint, boolean isOfflineMode, boolean showRefresh) {
		bottomBar.setBackgroundColor(background);

		bottomBarRight.removeAllViews();
		bottomBarLeft.removeAllViews();
		bottomBarCenter.removeAllViews();

		// 100 by 100 is in raw pixels, unlike the scaled sizes used elsewhere; both buttons share
		// this params object.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(100, 100);
		params1.gravity = Gravity.CENTER_VERTICAL;

		TWXMenuButton buttonSettings = new TWXMenuButton(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.ic_settings), tint);
		// Tapping settings asks the host activity to dismiss with "settings", using the same
		// per-activity dispatch as the reload action.
		buttonSettings.setOnClickListener(v -> {
			if (activity instanceof TWXBrowseCollectionActivity) {
				((TWXBrowseCollectionActivity) activity).dismissAction("settings");
			} else if (activity instanceof TWXDetailCollectionActivity) {
				((TWXDetailCollectionActivity) activity).dismissAction("settings", null);
			}
		});
		bottomBarRight.addView(buttonSettings, params1);

		if (showRefresh) {
			TWXMenuButton buttonReload = new TWXMenuButton(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.ic_refresh), tint);
			buttonReload.setOnClickListener(v -> {
				if (activity instanceof TWXBrowseCollectionActivity) {
					((TWXBrowseCollectionActivity) activity).dismissAction("reload");
				} else if (activity instanceof TWXDetailCollectionActivity) {
					((TWXDetailCollectionActivity) activity).dismissAction("reload", null);
				}
			});
			bottomBarLeft.addView(buttonReload, params1);
		}
	}

	private void onOfflineClick(View view) {
		if (activity instanceof TWXBrowseCollectionActivity) {
			((TWXBrowseCollectionActivity) activity).dismissAction("offline");
		} else if (activity instanceof TWXDetailCollectionActivity) {
			((TWXDetailCollectionActivity) activity).dismissAction("offline", null);
		}
	}

	private void onDebugClick(View view) {
		if (activity instanceof TWXBrowseCollectionActivity) {
			((TWXBrowseCollectionActivity) activity).dismissAction("debug");
		} else if (activity instanceof TWXDetailCollectionActivity) {
			((TWXDetailCollectionActivity) activity).dismissAction("debug", null);
		}
	}

	private void onShareClick(View view) {
		if (activity instanceof TWXBrowseCollectionActivity) {
			((TWXBrowseCollectionActivity) activity).dismissAction("share");
		} else if (activity instanceof TWXDetailCollectionActivity) {
			((TWXDetailCollectionActivity) activity).dismissAction("share", null);
		}
	}
}
