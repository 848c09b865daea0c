/*
 * Shows the document's pages as a grid of thumbnails. newInstance stores the reader options in the
 * argument bundle, and onAttach keeps the host as the listener for page taps. onCreateView reads
 * the options back and picks a column count from the screen orientation and the two-up setting. It
 * gives the adapter a cell width equal to the screen width divided by that count, then scrolls the
 * grid to the options' current page.
 */
package com.allalin.pdflibrary;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalin.pdflibrary.list.TWXPageViewAdapter;
import com.allalin.pdflibrary.models.TWXPdfReaderOptions;

/**
 * <p>
 * A fragment showing the pages of the document in a grid.
 * <p/>
 */
public class TWXPageFragment extends Fragment {

    /**
     * Key for the parcelable options in the argument bundle, so they are restored when the system
     * recreates the fragment.
     */
    private static final String ARG_TWX_OPTIONS = "com.allalin.ARG_OPTIONS";
    /**
     * Host activity captured in onAttach and handed to the adapter, so page taps are reported back
     * to it.
     */
    private TWXPageViewAdapter.TWXPageViewListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TWXPageFragment() {
    }

    /**
     * Options must not be null, because onCreateView reads them without a null check.
     */
    public static TWXPageFragment newInstance(TWXPdfReaderOptions options) {
        TWXPageFragment fragment = new TWXPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TWX_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that fails this check throws a RuntimeException instead of leaving
        // the listener unset.
        if (context instanceof TWXViewFragment.ViewFragmentListener) {
            mListener = (TWXPageViewAdapter.TWXPageViewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final TWXPdfReaderOptions options = getArguments().getParcelable(ARG_TWX_OPTIONS);

        // Set the adapter
        View view = inflater.inflate(R.layout.fragment_page_list, container, false);
        // The inflated layout's root must itself be a RecyclerView, or this cast fails.
        RecyclerView recyclerView = (RecyclerView) view;

        int screenwidth;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenwidth = displaymetrics.widthPixels;

        int nrOfColumns;
        // Landscape (wider than tall) gets three columns and portrait gets two.
        if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
            nrOfColumns = 3;
        } else {
            nrOfColumns = 2;
        }

        // Two-up mode doubles the count, for example portrait two-up gives 4 columns.
        if (options.isTwoUp()) {
            nrOfColumns = nrOfColumns * 2;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), nrOfColumns));
        // Each cell gets an equal share of the width, for example 1080 px / 4 columns = 270 px;
        // integer division drops any remainder.
        recyclerView.setAdapter(new TWXPageViewAdapter(mListener, options, screenwidth / nrOfColumns));


        // Opens the grid at the adapter position equal to the page stored in the options.
        recyclerView.scrollToPosition(options.getPage());
        recyclerView.setBackgroundResource(R.color.background);
        return view;
    }
}
