/*
 * Declares the typed binding for the report-a-problem layout, holding one bindable model field,
 * mVm, read through getVm and set through the abstract setVm. The inflate and bind overloads that
 * take no component pass DataBindingUtil's default component to their deprecated counterparts.
 * Those inflate R.layout.layout_report_a_problem, or wrap a view already inflated from it.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXReportAProblemViewModel;

public abstract class LayoutReportAProblemBinding extends ViewDataBinding {
  @Bindable
  protected TWXReportAProblemViewModel mVm;

  protected LayoutReportAProblemBinding(Object _bindingComponent, View _root, int _localFieldCount    ) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable TWXReportAProblemViewModel vm);

  @Nullable
  public TWXReportAProblemViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutReportAProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutReportAProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the inflated view is not added
    // to it.
    return ViewDataBinding.<LayoutReportAProblemBinding>inflateInternal(inflater, R.layout.layout_report_a_problem, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutReportAProblemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutReportAProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root is detached until the
    // caller adds it.
    return ViewDataBinding.<LayoutReportAProblemBinding>inflateInternal(inflater, R.layout.layout_report_a_problem, null, false, component);
  }

  public static LayoutReportAProblemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutReportAProblemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of layout_report_a_problem.
    return (LayoutReportAProblemBinding)bind(component, view, R.layout.layout_report_a_problem);
  }
}
