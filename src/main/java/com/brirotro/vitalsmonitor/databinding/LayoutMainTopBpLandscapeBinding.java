/*
 * Binds layout_main_top_bp_landscape, a ConstraintLayout root with seventeen descendants exposed
 * as public final fields: one ImageView, four LinearLayouts, one RelativeLayout and eleven
 * TextViews. The TextViews mostly come in pairs such as tvBP and tvBPLastTime, while tvInvert has
 * no such partner. Inflating and binding an existing tree both end in bind, which resolves every
 * field by ID before constructing, so a binding never holds a null field.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.R;

public final class LayoutMainTopBpLandscapeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivBPCuffInfo;

  public final LinearLayout llBP;

  /**
   * Typed RelativeLayout despite its prefix, so the view with this ID in the layout must be a
   * RelativeLayout or the cast in bind throws.
   */
  public final RelativeLayout llBPCuff;

  public final LinearLayout llRR;

  public final LinearLayout llSpo2;

  public final LinearLayout llTemperature;

  public final TextView tvBP;

  public final TextView tvBPCuff;

  public final TextView tvBPCuffLastTime;

  public final TextView tvBPLastTime;

  public final TextView tvInvert;

  public final TextView tvRR;

  public final TextView tvRRLastTime;

  public final TextView tvSpo2;

  public final TextView tvSpo2LastTime;

  public final TextView tvTemperature;

  public final TextView tvTemperatureLastTime;

  /**
   * Eighteen positional parameters, eleven of them TextViews, so the call in bind must match this
   * order exactly; a swap compiles and silently crosses fields such as tvBP and tvBPLastTime.
   */
  private LayoutMainTopBpLandscapeBinding(ConstraintLayout rootView, ImageView ivBPCuffInfo,
      LinearLayout llBP, RelativeLayout llBPCuff, LinearLayout llRR, LinearLayout llSpo2,
      LinearLayout llTemperature, TextView tvBP, TextView tvBPCuff, TextView tvBPCuffLastTime,
      TextView tvBPLastTime, TextView tvInvert, TextView tvRR, TextView tvRRLastTime,
      TextView tvSpo2, TextView tvSpo2LastTime, TextView tvTemperature,
      TextView tvTemperatureLastTime) {
    this.rootView = rootView;
    this.ivBPCuffInfo = ivBPCuffInfo;
    this.llBP = llBP;
    this.llBPCuff = llBPCuff;
    this.llRR = llRR;
    this.llSpo2 = llSpo2;
    this.llTemperature = llTemperature;
    this.tvBP = tvBP;
    this.tvBPCuff = tvBPCuff;
    this.tvBPCuffLastTime = tvBPCuffLastTime;
    this.tvBPLastTime = tvBPLastTime;
    this.tvInvert = tvInvert;
    this.tvRR = tvRR;
    this.tvRRLastTime = tvRRLastTime;
    this.tvSpo2 = tvSpo2;
    this.tvSpo2LastTime = tvSpo2LastTime;
    this.tvTemperature = tvTemperature;
    this.tvTemperatureLastTime = tvTemperatureLastTime;
  }

  public static LayoutMainTopBpLandscapeBinding bind(View rootView) {
    // id is updated before each lookup so that a break from the labeled block leaves it naming the
    // view that was missing.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first failure; later IDs are not checked, so
      // fixing one missing view can expose the next.
      id = R.id.ivBPCuffInfo;
      ImageView ivBPCuffInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivBPCuffInfo == null) {
        break missingId;
      }

      id = R.id.llBP;
      LinearLayout llBP = ViewBindings.findChildViewById(rootView, id);
      if (llBP == null) {
        break missingId;
      }

      id = R.id.llBPCuff;
      RelativeLayout llBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuff == null) {
        break missingId;
      }

      id = R.id.llRR;
      LinearLayout llRR = ViewBindings.findChildViewById(rootView, id);
      if (llRR == null) {
        break missingId;
      }

      id = R.id.llSpo2;
      LinearLayout llSpo2 = ViewBindings.findChildViewById(rootView, id);
      if (llSpo2 == null) {
        break missingId;
      }

      id = R.id.llTemperature;
      LinearLayout llTemperature = ViewBindings.findChildViewById(rootView, id);
      if (llTemperature == null) {
        break missingId;
      }

      id = R.id.tvBP;
      TextView tvBP = ViewBindings.findChildViewById(rootView, id);
      if (tvBP == null) {
        break missingId;
      }

      id = R.id.tvBPCuff;
      TextView tvBPCuff = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuff == null) {
        break missingId;
      }

      id = R.id.tvBPCuffLastTime;
      TextView tvBPCuffLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffLastTime == null) {
        break missingId;
      }

      id = R.id.tvBPLastTime;
      TextView tvBPLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBPLastTime == null) {
        break missingId;
      }

      id = R.id.tvInvert;
      TextView tvInvert = ViewBindings.findChildViewById(rootView, id);
      if (tvInvert == null) {
        break missingId;
      }

      id = R.id.tvRR;
      TextView tvRR = ViewBindings.findChildViewById(rootView, id);
      if (tvRR == null) {
        break missingId;
      }

      id = R.id.tvRRLastTime;
      TextView tvRRLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRRLastTime == null) {
        break missingId;
      }

      id = R.id.tvSpo2;
      TextView tvSpo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2 == null) {
        break missingId;
      }

      id = R.id.tvSpo2LastTime;
      TextView tvSpo2LastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2LastTime == null) {
        break missingId;
      }

      id = R.id.tvTemperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tvTemperatureLastTime;
      TextView tvTemperatureLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureLastTime == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root cast throws ClassCastException
      // if the layout's root is not a ConstraintLayout.
      return new LayoutMainTopBpLandscapeBinding((ConstraintLayout) rootView, ivBPCuffInfo, llBP,
          llBPCuff, llRR, llSpo2, llTemperature, tvBP, tvBPCuff, tvBPCuffLastTime, tvBPLastTime,
          tvInvert, tvRR, tvRRLastTime, tvSpo2, tvSpo2LastTime, tvTemperature,
          tvTemperatureLastTime);
    }
    // Example: a tree holding everything but tvInvert breaks out with id equal to R.id.tvInvert,
    // and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LayoutMainTopBpLandscapeBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root has no parent from which to build LayoutParams.
    return inflate(inflater, null, false);
  }

  public static LayoutMainTopBpLandscapeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only supplies layout params; adding is done below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_main_top_bp_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
