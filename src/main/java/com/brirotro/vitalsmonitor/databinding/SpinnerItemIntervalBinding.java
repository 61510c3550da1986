/*
 * Wraps the interval spinner item layout, whose root is itself a TextView; bind exposes that one
 * view as both the root and text1.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class SpinnerItemIntervalBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView text1;

  private SpinnerItemIntervalBinding(TextView rootView, TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static SpinnerItemIntervalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SpinnerItemIntervalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false returns the TextView itself; attachToParent true needs a non-null parent.
    View root = inflater.inflate(Ids.spinner_item_interval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SpinnerItemIntervalBinding bind(View rootView) {
    // No child lookup is needed, so a null root is the only case rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as rootView; a root that is not a TextView throws ClassCastException on this
    // cast.
    TextView text1 = (TextView) rootView;

    return new SpinnerItemIntervalBinding((TextView) rootView, text1);
  }
}
