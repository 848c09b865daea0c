/*
 * Declares the typed binding for the settings layout. Besides the bindable model mVm, it exposes
 * two views by id, spinner and uiModeContainer, which the subclass constructor passes in. The
 * overloads of inflate and bind that take no component forward DataBindingUtil's default component
 * to deprecated versions. Those versions inflate or bind R.layout.layout_settings.
 */
package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.activities.dialog.viewmodel.TWXSettingsViewModel;

public abstract class LayoutSettingsBinding extends ViewDataBinding {
  /**
   * Public so callers can reach the spinner directly; assigned once in the constructor.
   */
  @NonNull
  public final Spinner spinner;

  @NonNull
  public final LinearLayout uiModeContainer;

  @Bindable
  protected TWXSettingsViewModel mVm;

  /**
   * Hands the observer slot count to ViewDataBinding and stores both views before any binding pass
   * can read them.
   */
  protected LayoutSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner spinner, LinearLayout uiModeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spinner = spinner;
    this.uiModeContainer = uiModeContainer;
  }

  public abstract void setVm(@Nullable TWXSettingsViewModel vm);

  @Nullable
  public TWXSettingsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the view is not added to it.
    return ViewDataBinding.<LayoutSettingsBinding>inflateInternal(inflater, R.layout.layout_settings, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSettingsBinding>inflateInternal(inflater, R.layout.layout_settings, null, false, component);
  }

  public static LayoutSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of layout_settings.
    return (LayoutSettingsBinding)bind(component, view, R.layout.layout_settings);
  }
}
