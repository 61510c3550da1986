/*
 * Holds direct references to seven child views of one inflated screen layout, so callers can reach
 * them without repeated lookups. Callers either use inflate, which builds the view tree from
 * Ids.activityCalibratePos and passes it to bind, or call bind on a tree they already have. bind
 * finds every child by its ResourceIds entry before it calls the private constructor, so any
 * instance it returns has all its fields set. If any child is missing, bind throws a
 * NullPointerException and returns no partly filled binding.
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
import com.brirotro.vitalsmonitor.view.ProgressCycleView;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityCalibratePosBinding implements ViewBinding {
  /**
   * The layout's root. bind receives it as a parameter instead of finding it by id, and getRoot
   * returns it unchanged.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Button btnCaliPos;

  @NonNull public final ImageView icCaliPos;

  @NonNull public final TextView lblPosStepTip;

  @NonNull public final TextView lblPosWait;

  @NonNull public final LinearLayout llPosRoundBG;

  @NonNull public final ProgressCycleView progressPosCali;

  @NonNull public final CustomToolbar titleBar;

  /**
   * Private, so bind is the only way to create an instance, and every field comes from a lookup
   * that succeeded.
   */
  private ActivityCalibratePosBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCaliPos, @NonNull ImageView icCaliPos, @NonNull TextView lblPosStepTip,
      @NonNull TextView lblPosWait, @NonNull LinearLayout llPosRoundBG,
      @NonNull ProgressCycleView progressPosCali, @NonNull CustomToolbar titleBar) {
    this.rootView = rootView;
    this.btnCaliPos = btnCaliPos;
    this.icCaliPos = icCaliPos;
    this.lblPosStepTip = lblPosStepTip;
    this.lblPosWait = lblPosWait;
    this.llPosRoundBG = llPosRoundBG;
    this.progressPosCali = progressPosCali;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibratePosBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibratePosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, and the addView below decides instead. parent
    // is still passed so the root's layout parameters are built for that container. When
    // attachToParent is true, parent must be non-null or the addView call fails.
    View root = inflater.inflate(Ids.activityCalibratePos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibratePosBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // id is set before each lookup, so after a break it holds the id that failed. For example, if
    // btnCaliPos is found but icCaliPos is not, id is ResourceIds.icCaliPos and the message names
    // that entry.
    missingId: {
      id = ResourceIds.btnCaliPos;
      // findChildViewById is generic, so its result is cast to Button on assignment. A view of an
      // unrelated type under this id throws ClassCastException instead of yielding null.
      Button btnCaliPos = ViewBindings.findChildViewById(rootView, id);
      if (btnCaliPos == null) {
        break missingId;
      }

      id = ResourceIds.icCaliPos;
      ImageView icCaliPos = ViewBindings.findChildViewById(rootView, id);
      if (icCaliPos == null) {
        break missingId;
      }

      id = ResourceIds.lblPosStepTip;
      TextView lblPosStepTip = ViewBindings.findChildViewById(rootView, id);
      if (lblPosStepTip == null) {
        break missingId;
      }

      id = ResourceIds.lblPosWait;
      TextView lblPosWait = ViewBindings.findChildViewById(rootView, id);
      if (lblPosWait == null) {
        break missingId;
      }

      id = ResourceIds.llPosRoundBG;
      LinearLayout llPosRoundBG = ViewBindings.findChildViewById(rootView, id);
      if (llPosRoundBG == null) {
        break missingId;
      }

      id = ResourceIds.progressPosCali;
      ProgressCycleView progressPosCali = ViewBindings.findChildViewById(rootView, id);
      if (progressPosCali == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so even when every child is found, a root of another
      // type makes bind throw ClassCastException.
      return new ActivityCalibratePosBinding((ConstraintLayout) rootView, btnCaliPos, icCaliPos,
          lblPosStepTip, lblPosWait, llPosRoundBG, progressPosCali, titleBar);
    }
    // getResourceName turns the failing id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
