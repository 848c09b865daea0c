/*
 * Shows a PDF viewer with a page counter and a side panel that slides in with either the table of
 * contents or search results. onCreateView reads the reader options from the arguments, sizes the
 * panel and parks it off-screen, then, if a document is given, registers page, tap and open
 * listeners on the viewer and initialises it. The panel's state is kept in laststate plus the toc
 * and search flags. showSidePanel and hideSidePanel slide the panel in and out, while the toc and
 * search methods swap the list adapter. The host activity, bound in onAttach, receives open,
 * close, page and tap events, and the lifecycle callbacks are passed on to the viewer.
 */
package com.allalin.pdflibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.allalin.pdflibrary.list.TWXPdfSearchItemRecyclerViewAdapter;
import com.allalin.pdflibrary.list.TWXTocRecyclerViewAdapter;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;
import com.allalin.pdflibrary.models.TWXPdfSearchItem;
import com.allalin.pdflibrary.models.listeners.DocEventListener;
import com.allalin.pdflibrary.models.listeners.GestureEventListener;
import com.allalin.pdflibrary.models.listeners.PageEventListener;
import com.allalin.pdflibrary.view.TWXPdfViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing a PDF document with a side panel for the table of contents
 * and search results.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ViewFragmentListener}
 * interface.
 */
public class TWXViewFragment extends Fragment {
	// argument key for the reader options
	private static final String ARG_TWX_OPTIONS = "com.allalin.ARG_OPTIONS";


	/**
	 * Both adapters share one RecyclerView. The toc adapter is only built when a document is
	 * present, so without one it stays null.
	 */
	private TWXTocRecyclerViewAdapter tocRecyclerViewAdapter = null;
	private TWXPdfSearchItemRecyclerViewAdapter searchItemRecyclerViewAdapter = null;

	/**
	 * Set in onAttach, before onCreateView, so the adapters built there receive it. It is cleared
	 * in onDetach, which is why the callbacks in this class check it for null.
	 */
	private ViewFragmentListener mListener;
	private boolean isTocVisible = false;
	private boolean isSearchVisible = false;
	private TWXPdfReaderOptions options;

	private TWXPdfViewer pdfViewCtrl;
	private TextView txtPageNumbering;
	/**
	 * Panel width in pixels. hideSidePanel also uses it as the translation that slides the panel
	 * out of view.
	 */
	private int recyclerviewWidth = 0;

	private LinearLayout sidePanel;
	private RecyclerView sidePanelRecyclerView;
	private TextView sidePanelNotFoundText;
	private ProgressBar sidePanelProgressbar;

	/**
	 * Starts at -2 because the panel is created hidden.
	 */
	private int laststate = -2;
	// -2 = hidden
	// -1 = loading
	// 0 = nothing found
	// >0 = list shown (2 for toc, otherwise number of search results)

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public TWXViewFragment() {
	}

	@SuppressWarnings("unused")
	public static TWXViewFragment newInstance(TWXPdfReaderOptions options) {
		// Options travel in the arguments bundle so they are still there when the fragment manager
		// recreates the fragment with the empty constructor.
		Bundle args = new Bundle();
		args.putParcelable(ARG_TWX_OPTIONS, options);
		TWXViewFragment fragment = new TWXViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@SuppressLint("SetTextI18n")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires creation through newInstance, since the options are read straight from the
		// arguments.
		options = getArguments().getParcelable(ARG_TWX_OPTIONS);
		View view = inflater.inflate(R.layout.fragment_pdf_reader, container, false);
		pdfViewCtrl = (TWXPdfViewer) view.findViewById(R.id.pdfviewer);
		sidePanel = (LinearLayout) view.findViewById(R.id.tocView);
		txtPageNumbering = (TextView) view.findViewById(R.id.page_numbering);
		sidePanelRecyclerView = (RecyclerView) view.findViewById(R.id.list);
		sidePanelNotFoundText = (TextView) view.findViewById(R.id.nothing_found_text);
		sidePanelProgressbar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Must run after sidePanel is looked up, because it reads that view's resources, context
		// and layout params.
		setWidthOfRecyclerView();
		// Shifts the panel by its own width so it starts hidden.
		sidePanel.setX(recyclerviewWidth);

		searchItemRecyclerViewAdapter = new TWXPdfSearchItemRecyclerViewAdapter(new ArrayList<TWXPdfSearchItem>(), mListener);

		view.setBackground(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		final PDFDoc doc = options.getDoc();
		if (doc != null) {

			try {
				// Page indices are zero-based, so index 0 of a 12-page document displays as "1 of
				// 12".
				txtPageNumbering.setText((pdfViewCtrl.getCurrentPage() + 1) + " of " + doc.getPageCount());
			} catch (PDFException e) {
				e.printStackTrace();
			}

			pdfViewCtrl.registerPageEventListener(new PageEventListener() {
				@Override
				public void onPageVisible(int index) {

				}

				@Override
				public void onPageChanged(int oldIndex, int currentIndex) {
					if (mListener != null) {
						mListener.onPageChanged(currentIndex);
					}
					try {
						txtPageNumbering.setText((pdfViewCtrl.getCurrentPage() + 1) + " of " + doc.getPageCount());
					} catch (PDFException e) {
						e.printStackTrace();
					}
				}
			});

			pdfViewCtrl.registerGestureEventListener(new GestureEventListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// While a panel is open, a tap only closes it and is not reported as a
					// document click.
					if (isSearchVisible() || isTocVisible()) {
						closeSearch(true);
						setVisibilityToc(false);
						return false;
					}
					pdfViewCtrl.getCurrentPage();
					if (mListener != null)
						mListener.onDocumentClicked();
					return false;
				}

				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}
			});

