/*
 * Gives typed access to the root LinearLayout of layout_bp_record_view2 and nothing below it.
 * inflate builds the view tree and hands it to bind, which only checks and casts the root.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.brirotro.vitalsmonitor.R;

public final class LayoutBpRecordView2Binding implements ViewBinding {
  private final LinearLayout rootView;

  private LayoutBpRecordView2Binding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public static LayoutBpRecordView2Binding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutBpRecordView2Binding((LinearLayout) rootView);
  }

  public static LayoutBpRecordView2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutBpRecordView2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only shapes the layout params; the view is added
    // afterwards only if attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bp_record_view2, parent, false);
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
