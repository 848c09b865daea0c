/*
 * Binds the paywall layout's sixteen views to a TWXPaywallViewModel held in mVm. setVm and the
 * observable callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings later
 * takes and clears those bits, reads only the view-model values whose bits are set, and writes
 * text, visibility, click listeners and purchase-option lists to the views. Bits 0x1 to 0x100 each
 * stand for one view-model value, 0x200 means rebind everything, and bits from 0x400 up exist only
 * in a local copy, where they record which way a condition went. Privacy-policy and restore clicks
 * return through _internalCallbackOnClick, and the entitlements button uses the nested
 * OnClickListenerImpl.
 */
package com.allalin.articlelibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.BR;

public class LayoutPaywallBindingImpl extends LayoutPaywallBinding implements com.allalin.articlelibrary.generated.callback.OnClickListener.Listener {

    /**
     * Both lookup tables are null, so view collection works from the tagged views alone, with no
     * included layouts and no id-only views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView privacyPolicyView;
    @NonNull
    private final android.widget.TextView restoreView;
    @NonNull
    private final android.widget.TextView restoreExtraView;
    @NonNull
    private final android.view.View loadingDividerView;
    @NonNull
    private final com.allalin.articlelibrary.ui.base.TWXProgressView loadingView;
    @NonNull
    private final android.widget.TextView purchaseErrorView;
    @NonNull
    private final android.widget.LinearLayout buyItemsLayout;
    @NonNull
    private final android.widget.LinearLayout notInStoreBuyLayout;
    @NonNull
    private final android.widget.LinearLayout subscribeItemsLayout;
    @NonNull
    private final android.widget.LinearLayout notInStoreSubscribeLayout;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * mCallback1 reports source id 1 (privacy-policy view) and mCallback2 reports source id 2
     * (restore view) to _internalCallbackOnClick. Both are built once in the constructor and
     * attached only on a full 0x200 pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Built lazily on the first pass that has a non-null vm and reused after that; setValue only
     * swaps the view-model it forwards to.
     */
    private OnClickListenerImpl entitlementsClickListener;

