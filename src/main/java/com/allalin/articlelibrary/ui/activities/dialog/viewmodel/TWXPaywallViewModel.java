/*
 * Drives a paywall screen: it loads the project's durations from the database, asks the purchase
 * repository for options that fit the paywall kind, and has the repository check them against the
 * store with this object as callback. onBillingSucces stores the checked options and sets the buy
 * and subscribe flags. The addItems binding adapter then inflates one row per option of a given
 * type. A row click either starts a store purchase or, in reviewer mode only, runs a test flow.
 * onPurchasesUpdated hands bought items back to the repository together with the stored option
 * list. The class also handles privacy, settings, entitlements login or logout and restoring
 * purchases.
 */
package com.allalin.articlelibrary.ui.activities.dialog.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult;
import com.allalin.articlelibrary.data.purchase.TWXIPurchaseRepository;
import com.allalin.articlelibrary.data.purchase.TWXPurchaseRepository;
import com.allalin.articlelibrary.data.purchase.TWXRestorePurchaseRepo;
import com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.databinding.LayoutPaywallItemBinding;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXInAppPurchasesKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.viewmodel.TWXBaseFragmentViewModel;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;

import java.util.ArrayList;
import java.util.List;

public class TWXPaywallViewModel extends TWXBaseFragmentViewModel<Fragment> implements TWXIPurchaseRepository.PurchaseCallback {
    /**
     * Stays null until onBillingSucces runs; it then holds every checked option, including
     * not-in-store types, and onPurchasesUpdated reads it to match bought items.
     */
    public ObservableField<List<TWXNewPurchaseOption>> purchaseOptions = new ObservableField<>();

    public ObservableField<String> purchaseError = new ObservableField<>();

    public ObservableBoolean isLoading = new ObservableBoolean(false);
    /**
     * Both flags are only ever set to true here, never back to false, so a section stays visible
     * once any option of its kind has arrived.
     */
    public ObservableBoolean hasBuyPurchases = new ObservableBoolean(false);
    public ObservableBoolean hasSubPurchases = new ObservableBoolean(false);

    private TWXCollection collection;
    private TWXContentItem item;
    private final TWXIPurchaseRepository repository = new TWXPurchaseRepository();

    public TWXPaywallViewModel(TWXProject project, TWXCollection collection, TWXContentItem contentItem, int paywallType, Activity activity, Fragment fragment, TWXFragmentSwitcher switcher) {
        super(project, activity, fragment, switcher);

        this.collection = collection;
        this.item = contentItem;

        // Captured because inside the anonymous RoomCallback below, `this` means the callback and
        // not the view model that must receive the purchase events.
        TWXPaywallViewModel vm = this;

        // The options are built only in onResult, after the duration query has returned, so the
        // store check never starts before the durations are known.
        TWXDatabaseHelper.executeTask(activity, new RoomCallback<List<TWXDuration>>() {
            @Override
            public List<TWXDuration> executeQuery(TWXDatabase database) {
                return database.durationDao().getByProjectId(project.getId());
            }

            @Override
            public void onResult(@Nullable List<TWXDuration> result) {
                ArrayList<TWXNewPurchaseOption> purchaseOptions;

                // Paywall types: 0 = collection, 1 = content item, 13 = project
                if (paywallType == 0) {
                    purchaseOptions = repository.getPurchaseOptionsForCollection(collection, result);
                } else if (paywallType == 1) {
                    purchaseOptions = repository.getPurchaseOptionsForContentItem(collection, item, result);
                } else if (paywallType == 13) {
                    purchaseOptions = repository.getPurchaseOptionsForProject(collection, result);
                } else {
                    purchaseOptions = repository.getPurchaseOptionsForProject(collection, result);
                }

                // The last argument is the negation of the reviewer check, so it is true for
                // normal users and false in reviewer mode.
                repository.checkItemsInStore(activity, vm, purchaseOptions, !includePurchasesThatAreNotInStore());
            }
        });
    }

