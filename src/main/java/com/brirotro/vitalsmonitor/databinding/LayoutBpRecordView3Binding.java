/*
 * Binds layout_bp_record_view3, a LinearLayout holding a ProgressBar and a TextView that callers
 * reach through the public fields. inflate builds the tree and passes it to bind, which looks up
 * both children by ID and throws rather than build a binding if either is absent.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.R;

public final class LayoutBpRecordView3Binding implements ViewBinding {
  private final LinearLayout rootView;

  public final ProgressBar pb;

  public final TextView tvProcess;

  private LayoutBpRecordView3Binding(LinearLayout rootView, ProgressBar pb, TextView tvProcess) {
    this.rootView = rootView;
    this.pb = pb;
    this.tvProcess = tvProcess;
  }

  public static LayoutBpRecordView3Binding bind(View rootView) {
    // id is reassigned before each lookup, so after a break out of the labeled block it names the
    // first child that was not found.
    int id;
    missingId: {
      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tvProcess;
      TextView tvProcess = ViewBindings.findChildViewById(rootView, id);
      if (tvProcess == null) {
        break missingId;
      }

      return new LayoutBpRecordView3Binding((LinearLayout) rootView, pb, tvProcess);
    }
    // getResourceName turns the numeric ID into its resource name, so a missing tvProcess is
    // reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LayoutBpRecordView3Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutBpRecordView3Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bp_record_view3, parent, false);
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
