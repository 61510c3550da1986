/*
 * Binds a report screen whose root is a LinearLayout to typed references for a toolbar and
 * twenty-seven text views. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated view to bind. Both inflate paths end in bind, which resolves
 * every child id in a fixed order and only then calls the private constructor. If any id has no
 * matching child, bind throws before an instance exists, so every field of a returned binding
 * holds a found view.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Holds one lookup result per required child. The constructor is private, so instances come only
 * from bind, and the fields never change after construction.
 */
public final class ActivityReportBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same view object passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved first in bind, so a layout lacking it reports the toolbar id even when other views
   * are also absent.
   */
  @NonNull
  public final CustomToolbar titleBar;

  /**
   * The text view fields follow the alphabetical order of their ids. That is also the order bind
   * looks them up and the order of the constructor parameters, so keep all three in step when a
   * view is added or removed.
   */
  @NonNull
  public final TextView tvBPDiaAvg;

  @NonNull
  public final TextView tvBPDiaMax;

  @NonNull
  public final TextView tvBPDiaMin;

  @NonNull
  public final TextView tvBPDiaSugges;

  @NonNull
  public final TextView tvBPSysAvg;

  @NonNull
  public final TextView tvBPSysMax;

  @NonNull
  public final TextView tvBPSysMin;

  @NonNull
  public final TextView tvBPSysSugges;

  @NonNull
  public final TextView tvHRAvg;

  @NonNull
  public final TextView tvHRMax;

  @NonNull
  public final TextView tvHRMin;

  @NonNull
  public final TextView tvHRSugges;

  @NonNull
  public final TextView tvRespAvg;

  @NonNull
  public final TextView tvRespMax;

  @NonNull
  public final TextView tvRespMin;

  @NonNull
  public final TextView tvRespSugges;

  @NonNull
  public final TextView tvSpo2Avg;

  @NonNull
  public final TextView tvSpo2Max;

  @NonNull
  public final TextView tvSpo2Min;

  @NonNull
  public final TextView tvSpo2Sugges;

  @NonNull
  public final TextView tvTempAvg;

  @NonNull
  public final TextView tvTempMax;

  @NonNull
  public final TextView tvTempMin;

  @NonNull
  public final TextView tvTempRange;

  @NonNull
  public final TextView tvTempSugges;

  @NonNull
  public final TextView tvTempTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the root plus twenty-eight child views by position. Twenty-seven of them are TextViews,
   * so swapping two arguments still compiles but wires the wrong views; argument order must match
   * parameter order exactly.
   */
  private ActivityReportBinding(@NonNull LinearLayout rootView, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvBPDiaAvg, @NonNull TextView tvBPDiaMax, @NonNull TextView tvBPDiaMin,
      @NonNull TextView tvBPDiaSugges, @NonNull TextView tvBPSysAvg, @NonNull TextView tvBPSysMax,
      @NonNull TextView tvBPSysMin, @NonNull TextView tvBPSysSugges, @NonNull TextView tvHRAvg,
      @NonNull TextView tvHRMax, @NonNull TextView tvHRMin, @NonNull TextView tvHRSugges,
      @NonNull TextView tvRespAvg, @NonNull TextView tvRespMax, @NonNull TextView tvRespMin,
      @NonNull TextView tvRespSugges, @NonNull TextView tvSpo2Avg, @NonNull TextView tvSpo2Max,
      @NonNull TextView tvSpo2Min, @NonNull TextView tvSpo2Sugges, @NonNull TextView tvTempAvg,
      @NonNull TextView tvTempMax, @NonNull TextView tvTempMin, @NonNull TextView tvTempRange,
      @NonNull TextView tvTempSugges, @NonNull TextView tvTempTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvBPDiaAvg = tvBPDiaAvg;
    this.tvBPDiaMax = tvBPDiaMax;
    this.tvBPDiaMin = tvBPDiaMin;
    this.tvBPDiaSugges = tvBPDiaSugges;
    this.tvBPSysAvg = tvBPSysAvg;
    this.tvBPSysMax = tvBPSysMax;
    this.tvBPSysMin = tvBPSysMin;
    this.tvBPSysSugges = tvBPSysSugges;
    this.tvHRAvg = tvHRAvg;
    this.tvHRMax = tvHRMax;
    this.tvHRMin = tvHRMin;
    this.tvHRSugges = tvHRSugges;
    this.tvRespAvg = tvRespAvg;
    this.tvRespMax = tvRespMax;
    this.tvRespMin = tvRespMin;
    this.tvRespSugges = tvRespSugges;
    this.tvSpo2Avg = tvSpo2Avg;
    this.tvSpo2Max = tvSpo2Max;
    this.tvSpo2Min = tvSpo2Min;
    this.tvSpo2Sugges = tvSpo2Sugges;
    this.tvTempAvg = tvTempAvg;
    this.tvTempMax = tvTempMax;
    this.tvTempMin = tvTempMin;
    this.tvTempRange = tvTempRange;
    this.tvTempSugges = tvTempSugges;
    this.tvTempTitle = tvTempTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, so callers can use
   * layout-specific methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the inflater has no parent to build layout params
   * from and the root's own layout attributes are not applied.
   */
  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call throws NullPointerException after inflation.
   */
  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied so its layout params are generated for the root, but attaching is
    // left to the next step so that inflate returns the layout root itself rather than the parent.
    View root = inflater.inflate(Ids.activityReport, parent, false);
    if (attachToParent) {
      // Added before bind runs, so if a child is missing and bind throws, the root stays attached
      // to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required id in turn and returns only when all twenty-eight are found; otherwise it
   * throws.
   */
  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores the id before looking it up. For example, if tvHRMax is absent while
      // every earlier view exists, id holds ResourceIds.tvHRMax at the break and no later view is
      // searched.
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvBPDiaAvg;
      TextView tvBPDiaAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvBPDiaAvg == null) {
        break missingId;
      }

      id = ResourceIds.tvBPDiaMax;
      TextView tvBPDiaMax = ViewBindings.findChildViewById(rootView, id);
      if (tvBPDiaMax == null) {
        break missingId;
      }

      id = ResourceIds.tvBPDiaMin;
      TextView tvBPDiaMin = ViewBindings.findChildViewById(rootView, id);
      if (tvBPDiaMin == null) {
        break missingId;
      }

      id = ResourceIds.tvBPDiaSugges;
      TextView tvBPDiaSugges = ViewBindings.findChildViewById(rootView, id);
      if (tvBPDiaSugges == null) {
        break missingId;
      }

      id = ResourceIds.tvBPSysAvg;
      TextView tvBPSysAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvBPSysAvg == null) {
        break missingId;
      }

      id = ResourceIds.tvBPSysMax;
      TextView tvBPSysMax = ViewBindings.findChildViewById(rootView, id);
      if (tvBPSysMax == null) {
        break missingId;
      }

      id = ResourceIds.tvBPSysMin;
      TextView tvBPSysMin = ViewBindings.findChildViewById(rootView, id);
      if (tvBPSysMin == null) {
        break missingId;
      }

      id = ResourceIds.tvBPSysSugges;
      TextView tvBPSysSugges = ViewBindings.findChildViewById(rootView, id);
      if (tvBPSysSugges == null) {
        break missingId;
      }

      id = ResourceIds.tvHRAvg;
      TextView tvHRAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvHRAvg == null) {
        break missingId;
      }

      id = ResourceIds.tvHRMax;
      TextView tvHRMax = ViewBindings.findChildViewById(rootView, id);
      if (tvHRMax == null) {
        break missingId;
      }

      id = ResourceIds.tvHRMin;
      TextView tvHRMin = ViewBindings.findChildViewById(rootView, id);
      if (tvHRMin == null) {
        break missingId;
      }

      id = ResourceIds.tvHRSugges;
      TextView tvHRSugges = ViewBindings.findChildViewById(rootView, id);
      if (tvHRSugges == null) {
        break missingId;
      }

      id = ResourceIds.tvRespAvg;
      TextView tvRespAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvRespAvg == null) {
        break missingId;
      }

      id = ResourceIds.tvRespMax;
      TextView tvRespMax = ViewBindings.findChildViewById(rootView, id);
      if (tvRespMax == null) {
        break missingId;
      }

      id = ResourceIds.tvRespMin;
      TextView tvRespMin = ViewBindings.findChildViewById(rootView, id);
      if (tvRespMin == null) {
        break missingId;
      }

      id = ResourceIds.tvRespSugges;
      TextView tvRespSugges = ViewBindings.findChildViewById(rootView, id);
      if (tvRespSugges == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Avg;
      TextView tvSpo2Avg = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Avg == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Max;
      TextView tvSpo2Max = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Max == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Min;
      TextView tvSpo2Min = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Min == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Sugges;
      TextView tvSpo2Sugges = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Sugges == null) {
        break missingId;
      }

      id = ResourceIds.tvTempAvg;
      TextView tvTempAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvTempAvg == null) {
        break missingId;
      }

      id = ResourceIds.tvTempMax;
      TextView tvTempMax = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMax == null) {
        break missingId;
      }

      id = ResourceIds.tvTempMin;
      TextView tvTempMin = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMin == null) {
        break missingId;
      }

      id = ResourceIds.tvTempRange;
      TextView tvTempRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTempRange == null) {
        break missingId;
      }

      id = ResourceIds.tvTempSugges;
      TextView tvTempSugges = ViewBindings.findChildViewById(rootView, id);
      if (tvTempSugges == null) {
        break missingId;
      }

      id = ResourceIds.tvTempTitle;
      TextView tvTempTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTempTitle == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means no break fired, so every local is non-null.
      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes every lookup and then fails here with
      // ClassCastException.
      return new ActivityReportBinding((LinearLayout) rootView, titleBar, tvBPDiaAvg, tvBPDiaMax,
          tvBPDiaMin, tvBPDiaSugges, tvBPSysAvg, tvBPSysMax, tvBPSysMin, tvBPSysSugges, tvHRAvg,
          tvHRMax, tvHRMin, tvHRSugges, tvRespAvg, tvRespMax, tvRespMin, tvRespSugges, tvSpo2Avg,
          tvSpo2Max, tvSpo2Min, tvSpo2Sugges, tvTempAvg, tvTempMax, tvTempMin, tvTempRange,
          tvTempSugges, tvTempTitle, tvTitle);
    }
    // Only reached through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps any binding from being returned with a null field, which would break the
    // non-null promise on every public field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
