/*
 * Holds typed references to a LinearLayout screen with a CardView action, a TextView for a
 * monitoring time and a CustomToolbar. inflate builds the tree from its layout resource and passes
 * it to bind, which can also wrap an existing tree. bind requires the three children, checked in
 * order, before creating the object, so every field is non-null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityInsureUnderMonitoringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView btnSubmit;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvMonitorTime;

  /**
   * Private; bind is the only caller and has rejected any missing view first.
   */
  private ActivityInsureUnderMonitoringBinding(@NonNull LinearLayout rootView,
      @NonNull CardView btnSubmit, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvMonitorTime) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.titleBar = titleBar;
    this.tvMonitorTime = tvMonitorTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInsureUnderMonitoringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInsureUnderMonitoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; attaching, when requested, is done by the next lines.
    View root = inflater.inflate(Ids.activityInsureUnderMonitoring, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInsureUnderMonitoringBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // btnSubmit is checked first; if it and tvMonitorTime are both missing, the message names
      // btnSubmit.
      id = ResourceIds.btnSubmit;
      CardView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvMonitorTime;
      TextView tvMonitorTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitorTime == null) {
        break missingId;
      }

      // All three lookups succeeded; a root that is not a LinearLayout makes this cast throw.
      return new ActivityInsureUnderMonitoringBinding((LinearLayout) rootView, btnSubmit, titleBar,
          tvMonitorTime);
    }
    // id still holds the value set before the failed lookup, turned into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
