/*
 * Binds layout_loading_end, whose root LinearLayout is itself the view exposed as llEnd. bind
 * needs no child lookups: it checks for null, casts the root for each field and builds the
 * binding.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.brirotro.vitalsmonitor.R;

public final class LayoutLoadingEndBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llEnd;

  private LayoutLoadingEndBinding(LinearLayout rootView, LinearLayout llEnd) {
    this.rootView = rootView;
    this.llEnd = llEnd;
  }

  public static LayoutLoadingEndBinding bind(View rootView) {
    // Null is rejected up front because a Java cast lets null through and would leave both fields
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llEnd and rootView are the same object, so changes made through llEnd act on the root that
    // getRoot returns.
    LinearLayout llEnd = (LinearLayout) rootView;

    return new LayoutLoadingEndBinding((LinearLayout) rootView, llEnd);
  }

  public static LayoutLoadingEndBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutLoadingEndBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_loading_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