    /**
     * purchaseType must not be null, because equals is called on it. Matching rows are appended to
     * the layout in list order, and existing children are not removed first.
     */
    @BindingAdapter({"items", "onItemClicked", "purchaseType", })
    public static void addItems(LinearLayout linearLayout, List<TWXNewPurchaseOption> purchaseOptions, TWXCallbackWithResult<TWXNewPurchaseOption> clickCallback, String purchaseType) {
        if (purchaseOptions == null) {
            return;
        }

        // An unknown purchaseType leaves type at -1, so only options whose getType() returns -1
        // would be shown.
        int type = -1;

        // Purchase option types: 0 = subscription, 1 = purchase, 3 = not in store purchase, 4 = not in store subscription
        if (purchaseType.equals("buy")) {
            type = 1;
        } else if (purchaseType.equals("subscribe")) {
            type = 0;
        } else if (purchaseType.equals("not-in-store-buy")) {
            type = 3;
        } else if (purchaseType.equals("not-in-store-subscribe")) {
            type = 4;
        }

        for (TWXNewPurchaseOption purchaseOption : purchaseOptions) {
            if (purchaseOption.getType() == type) {
                // Inflated with attachToRoot false so that the row is added exactly once, by the
                // addView call below.
                LayoutPaywallItemBinding binding = LayoutPaywallItemBinding.inflate(LayoutInflater.from(linearLayout.getContext()), linearLayout, false);

                binding.setPurchaseOption(purchaseOption);
                binding.getRoot().setOnClickListener(view -> {
                    if (clickCallback != null) {
                        clickCallback.callback(purchaseOption);
                    }
                });

                linearLayout.addView(binding.getRoot());
            }
        }
    }

    public void goToPrivacyPolicy() {
        TWXProject project = this.project.get();

        Bundle bundle = new Bundle();

        // When no project is loaded, a fixed privacy page address is used instead of the project's
        // own.
        if (project != null) {
            bundle.putString("url.webview", project.getPrivacyPolicyUrl());
        } else {
            bundle.putString("url.webview", "https://platform.example/privacy?app=reader");
        }

        // 5 is the destination passed to the switcher, and the page address travels in the bundle
        // under "url.webview".
        switcher.switchFragment(5, "to_webview", bundle);
    }

    public void goToSettings() {
        Bundle bundle = new Bundle();
        switcher.switchFragment(0, "to_settings", bundle);
    }

    @Bindable
    public String getPrivacyPolicyTitle() {
        TWXProject project = this.project.get();
        if (project != null) {
            return project.getPrivacyPolicyButtonTitle();
        }

        return null;
    }

    @Bindable
    public TWXCallbackWithResult<TWXNewPurchaseOption> getOnPurchaseOptionsClicked() {
        // Types 3 and 4 never reach the store billing flow; every other type goes to
        // repository.buyItem with this object as callback.
        return purchaseOption -> {
            if (purchaseOption.getType() == 3 || purchaseOption.getType() == 4) {
                // If a not in store purchase is tested, but the feature is not enabled, do nothing
                if (!includePurchasesThatAreNotInStore()) {
                    return;
                }

                // Only type 3 calls the in-app purchases kit; type 4 goes straight to the test
                // message.
                if (purchaseOption.getType() == 3) {
                    TWXInAppPurchasesKit.purchaseProductWithIdentifier(purchaseOption.getProductIdentifier(), activity);
                }

                // The screen closes with code 1 only after the user dismisses the message.
                TWXAlerter.showMessage(purchaseOption.getPurchaseTitle(), R.string.paywall_test_purchase_message, activity, () -> {
                    TWXActivityKit.finishWithMessage(1, activity, collection, item);
                });
            } else {
                repository.buyItem(activity, this, purchaseOption);
            }
        };
    }

    public void onClickEntitlements(View view) {
        if (switcher == null) {
            return;
        }

        TWXProject project = this.project.get();

        if (project == null) {
            return;
        }

        // With a token, the tap logs out: the token is cleared on the in-memory project, the
        // project is saved, and the screen closes with code 5 once the write finishes. Without a
        // token, it switches to the login destination.
        if (project.hasEntitlementToken()) {
            // Cleared before the database task so that the row written by insert no longer carries
            // the token.
            project.setEntitlementToken(null);

            TWXDatabaseHelper.executeTask(activity, new RoomCallback() {
                @Override
                public Object executeQuery(TWXDatabase database) {
                    database.projectsDao().insert(project);

                    return null;
                }

                @Override
                public void onResult(@Nullable Object result) {
                    TWXActivityKit.finishWithMessage(5, activity);
                }
            });
        } else {
            switcher.switchFragment(2, "login", null);
        }
    }

    public void onRestorePurchases() {
        // isLoading is set back to false only inside the restore callback, so it stays true until
        // the restore repository reports back.
        isLoading.set(true);

        TWXRestorePurchaseRepo repo = new TWXRestorePurchaseRepo(errorMessage -> {
            isLoading.set(false);

            if (errorMessage != null) {
                TWXLogger.error(errorMessage);

                TWXAlerter.showError(errorMessage, activity);
            }
        }, project.get(), activity);

        repo.start();
    }

