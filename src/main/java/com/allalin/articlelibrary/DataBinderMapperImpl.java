/*
 * Maps this module's layout resources to their generated data-binding classes. getDataBinder turns
 * a layout id into a small internal code through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the
 * root view's tag and builds the matching binding. getLayoutId goes the other way, from a tag
 * string to a layout id, and convertBrIdToString turns a BR property id into its name. Both
 * reverse tables are filled in static blocks of nested holder classes, and collectDependencies
 * adds the base-adapters mapper as a dependency.
 */
package com.allalin.articlelibrary;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allalin.articlelibrary.databinding.ActivityLayoutDialogBindingImpl;
import com.allalin.articlelibrary.databinding.LayoutEntitlementsBindingImpl;
import com.allalin.articlelibrary.databinding.LayoutPaywallBindingImpl;
import com.allalin.articlelibrary.databinding.LayoutPaywallItemBindingImpl;
import com.allalin.articlelibrary.databinding.LayoutReportAProblemBindingImpl;
import com.allalin.articlelibrary.databinding.LayoutSettingsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYLAYOUTDIALOG = 1;

  private static final int LAYOUT_LAYOUTENTITLEMENTS = 2;

  private static final int LAYOUT_LAYOUTPAYWALL = 3;

  private static final int LAYOUT_LAYOUTPAYWALLITEM = 4;

  private static final int LAYOUT_LAYOUTREPORTAPROBLEM = 5;

  private static final int LAYOUT_LAYOUTSETTINGS = 6;

  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the id is not one of these six layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_layout_dialog, LAYOUT_ACTIVITYLAYOUTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_entitlements, LAYOUT_LAYOUTENTITLEMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_paywall, LAYOUT_LAYOUTPAYWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_paywall_item, LAYOUT_LAYOUTPAYWALLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_report_a_problem, LAYOUT_LAYOUTREPORTAPROBLEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_settings, LAYOUT_LAYOUTSETTINGS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.layout_paywall gives 3, while any other layout id gives 0 and falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag must equal the layout's "layout/<name>_0" string. A known layout whose
      // root has no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLAYOUTDIALOG: {
          if ("layout/activity_layout_dialog_0".equals(tag)) {
            return new ActivityLayoutDialogBindingImpl(component, view);
          }
          // A tag belonging to another layout, such as layout_paywall's tag on a layout_settings
          // id, also throws.
          throw new IllegalArgumentException("The tag for activity_layout_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTENTITLEMENTS: {
          if ("layout/layout_entitlements_0".equals(tag)) {
            return new LayoutEntitlementsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_entitlements is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAYWALL: {
          if ("layout/layout_paywall_0".equals(tag)) {
            return new LayoutPaywallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_paywall is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAYWALLITEM: {
          if ("layout/layout_paywall_item_0".equals(tag)) {
            return new LayoutPaywallItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_paywall_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTREPORTAPROBLEM: {
          if ("layout/layout_report_a_problem_0".equals(tag)) {
            return new LayoutReportAProblemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_report_a_problem is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSETTINGS: {
          if ("layout/layout_settings_0".equals(tag)) {
            return new LayoutSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_settings is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper has no binding for the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked, and no case builds a binding here, so even a known id
    // ends in null after the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag maps to 0, the same sentinel getDataBinder treats as unknown.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for an id not in the table; for example, 11 gives "vm".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base-adapters mapper is created on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse of BR, so these ids must match its constants; for example, 13 is
   * "onPurchaseOptionsClicked". The nested class is loaded, and its table filled, on first access.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "analyticsEnabled");
      sKeys.put(2, "hasAdvancedFilterLog");
      sKeys.put(3, "debug");
      sKeys.put(4, "shouldSimulateAppPurchases");
      sKeys.put(5, "privacyPolicyTitle");
      sKeys.put(6, "reviewer");
      sKeys.put(7, "versionInfo");
      sKeys.put(8, "notificationEnabled");
      sKeys.put(9, "purchaseOption");
      sKeys.put(10, "twixlVersion");
      sKeys.put(11, "vm");
      sKeys.put(12, "entitlementsTitle");
      sKeys.put(13, "onPurchaseOptionsClicked");
    }
  }

  /**
   * Each key is the same tag string that getDataBinder compares against for that layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_layout_dialog_0", R.layout.activity_layout_dialog);
      sKeys.put("layout/layout_entitlements_0", R.layout.layout_entitlements);
      sKeys.put("layout/layout_paywall_0", R.layout.layout_paywall);
      sKeys.put("layout/layout_paywall_item_0", R.layout.layout_paywall_item);
      sKeys.put("layout/layout_report_a_problem_0", R.layout.layout_report_a_problem);
      sKeys.put("layout/layout_settings_0", R.layout.layout_settings);
    }
  }
}
