/*
 * Holds typed references to the five required children of one layout, including the two containers
 * llAll and llWeightOnly. inflate creates the view tree and passes its root to bind. bind builds
 * the holder only after every child is found. The root and all fields are fixed once the
 * constructor runs.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityScalePrepareMeasureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final CardView btnNext;

  /**
   * llAll and llWeightOnly must both be in the layout. bind fails if either one is absent,
   * whichever is shown at runtime.
   */
  @NonNull
  public final LinearLayout llAll;

  @NonNull
  public final LinearLayout llWeightOnly;

  @NonNull
  public final TextView tvNext;

  private ActivityScalePrepareMeasureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBack, @NonNull CardView btnNext, @NonNull LinearLayout llAll,
      @NonNull LinearLayout llWeightOnly, @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.llAll = llAll;
    this.llWeightOnly = llWeightOnly;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScalePrepareMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScalePrepareMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    View root = inflater.inflate(Ids.activityScalePrepareMeasure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The add to parent happens before bind. If bind then throws, the view has already been placed
    // in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityScalePrepareMeasureBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = ResourceIds.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = ResourceIds.btnNext;
      CardView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Suppose btnBack and btnNext are found but llAll is not. The block breaks here with id
      // equal to ResourceIds.llAll, and the lookups for llWeightOnly and tvNext are never made.
      id = ResourceIds.llAll;
      LinearLayout llAll = ViewBindings.findChildViewById(rootView, id);
      if (llAll == null) {
        break missingId;
      }

      id = ResourceIds.llWeightOnly;
      LinearLayout llWeightOnly = ViewBindings.findChildViewById(rootView, id);
      if (llWeightOnly == null) {
        break missingId;
      }

      id = ResourceIds.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. llAll and llWeightOnly share a
      // type, so swapping them would still compile but bind each field to the wrong view.
      return new ActivityScalePrepareMeasureBinding((LinearLayout) rootView, btnBack, btnNext,
          llAll, llWeightOnly, tvNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
