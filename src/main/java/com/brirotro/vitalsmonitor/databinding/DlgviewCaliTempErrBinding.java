/*
 * Binds the dlgview_cali_temp_err layout: a ConstraintLayout root with the TextViews tvContentMsg
 * and tvContentTitle. The inflate overloads create the tree and pass it to bind. bind finds both
 * children by ID and only then builds the instance. A missing child ends bind with an exception
 * that names its resource.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.Layouts;

public final class DlgviewCaliTempErrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContentMsg;

  @NonNull
  public final TextView tvContentTitle;

  private DlgviewCaliTempErrBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvContentMsg, @NonNull TextView tvContentTitle) {
    this.rootView = rootView;
    this.tvContentMsg = tvContentMsg;
    this.tvContentTitle = tvContentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgviewCaliTempErrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgviewCaliTempErrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only shapes the root's layout parameters here; the add happens
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(Layouts.dlgview_cali_temp_err, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgviewCaliTempErrBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // tvContentMsg is looked up first; if both are absent, the error names tvContentMsg, because
      // the block exits at the first failure.
      id = Ids.tvContentMsg;
      TextView tvContentMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvContentMsg == null) {
        break missingId;
      }

      id = Ids.tvContentTitle;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null; the cast expects a ConstraintLayout
      // root.
      return new DlgviewCaliTempErrBinding((ConstraintLayout) rootView, tvContentMsg,
          tvContentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
