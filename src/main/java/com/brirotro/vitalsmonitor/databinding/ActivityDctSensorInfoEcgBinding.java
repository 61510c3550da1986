/*
 * Binds the layout Ids.activityDctSensorInfoEcg, a LinearLayout root with fifteen required
 * children, to typed public fields. Most of the children are TextViews, and most of those come in
 * pairs whose names differ only by a trailing V; each member of a pair has its own ID and its own
 * lookup. inflate builds the tree and calls bind. bind finds all fifteen children in declaration
 * order and constructs the binding only if none is missing; otherwise it throws
 * NullPointerException naming the first absent ID. Callers show the tree through getRoot and write
 * to the views through the fields.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Implements androidx ViewBinding, so getRoot can be used wherever a ViewBinding is expected.
 */
public final class ActivityDctSensorInfoEcgBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. Its static type is LinearLayout because bind casts
   * the root before constructing.
   */
  private final LinearLayout rootView;

  public final ImageView ivTop;

  public final LinearLayout llSensorInfo;

  public final CustomToolbar titleBar;

  public final TextView tvFWVer;

  public final TextView tvFWVerV;

  public final TextView tvHWVer;

  public final TextView tvHWVerV;

  public final TextView tvRemainingBattery;

  public final TextView tvSN;

  public final TextView tvSNV;

  public final TextView tvSensorBattery;

  public final TextView tvSensorBatteryV;

  public final TextView tvSensorBleMac;

  public final TextView tvSensorBleMacV;

  public final TextView tvSensorInfo;

  /**
   * Private, so bind is the only source of instances and all sixteen arguments are non-null when
   * it runs.
   */
  private ActivityDctSensorInfoEcgBinding(LinearLayout rootView, ImageView ivTop,
      LinearLayout llSensorInfo, CustomToolbar titleBar, TextView tvFWVer, TextView tvFWVerV,
      TextView tvHWVer, TextView tvHWVerV, TextView tvRemainingBattery, TextView tvSN, TextView tvSNV,
      TextView tvSensorBattery, TextView tvSensorBatteryV, TextView tvSensorBleMac,
      TextView tvSensorBleMacV, TextView tvSensorInfo) {
    this.rootView = rootView;
    this.ivTop = ivTop;
    this.llSensorInfo = llSensorInfo;
    this.titleBar = titleBar;
    this.tvFWVer = tvFWVer;
    this.tvFWVerV = tvFWVerV;
    this.tvHWVer = tvHWVer;
    this.tvHWVerV = tvHWVerV;
    this.tvRemainingBattery = tvRemainingBattery;
    this.tvSN = tvSN;
    this.tvSNV = tvSNV;
    this.tvSensorBattery = tvSensorBattery;
    this.tvSensorBatteryV = tvSensorBatteryV;
    this.tvSensorBleMac = tvSensorBleMac;
    this.tvSensorBleMacV = tvSensorBleMacV;
    this.tvSensorInfo = tvSensorInfo;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the caller gets a detached root.
   */
  public static ActivityDctSensorInfoEcgBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctSensorInfoEcgBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root, which bind needs; with true it
    // would return parent.
    View root = inflater.inflate(Ids.activityDctSensorInfoEcg, parent, false);
    // Attaching happens here instead. A null parent with attachToParent true throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any inflated tree. ViewBindings.findChildViewById returns null when no descendant has
   * the ID, and that null is what each check tests.
   */
  public static ActivityDctSensorInfoEcgBinding bind(View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    missingId: {
      // id is overwritten before each lookup, so at a break it holds the failing ID. For example,
      // if the first seven views are found but tvRemainingBattery is not, id equals
      // ResourceIds.tvRemainingBattery and the six later lookups are skipped.
      id = ResourceIds.ivTop;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = ResourceIds.llSensorInfo;
      LinearLayout llSensorInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSensorInfo == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvFWVer;
      TextView tvFWVer = ViewBindings.findChildViewById(rootView, id);
      if (tvFWVer == null) {
        break missingId;
      }

      // tvFWVerV has its own ID, separate from tvFWVer; finding one does not satisfy the other.
      id = ResourceIds.tvFWVerV;
      TextView tvFWVerV = ViewBindings.findChildViewById(rootView, id);
      if (tvFWVerV == null) {
        break missingId;
      }

      id = ResourceIds.tvHWVer;
      TextView tvHWVer = ViewBindings.findChildViewById(rootView, id);
      if (tvHWVer == null) {
        break missingId;
      }

      id = ResourceIds.tvHWVerV;
      TextView tvHWVerV = ViewBindings.findChildViewById(rootView, id);
      if (tvHWVerV == null) {
        break missingId;
      }

      id = ResourceIds.tvRemainingBattery;
      TextView tvRemainingBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingBattery == null) {
        break missingId;
      }

      id = ResourceIds.tvSN;
      TextView tvSN = ViewBindings.findChildViewById(rootView, id);
      if (tvSN == null) {
        break missingId;
      }

      id = ResourceIds.tvSNV;
      TextView tvSNV = ViewBindings.findChildViewById(rootView, id);
      if (tvSNV == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorBattery;
      TextView tvSensorBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorBattery == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorBatteryV;
      TextView tvSensorBatteryV = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorBatteryV == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorBleMac;
      TextView tvSensorBleMac = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorBleMac == null) {
        break missingId;
      }

      id = ResourceIds.tvSensorBleMacV;
      TextView tvSensorBleMacV = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorBleMacV == null) {
        break missingId;
      }

      // The last lookup. Only if it succeeds are all fifteen children known to be present.
      id = ResourceIds.tvSensorInfo;
      TextView tvSensorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityDctSensorInfoEcgBinding((LinearLayout) rootView, ivTop, llSensorInfo,
          titleBar, tvFWVer, tvFWVerV, tvHWVer, tvHWVerV, tvRemainingBattery, tvSN, tvSNV,
          tvSensorBattery, tvSensorBatteryV, tvSensorBleMac, tvSensorBleMacV, tvSensorInfo);
    }
    // The label missingId and this String share a name legally, because Java keeps labels in a
    // separate namespace. getResourceName turns the numeric ID into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
