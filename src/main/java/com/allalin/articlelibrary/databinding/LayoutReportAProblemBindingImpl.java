/*
 * Keeps the report-a-problem views in step with a TWXReportAProblemViewModel. setVm registers the
 * model and sets a dirty bit, and each observable field of the model flips its own bit in
 * mDirtyFlags through onFieldChange when it changes. executeBindings then takes and clears those
 * bits under the instance lock and reads only the model fields whose masks overlap them. It
 * re-registers observers on those fields and writes text, error, listener and visibility values to
 * the views. Bits 0x4 (new model) and 0x400 (invalidateAll) sit in every mask, so either one
 * refreshes every view.
 */
package com.allalin.articlelibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.BR;

/**
 * Views are found by the layout's own tags rather than by ids; nine observer slots, numbered as in
 * onFieldChange, track the model and its eight observable fields.
 */
public class LayoutReportAProblemBindingImpl extends LayoutReportAProblemBinding  {

    /**
     * Both are null because the layout includes no other layouts and has no views found only by
     * id, so mapBindings collects just the tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Shows vm.callError and is hidden while that error is null.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Email input: text from vm.email, error from vm.emailError, listener from getEmailListener.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    /**
     * Visible only when vm.isReviewer() is true, together with mboundView4.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Support-id input: vm.supportId text, vm.supportIdError error, its own listener and
     * reviewer-only visibility.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView4;
    /**
     * Description input: vm.description text, vm.descriptionError error and the description
     * listener.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView5;
    /**
     * Shown only while vm.callLoading is true.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView6;

    /**
     * mapBindings walks root and fills a 7-slot array with the tagged views, indexed by tag number
     * 0 to 6; the private constructor casts each slot to its view type.
     */
    public LayoutReportAProblemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutReportAProblemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observer slots, one for each case of onFieldChange.
        super(bindingComponent, root, 9
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tags were only needed to locate the views, so each is cleared once its view is
        // stored.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.google.android.material.textfield.TextInputEditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.google.android.material.textfield.TextInputEditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        // Records this binding on the root view so a later bind on the same root finds it.
        setRootTag(root);
        // Field initializers have already set mDirtyFlags to all ones; invalidateAll replaces that
        // with 0x400 and requests the first pass, which fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 appears in every mask of executeBindings, so this single bit reruns all
                // reads and writes; assigning instead of OR-ing drops other bits that 0x400
                // already covers.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including bits set by onFieldChange for a pass that has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm variable belongs to this layout; any other id leaves the binding alone and
        // returns false.
        if (BR.vm == variableId) {
            setVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel Vm) {
        // Registering slot 2 before storing the model routes its property notifications, such as
        // BR.reviewer, to onChangeVm; registering a different model replaces the listener on the
        // previous one.
        updateRegistration(2, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 is in every mask, so a new model, or null, redoes every view.
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that its vm property changed, then schedules a pass
        // instead of running it inline.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings. Each
        // case sets the one dirty bit listed for that source in the flag mapping, and returning
        // true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmCallError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVm((com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel) object, fieldId);
            case 3 :
                return onChangeVmDescriptionError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmEmailError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmSupportId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmSupportIdError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmCallLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeVmEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmCallError(androidx.databinding.ObservableField<java.lang.String> VmCallError, int fieldId) {
        // ObservableField.set reports its change as BR._all, so every new vm.callError value marks
        // bit 0x1; other ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDescription(androidx.databinding.ObservableField<java.lang.String> VmDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVm(com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel Vm, int fieldId) {
        // A whole-model notification marks 0x4 and redoes everything. BR.reviewer marks only
        // 0x200, which appears solely in mask 0x604, so just views 3 and 4 get new visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.reviewer) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDescriptionError(androidx.databinding.ObservableField<java.lang.String> VmDescriptionError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmailError(androidx.databinding.ObservableField<java.lang.String> VmEmailError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSupportId(androidx.databinding.ObservableField<java.lang.String> VmSupportId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSupportIdError(androidx.databinding.ObservableField<java.lang.String> VmSupportIdError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCallLoading(androidx.databinding.ObservableBoolean VmCallLoading, int fieldId) {
        // ObservableBoolean reports set the same way, marking 0x80, which drives the loading
        // container.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmail(androidx.databinding.ObservableField<java.lang.String> VmEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a change arriving during this pass
        // sets a fresh bit and requests another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when the model or a field is null. Text becomes null, and each
        // visibility value computed below from a null or false source resolves to 8, View.GONE.
        int vmCallLoadingViewVISIBLEViewGONE = 0;
        boolean vmCallLoadingGet = false;
        java.lang.String vmDescriptionErrorGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmSupportIdErrorJavaLangStringNull = null;
        android.text.TextWatcher vmEmailListener = null;
        int vmReviewerViewVISIBLEViewGONE = 0;
        java.lang.String vmSupportIdErrorGet = null;
        java.lang.String vmDescriptionGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmEmailJavaLangStringNull = null;
        android.text.TextWatcher vmSupportIdListener = null;
        java.lang.String vmEmailGet = null;
        java.lang.String vmCallErrorGet = null;
        androidx.databinding.ObservableBoolean vmCallLoading = null;
        boolean vmCallErrorGetJavaLangObjectNull = false;
        int vmCallErrorNullViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.String> vmSupportIdJavaLangStringNull = null;
        boolean vmReviewerIsReviewer = false;
        androidx.databinding.ObservableField<java.lang.String> vmDescriptionErrorJavaLangStringNull = null;
        android.text.TextWatcher vmDescriptionListener = null;
        androidx.databinding.ObservableField<java.lang.String> vmCallErrorJavaLangStringNull = null;
        java.lang.String vmSupportIdGet = null;
        // mVm is read once, so the whole pass works on one model even if setVm is called
        // meanwhile.
        com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel vm = mVm;
        java.lang.String vmEmailErrorGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmDescriptionJavaLangStringNull = null;
        androidx.databinding.ObservableField<java.lang.String> vmEmailErrorJavaLangStringNull = null;

        // 0x7ff covers bits 0 to 10, one for each source in the flag mapping; with none set there
        // is nothing to read.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x405 is 0x400 | 0x4 | 0x1, meaning invalidateAll, a new model, or a new
            // vm.callError value; a new description value (0x2) skips this block.
            if ((dirtyFlags & 0x405L) != 0) {

                    if (vm != null) {
                        // read vm.callError
                        vmCallErrorJavaLangStringNull = vm.callError;
                    }
                    // Re-registered on every pass so slot 0 follows the callError field of the
                    // current model; with no model it is registered with null and nothing is
                    // observed.
                    updateRegistration(0, vmCallErrorJavaLangStringNull);


                    if (vmCallErrorJavaLangStringNull != null) {
                        // read vm.callError.get()
                        vmCallErrorGet = vmCallErrorJavaLangStringNull.get();
                    }



                    // read (vm.callError.get()) == null
                    vmCallErrorGetJavaLangObjectNull = (vmCallErrorGet) == (null);
                if((dirtyFlags & 0x405L) != 0) {
                    if(vmCallErrorGetJavaLangObjectNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read (vm.callError.get()) == null ? View.GONE : View.VISIBLE
                    vmCallErrorNullViewGONEViewVISIBLE = ((vmCallErrorGetJavaLangObjectNull) ? (8) : (0));
            }
            // 0x406 is 0x400 | 0x4 | 0x2, adding the description bit to the common two.
            if ((dirtyFlags & 0x406L) != 0) {

                    if (vm != null) {
                        // read vm.description
                        vmDescriptionJavaLangStringNull = vm.description;
                    }
                    updateRegistration(1, vmDescriptionJavaLangStringNull);


                    if (vmDescriptionJavaLangStringNull != null) {
                        // read vm.description.get()
                        vmDescriptionGet = vmDescriptionJavaLangStringNull.get();
                    }
            }
            // 0x40c adds bit 0x8, vm.descriptionError.
            if ((dirtyFlags & 0x40cL) != 0) {

                    if (vm != null) {
                        // read vm.descriptionError
                        vmDescriptionErrorJavaLangStringNull = vm.descriptionError;
                    }
                    updateRegistration(3, vmDescriptionErrorJavaLangStringNull);


                    if (vmDescriptionErrorJavaLangStringNull != null) {
                        // read vm.descriptionError.get()
                        vmDescriptionErrorGet = vmDescriptionErrorJavaLangStringNull.get();
                    }
            }
            // 0x414 adds bit 0x10, vm.emailError.
            if ((dirtyFlags & 0x414L) != 0) {

                    if (vm != null) {
                        // read vm.emailError
                        vmEmailErrorJavaLangStringNull = vm.emailError;
                    }
                    updateRegistration(4, vmEmailErrorJavaLangStringNull);


                    if (vmEmailErrorJavaLangStringNull != null) {
                        // read vm.emailError.get()
                        vmEmailErrorGet = vmEmailErrorJavaLangStringNull.get();
                    }
            }







            // 0x404 holds only the common bits. The three listeners come from getter calls, not
            // observables, so they are fetched again only for a new model or a full invalidate.
            if ((dirtyFlags & 0x404L) != 0) {

                    if (vm != null) {
                        // read vm.getEmailListener()
                        vmEmailListener = vm.getEmailListener();
                        // read vm.getSupportIdListener()
                        vmSupportIdListener = vm.getSupportIdListener();
                        // read vm.getDescriptionListener()
                        vmDescriptionListener = vm.getDescriptionListener();
                    }
            }
            // 0x604 adds bit 0x200 from a BR.reviewer notification. isReviewer true gives 0
            // (View.VISIBLE); false, or no model, gives 8 (View.GONE).
            if ((dirtyFlags & 0x604L) != 0) {


                    if (vm != null) {
                        // read vm.isReviewer()
                        vmReviewerIsReviewer = vm.isReviewer();
                    }
                if((dirtyFlags & 0x604L) != 0) {
                    if(vmReviewerIsReviewer) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read vm.isReviewer() ? View.VISIBLE : View.GONE
                    vmReviewerViewVISIBLEViewGONE = ((vmReviewerIsReviewer) ? (0) : (8));
            }
            // 0x424 adds bit 0x20, vm.supportId.
            if ((dirtyFlags & 0x424L) != 0) {

                    if (vm != null) {
                        // read vm.supportId
                        vmSupportIdJavaLangStringNull = vm.supportId;
                    }
                    updateRegistration(5, vmSupportIdJavaLangStringNull);


                    if (vmSupportIdJavaLangStringNull != null) {
                        // read vm.supportId.get()
                        vmSupportIdGet = vmSupportIdJavaLangStringNull.get();
                    }
            }
            // 0x444 adds bit 0x40, vm.supportIdError.
            if ((dirtyFlags & 0x444L) != 0) {

                    if (vm != null) {
                        // read vm.supportIdError
                        vmSupportIdErrorJavaLangStringNull = vm.supportIdError;
                    }
                    updateRegistration(6, vmSupportIdErrorJavaLangStringNull);


                    if (vmSupportIdErrorJavaLangStringNull != null) {
                        // read vm.supportIdError.get()
                        vmSupportIdErrorGet = vmSupportIdErrorJavaLangStringNull.get();
                    }
            }






            // 0x484 adds bit 0x80; callLoading true gives 0 and shows the container, false gives 8
            // and hides it.
            if ((dirtyFlags & 0x484L) != 0) {

                    if (vm != null) {
                        // read vm.callLoading
                        vmCallLoading = vm.callLoading;
                    }
                    updateRegistration(7, vmCallLoading);


                    if (vmCallLoading != null) {
                        // read vm.callLoading.get()
                        vmCallLoadingGet = vmCallLoading.get();
                    }
                if((dirtyFlags & 0x484L) != 0) {
                    if(vmCallLoadingGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read vm.callLoading.get() ? View.VISIBLE : View.GONE
                    vmCallLoadingViewVISIBLEViewGONE = ((vmCallLoadingGet) ? (0) : (8));
            }
            // 0x504 adds bit 0x100, vm.email.
            if ((dirtyFlags & 0x504L) != 0) {

                    if (vm != null) {
                        // read vm.email
                        vmEmailJavaLangStringNull = vm.email;
                    }
                    updateRegistration(8, vmEmailJavaLangStringNull);


                    if (vmEmailJavaLangStringNull != null) {
                        // read vm.email.get()
                        vmEmailGet = vmEmailJavaLangStringNull.get();
                    }
            }
        }
        // Each write block uses the same mask as the read that produced its value, so a view is
        // written only when its inputs were recomputed in this pass.
        if ((dirtyFlags & 0x405L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmCallErrorGet);
            this.mboundView1.setVisibility(vmCallErrorNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x504L) != 0) {

            // TextViewBindingAdapter.setText skips the write when the shown text already matches,
            // so a field whose text is unchanged is not rewritten.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmEmailGet);
        }
        if ((dirtyFlags & 0x414L) != 0) {

            // The model class supplies the static adapters for errors and listeners, and each of
            // views 2, 4 and 5 gets its own error field.
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setError(this.mboundView2, vmEmailErrorGet);
        }
        if ((dirtyFlags & 0x404L) != 0) {

            // All three listeners are applied in one block because they share mask 0x404.
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setInputListener(this.mboundView2, vmEmailListener);
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setInputListener(this.mboundView4, vmSupportIdListener);
            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setInputListener(this.mboundView5, vmDescriptionListener);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            // The support-id label and its input share one visibility value, so they appear or
            // hide together.
            this.mboundView3.setVisibility(vmReviewerViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(vmReviewerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x424L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, vmSupportIdGet);
        }
        if ((dirtyFlags & 0x444L) != 0) {

            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setError(this.mboundView4, vmSupportIdErrorGet);
        }
        if ((dirtyFlags & 0x406L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmDescriptionGet);
        }
        if ((dirtyFlags & 0x40cL) != 0) {

            com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel.setError(this.mboundView5, vmDescriptionErrorGet);
        }
        if ((dirtyFlags & 0x484L) != 0) {

            this.mboundView6.setVisibility(vmCallLoadingViewVISIBLEViewGONE);
            com.allalin.articlelibrary.ui.viewmodel.TWXBaseViewModel.setVisibility(this.mboundView6, vmCallLoadingViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.callError
        flag 1 (0x2L): vm.description
        flag 2 (0x4L): vm
        flag 3 (0x8L): vm.descriptionError
        flag 4 (0x10L): vm.emailError
        flag 5 (0x20L): vm.supportId
        flag 6 (0x40L): vm.supportIdError
        flag 7 (0x80L): vm.callLoading
        flag 8 (0x100L): vm.email
        flag 9 (0x200L): vm.reviewer
        flag 10 (0x400L): null
        flag 11 (0x800L): vm.callLoading.get() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): vm.callLoading.get() ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): vm.isReviewer() ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): vm.isReviewer() ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): vm.callError.get() == null ? View.GONE : View.VISIBLE
        flag 16 (0x10000L): vm.callError.get() == null ? View.GONE : View.VISIBLE
    flag mapping end*/
}
