/*
 * Holds typed references to the seventeen child views of the layout referenced by
 * Ids.activityNotiDetails: four ListViews, the llWakeup container, the SwitchCompat swWakeup, the
 * CustomToolbar titleBar and ten TextViews. inflate inflates the layout and passes its root to
 * bind, and bind can also be called on a view that is already inflated. bind finds each view by id
 * in declaration order and constructs the binding only if all of them exist; the first absent one
 * stops it with an exception that names its resource. The finished object holds only final
 * references and keeps no other state.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.Ids;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityNotiDetailsBinding implements ViewBinding {
  /**
   * The layout root, which getRoot returns. bind casts the inflated view to ConstraintLayout
   * without checking, so a different root type throws a ClassCastException before the constructor
   * runs.
   */
  private final ConstraintLayout rootView;

  public final ListView clBatteryListView;

  public final ListView clBatteryListView1;

  public final ListView clConnListView;

  public final ListView clSpO2VSListView;

  public final LinearLayout llWakeup;

  public final SwitchCompat swWakeup;

  public final CustomToolbar titleBar;

  public final TextView tvAppliableFor;

  public final TextView tvBatteryTitle;

  public final TextView tvBatteryTitle1;

  public final TextView tvConnTip;

  public final TextView tvConnTitle;

  public final TextView tvNotiSave;

  public final TextView tvSleepSetting;

  public final TextView tvSpO2VSTitle;

  public final TextView tvWakeupContent;

  public final TextView tvWakeupTitle;

  /**
   * Arguments arrive in the same order as the lookups in bind. Adding a view to the layout means
   * updating the fields, this parameter list, the assignments and the constructor call in bind
   * together.
   */
  private ActivityNotiDetailsBinding(ConstraintLayout rootView,
      ListView clBatteryListView, ListView clBatteryListView1,
      ListView clConnListView, ListView clSpO2VSListView,
      LinearLayout llWakeup, SwitchCompat swWakeup,
      CustomToolbar titleBar, TextView tvAppliableFor,
      TextView tvBatteryTitle, TextView tvBatteryTitle1,
      TextView tvConnTip, TextView tvConnTitle, TextView tvNotiSave,
      TextView tvSleepSetting, TextView tvSpO2VSTitle,
      TextView tvWakeupContent, TextView tvWakeupTitle) {
    this.rootView = rootView;
    this.clBatteryListView = clBatteryListView;
    this.clBatteryListView1 = clBatteryListView1;
    this.clConnListView = clConnListView;
    this.clSpO2VSListView = clSpO2VSListView;
    this.llWakeup = llWakeup;
    this.swWakeup = swWakeup;
    this.titleBar = titleBar;
    this.tvAppliableFor = tvAppliableFor;
    this.tvBatteryTitle = tvBatteryTitle;
    this.tvBatteryTitle1 = tvBatteryTitle1;
    this.tvConnTip = tvConnTip;
    this.tvConnTitle = tvConnTitle;
    this.tvNotiSave = tvNotiSave;
    this.tvSleepSetting = tvSleepSetting;
    this.tvSpO2VSTitle = tvSpO2VSTitle;
    this.tvWakeupContent = tvWakeupContent;
    this.tvWakeupTitle = tvWakeupTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityNotiDetailsBinding inflate(LayoutInflater inflater) {
    // Supplies a null parent and no attach, so the root comes back detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  public static ActivityNotiDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root its layout params without
    // adding it. The addView below attaches it on request and needs parent to be non-null, or it
    // throws.
    View root = inflater.inflate(Ids.activityNotiDetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All seventeen lookups share one labeled block and the single variable id. Each sets id before
   * searching, and any null breaks out at once, leaving id on the failing view. A layout missing,
   * for example, both tvConnTip and tvNotiSave reports only tvConnTip, because it is checked
   * first.
   */
  public static ActivityNotiDetailsBinding bind(View rootView) {
    int id;
    missingId: {
      // clBatteryListView and clBatteryListView1 are separate views with separate ids. Each needs
      // its own lookup, and either one missing aborts the bind.
      id = ResourceIds.clBatteryListView;
      ListView clBatteryListView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (clBatteryListView == null) {
        break missingId;
      }

      id = ResourceIds.clBatteryListView1;
      ListView clBatteryListView1 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (clBatteryListView1 == null) {
        break missingId;
      }

      id = ResourceIds.clConnListView;
      ListView clConnListView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (clConnListView == null) {
        break missingId;
      }

      id = ResourceIds.clSpO2VSListView;
      ListView clSpO2VSListView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (clSpO2VSListView == null) {
        break missingId;
      }

      id = ResourceIds.llWakeup;
      LinearLayout llWakeup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWakeup == null) {
        break missingId;
      }

      id = ResourceIds.swWakeup;
      // The cast needs the layout to hold a SwitchCompat or a subclass at this id. Any other view
      // type fails here with a ClassCastException, not the missing-view error.
      SwitchCompat swWakeup = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (swWakeup == null) {
        break missingId;
      }

      // titleBar is a CustomToolbar, a type not shown here, and is looked up and cast the same way
      // as the framework views.
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAppliableFor;
      TextView tvAppliableFor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAppliableFor == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryTitle;
      TextView tvBatteryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvBatteryTitle1;
      TextView tvBatteryTitle1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryTitle1 == null) {
        break missingId;
      }

      id = ResourceIds.tvConnTip;
      TextView tvConnTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnTip == null) {
        break missingId;
      }

      id = ResourceIds.tvConnTitle;
      TextView tvConnTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvNotiSave;
      TextView tvNotiSave = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNotiSave == null) {
        break missingId;
      }

      id = ResourceIds.tvSleepSetting;
      TextView tvSleepSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSleepSetting == null) {
        break missingId;
      }

      id = ResourceIds.tvSpO2VSTitle;
      TextView tvSpO2VSTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSpO2VSTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvWakeupContent;
      TextView tvWakeupContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWakeupContent == null) {
        break missingId;
      }

      id = ResourceIds.tvWakeupTitle;
      TextView tvWakeupTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWakeupTitle == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded, so none of the seventeen fields is null.
      return new ActivityNotiDetailsBinding((ConstraintLayout) rootView, clBatteryListView,
          clBatteryListView1, clConnListView, clSpO2VSListView, llWakeup, swWakeup, titleBar,
          tvAppliableFor, tvBatteryTitle, tvBatteryTitle1, tvConnTip, tvConnTitle, tvNotiSave,
          tvSleepSetting, tvSpO2VSTitle, tvWakeupContent, tvWakeupTitle);
    }
    // Resolves the id left by the failed lookup to its resource name and throws it as a
    // NullPointerException message. An id unknown to the resources would instead make
    // getResourceName throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
