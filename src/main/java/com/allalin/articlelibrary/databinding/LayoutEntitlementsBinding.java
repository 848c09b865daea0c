package com.allalin.articlelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.R;
import com.allalin.pageslibrary.views.webview.TWXWebView;

public abstract class LayoutEntitlementsBinding extends ViewDataBinding {
  @NonNull
  public final TWXWebView wvEntitlementsSignup;

  protected LayoutEntitlementsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TWXWebView wvEntitlementsSignup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wvEntitlementsSignup = wvEntitlementsSignup;
  }

  @NonNull
  public static LayoutEntitlementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEntitlementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutEntitlementsBinding>inflateInternal(inflater, R.layout.layout_entitlements, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutEntitlementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEntitlementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutEntitlementsBinding>inflateInternal(inflater, R.layout.layout_entitlements, null, false, component);
  }

  public static LayoutEntitlementsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutEntitlementsBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutEntitlementsBinding)bind(component, view, R.layout.layout_entitlements);
  }
}
