/*
 * Data binding class for the activity_layout_dialog layout, exposing that layout's FrameLayout as
 * container. The inflate overloads build the view tree from R.layout.activity_layout_dialog,
 * either relative to a parent or standalone. bind wraps a view that has already been inflated. The
 * overloads without a component pass DataBindingUtil's default component, and the overloads that
 * take one are deprecated.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.R;

public abstract class ActivityLayoutDialogBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  protected ActivityLayoutDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    // Final and set only here, so it keeps pointing at the FrameLayout of the root this binding
    // was made with.
    this.container = container;
  }

  @NonNull
  public static ActivityLayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the new view is added to root. When it is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLayoutDialogBinding>inflateInternal(inflater, R.layout.activity_layout_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLayoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root view gets no parent layout
    // parameters until it is added to a parent.
    return ViewDataBinding.<ActivityLayoutDialogBinding>inflateInternal(inflater, R.layout.activity_layout_dialog, null, false, component);
  }

  public static ActivityLayoutDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLayoutDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build, and the cast assumes view was
    // inflated from activity_layout_dialog.
    return (ActivityLayoutDialogBinding)bind(component, view, R.layout.activity_layout_dialog);
  }
}
