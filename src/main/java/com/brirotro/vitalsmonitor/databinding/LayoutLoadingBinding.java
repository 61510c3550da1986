/*
 * Binds layout_loading, a LinearLayout containing a ProgressBar and a TextView exposed as
 * pbLoading and tvLoading. Both inflate methods hand the new tree to bind, which finds the two
 * children in order and, if either is absent, throws naming the first missing one.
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

public final class LayoutLoadingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ProgressBar pbLoading;

  public final TextView tvLoading;

  private LayoutLoadingBinding(LinearLayout rootView, ProgressBar pbLoading, TextView tvLoading) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.tvLoading = tvLoading;
  }

  public static LayoutLoadingBinding bind(View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path with id
    // still set to the view that was not found.
    missingId: {
      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      return new LayoutLoadingBinding((LinearLayout) rootView, pbLoading, tvLoading);
    }
    // Example: with pbLoading present but tvLoading missing, id is R.id.tvLoading and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LayoutLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_loading, parent, false);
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
