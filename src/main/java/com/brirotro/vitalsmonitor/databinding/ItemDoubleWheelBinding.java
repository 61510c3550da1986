/*
 * Binds a LinearLayout that holds two NumberPicker wheels, npFeet and npInch. inflate creates the
 * tree from Ids.item_double_wheel and passes its root to bind. bind finds npFeet, then npInch,
 * throwing NullPointerException with the resource name of the first one absent. No range, value or
 * listener is set on the pickers here.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ItemDoubleWheelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker npFeet;

  @NonNull
  public final NumberPicker npInch;

  private ItemDoubleWheelBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker npFeet,
      @NonNull NumberPicker npInch) {
    this.rootView = rootView;
    this.npFeet = npFeet;
    this.npInch = npInch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDoubleWheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDoubleWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent only shapes the root's layout params, and must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(Ids.item_double_wheel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDoubleWheelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.npFeet;
      NumberPicker npFeet = ViewBindings.findChildViewById(rootView, id);
      if (npFeet == null) {
        break missingId;
      }

      // Reached only after npFeet was found; if npInch is missing, id holds ResourceIds.npInch and
      // the message names it.
      id = ResourceIds.npInch;
      NumberPicker npInch = ViewBindings.findChildViewById(rootView, id);
      if (npInch == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; another root type throws ClassCastException.
      return new ItemDoubleWheelBinding((LinearLayout) rootView, npFeet, npInch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
