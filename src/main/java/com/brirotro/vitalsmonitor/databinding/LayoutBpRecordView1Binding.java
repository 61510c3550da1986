/*
 * Holds the root LinearLayout of the layout_bp_record_view1 layout, and this binding keeps no
 * child views of it. Both inflate overloads route through bind, so every instance comes from a
 * null check and a cast.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.brirotro.vitalsmonitor.R;

public final class LayoutBpRecordView1Binding implements ViewBinding {
  private final LinearLayout rootView;

  private LayoutBpRecordView1Binding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * Fails with NullPointerException on null and with ClassCastException when the root is not a
   * LinearLayout; no children are looked up.
   */
  public static LayoutBpRecordView1Binding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutBpRecordView1Binding((LinearLayout) rootView);
  }

  public static LayoutBpRecordView1Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutBpRecordView1Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bp_record_view1, parent, false);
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
