/*
 * Shared base for the dialog fragments. onCreateView casts the host activity to the fragment
 * switcher and reads the project, collection and content item from the arguments, so subclasses
 * call super.onCreateView first and then build their own view from these fields.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;

public abstract class TWXBaseFragment extends Fragment {

    TWXFragmentSwitcher switcher;

    @Nullable TWXProject project;
    @Nullable TWXCollection collection;
    @Nullable TWXContentItem contentItem;


    /**
     * The default returns no state; a subclass that keeps typed input overrides this to return a
     * bundle of it.
     */
    public Bundle onSaveInstanceStateParent() {
        return null;
    }

    public boolean onBackPressed() {
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host activity is not a TWXFragmentSwitcher.
        switcher = (TWXFragmentSwitcher) getActivity();
        project = getArguments().getParcelable("project");
        collection = getArguments().getParcelable("collection");
        contentItem = getArguments().getParcelable("contentItem");
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

}
