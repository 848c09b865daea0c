/*
 * Declares the three text views and the purchase-option variable for one paywall item row. Static
 * helpers inflate layout_paywall_item, or attach to an already inflated view, and return the
 * matching binding; the subclass finds the views and implements setPurchaseOption.
 */
package com.allalin.articlelibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.R;

public abstract class LayoutPaywallItemBinding extends androidx.databinding.ViewDataBinding {
    /**
     * The row's text views, handed in by the subclass after it finds them in the layout.
     */
    @NonNull
    public final android.widget.TextView textView;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;
    /**
     * The option the row currently shows, read back through getPurchaseOption.
     */
    @Bindable
    protected com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption mPurchaseOption;
    /**
     * _localFieldCount is the number of observable slots the subclass registers.
     */
    protected LayoutPaywallItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView textView
        , android.widget.TextView textView2
        , android.widget.TextView textView3
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }
    public abstract void setPurchaseOption(@Nullable com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption purchaseOption);
    @Nullable
    public com.allalin.articlelibrary.data.purchase.models.TWXNewPurchaseOption getPurchaseOption() {
        return mPurchaseOption;
    }
    /**
     * Uses the default binding component; root and attachToRoot have their usual LayoutInflater
     * meaning.
     */
    @NonNull
    public static LayoutPaywallItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and does not attach, so no container supplies layout parameters.
     */
    @NonNull
    public static LayoutPaywallItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutPaywallItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutPaywallItemBinding>inflateInternal(inflater, R.layout.layout_paywall_item, null, false, component);
    }
    @NonNull
    @Deprecated
    public static LayoutPaywallItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutPaywallItemBinding>inflateInternal(inflater, R.layout.layout_paywall_item, root, attachToRoot, component);
    }
    /**
     * The view must come from layout_paywall_item; the default binding component is used.
     */
    public static LayoutPaywallItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutPaywallItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutPaywallItemBinding)bind(component, view, R.layout.layout_paywall_item);
    }
}