			pdfViewCtrl.registerDocEventListener(new DocEventListener() {
				@Override
				public void onDocOpened(PDFDoc pdfDoc, int errCode) {
					// The requested page is applied here when the document opens and also right
					// after init below.
					pdfViewCtrl.gotoPage(options.getPage());
				}
			});

			pdfViewCtrl.init(options.getHandler(), options.isTwoUp(), options.getPath(), options.getPassword());
			pdfViewCtrl.gotoPage(options.getPage());
			try {
				// Uses the requested page, not the viewer's current page, for the first label.
				txtPageNumbering.setText((options.getPage() + 1) + " of " + options.getDoc().getPageCount());
			} catch (PDFException ignore) {
			}
			sidePanelRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			tocRecyclerViewAdapter = new TWXTocRecyclerViewAdapter(getActivity(), mListener, options);
			sidePanelRecyclerView.setAdapter(tocRecyclerViewAdapter);
		} else {
			Log.e("EMPTY DOCUMENT", "You fool there was no document given to me");
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void setWidthOfRecyclerView() {
		final float widthOfTocViewByMaxWith = sidePanel.getResources().getDimension(R.dimen.max_width_toc_item);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) sidePanel.getContext())
				.getWindow()
				.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(displayMetrics);
		final float screenWidth = displayMetrics.widthPixels;
		// Two thirds of the screen width, capped by the dimension. For example, a 1080 px screen
		// gives 720, and a 400 px cap reduces that to 400.
		float widthOfTocView = 2 * screenWidth / 3;
		if (widthOfTocView > widthOfTocViewByMaxWith) {
			widthOfTocView = widthOfTocViewByMaxWith;
		}
		sidePanel.getLayoutParams().width = (int) widthOfTocView;
		recyclerviewWidth = (int) widthOfTocView;
		// Needed so the changed width takes effect.
		sidePanel.requestLayout();
	}

	private void showSidePanel(int lastState) {
		// Repeating the current state does nothing. For example, two search updates with the same
		// result count neither re-animate nor change visibility.
		if (laststate == lastState) return;
		// A negative state means loading, so only the progress bar is shown.
		if (lastState < 0) {
			sidePanelProgressbar.setVisibility(View.VISIBLE);
			sidePanelNotFoundText.setVisibility(View.GONE);
			sidePanelRecyclerView.setVisibility(View.GONE);
		} else if (lastState == 0) {
			//nothing found
			sidePanelProgressbar.setVisibility(View.GONE);
			sidePanelNotFoundText.setVisibility(View.VISIBLE);
			sidePanelRecyclerView.setVisibility(View.GONE);
		} else {
			sidePanelProgressbar.setVisibility(View.GONE);
			sidePanelNotFoundText.setVisibility(View.GONE);
			sidePanelRecyclerView.setVisibility(View.VISIBLE);
		}

		// Translation 0 slides the panel fully into view.
		sidePanel
				.animate()
				.translationX(0)
				.setInterpolator(new DecelerateInterpolator())
				.start();
		laststate = lastState;
	}

	private void hideSidePanel() {
		// Reset before hiding so the next showSidePanel call is not skipped as a repeat.
		laststate = -2;
		sidePanel
				.animate()
				.translationX(recyclerviewWidth)
				.setInterpolator(new AccelerateInterpolator())
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						sidePanelRecyclerView.setVisibility(View.GONE);
						sidePanelNotFoundText.setVisibility(View.GONE);
						sidePanelProgressbar.setVisibility(View.GONE);
					}
				}).start();
	}

	public void onSearchUpdated(List<TWXPdfSearchItem> searchItems) {
		if (sidePanelRecyclerView == null) {
			return;
		}
		isSearchVisible = true;

		// A null list means the search is still running and shows the spinner. An empty list gives
		// state 0, which shows the not-found text.
		if (searchItems == null) {
			showSidePanel(-1);
		} else {
			showSidePanel(searchItems.size());
		}
		if (mListener != null) {
			mListener.onOpenSearchView();
		}

		searchItemRecyclerViewAdapter.setData(searchItems);
		searchItemRecyclerViewAdapter.notifyDataSetChanged();
		// Replaces whichever adapter was installed, such as the toc one, with the search results.
		sidePanelRecyclerView.setAdapter(searchItemRecyclerViewAdapter);

	}

	public void closeSearch(boolean notifyListener) {
		// Acts only while the search adapter is installed, so closing search never hides a table
		// of contents that replaced it.
		if (isSearchVisible && sidePanelRecyclerView.getAdapter() instanceof TWXPdfSearchItemRecyclerViewAdapter) {
			isSearchVisible = false;
			if (notifyListener && mListener != null) {
				mListener.onCloseSearchView();
			}
			hideSidePanel();
		}
	}

	private boolean isSearchVisible() {

		return isSearchVisible;
	}

	public void setVisibilityToc(boolean visible) {
		// The view may not exist yet, since this can be called before onCreateView.
		if (sidePanelRecyclerView == null) {
			return;
		}
		isTocVisible = visible;
		if (visible) {
			// The search flag is cleared here without calling onCloseSearchView.
			isSearchVisible = false;
			sidePanelRecyclerView.setAdapter(tocRecyclerViewAdapter);
			showSidePanel(2);
			if (mListener != null) {
				mListener.onOpenTocView();
			}
		} else {
			// The panel only hides if the toc adapter is installed, so hiding the toc while search
			// results show leaves them in place. The toc flag is still cleared.
			if (sidePanelRecyclerView.getAdapter() instanceof TWXTocRecyclerViewAdapter) {
				hideSidePanel();
				if (mListener != null) {
					mListener.onCloseTocView();
				}
			}
		}
	}

	public boolean isTocVisible() {
		return isTocVisible;
	}

	public void showPageNumbering() {
		if (txtPageNumbering != null) {
			txtPageNumbering.setVisibility(View.VISIBLE);
			// Fades from the current alpha to 1 over 500 ms, so it also works when a fade-out was
			// interrupted.
			ObjectAnimator animator = ObjectAnimator.ofFloat(txtPageNumbering, "alpha", 1f);
			animator.setDuration(500);
			animator.start();
		}
	}

	public void hidePageNumnering() {
		if (txtPageNumbering != null) {

			final ObjectAnimator animator = ObjectAnimator.ofFloat(txtPageNumbering, "alpha", 0f);
			animator.setDuration(500);
			animator.start();
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Removed from the layout only once the fade has finished.
					txtPageNumbering.setVisibility(View.GONE);
					super.onAnimationEnd(animation);
				}
			});
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ViewFragmentListener) {
			mListener = (ViewFragmentListener) context;
		} else {
			// Fails at attach time if the host does not implement the listener interface.
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
	}

	public void goToPage(int page) {
		if (pdfViewCtrl != null) {
			pdfViewCtrl.gotoPage(page);
		}
	}

	@Override
	public void onStart() {
		// The viewer is null when the view was never created, so each lifecycle forward checks it
		// first.
		if (pdfViewCtrl != null) {
			pdfViewCtrl.onStart();
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		if (pdfViewCtrl != null) {
			pdfViewCtrl.onResume();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		if (pdfViewCtrl != null) {
			pdfViewCtrl.onStop();
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		if (pdfViewCtrl != null) {
			pdfViewCtrl.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (pdfViewCtrl != null) {
			pdfViewCtrl.onDestroyFragment();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops further events from reaching the detached activity.
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 * <p/>
	 * See the Android Training lesson <a href=
	 * "http://developer.android.com/training/basics/fragments/communicating.html"
	 * >Communicating with Other Fragments</a> for more information.
	 */
	interface ViewFragmentListener extends TWXTocRecyclerViewAdapter.TocItemListener,
			TWXPdfSearchItemRecyclerViewAdapter.onSearchItemListener {
		/**
		 * Extending the adapters' listener interfaces lets the same activity receive toc and
		 * search item selections, which the adapters report directly.
		 */
		void onOpenTocView();

		void onCloseTocView();

		void onOpenSearchView();

		void onCloseSearchView();

		void onPageChanged(int currentIndex);

		void onDocumentClicked();
	}
}
