/*
 * Binds the layout Ids.activity_report_base, whose root is a ConstraintLayout, to two Buttons and
 * a CustomToolbar. inflate builds the tree, and bind finds the three children in order before the
 * private constructor stores them. If one is missing, bind throws naming the first absent id, so
 * no binding with a null field is ever returned.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityReportBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btSummary;

  @NonNull
  public final Button btWaveForm;

  @NonNull
  public final CustomToolbar titleBar;

  private ActivityReportBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btSummary, @NonNull Button btWaveForm, @NonNull CustomToolbar titleBar) {
    this.rootView = rootView;
    this.btSummary = btSummary;
    this.btWaveForm = btWaveForm;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root is inflated without attaching, so the inflater returns that root and not
    // parent. Attaching with attachToParent true needs a non-null parent.
    View root = inflater.inflate(Ids.activity_report_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Lookups run in the order btSummary, btWaveForm, titleBar. If btWaveForm is missing, the
    // break leaves id = ResourceIds.btWaveForm and titleBar is never searched.
    missingId: {
      id = ResourceIds.btSummary;
      Button btSummary = ViewBindings.findChildViewById(rootView, id);
      if (btSummary == null) {
        break missingId;
      }

      id = ResourceIds.btWaveForm;
      Button btWaveForm = ViewBindings.findChildViewById(rootView, id);
      if (btWaveForm == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout. It runs only after all three
      // children are found.
      return new ActivityReportBaseBinding((ConstraintLayout) rootView, btSummary, btWaveForm,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
