/*
 * Shows the settings screen with a view model bound to the layout and a spinner that chooses the
 * UI mode stored in preferences. The spinner starts from the stored mode. Each selection is mapped
 * back to a mode and passed to the view model's switchUIMode only when it differs from the stored
 * one.
 */
package com.allalin.articlelibrary.ui.activities.dialog.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.databinding.LayoutSettingsBinding;
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;

public class TWXSettingsFragment extends TWXBaseFragment {


    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LayoutSettingsBinding binding = LayoutSettingsBinding.inflate(inflater, container, false);
        // Stays null when there are no arguments, and spinner changes are then ignored.
        TWXSettingsViewModel viewModel = null;

        if (getArguments() != null) {
            viewModel = new TWXSettingsViewModel(project, collection, contentItem, getActivity(), this, (TWXFragmentSwitcher) getActivity());
            binding.setVm(viewModel);
        }

        if (switcher != null) {
            switcher.updateTitle(getString(R.string.settings_title));
        }

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.ui_mode_array, android.R.layout.simple_spinner_dropdown_item);
        binding.spinner.setAdapter(adapter);

        // UI mode 0 maps to spinner index 1, mode 1 to index 2, anything else to index 0
        int mode = TWXPreferences.getUIMode(getContext());
        int defaultSpinnerIndex = 0;
        if (mode == 0) {
            defaultSpinnerIndex = 1;
        } else if (mode == 1) {
            defaultSpinnerIndex = 2;
        }

        TWXSettingsViewModel finalViewModel = viewModel;
        // Touches anywhere on the container are passed to the spinner, so the whole row opens it.
        binding.uiModeContainer.setOnTouchListener((view, event) -> binding.spinner.onTouchEvent(event));
        // The selection is set before the listener is attached. For stored modes 0, 1 and 2, any
        // later callback for it maps back to the stored mode and is filtered out below.
        binding.spinner.setSelection(defaultSpinnerIndex);
        binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This reverses the mapping above: index 1 gives mode 0, index 2 gives mode 1, and
                // index 0 gives mode 2. For example, picking index 2 while the stored mode is 0
                // switches to mode 1.
                int value = 2;
                if (position == 1) {
                    value = 0;
                } else if (position == 2) {
                    value = 1;
                }

                if (TWXPreferences.getUIMode(getContext()) != value) {
                    if (finalViewModel != null) {
                        finalViewModel.switchUIMode(value);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (switcher != null) {
            switcher.updateTitle(getString(R.string.settings_title));
        }
    }
}
