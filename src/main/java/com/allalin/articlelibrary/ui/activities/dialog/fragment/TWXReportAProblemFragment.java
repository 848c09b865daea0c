/*
 * Shows the report-a-problem form and sends it from the options menu. onCreateView builds the view
 * model in one of two ways: from the last email stored in preferences with no support id or
 * description, or from a bundle found under FRAGMENT_SAVED_INSTANCE in the arguments.
 * onSaveInstanceStateParent writes the email, support id and description under the same three keys
 * that bundle is read with, so the typed input can be carried into a new instance.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.databinding.LayoutReportAProblemBinding;
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;

public class TWXReportAProblemFragment extends TWXBaseFragment {
    /**
     * These keys must match between onSaveInstanceStateParent and the restore branch of
     * onCreateView.
     */
    private static final String SAVED_STATE_EMAIL = "email";
    private static final String SAVED_STATE_SUPPORT_ID = "supportId";
    private static final String SAVED_STATE_PROBLEM_DESCRIPTION = "problemDescription";

    private TWXReportAProblemViewModel viewModel;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item 102 sends the report through the view model.
        if (item.getItemId() == 102) {
            viewModel.sendProblemReport();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        switcher.updateTitle(getString(R.string.report_a_problem_title));

        LayoutReportAProblemBinding binding = LayoutReportAProblemBinding.inflate(getLayoutInflater());

        if (getArguments() != null) {
            Bundle savedInstanceBundle = getArguments().getBundle("FRAGMENT_SAVED_INSTANCE");
            if (savedInstanceBundle == null) {
                viewModel = new TWXReportAProblemViewModel(project, getActivity(), this, TWXPreferences.lastReportAProblemEmail(getContext()),
                        null, null, (TWXFragmentSwitcher) getActivity());
            } else {
                viewModel = new TWXReportAProblemViewModel(project, getActivity(), this,
                        savedInstanceBundle.getString(SAVED_STATE_EMAIL, (TWXPreferences.lastReportAProblemEmail(getContext()))),
                        savedInstanceBundle.getString(SAVED_STATE_SUPPORT_ID),
                        savedInstanceBundle.getString(SAVED_STATE_PROBLEM_DESCRIPTION), (TWXFragmentSwitcher) getActivity());
            }

            viewModel.callLoading.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {

                }
            });
            binding.setVm(viewModel);
        }

        return binding.getRoot();
    }

    @Override
    public Bundle onSaveInstanceStateParent() {
        Bundle savedInstanceState = new Bundle();
        // The view model is only built when arguments exist, so this needs onCreateView to have
        // run with arguments.
        savedInstanceState.putString(SAVED_STATE_EMAIL, viewModel.email.get());
        savedInstanceState.putString(SAVED_STATE_SUPPORT_ID, viewModel.supportId.get());
        savedInstanceState.putString(SAVED_STATE_PROBLEM_DESCRIPTION, viewModel.description.get());
        return savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so switcher is only set here when this instance is
        // attached again.
        if (switcher != null) {
            switcher.updateTitle(getString(R.string.report_a_problem_title));
        }
    }
}
