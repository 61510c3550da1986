/*
 * Binds the item_single_wheel layout, whose root is itself a NumberPicker with no child lookups.
 * Both inflate methods end in bind, which checks for null, then casts the root and stores it in
 * both fields. getRoot and numberPicker therefore return the same object.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class ItemSingleWheelBinding implements ViewBinding {
  @NonNull
  private final NumberPicker rootView;

  @NonNull
  public final NumberPicker numberPicker;

  /**
   * rootView and numberPicker are the same NumberPicker.
   */
  private ItemSingleWheelBinding(@NonNull NumberPicker rootView,
      @NonNull NumberPicker numberPicker) {
    this.rootView = rootView;
    this.numberPicker = numberPicker;
  }

  @Override
  @NonNull
  public NumberPicker getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSingleWheelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSingleWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; it is attached separately when attachToParent
    // is true.
    View root = inflater.inflate(Ids.item_single_wheel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSingleWheelBinding bind(@NonNull View rootView) {
    // This check is the only null guard, because no child lookup runs on the root; it throws with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view, so it is also the numberPicker field; a root of another type
    // throws ClassCastException.
    NumberPicker numberPicker = (NumberPicker) rootView;

    return new ItemSingleWheelBinding((NumberPicker) rootView, numberPicker);
  }
}
