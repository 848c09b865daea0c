/*
 * Builds the paywall dialog view, sets the dialog title from what is being sold, and binds a
 * TWXPaywallViewModel to the layout. The paywall_type argument picks the title source: 0 uses the
 * collection, 1 uses the content item, and anything else uses the project. A purchase title is
 * preferred when one is set. When the type is missing, the type inside the custom bundle is used
 * before the view model is created.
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

import com.allalin.articlelibrary.databinding.LayoutPaywallBinding;
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;

public class TWXPaywallFragment extends TWXBaseFragment {

    private int paywallType;

    private TWXPaywallViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LayoutPaywallBinding binding = LayoutPaywallBinding.inflate(inflater, container, false);

        if (getArguments() != null) {

            // Defaults to -1 when the argument is absent.
            paywallType = getArguments().getInt("paywall_type", -1);

            // Example: type 0 with a collection whose purchase title is null shows the collection
            // title, while type 0 with a null collection falls through to the project title.
            if (paywallType == 0
                    && collection != null) {
                if (collection.getPurchaseTitle() != null) {
                    switcher.updateTitle(collection.getPurchaseTitle());
                } else {
                    switcher.updateTitle(collection.getTitle());
                }
            } else if (paywallType == 1
                    && contentItem != null) {
                if (contentItem.getPurchaseTitle() != null) {
                    switcher.updateTitle(contentItem.getPurchaseTitle());
                } else {
                    switcher.updateTitle(contentItem.getTitle());
                }
            } else {
                switcher.updateTitle(project.getTitle());
            }

            Bundle bundleCustom = getArguments().getBundle("custom");

            // If the paywall type is not set, then check the bundleCustom
            if (paywallType == -1 && bundleCustom != null) {
                // The title was already chosen with -1, so a type taken from here changes only the
                // view model, not the title.
                paywallType = bundleCustom.getInt("paywall_type");
            }

            viewModel = new TWXPaywallViewModel(project, collection, contentItem, paywallType, getActivity(), this, (TWXFragmentSwitcher) getActivity());
            binding.setVm(viewModel);
        }

        return binding.getRoot();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (switcher != null) {
            // onAttach runs before onCreateView, so this only takes effect on a later attach, and
            // it uses plain titles, not purchase titles.
            if (paywallType == 1
                    && contentItem != null) {
                switcher.updateTitle(contentItem.getTitle());
            } else if (paywallType == 0 && collection != null) {
                switcher.updateTitle(collection.getTitle());
            } else {
                switcher.updateTitle(project.getTitle());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 103) {
            viewModel.goToSettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
