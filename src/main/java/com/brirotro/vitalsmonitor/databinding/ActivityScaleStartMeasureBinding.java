/*
 * Wraps one inflated layout with three required children, btnNext, btnRetry and tvResult. inflate
 * creates the tree and passes it to bind. bind either returns a complete, unchanging holder or
 * throws with the name of the first missing ID.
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

public final class ActivityScaleStartMeasureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed as CardView. A view with this ID of another class makes bind throw
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final CardView btnNext;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final TextView tvResult;

  private ActivityScaleStartMeasureBinding(@NonNull LinearLayout rootView,
      @NonNull CardView btnNext, @NonNull TextView btnRetry, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnRetry = btnRetry;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScaleStartMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent with attach off, so the root gets no parent-derived
    // layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScaleStartMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    View root = inflater.inflate(Ids.activityScaleStartMeasure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScaleStartMeasureBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Lookups run in the order btnNext, btnRetry, tvResult. Only the first one missing is
      // reported, so a layout lacking all three reports btnNext.
      id = ResourceIds.btnNext;
      CardView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = ResourceIds.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = ResourceIds.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // This is reached only after all three lookups have returned non-null views. The root cast
      // is the last check left.
      return new ActivityScaleStartMeasureBinding((LinearLayout) rootView, btnNext, btnRetry,
          tvResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