    /**
     * Collects the 16 bound views of root into an array, which the private constructor then splits
     * into fields by index.
     */
    public LayoutPaywallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private LayoutPaywallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, matching local field ids 0 to 5 in onFieldChange.
        // The five views passed up become inherited fields such as button2, linearLayout and
        // textView5 to textView7, used below.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        // Each view's tag is reset to null once the view has been located through it.
        this.button2.setTag(null);
        this.linearLayout.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.privacyPolicyView = (android.widget.TextView) bindings[11];
        this.privacyPolicyView.setTag(null);
        this.restoreView = (android.widget.TextView) bindings[12];
        this.restoreView.setTag(null);
        this.restoreExtraView = (android.widget.TextView) bindings[13];
        this.restoreExtraView.setTag(null);
        this.loadingDividerView = (android.view.View) bindings[14];
        this.loadingDividerView.setTag(null);
        this.loadingView = (com.allalin.articlelibrary.ui.base.TWXProgressView) bindings[15];
        this.loadingView.setTag(null);
        this.purchaseErrorView = (android.widget.TextView) bindings[2];
        this.purchaseErrorView.setTag(null);
        this.buyItemsLayout = (android.widget.LinearLayout) bindings[4];
        this.buyItemsLayout.setTag(null);
        this.notInStoreBuyLayout = (android.widget.LinearLayout) bindings[5];
        this.notInStoreBuyLayout.setTag(null);
        this.subscribeItemsLayout = (android.widget.LinearLayout) bindings[7];
        this.subscribeItemsLayout.setTag(null);
        this.notInStoreSubscribeLayout = (android.widget.LinearLayout) bindings[8];
        this.notInStoreSubscribeLayout.setTag(null);
        this.textView5.setTag(null);
        this.textView6.setTag(null);
        this.textView7.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // listeners
        mCallback2 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 1);
        // Must run last, because it schedules the first executeBindings, and that pass uses every
        // field and callback assigned above.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x200 rather than OR-ing it in. Every mask in executeBindings
     * includes 0x200, so one pass rebinds all views. The field starts at all ones until the
     * constructor's call narrows it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Stays true from the moment any change sets a bit until the next executeBindings clears the
     * field.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.vm is accepted; any other id returns false and changes nothing. An object of the
     * wrong type for BR.vm fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the new view-model as slot 1 so its property changes reach onChangeVm. It then
     * sets bit 0x2, which is part of every mask in executeBindings, so every vm-derived value is
     * read again. Null is allowed: every bound visibility then turns GONE, bound texts are
     * cleared, and addItems gets a null list and callback.
     */
    @Override
    public void setVm(@Nullable com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel Vm) {
        updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    /**
     * Routes a change from a registered observable to its handler by the slot number given to
     * updateRegistration: 0 isLoading, 1 the view-model, 2 purchaseError, 3 purchaseOptions, 4
     * hasBuyPurchases, 5 hasSubPurchases. A handler returns true only after setting a bit, and
     * that true tells the base binding to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel) object, fieldId);
            case 2 :
                return onChangeVmPurchaseError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmPurchaseOptions((androidx.databinding.ObservableField<java.util.List<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption>>) object, fieldId);
            case 4 :
                return onChangeVmHasBuyPurchases((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeVmHasSubPurchases((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) counts. It sets 0x1, which reaches the 0x203 mask used
     * for the loading views.
     */
    private boolean onChangeVmIsLoading(androidx.databinding.ObservableBoolean VmIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Gives each view-model property its own bit so one property change rebinds only its views.
     * For example, a privacyPolicyTitle change sets 0x100, and among the value groups only the
     * 0x302 one runs. Any other property id returns false and causes no rebind.
     */
    private boolean onChangeVm(com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel Vm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.onPurchaseOptionsClicked) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.entitlementsTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.privacyPolicyTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4, which feeds the 0x206 mask for linearLayout visibility and the error text.
     */
    private boolean onChangeVmPurchaseError(androidx.databinding.ObservableField<java.lang.String> VmPurchaseError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which feeds the 0x24a mask that refills the four item containers.
     */
    private boolean onChangeVmPurchaseOptions(androidx.databinding.ObservableField<java.util.List<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption>> VmPurchaseOptions, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x10, which feeds both 0x232 (restore views) and 0x212 (textView6).
     */
    private boolean onChangeVmHasBuyPurchases(androidx.databinding.ObservableBoolean VmHasBuyPurchases, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x20, which feeds both 0x232 (restore views) and 0x222 (textView7).
     */
    private boolean onChangeVmHasSubPurchases(androidx.databinding.ObservableBoolean VmHasSubPurchases, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear happen together under the lock. A change that arrives during this
        // pass therefore sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each visibility int is written to a view only under the same mask that computed it, so
        // its starting 0 is never applied unread.
        int vmLoadingVisibleAndroidVisibility = 0;
        com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel vm = mVm;
        java.lang.String vmPrivacyPolicyTitle = null;
        androidx.databinding.ObservableBoolean vmHasSubPurchases = null;
        androidx.databinding.ObservableField<java.util.List<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption>> vmPurchaseOptions = null;
        com.allalin.articlelibrary.data.callbacks.TWXCallbackWithResult<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption> vmOnPurchaseOptionsClicked = null;
        android.view.View.OnClickListener vmEntitlementsClickListener = null;
        androidx.databinding.ObservableBoolean vmHasBuyPurchases = null;
        boolean vmLoadingGet = false;
        androidx.databinding.ObservableField<java.lang.String> vmPurchaseError = null;
        int vmPurchaseErrorGetTextViewVisibility = 0;
        java.lang.String vmPurchaseErrorGet = null;
        int vmHasBuyPurchasesGetTextViewVisibility2 = 0;
        int vmHasSubPurchasesGetTextViewVisibility = 0;
        boolean vmHasSubPurchasesGet = false;
        boolean vmPrivacyPolicyTitleTextViewVisibility = false;
        java.lang.String vmEntitlementsTitle = null;
        int vmEntitlementsTitleAndroidVisibility = 0;
        java.util.List<com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption> vmPurchaseOptionsGet = null;
        androidx.databinding.ObservableBoolean vmIsLoading = null;
        boolean vmEntitlementsTitleAndroidVisibilityAndroidVisibilityGone = false;
        int vmPrivacyPolicyTitleTextViewVisibility1 = 0;
        boolean vmPurchaseErrorGetAndroidVisibility = false;
        boolean vmHasBuyPurchasesGet = false;
        boolean vmHasBuyOrSubPurchases = false;
        int vmHasBuyOrSubPurchasesVisibility = 0;

        // 0x3ff covers all ten state bits; when none is set, every value-reading group is skipped.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Runs on a full rebind, a new vm, or an isLoading change. Re-registering slot 0 on
            // each run ties the listener to the current vm's isLoading field.
            if ((dirtyFlags & 0x203L) != 0) {

                    if (vm != null) {
                        // read vm.isLoading
                        vmIsLoading = vm.isLoading;
                    }
                    updateRegistration(0, vmIsLoading);


                    if (vmIsLoading != null) {
                        // read vm.isLoading.get()
                        vmLoadingGet = vmIsLoading.get();
                    }
                // 0x800 and 0x400 record, in the local copy only, whether isLoading was true or
                // false. For example, true sets 0x800 and makes both loading views VISIBLE.
                if((dirtyFlags & 0x203L) != 0) {
                    if(vmLoadingGet) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read vm.isLoading.get() ? View.VISIBLE : View.GONE
                    vmLoadingVisibleAndroidVisibility = ((vmLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // A null title hides privacyPolicyView; any non-null title shows it, even an empty
            // one.
            if ((dirtyFlags & 0x302L) != 0) {

                    if (vm != null) {
                        // read vm.privacyPolicyTitle
                        vmPrivacyPolicyTitle = vm.getPrivacyPolicyTitle();
                    }

                    // read vm.privacyPolicyTitle == null
                    vmPrivacyPolicyTitleTextViewVisibility = (vmPrivacyPolicyTitle) == (null);
                if((dirtyFlags & 0x302L) != 0) {
                    if(vmPrivacyPolicyTitleTextViewVisibility) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read vm.privacyPolicyTitle == null ? View.GONE : View.VISIBLE
                    vmPrivacyPolicyTitleTextViewVisibility1 = ((vmPrivacyPolicyTitleTextViewVisibility) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The listener is built only for a non-null vm. Otherwise vmEntitlementsClickListener
            // stays null, and button2's listener is cleared in the write phase.
            if ((dirtyFlags & 0x202L) != 0) {
                if ((vm) != (null)) {
                    if (entitlementsClickListener == null) {
                        entitlementsClickListener = new OnClickListenerImpl();
                    }
                    vmEntitlementsClickListener = entitlementsClickListener.setValue(vm);
                }
            }
            // Reads the click callback and the options list together because addItems takes both.
            // Slot 3 watches the list holder, so setting a new list marks 0x8.
            if ((dirtyFlags & 0x24aL) != 0) {

                    if (vm != null) {
                        // read vm.onPurchaseOptionsClicked
                        vmOnPurchaseOptionsClicked = vm.getOnPurchaseOptionsClicked();
                        // read vm.purchaseOptions
                        vmPurchaseOptions = vm.purchaseOptions;
                    }
                    updateRegistration(3, vmPurchaseOptions);


                    if (vmPurchaseOptions != null) {
                        // read vm.purchaseOptions.get()
                        vmPurchaseOptionsGet = vmPurchaseOptions.get();
                    }
            }
            // One title drives both button2 and textView5; a null title hides both.
            if ((dirtyFlags & 0x282L) != 0) {

                    if (vm != null) {
                        // read vm.entitlementsTitle
                        vmEntitlementsTitle = vm.getEntitlementsTitle();
                    }

                    // read vm.entitlementsTitle == null
                    vmEntitlementsTitleAndroidVisibilityAndroidVisibilityGone = (vmEntitlementsTitle) == (null);
                if((dirtyFlags & 0x282L) != 0) {
                    if(vmEntitlementsTitleAndroidVisibilityAndroidVisibilityGone) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read vm.entitlementsTitle == null ? View.GONE : View.VISIBLE
                    vmEntitlementsTitleAndroidVisibility = ((vmEntitlementsTitleAndroidVisibilityAndroidVisibilityGone) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // linearLayout shows only for a non-null error. For example, setting a message gives
            // local bit 0x4000 and VISIBLE, and resetting it to null gives 0x8000 and GONE.
            if ((dirtyFlags & 0x206L) != 0) {

                    if (vm != null) {
                        // read vm.purchaseError
                        vmPurchaseError = vm.purchaseError;
                    }
                    updateRegistration(2, vmPurchaseError);


                    if (vmPurchaseError != null) {
                        // read vm.purchaseError.get()
                        vmPurchaseErrorGet = vmPurchaseError.get();
                    }

                    // read vm.purchaseError.get() == null
                    vmPurchaseErrorGetAndroidVisibility = (vmPurchaseErrorGet) == (null);
                if((dirtyFlags & 0x206L) != 0) {
                    if(vmPurchaseErrorGetAndroidVisibility) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read vm.purchaseError.get() == null ? View.GONE : View.VISIBLE
                    vmPurchaseErrorGetTextViewVisibility = ((vmPurchaseErrorGetAndroidVisibility) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Runs for the wider 0x232 mask because the restore views need hasBuyPurchases. The
            // textView6 visibility inside is computed only for the narrower 0x212 mask.
            if ((dirtyFlags & 0x232L) != 0) {

                    if (vm != null) {
                        // read vm.hasBuyPurchases
                        vmHasBuyPurchases = vm.hasBuyPurchases;
                    }
                    updateRegistration(4, vmHasBuyPurchases);


                    if (vmHasBuyPurchases != null) {
                        // read vm.hasBuyPurchases.get()
                        vmHasBuyPurchasesGet = vmHasBuyPurchases.get();
                    }
                if((dirtyFlags & 0x212L) != 0) {
                    if(vmHasBuyPurchasesGet) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                // 0x1000000 records that hasBuyPurchases read false; the block after these groups
                // uses it to fetch hasSubPurchases for the OR.
                if((dirtyFlags & 0x232L) != 0) {
                    if(vmHasBuyPurchasesGet) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }

                if ((dirtyFlags & 0x212L) != 0) {
                    // read vm.hasBuyPurchases.get() ? View.VISIBLE : View.GONE
                    vmHasBuyPurchasesGetTextViewVisibility2 = ((vmHasBuyPurchasesGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // Reads hasSubPurchases for textView7 and for the restore OR whenever vm or this flag
            // changes.
            if ((dirtyFlags & 0x222L) != 0) {

                    if (vm != null) {
                        // read vm.hasSubPurchases
                        vmHasSubPurchases = vm.hasSubPurchases;
                    }
                    updateRegistration(5, vmHasSubPurchases);


                    if (vmHasSubPurchases != null) {
                        // read vm.hasSubPurchases.get()
                        vmHasSubPurchasesGet = vmHasSubPurchases.get();
                    }
                if((dirtyFlags & 0x222L) != 0) {
                    if(vmHasSubPurchasesGet) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read vm.hasSubPurchases.get() ? View.VISIBLE : View.GONE
                    vmHasSubPurchasesGetTextViewVisibility = ((vmHasSubPurchasesGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // hasSubPurchases is only needed here when hasBuyPurchases is false
        if ((dirtyFlags & 0x1000000L) != 0) {

                // Needed when only 0x10 is dirty: the 0x222 group above is then skipped, and
                // vmHasSubPurchasesGet would still be false. For example, hasBuy turning false
                // while hasSub is true still yields VISIBLE restore views.
                if (vm != null) {
                    // read vm.hasSubPurchases
                    vmHasSubPurchases = vm.hasSubPurchases;
                }
                updateRegistration(5, vmHasSubPurchases);


                if (vmHasSubPurchases != null) {
                    // read vm.hasSubPurchases.get()
                    vmHasSubPurchasesGet = vmHasSubPurchases.get();
                }
            if((dirtyFlags & 0x222L) != 0) {
                if(vmHasSubPurchasesGet) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
        }
        // The restore and restore-extra views appear when either purchase flag is true; both false
        // gives GONE.
        if ((dirtyFlags & 0x232L) != 0) {

                // read vm.hasBuyPurchases.get() || vm.hasSubPurchases.get()
                vmHasBuyOrSubPurchases = ((vmHasBuyPurchasesGet) || (vmHasSubPurchasesGet));
            if((dirtyFlags & 0x232L) != 0) {
                if(vmHasBuyOrSubPurchases) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read vm.hasBuyPurchases.get() || vm.hasSubPurchases.get() ? View.VISIBLE : View.GONE
                vmHasBuyOrSubPurchasesVisibility = ((vmHasBuyOrSubPurchases) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Write phase: each block applies the values computed above under the same mask.
        if ((dirtyFlags & 0x202L) != 0) {

            this.button2.setOnClickListener(vmEntitlementsClickListener);
        }
        if ((dirtyFlags & 0x282L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button2, vmEntitlementsTitle);
            this.button2.setVisibility(vmEntitlementsTitleAndroidVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView5, vmEntitlementsTitle);
            this.textView5.setVisibility(vmEntitlementsTitleAndroidVisibility);
        }
        if ((dirtyFlags & 0x206L) != 0) {

            this.linearLayout.setVisibility(vmPurchaseErrorGetTextViewVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.purchaseErrorView, vmPurchaseErrorGet);
        }
        // These two listeners read mVm at click time, so they are attached once on the full pass
        // and never need replacing.
        if ((dirtyFlags & 0x200L) != 0) {

            this.privacyPolicyView.setOnClickListener(mCallback1);
            this.restoreView.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privacyPolicyView, vmPrivacyPolicyTitle);
            this.privacyPolicyView.setVisibility(vmPrivacyPolicyTitleTextViewVisibility1);
        }
        if ((dirtyFlags & 0x232L) != 0) {

            this.restoreView.setVisibility(vmHasBuyOrSubPurchasesVisibility);
            this.restoreExtraView.setVisibility(vmHasBuyOrSubPurchasesVisibility);
        }
        if ((dirtyFlags & 0x203L) != 0) {

            this.loadingDividerView.setVisibility(vmLoadingVisibleAndroidVisibility);
            this.loadingView.setVisibility(vmLoadingVisibleAndroidVisibility);
        }
        // The same list and callback go to all four containers, each with its own category string;
        // what each container shows is decided inside addItems.
        if ((dirtyFlags & 0x24aL) != 0) {

            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel.addItems(this.buyItemsLayout, vmPurchaseOptionsGet, vmOnPurchaseOptionsClicked, "buy");
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel.addItems(this.notInStoreBuyLayout, vmPurchaseOptionsGet, vmOnPurchaseOptionsClicked, "not-in-store-buy");
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel.addItems(this.subscribeItemsLayout, vmPurchaseOptionsGet, vmOnPurchaseOptionsClicked, "subscribe");
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel.addItems(this.notInStoreSubscribeLayout, vmPurchaseOptionsGet, vmOnPurchaseOptionsClicked, "not-in-store-subscribe");
        }
        if ((dirtyFlags & 0x212L) != 0) {

            this.textView6.setVisibility(vmHasBuyPurchasesGetTextViewVisibility2);
        }
        if ((dirtyFlags & 0x222L) != 0) {

            this.textView7.setVisibility(vmHasSubPurchasesGetTextViewVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id mCallback1 (1) or mCallback2 (2) was built with. A null vm makes the
        // click do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.goToPrivacyPolicy();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onRestorePurchases();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl  implements android.view.View.OnClickListener{
        /**
         * The view-model that clicks are forwarded to, replaced on each pass that has a non-null
         * vm.
         */
        private com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel value;
        /**
         * Returns null for a null value, so the caller clears the view's listener instead of
         * attaching one with no target.
         */
        public OnClickListenerImpl setValue(com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXPaywallViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this listener is attached, because setValue returns this
            // only for a non-null value.
            value.onClickEntitlements(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
