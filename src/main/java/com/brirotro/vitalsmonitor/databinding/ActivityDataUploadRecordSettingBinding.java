/*
 * Wraps one inflated layout whose root is a LinearLayout and exposes 32 of its child views as
 * public final fields, so callers reach them without repeated lookups. Both inflate overloads
 * inflate the layout resource Ids.activityDataUploadRecordSetting and hand the result to bind,
 * which is the only caller of the private constructor. bind looks up every child id from
 * ResourceIds under the root and builds the object only when all of them are found. Otherwise it
 * throws a NullPointerException naming the first id that was missing. The views are seven
 * ImageViews, seven RelativeLayouts and fourteen time/title TextViews, plus a Switch, a
 * CustomToolbar, a container LinearLayout and a heading TextView.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDataUploadRecordSettingBinding implements ViewBinding {
  /**
   * Root view returned by getRoot. bind casts the view it was given to LinearLayout before storing
   * it here, so a root of any other class fails with ClassCastException.
   */
  private final LinearLayout rootView;

  /**
   * Each public field below is assigned once by the constructor and is never null, because bind
   * stops before construction if any lookup returns null.
   */
  public final ImageView ivBloodPressure;

  public final ImageView ivGlucose;

  public final ImageView ivPulseOximeter;

  public final ImageView ivScale;

  public final ImageView ivSpiroLink;

  public final ImageView ivThermometer;

  public final ImageView ivVitalPatch;

  /**
   * Found by id under the root, and kept separate from rootView even though both are
   * LinearLayouts.
   */
  public final LinearLayout llUploadinfo;

  public final RelativeLayout rlBloodPreseure;

  public final RelativeLayout rlGlucose;

  public final RelativeLayout rlPulseOximeter;

  public final RelativeLayout rlScale;

  public final RelativeLayout rlSpirolink;

  public final RelativeLayout rlThermometer;

  public final RelativeLayout rlVitalPatch;

  /**
   * This is the only Switch in the binding, and like every field it is required, so a layout
   * without a view at this id makes bind throw.
   */
  public final Switch switchWidget;

  public final CustomToolbar titleBar;

  public final TextView tvBloodPressureTime;

  public final TextView tvBloodPressureTitle;

  public final TextView tvGlucoseTime;

  public final TextView tvGlucoseTitle;

  public final TextView tvPulseOximeterTime;

  public final TextView tvPulseOximeterTitle;

  public final TextView tvScaleTime;

  public final TextView tvScaleTitle;

  public final TextView tvSpiroLinkTime;

  public final TextView tvSpiroLinkTitle;

  public final TextView tvThermometerTime;

  public final TextView tvThermometerTitle;

  public final TextView tvTitle;

  public final TextView tvVitalPatchTime;

  public final TextView tvVitalPatchTitle;

  /**
   * Private, so instances come only from bind, which passes the root plus the 32 looked-up views
   * in field order; the constructor only stores them and performs no checks of its own.
   */
  private ActivityDataUploadRecordSettingBinding(LinearLayout rootView, ImageView ivBloodPressure,
      ImageView ivGlucose, ImageView ivPulseOximeter, ImageView ivScale, ImageView ivSpiroLink,
      ImageView ivThermometer, ImageView ivVitalPatch, LinearLayout llUploadinfo,
      RelativeLayout rlBloodPreseure, RelativeLayout rlGlucose, RelativeLayout rlPulseOximeter,
      RelativeLayout rlScale, RelativeLayout rlSpirolink, RelativeLayout rlThermometer,
      RelativeLayout rlVitalPatch, Switch switchWidget, CustomToolbar titleBar,
      TextView tvBloodPressureTime, TextView tvBloodPressureTitle, TextView tvGlucoseTime,
      TextView tvGlucoseTitle, TextView tvPulseOximeterTime, TextView tvPulseOximeterTitle,
      TextView tvScaleTime, TextView tvScaleTitle, TextView tvSpiroLinkTime,
      TextView tvSpiroLinkTitle, TextView tvThermometerTime, TextView tvThermometerTitle,
      TextView tvTitle, TextView tvVitalPatchTime, TextView tvVitalPatchTitle) {
    this.rootView = rootView;
    this.ivBloodPressure = ivBloodPressure;
    this.ivGlucose = ivGlucose;
    this.ivPulseOximeter = ivPulseOximeter;
    this.ivScale = ivScale;
    this.ivSpiroLink = ivSpiroLink;
    this.ivThermometer = ivThermometer;
    this.ivVitalPatch = ivVitalPatch;
    this.llUploadinfo = llUploadinfo;
    this.rlBloodPreseure = rlBloodPreseure;
    this.rlGlucose = rlGlucose;
    this.rlPulseOximeter = rlPulseOximeter;
    this.rlScale = rlScale;
    this.rlSpirolink = rlSpirolink;
    this.rlThermometer = rlThermometer;
    this.rlVitalPatch = rlVitalPatch;
    this.switchWidget = switchWidget;
    this.titleBar = titleBar;
    this.tvBloodPressureTime = tvBloodPressureTime;
    this.tvBloodPressureTitle = tvBloodPressureTitle;
    this.tvGlucoseTime = tvGlucoseTime;
    this.tvGlucoseTitle = tvGlucoseTitle;
    this.tvPulseOximeterTime = tvPulseOximeterTime;
    this.tvPulseOximeterTitle = tvPulseOximeterTitle;
    this.tvScaleTime = tvScaleTime;
    this.tvScaleTitle = tvScaleTitle;
    this.tvSpiroLinkTime = tvSpiroLinkTime;
    this.tvSpiroLinkTitle = tvSpiroLinkTitle;
    this.tvThermometerTime = tvThermometerTime;
    this.tvThermometerTitle = tvThermometerTitle;
    this.tvTitle = tvTitle;
    this.tvVitalPatchTime = tvVitalPatchTime;
    this.tvVitalPatchTitle = tvVitalPatchTitle;
  }

  /**
   * Returns the LinearLayout that bind received, typed more narrowly than the View declared by
   * ViewBinding so callers need no cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached;
   * the caller must add getRoot() to a container or set it as content itself.
   */
  public static ActivityDataUploadRecordSettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDataUploadRecordSettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below lets a non-null parent supply layout params to
    // root while this method keeps control of attaching; with false, inflate returns the layout's
    // own root rather than the parent.
    View root = inflater.inflate(Ids.activityDataUploadRecordSetting, parent, false);
    // When attachToParent is true, parent must not be null or addView throws NullPointerException;
    // the view is added before bind runs, so if bind then throws, the view stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDataUploadRecordSettingBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // The labeled block acts as a single exit: every failed lookup breaks out to the throw below,
    // and only a full set of 32 found views reaches the return inside it.
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id that
      // failed; moving an assignment after its lookup would make the message name the previous
      // view.
      id = ResourceIds.ivBloodPressure;
      // findChildViewById returns null when no view with this id exists under rootView, and that
      // null is the only failure each check handles; a view of the wrong class fails instead at
      // the cast to the declared type.
      ImageView ivBloodPressure = ViewBindings.findChildViewById(rootView, id);
      if (ivBloodPressure == null) {
        break missingId;
      }

      id = ResourceIds.ivGlucose;
      ImageView ivGlucose = ViewBindings.findChildViewById(rootView, id);
      if (ivGlucose == null) {
        break missingId;
      }

      id = ResourceIds.ivPulseOximeter;
      ImageView ivPulseOximeter = ViewBindings.findChildViewById(rootView, id);
      if (ivPulseOximeter == null) {
        break missingId;
      }

      id = ResourceIds.ivScale;
      ImageView ivScale = ViewBindings.findChildViewById(rootView, id);
      if (ivScale == null) {
        break missingId;
      }

      id = ResourceIds.ivSpiroLink;
      ImageView ivSpiroLink = ViewBindings.findChildViewById(rootView, id);
      if (ivSpiroLink == null) {
        break missingId;
      }

      id = ResourceIds.ivThermometer;
      ImageView ivThermometer = ViewBindings.findChildViewById(rootView, id);
      if (ivThermometer == null) {
        break missingId;
      }

      id = ResourceIds.ivVitalPatch;
      ImageView ivVitalPatch = ViewBindings.findChildViewById(rootView, id);
      if (ivVitalPatch == null) {
        break missingId;
      }

      id = ResourceIds.llUploadinfo;
      LinearLayout llUploadinfo = ViewBindings.findChildViewById(rootView, id);
      if (llUploadinfo == null) {
        break missingId;
      }

      id = ResourceIds.rlBloodPreseure;
      RelativeLayout rlBloodPreseure = ViewBindings.findChildViewById(rootView, id);
      if (rlBloodPreseure == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so if both rlGlucose and tvTitle are missing, bind stops
      // here: id holds ResourceIds.rlGlucose and the later lookups never run.
      id = ResourceIds.rlGlucose;
      RelativeLayout rlGlucose = ViewBindings.findChildViewById(rootView, id);
      if (rlGlucose == null) {
        break missingId;
      }

      id = ResourceIds.rlPulseOximeter;
      RelativeLayout rlPulseOximeter = ViewBindings.findChildViewById(rootView, id);
      if (rlPulseOximeter == null) {
        break missingId;
      }

      id = ResourceIds.rlScale;
      RelativeLayout rlScale = ViewBindings.findChildViewById(rootView, id);
      if (rlScale == null) {
        break missingId;
      }

      id = ResourceIds.rlSpirolink;
      RelativeLayout rlSpirolink = ViewBindings.findChildViewById(rootView, id);
      if (rlSpirolink == null) {
        break missingId;
      }

      id = ResourceIds.rlThermometer;
      RelativeLayout rlThermometer = ViewBindings.findChildViewById(rootView, id);
      if (rlThermometer == null) {
        break missingId;
      }

      id = ResourceIds.rlVitalPatch;
      RelativeLayout rlVitalPatch = ViewBindings.findChildViewById(rootView, id);
      if (rlVitalPatch == null) {
        break missingId;
      }

      id = ResourceIds.switchWidget;
      Switch switchWidget = ViewBindings.findChildViewById(rootView, id);
      if (switchWidget == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvBloodPressureTime;
      TextView tvBloodPressureTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodPressureTime == null) {
        break missingId;
      }

      id = ResourceIds.tvBloodPressureTitle;
      TextView tvBloodPressureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodPressureTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvGlucoseTime;
      TextView tvGlucoseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGlucoseTime == null) {
        break missingId;
      }

      id = ResourceIds.tvGlucoseTitle;
      TextView tvGlucoseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGlucoseTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvPulseOximeterTime;
      TextView tvPulseOximeterTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPulseOximeterTime == null) {
        break missingId;
      }

      id = ResourceIds.tvPulseOximeterTitle;
      TextView tvPulseOximeterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPulseOximeterTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvScaleTime;
      TextView tvScaleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvScaleTime == null) {
        break missingId;
      }

      id = ResourceIds.tvScaleTitle;
      TextView tvScaleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScaleTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvSpiroLinkTime;
      TextView tvSpiroLinkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSpiroLinkTime == null) {
        break missingId;
      }

      id = ResourceIds.tvSpiroLinkTitle;
      TextView tvSpiroLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpiroLinkTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvThermometerTime;
      TextView tvThermometerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvThermometerTime == null) {
        break missingId;
      }

      id = ResourceIds.tvThermometerTitle;
      TextView tvThermometerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThermometerTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvVitalPatchTime;
      TextView tvVitalPatchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVitalPatchTime == null) {
        break missingId;
      }

      id = ResourceIds.tvVitalPatchTitle;
      TextView tvVitalPatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVitalPatchTitle == null) {
        break missingId;
      }

      // Reached only when all 32 lookups returned non-null; the cast assumes rootView is a
      // LinearLayout, matching the return type of getRoot.
      return new ActivityDataUploadRecordSettingBinding((LinearLayout) rootView, ivBloodPressure,
          ivGlucose, ivPulseOximeter, ivScale, ivSpiroLink, ivThermometer, ivVitalPatch,
          llUploadinfo, rlBloodPreseure, rlGlucose, rlPulseOximeter, rlScale, rlSpirolink,
          rlThermometer, rlVitalPatch, switchWidget, titleBar, tvBloodPressureTime,
          tvBloodPressureTitle, tvGlucoseTime, tvGlucoseTitle, tvPulseOximeterTime,
          tvPulseOximeterTitle, tvScaleTime, tvScaleTitle, tvSpiroLinkTime, tvSpiroLinkTitle,
          tvThermometerTime, tvThermometerTitle, tvTitle, tvVitalPatchTime, tvVitalPatchTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, so a
    // missing tvGlucoseTime is reported by its entry name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a layout-specific type, is what callers see when the layout
    // lacks a required view, and it passes unchanged out of both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