    @Bindable
    public String getEntitlementsTitle() {
        TWXProject project = this.project.get();

        // Null hides the title; it is also null when the project has a token but no logout title,
        // or has no token and no login title.
        if (project == null || !project.supportsEntitlements()) {
            return null;
        }

        if (project.hasEntitlementToken()) {
            if (project.getEntitlementsLogoutTitle() != null && !project.getEntitlementsLogoutTitle().isEmpty()) {
                return project.getEntitlementsLogoutTitle();
            }
        } else {
            if (project.getEntitlementsLoginTitle() != null && !project.getEntitlementsLoginTitle().isEmpty()) {
                return project.getEntitlementsLoginTitle();
            }
        }

        return null;
    }

    /////////////////////////////////////////////
    /////////////<--PURCHASE STUFF-->////////////
    ////////////////////////////////////////////

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // 7 = item already owned, 0 = ok, 1 = user canceled
        if ((responseCode == 7 || responseCode == 0) && purchases != null) {
            // Codes 0 and 7 are treated alike; if purchases arrive before onBillingSucces has run,
            // the option list passed here is null.
            repository.itemWasBought(activity, purchases, purchaseOptions.get(), project.get());
        } else if (responseCode == 1) {
            TWXLogger.info("User Canceled");

            purchaseError.set(null);
        } else {
            // Code 0 or 7 with a null purchase list also lands here; getErrorMessage then returns
            // "", so purchaseError becomes an empty string and the log still records the code.
            purchaseError.set(getErrorMessage(responseCode));
            TWXLogger.error("Purchase option not available: " + responseCode);
        }
    }

    @Override
    public void onBillingError(int responseCode) {
        // Billing errors outside a purchase go through the same mapping as failed purchase
        // results.
        purchaseError.set(getErrorMessage(responseCode));
    }

    // Maps billing response codes to user facing error messages
    private String getErrorMessage(int errorCode) {
        // Each known code wraps a specific reason string in the purchase_error format. For
        // example, 3 yields purchase_error filled with the billing-unavailable text.
        switch (errorCode) {
            case 7:
            case 1:
            case 0:
                // Ok, canceled and already-owned map to an empty string, not null.
                return "";

            case 3:
                return getString(R.string.purchase_error, getString(R.string.purchase_error_billing_unavailable));
            case 5:
                return getString(R.string.purchase_error, getString(R.string.purchase_error_error));

            case 6:
                return getString(R.string.purchase_error, getString(R.string.purchase_error_error));

            case -2:
                return getString(R.string.purchase_error, getString(R.string.purchase_error_feature_not_supported));

            case 8:
                return getString(R.string.purchase_error, getString(R.string.purchase_error_item_not_owned));

            case 2:
                return getString(R.string.purchase_error, getString(R.string.purchase_error_service_unavailable));

            case 4:
                return getString(R.string.purchase_error, getString(R.string.purchase_error_item_unavailable));

            case -1:
                return getString(R.string.purchase_error, getString(R.string.purchase_error_service_disconnected));

            default:
                // Unknown codes pass the raw number into the purchase_error format instead of a
                // reason string.
                return getString(R.string.purchase_error, errorCode);
        }
    }

    @Override
    public void onBillingSucces(ArrayList<TWXNewPurchaseOption> options) {
        // Example: for types [1, 1, 0], the first option sets the buy flag, the second changes
        // nothing, and the third sets the subscribe flag. Types 3 and 4 count only in reviewer
        // mode.
        for (TWXNewPurchaseOption option : options) {
            if (option.getType() == 1 && !hasBuyPurchases.get()) {
                hasBuyPurchases.set(true);
            } else if (option.getType() == 0 && !hasSubPurchases.get()) {
                hasSubPurchases.set(true);
            } else if (option.getType() == 3 && !hasBuyPurchases.get() && includePurchasesThatAreNotInStore()) {
                hasBuyPurchases.set(true);
            } else if (option.getType() == 4 && !hasSubPurchases.get() && includePurchasesThatAreNotInStore()) {
                hasSubPurchases.set(true);
            }

            // Stops scanning once both flags are true, since no later option can change them.
            if (hasBuyPurchases.get() && hasSubPurchases.get()) {
                break;
            }
        }

        // The whole list is stored, including entries that set no flag, so addItems later filters
        // it by type.
        purchaseOptions.set(options);
    }

    private boolean includePurchasesThatAreNotInStore() {
        // Only add not in store purchases to paywall when using the reviewer function
        return isReviewer();
    }
}
