/*
 * Binds layout_bp_record_view4, a LinearLayout with three EditText fields exposed as etHR, etMax
 * and etMin. bind looks them up in that order and returns a binding only when all three are
 * present; otherwise it throws, naming the first absent one. The inflate overloads build the tree
 * and always finish in bind.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.R;

public final class LayoutBpRecordView4Binding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText etHR;

  public final EditText etMax;

  public final EditText etMin;

  /**
   * Parameters are positional and the last three share a type, so swapping arguments would compile
   * yet bind fields to the wrong inputs.
   */
  private LayoutBpRecordView4Binding(LinearLayout rootView, EditText etHR, EditText etMax,
      EditText etMin) {
    this.rootView = rootView;
    this.etHR = etHR;
    this.etMax = etMax;
    this.etMin = etMin;
  }

  public static LayoutBpRecordView4Binding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.etHR;
      // The generic lookup is cast to EditText at this assignment, so a view with this ID of
      // another type throws ClassCastException instead of reaching the missing-view path.
      EditText etHR = ViewBindings.findChildViewById(rootView, id);
      if (etHR == null) {
        break missingId;
      }

      id = R.id.etMax;
      EditText etMax = ViewBindings.findChildViewById(rootView, id);
      if (etMax == null) {
        break missingId;
      }

      id = R.id.etMin;
      EditText etMin = ViewBindings.findChildViewById(rootView, id);
      if (etMin == null) {
        break missingId;
      }

      return new LayoutBpRecordView4Binding((LinearLayout) rootView, etHR, etMax, etMin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LayoutBpRecordView4Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutBpRecordView4Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bp_record_view4, parent, false);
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
