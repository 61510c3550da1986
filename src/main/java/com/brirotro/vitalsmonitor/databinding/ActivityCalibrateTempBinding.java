/*
 * Binds the fourteen child views of one inflated screen layout to typed final fields, so an
 * activity can reach them without repeated lookups. inflate builds the tree from
 * Ids.activityCalibrateTemp, optionally attaches it to a parent, and hands it to bind. bind
 * resolves each child through its ResourceIds entry in a fixed order, and only after all fourteen
 * are found does it call the private constructor. The first child that cannot be found ends the
 * method with a NullPointerException that names that child's resource. Nothing is cached between
 * calls, and each bind call searches the tree again.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityCalibrateTempBinding implements ViewBinding {
  /**
   * The layout's root. bind takes it as its argument rather than finding it, and getRoot returns
   * it.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Button btnCaliTempStart;

  @NonNull public final ImageView icArrow;

  @NonNull public final TextView lblSkinUnit;

  @NonNull public final TextView lblTempInput;

  @NonNull public final TextView lblTempInputTip1;

  @NonNull public final LinearLayout llSkinTempInput;

  @NonNull public final LinearLayout llSkinUnit;

  @NonNull public final LinearLayout llTempInput;

  @NonNull public final CustomToolbar titleBar;

  @NonNull public final TextView tvSkinTemp;

  @NonNull public final TextView tvSkinTempUnit;

  @NonNull public final TextView tvSkinUnit;

  /**
   * Typed as plain View, so the layout may declare any kind of view under this id without a cast
   * failure.
   */
  @NonNull public final View vLineSkin;

  /**
   * Filled from the constructor parameter imgView, which bind finds under ResourceIds.view.
   */
  @NonNull public final ImageView view;

  /**
   * Private, so bind, after all its lookups succeed, is the only place that creates an instance.
   */
  private ActivityCalibrateTempBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCaliTempStart, @NonNull ImageView icArrow, @NonNull TextView lblSkinUnit,
      @NonNull TextView lblTempInput, @NonNull TextView lblTempInputTip1,
      @NonNull LinearLayout llSkinTempInput, @NonNull LinearLayout llSkinUnit,
      @NonNull LinearLayout llTempInput, @NonNull CustomToolbar titleBar, @NonNull TextView tvSkinTemp,
      @NonNull TextView tvSkinTempUnit, @NonNull TextView tvSkinUnit, @NonNull View vLineSkin,
      @NonNull ImageView imgView) {
    this.rootView = rootView;
    this.btnCaliTempStart = btnCaliTempStart;
    this.icArrow = icArrow;
    this.lblSkinUnit = lblSkinUnit;
    this.lblTempInput = lblTempInput;
    this.lblTempInputTip1 = lblTempInputTip1;
    this.llSkinTempInput = llSkinTempInput;
    this.llSkinUnit = llSkinUnit;
    this.llTempInput = llTempInput;
    this.titleBar = titleBar;
    this.tvSkinTemp = tvSkinTemp;
    this.tvSkinTempUnit = tvSkinTempUnit;
    this.tvSkinUnit = tvSkinUnit;
    this.vLineSkin = vLineSkin;
    this.view = imgView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibrateTempBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibrateTempBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left to the addView call below. parent is passed only so the root's
    // layout parameters fit that container. Passing true for attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(Ids.activityCalibrateTemp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibrateTempBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // Each lookup first writes its id into id, so after a break that variable identifies the
    // missing view. For example, if the first eleven views are found but tvSkinUnit is absent, id
    // ends as ResourceIds.tvSkinUnit.
    missingId: {
      id = ResourceIds.btnCaliTempStart;
      // The generic result is cast to Button when assigned, so a view of an incompatible type
      // under this id raises ClassCastException instead of taking the missing-view path.
      Button btnCaliTempStart = ViewBindings.findChildViewById(rootView, id);
      if (btnCaliTempStart == null) {
        break missingId;
      }

      id = ResourceIds.icArrow;
      ImageView icArrow = ViewBindings.findChildViewById(rootView, id);
      if (icArrow == null) {
        break missingId;
      }

      id = ResourceIds.lblSkinUnit;
      TextView lblSkinUnit = ViewBindings.findChildViewById(rootView, id);
      if (lblSkinUnit == null) {
        break missingId;
      }

      id = ResourceIds.lblTempInput;
      TextView lblTempInput = ViewBindings.findChildViewById(rootView, id);
      if (lblTempInput == null) {
        break missingId;
      }

      id = ResourceIds.lblTempInputTip1;
      TextView lblTempInputTip1 = ViewBindings.findChildViewById(rootView, id);
      if (lblTempInputTip1 == null) {
        break missingId;
      }

      id = ResourceIds.llSkinTempInput;
      LinearLayout llSkinTempInput = ViewBindings.findChildViewById(rootView, id);
      if (llSkinTempInput == null) {
        break missingId;
      }

      id = ResourceIds.llSkinUnit;
      LinearLayout llSkinUnit = ViewBindings.findChildViewById(rootView, id);
      if (llSkinUnit == null) {
        break missingId;
      }

      id = ResourceIds.llTempInput;
      LinearLayout llTempInput = ViewBindings.findChildViewById(rootView, id);
      if (llTempInput == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvSkinTemp;
      TextView tvSkinTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvSkinTemp == null) {
        break missingId;
      }

      id = ResourceIds.tvSkinTempUnit;
      TextView tvSkinTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSkinTempUnit == null) {
        break missingId;
      }

      id = ResourceIds.tvSkinUnit;
      TextView tvSkinUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSkinUnit == null) {
        break missingId;
      }

      id = ResourceIds.vLineSkin;
      // Because this local is a plain View, no cast can fail at this step. Only absence of the id
      // stops the chain.
      View vLineSkin = ViewBindings.findChildViewById(rootView, id);
      if (vLineSkin == null) {
        break missingId;
      }

      id = ResourceIds.view;
      ImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The root cast to ConstraintLayout throws
      // ClassCastException if the tree's root has a different type.
      return new ActivityCalibrateTempBinding((ConstraintLayout) rootView, btnCaliTempStart, icArrow,
          lblSkinUnit, lblTempInput, lblTempInputTip1, llSkinTempInput, llSkinUnit, llTempInput,
          titleBar, tvSkinTemp, tvSkinTempUnit, tvSkinUnit, vLineSkin, imgView);
    }
    // Converts the id left from the failed step into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
