/*
 * Binds a settings layout of 23 mapped views to a TWXSettingsViewModel held in mVm. Changes to the
 * model, to its isLoading and hasPurchases observable booleans, and to its notified properties
 * each set a bit in mDirtyFlags. executeBindings later takes and clears those bits, reads only the
 * values whose bits are set, and pushes visibility, text, enabled and checked state onto the
 * views. Clicks and the switch's checked change come back through numbered callback objects to
 * _internalCallbackOnClick and _internalCallbackOnCheckedChanged, which forward to vm methods when
 * a model is set. The constructor ends with invalidateAll, so the first pass wires the listeners
 * and fills every view.
 */
package com.allalin.articlelibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.BR;
import com.allalin.articlelibrary.R;

/**
 * Implements both callback Listener interfaces so that one instance receives every click and
 * checked change; each callback object carries a source id, and the two _internalCallback methods
 * use it to pick the vm action.
 */
public class LayoutSettingsBindingImpl extends LayoutSettingsBinding implements com.allalin.articlelibrary.generated.callback.OnClickListener.Listener, com.allalin.articlelibrary.generated.callback.OnCheckedChangeListener.Listener {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an android id but no binding tag are listed here with their slot; the spinner
        // lands in bindings[22], which the private constructor hands to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.spinner, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.TextView mboundView18;
    @NonNull
    private final android.widget.TextView mboundView19;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView20;
    /**
     * Container whose visibility follows vm.isLoading: visible while loading and gone otherwise.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView21;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    /**
     * Switch whose checked state mirrors vm.analyticsEnabled; a reviewer sees it hidden and
     * disabled, and toggling it calls vm.setAnalyticsEnabled.
     */
    @NonNull
    private final android.widget.Switch mboundView9;
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * The only checked-change callback (source id 8), which is why the click dispatcher has no
     * case 8.
     */
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the inflated tree and fills a 23-slot array, indexed by binding tag number
     * or by the sViewsWithIds entry, before the private constructor picks views out of it.
     */
    public LayoutSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private LayoutSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots this binding uses: 0 for vm.isLoading, 1 for vm,
        // 2 for vm.hasPurchases, matching the cases in onFieldChange. Slots 22 and 12 are the
        // views the superclass exposes.
        super(bindingComponent, root, 3
            , (android.widget.Spinner) bindings[22]
            , (android.widget.LinearLayout) bindings[12]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing each tag removes the binding marker mapBindings used to find the view, leaving
        // the tag free for other code.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.Switch) bindings[9];
        this.mboundView9.setTag(null);
        this.uiModeContainer.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 13);
        // Each callback carries the source id that _internalCallbackOnClick switches on. For
        // example mCallback3 has id 1 and is attached to mboundView2, so tapping that view calls
        // vm.goToSubscriptions(). The field suffix and the id differ by two throughout, so match
        // listeners by the id, not by the name.
        mCallback13 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 11);
        mCallback11 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 9);
        mCallback8 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 6);
        mCallback6 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 4);
        mCallback4 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 2);
        mCallback16 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 14);
        mCallback14 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 12);
        mCallback12 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 10);
        // Source id 8 goes to _internalCallbackOnCheckedChanged rather than the click switch.
        mCallback10 = new com.allalin.articlelibrary.generated.callback.OnCheckedChangeListener(this, 8);
        mCallback9 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 7);
        mCallback7 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 5);
        mCallback5 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.allalin.articlelibrary.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass; until executeBindings runs, the views keep whatever the layout
        // inflated.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True whenever any dirty bit is still set, that is, a change has been recorded but
        // executeBindings has not yet consumed it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel Vm) {
        // Observing the new model in slot 1 makes its notified property changes arrive through
        // onFieldChange case 1; registering replaces whatever model slot 1 watched before. Bit 0x2
        // is in every value mask, so the next pass rereads all model values but does not reattach
        // listeners (that block checks only 0x800).
        updateRegistration(1, Vm);
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Lets anything observing this binding's own vm property know the model was replaced;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. A true return marks the change as
        // relevant so a rebind gets scheduled; unknown slots return false and are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel) object, fieldId);
            case 2 :
                return onChangeVmHasPurchases((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsLoading(androidx.databinding.ObservableBoolean VmIsLoading, int fieldId) {
        // An ObservableBoolean reports its set() as a whole-object change (BR._all), so that is
        // the only id that needs handling here; it marks flag 0 for the isLoading block.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel Vm, int fieldId) {
        // Translates each model property id into its own dirty bit so only the views depending on
        // it are refreshed. For example BR.reviewer sets 0x10, which lies in mask 0x812 and
        // triggers just the reviewer-driven visibility and enabled updates. Property ids not
        // listed return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.shouldSimulateAppPurchases) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.reviewer) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.notificationEnabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.hasAdvancedFilterLog) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.privacyPolicyTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.analyticsEnabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.debug) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.versionInfo) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasPurchases(androidx.databinding.ObservableBoolean VmHasPurchases, int fieldId) {
        // Flag 2 feeds mask 0x806, which refreshes the purchase-related views mboundView1 and
        // mboundView2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits atomically, so a change arriving while views are being updated
        // sets fresh bits and is handled by the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views get when vm is null: every boolean reads false, so
        // most visibilities become GONE, version info and privacy title become null, and with
        // reviewer false the switch is visible and enabled.
        int VmHasPurchasesViewVISIBLEViewGONE = 0;
        int VmShouldSimulateAppPurchasesViewVISIBLEViewGONE = 0;
        boolean VmIsLoadingGet = false;
        int VmReviewerViewGONEViewVISIBLE = 0;
        java.lang.String VmPrivacyPolicyTitle = null;
        boolean VmPrivacyPolicyTitleJavaLangObjectNull = false;
        androidx.databinding.ObservableBoolean VmIsLoading = null;
        java.lang.String VmVersionInfo = null;
        boolean VmReviewerFalseTrue = false;
        int VmNotificationEnabledViewVISIBLEViewGONE = 0;
        int VmReviewerViewVISIBLEViewGONE = 0;
        int VmIsLoadingViewVISIBLEViewGONE = 0;
        int VmHasAdvancedFilterLogViewVISIBLEViewGONE = 0;
        int VmDebugViewVISIBLEViewGONE = 0;
        boolean VmAnalyticsEnabled = false;
        boolean VmHasPurchasesGet = false;
        int VmPrivacyPolicyTitleViewGONEViewVISIBLE = 0;
        boolean VmReviewer = false;
        boolean VmShouldSimulateAppPurchases = false;
        boolean VmNotificationEnabled = false;
        boolean VmHasAdvancedFilterLog = false;
        boolean VmDebug = false;
        // Read once into a local so the whole pass works on one model even if setVm runs on
        // another thread meanwhile.
        com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel Vm = mVm;
        androidx.databinding.ObservableBoolean VmHasPurchases = null;

        // 0xfff covers flags 0 to 11, the only bits set from outside; the higher bits are set only
        // inside this pass.
        if ((dirtyFlags & 0xfffL) != 0) {


            // 0x803 = 0x800 | 0x2 | 0x1, so isLoading is reread after invalidateAll, after a new
            // model, or when the isLoading boolean itself fires.
            if ((dirtyFlags & 0x803L) != 0) {
                        if (Vm != null) {
                            // read vm.isLoading
                            VmIsLoading = Vm.isLoading;
                        }
                        // Points observable slot 0 at the current model's isLoading field, or at
                        // nothing when it is null, so a replaced model's old field no longer
                        // triggers rebinds.
                        updateRegistration(0, VmIsLoading);


                        if (VmIsLoading != null) {
                            // read vm.isLoading.get()
                            VmIsLoadingGet = VmIsLoading.get();
                        }
                    // Records the branch taken: bit 13 (0x2000) when loading and bit 12 (0x1000)
                    // when not.
                    if((dirtyFlags & 0x803L) != 0) {
                        if(VmIsLoadingGet) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }


                    // read vm.isLoading.get() ? View.VISIBLE : View.GONE
                    VmIsLoadingViewVISIBLEViewGONE = ((VmIsLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0xa02 = 0x800 | 0x200 | 0x2; vm.isDebug() drives nine views at once in the apply
            // phase.
            if ((dirtyFlags & 0xa02L) != 0) {
                        if (Vm != null) {
                            // read vm.isDebug
                            VmDebug = Vm.isDebug();
                        }
                    if((dirtyFlags & 0xa02L) != 0) {
                        if(VmDebug) {
                                dirtyFlags |= 0x20000000L;
                        }
                        else {
                                dirtyFlags |= 0x10000000L;
                        }
                    }


                    // read vm.isDebug ? View.VISIBLE : View.GONE
                    VmDebugViewVISIBLEViewGONE = ((VmDebug) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x902: analyticsEnabled needs no derived value; it goes straight to the switch's
            // checked state.
            if ((dirtyFlags & 0x902L) != 0) {
                        if (Vm != null) {
                            // read vm.analyticsEnabled
                            VmAnalyticsEnabled = Vm.getAnalyticsEnabled();
                        }
            }
            // 0xc02: the version string is copied to mboundView20 as is, null included.
            if ((dirtyFlags & 0xc02L) != 0) {
                        if (Vm != null) {
                            // read vm.versionInfo
                            VmVersionInfo = Vm.getVersionInfo();
                        }
            }
            // 0x806: hasPurchases is watched in slot 2 the same way as isLoading in slot 0, so its
            // set() reaches onChangeVmHasPurchases.
            if ((dirtyFlags & 0x806L) != 0) {
                        if (Vm != null) {
                            // read vm.hasPurchases
                            VmHasPurchases = Vm.hasPurchases;
                        }
                        updateRegistration(2, VmHasPurchases);


                        if (VmHasPurchases != null) {
                            // read vm.hasPurchases.get()
                            VmHasPurchasesGet = VmHasPurchases.get();
                        }
                    if((dirtyFlags & 0x806L) != 0) {
                        if(VmHasPurchasesGet) {
                                dirtyFlags |= 0x8000000L;
                        }
                        else {
                                dirtyFlags |= 0x4000000L;
                        }
                    }


                    // read vm.hasPurchases.get() ? View.VISIBLE : View.GONE
                    VmHasPurchasesViewVISIBLEViewGONE = ((VmHasPurchasesGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x882: a null title hides mboundView8 and also sets its text to null; any non-null
            // title, even an empty one, shows it.
            if ((dirtyFlags & 0x882L) != 0) {
                        if (Vm != null) {
                            // read vm.privacyPolicyTitle
                            VmPrivacyPolicyTitle = Vm.getPrivacyPolicyTitle();
                        }


                        // read (vm.privacyPolicyTitle == null)
                        VmPrivacyPolicyTitleJavaLangObjectNull = (VmPrivacyPolicyTitle) == (null);
                    if((dirtyFlags & 0x882L) != 0) {
                        if(VmPrivacyPolicyTitleJavaLangObjectNull) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                    // read (vm.privacyPolicyTitle == null) ? View.GONE : View.VISIBLE
                    VmPrivacyPolicyTitleViewGONEViewVISIBLE = ((VmPrivacyPolicyTitleJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x842: controls whether the view that opens the advanced filter log is shown.
            if ((dirtyFlags & 0x842L) != 0) {
                        if (Vm != null) {
                            // read vm.hasAdvancedFilterLog
                            VmHasAdvancedFilterLog = Vm.getHasAdvancedFilterLog();
                        }
                    if((dirtyFlags & 0x842L) != 0) {
                        if(VmHasAdvancedFilterLog) {
                                dirtyFlags |= 0x800000L;
                        }
                        else {
                                dirtyFlags |= 0x400000L;
                        }
                    }


                    // read vm.hasAdvancedFilterLog ? View.VISIBLE : View.GONE
                    VmHasAdvancedFilterLogViewVISIBLEViewGONE = ((VmHasAdvancedFilterLog) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x80a = 0x800 | 0x8 | 0x2; controls mboundView3, whose click calls
            // restorePreviousPurchases.
            if ((dirtyFlags & 0x80aL) != 0) {
                        if (Vm != null) {
                            // read vm.shouldSimulateAppPurchases
                            VmShouldSimulateAppPurchases = Vm.getShouldSimulateAppPurchases();
                        }
                    if((dirtyFlags & 0x80aL) != 0) {
                        if(VmShouldSimulateAppPurchases) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }


                    // read vm.shouldSimulateAppPurchases ? View.VISIBLE : View.GONE
                    VmShouldSimulateAppPurchasesViewVISIBLEViewGONE = ((VmShouldSimulateAppPurchases) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x822: shows mboundView6, whose click registers a test device, only while
            // notifications are enabled.
            if ((dirtyFlags & 0x822L) != 0) {
                        if (Vm != null) {
                            // read vm.notificationEnabled
                            VmNotificationEnabled = Vm.isNotificationEnabled();
                        }
                    if((dirtyFlags & 0x822L) != 0) {
                        if(VmNotificationEnabled) {
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                        }
                    }


                    // read vm.notificationEnabled ? View.VISIBLE : View.GONE
                    VmNotificationEnabledViewVISIBLEViewGONE = ((VmNotificationEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x812: one reviewer read yields three values. With reviewer true, mboundView10 and
            // the switch become GONE, mboundView4 becomes VISIBLE, and the switch is disabled;
            // with false, the reverse applies and the switch is enabled.
            if ((dirtyFlags & 0x812L) != 0) {
                        if (Vm != null) {
                            // read vm.reviewer
                            VmReviewer = Vm.isReviewer();
                        }
                    if((dirtyFlags & 0x812L) != 0) {
                        // Records the branch taken: bits 17 and 21 when reviewer is true, bits 16
                        // and 20 when it is false.
                        if(VmReviewer) {
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                                dirtyFlags |= 0x100000L;
                        }
                    }


                    // read vm.reviewer ? View.GONE : View.VISIBLE
                    VmReviewerViewGONEViewVISIBLE = ((VmReviewer) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                    // read vm.reviewer ? View.VISIBLE : View.GONE
                    VmReviewerViewVISIBLEViewGONE = ((VmReviewer) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                    // read vm.reviewer ? false : true
                    VmReviewerFalseTrue = ((VmReviewer) ? (false) : (true));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x806L) != 0) {

            // Apply phase: each block repeats its compute block's mask, so a view is touched only
            // when one of its inputs changed. Both purchase views share one visibility.
            this.mboundView1.setVisibility(VmHasPurchasesViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(VmHasPurchasesViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x812L) != 0) {

            // mboundView10 and mboundView4 get opposite visibilities, so exactly one of them
            // shows.
            this.mboundView10.setVisibility(VmReviewerViewGONEViewVISIBLE);
            this.mboundView4.setVisibility(VmReviewerViewVISIBLEViewGONE);
            this.mboundView9.setEnabled(VmReviewerFalseTrue);
            this.mboundView9.setVisibility(VmReviewerViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xa02L) != 0) {

            // Debug mode shows or hides eight text views and uiModeContainer together;
            // mboundView16 follows debug visibility but gets no click listener below.
            this.mboundView11.setVisibility(VmDebugViewVISIBLEViewGONE);
            this.mboundView13.setVisibility(VmDebugViewVISIBLEViewGONE);
            this.mboundView14.setVisibility(VmDebugViewVISIBLEViewGONE);
            this.mboundView15.setVisibility(VmDebugViewVISIBLEViewGONE);
            this.mboundView16.setVisibility(VmDebugViewVISIBLEViewGONE);
            this.mboundView17.setVisibility(VmDebugViewVISIBLEViewGONE);
            this.mboundView18.setVisibility(VmDebugViewVISIBLEViewGONE);
            this.mboundView19.setVisibility(VmDebugViewVISIBLEViewGONE);
            this.uiModeContainer.setVisibility(VmDebugViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x800L) != 0) {

            // Runs only when flag 11 is set, which only invalidateAll does here. Listeners read
            // mVm at click time, so a later setVm needs no rewiring. A view set to GONE cannot be
            // tapped, so these actions are reachable only while the matching view is shown.
            this.mboundView13.setOnClickListener(mCallback11);
            this.mboundView14.setOnClickListener(mCallback12);
            this.mboundView15.setOnClickListener(mCallback13);
            this.mboundView17.setOnClickListener(mCallback14);
            this.mboundView18.setOnClickListener(mCallback15);
            this.mboundView19.setOnClickListener(mCallback16);
            this.mboundView2.setOnClickListener(mCallback3);
            this.mboundView3.setOnClickListener(mCallback4);
            this.mboundView4.setOnClickListener(mCallback5);
            this.mboundView5.setOnClickListener(mCallback6);
            this.mboundView6.setOnClickListener(mCallback7);
            this.mboundView7.setOnClickListener(mCallback8);
            this.mboundView8.setOnClickListener(mCallback9);
            // Attaches only the one-way checked listener; the null InverseBindingListener means no
            // value is written back through two-way binding, and the vm is told only via
            // setAnalyticsEnabled.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView9, mCallback10, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            // An empty or null version string leaves mboundView20 visible but blank; there is no
            // visibility rule for it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView20, VmVersionInfo);
        }
        if ((dirtyFlags & 0x803L) != 0) {

            // The same loading visibility also goes to the static TWXBaseViewModel.setVisibility
            // adapter for mboundView21.
            this.mboundView21.setVisibility(VmIsLoadingViewVISIBLEViewGONE);
            com.allalin.articlelibrary.ui.viewmodel.TWXBaseViewModel.setVisibility(this.mboundView21, VmIsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x80aL) != 0) {

            // mboundView3 (restore purchases) appears only when simulated purchases are enabled.
            this.mboundView3.setVisibility(VmShouldSimulateAppPurchasesViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x822L) != 0) {

            this.mboundView6.setVisibility(VmNotificationEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x842L) != 0) {

            // mboundView7 (advanced filter log) appears only when the model reports such a log.
            this.mboundView7.setVisibility(VmHasAdvancedFilterLogViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x882L) != 0) {

            // Text and visibility come from one read, so the view is never shown with a stale
            // title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, VmPrivacyPolicyTitle);
            this.mboundView8.setVisibility(VmPrivacyPolicyTitleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x902L) != 0) {

            // This runs after the listener block in the same pass. On a first pass that changes
            // the switch's state, the attached listener fires and calls vm.setAnalyticsEnabled
            // with the value just read.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView9, VmAnalyticsEnabled);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Maps each source id to one vm action; ids 1 to 7 come from mboundView2 to mboundView8 in
        // order, and ids 9 to 14 from mboundView13, 14, 15, 17, 18 and 19. An unknown id falls
        // through and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // The local copy makes the null check and the call use the same model, even if mVm
                // is replaced in between.
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                // With no model set, the tap is silently ignored.
                if (vmJavaLangObjectNull) {

                    vm.goToSubscriptions();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView3, which is visible only when
                    // shouldSimulateAppPurchases is true.
                    vm.restorePreviousPurchases();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView4, which is visible only for a reviewer.
                    vm.goToSupportSite();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView5, which has no visibility rule and stays as
                    // inflated.
                    vm.goToReportAProblem();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView6, shown only while notifications are enabled.
                    vm.registerTestDevice();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView7, shown only when hasAdvancedFilterLog is true.
                    vm.showAdvancedFilterLog();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView8, the privacy policy title view, which is hidden
                    // while the title is null.
                    vm.goToPrivacyPolicy();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Ids 9 to 14 all come from views shown only in debug mode; this one comes
                    // from mboundView13.
                    vm.calculateDiskUsage();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView14.
                    vm.cleanUpCache();
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView15.
                    vm.crashTheApp();
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView17.
                    vm.exportDatabase();
                }
                break;
            }
            case 13: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView18.
                    vm.exportSearchDatabase();
                }
                break;
            }
            case 14: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    // Triggered from mboundView19.
                    vm.exportCache();
                }
                break;
            }
        }
    }
    /**
     * Only the switch uses this path, so sourceId is not checked; callbackArg_1 is the switch's
     * new checked state.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // Same single read of mVm as in the click cases; when it is null the toggle only changes
        // the switch and the model is not updated.
        com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel vm = mVm;

        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {

            vm.setAnalyticsEnabled(callbackArg_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.isLoading
        flag 1 (0x2L): vm
        flag 2 (0x4L): vm.hasPurchases
        flag 3 (0x8L): vm.shouldSimulateAppPurchases
        flag 4 (0x10L): vm.reviewer
        flag 5 (0x20L): vm.notificationEnabled
        flag 6 (0x40L): vm.hasAdvancedFilterLog
        flag 7 (0x80L): vm.privacyPolicyTitle
        flag 8 (0x100L): vm.analyticsEnabled
        flag 9 (0x200L): vm.debug
        flag 10 (0x400L): vm.versionInfo
        flag 11 (0x800L): null
        flag 12 (0x1000L): vm.isLoading.get() ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): vm.isLoading.get() ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): (vm.privacyPolicyTitle == null) ? View.GONE : View.VISIBLE
        flag 15 (0x8000L): (vm.privacyPolicyTitle == null) ? View.GONE : View.VISIBLE
        flag 16 (0x10000L): vm.reviewer ? View.GONE : View.VISIBLE
        flag 17 (0x20000L): vm.reviewer ? View.GONE : View.VISIBLE
        flag 18 (0x40000L): vm.shouldSimulateAppPurchases ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): vm.shouldSimulateAppPurchases ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): vm.reviewer ? View.VISIBLE : View.GONE
        flag 21 (0x200000L): vm.reviewer ? View.VISIBLE : View.GONE
        flag 22 (0x400000L): vm.hasAdvancedFilterLog ? View.VISIBLE : View.GONE
        flag 23 (0x800000L): vm.hasAdvancedFilterLog ? View.VISIBLE : View.GONE
        flag 24 (0x1000000L): vm.notificationEnabled ? View.VISIBLE : View.GONE
        flag 25 (0x2000000L): vm.notificationEnabled ? View.VISIBLE : View.GONE
        flag 26 (0x4000000L): vm.hasPurchases.get() ? View.VISIBLE : View.GONE
        flag 27 (0x8000000L): vm.hasPurchases.get() ? View.VISIBLE : View.GONE
        flag 28 (0x10000000L): vm.debug ? View.VISIBLE : View.GONE
        flag 29 (0x20000000L): vm.debug ? View.VISIBLE : View.GONE
    flag mapping end*/
}
