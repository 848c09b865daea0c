/*
 * Fills one paywall item row from a TWXNewPurchaseOption: title, price and extra info, hiding the
 * info view when the option has none. setPurchaseOption stores the option, sets bit 0x1 and asks
 * for a rebind; executeBindings later clears the bits and writes the texts. The option is never
 * registered as an observable, so edits made inside it after it is set reach the views only when
 * setPurchaseOption is called again.
 */
package com.allalin.articlelibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalin.articlelibrary.BR;

public class LayoutPaywallItemBindingImpl extends LayoutPaywallItemBinding  {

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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Collects the row's four tagged views; index 0 is the ConstraintLayout root.
     */
    public LayoutPaywallItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutPaywallItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, which is why onFieldChange below always returns false. The cast
        // order sends bindings[1] to textView, bindings[3] to textView2 and bindings[2] to
        // textView3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView.setTag(null);
        this.textView2.setTag(null);
        this.textView3.setTag(null);
        setRootTag(root);
        // Starts the first bind with the full-rebind bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 means rebind everything; together with 0x1 it forms the 0x3 mask that every
                // block here tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only BR.purchaseOption is accepted; any other id returns false and changes nothing.
        if (BR.purchaseOption == variableId) {
            setPurchaseOption((com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPurchaseOption(@Nullable com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption PurchaseOption) {
        // Null is accepted; the next pass then clears all three texts and hides textView3.
        this.mPurchaseOption = PurchaseOption;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.purchaseOption);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so there is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under the lock, so a setPurchaseOption call during this pass
        // leaves its own bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int purchaseOptionPurchaseInfoAndroidVisibilityAndroidVisibilityGone = 0;
        com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption purchaseOption = mPurchaseOption;
        java.lang.String purchaseOptionPurchaseTitle = null;
        java.lang.String purchaseOptionPurchaseInfo = null;
        java.lang.String purchaseOptionPrice = null;
        boolean purchaseOptionPurchaseInfoAndroidVisibilityAndroidVisibilityGone1 = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null option leaves the title, info and price null.
                if (purchaseOption != null) {
                    // read purchaseOption.purchaseTitle
                    purchaseOptionPurchaseTitle = purchaseOption.getPurchaseTitle();
                    // read purchaseOption.purchaseInfo
                    purchaseOptionPurchaseInfo = purchaseOption.getPurchaseInfo();
                    // read purchaseOption.price
                    purchaseOptionPrice = purchaseOption.getPrice();
                }

                // read purchaseOption.purchaseInfo != null
                purchaseOptionPurchaseInfoAndroidVisibilityAndroidVisibilityGone1 = (purchaseOptionPurchaseInfo) != (null);
            // 0x8 and 0x4 record, in the local copy only, whether info was present.
            if((dirtyFlags & 0x3L) != 0) {
                if(purchaseOptionPurchaseInfoAndroidVisibilityAndroidVisibilityGone1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read purchaseOption.purchaseInfo != null ? View.VISIBLE : View.GONE
                purchaseOptionPurchaseInfoAndroidVisibilityAndroidVisibilityGone = ((purchaseOptionPurchaseInfoAndroidVisibilityAndroidVisibilityGone1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Title goes to textView, price to textView2 and info to textView3. For example, an option
        // whose info is null shows its title and price with textView3 GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, purchaseOptionPurchaseTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, purchaseOptionPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView3, purchaseOptionPurchaseInfo);
            this.textView3.setVisibility(purchaseOptionPurchaseInfoAndroidVisibilityAndroidVisibilityGone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
