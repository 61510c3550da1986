/*
 * Holds typed references to a LinearLayout screen with an ImageView, four TextViews, two of which
 * act as buttons, and a CustomToolbar. inflate builds the tree from its layout resource and then
 * calls bind, which can also wrap an existing tree. bind checks the six children in a fixed order
 * and constructs the object only when all are found, so each public field is non-null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityInsurePairedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnRescan and btnSubmit are bound as TextView, so the layout entries with these ids must be
   * TextView or a subclass.
   */
  @NonNull
  public final TextView btnRescan;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final ImageView ivECG;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final TextView tvEcgName;

  /**
   * Private; only bind creates instances, after every view has been found.
   */
  private ActivityInsurePairedBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRescan,
      @NonNull TextView btnSubmit, @NonNull ImageView ivECG, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvDeviceInfo, @NonNull TextView tvEcgName) {
    this.rootView = rootView;
    this.btnRescan = btnRescan;
    this.btnSubmit = btnSubmit;
    this.ivECG = ivECG;
    this.titleBar = titleBar;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvEcgName = tvEcgName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInsurePairedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInsurePairedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root is returned and then passed to
    // bind.
    View root = inflater.inflate(Ids.activityInsurePaired, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInsurePairedBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // The order of these checks sets the report: if btnRescan exists but ivECG is missing, id
      // equals ResourceIds.ivECG at the break.
      id = ResourceIds.btnRescan;
      TextView btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = ResourceIds.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = ResourceIds.ivECG;
      ImageView ivECG = ViewBindings.findChildViewById(rootView, id);
      if (ivECG == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceInfo;
      TextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceInfo == null) {
        break missingId;
      }

      id = ResourceIds.tvEcgName;
      TextView tvEcgName = ViewBindings.findChildViewById(rootView, id);
      if (tvEcgName == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; rootView must be a LinearLayout for the cast to
      // pass.
      return new ActivityInsurePairedBinding((LinearLayout) rootView, btnRescan, btnSubmit, ivECG,
          titleBar, tvDeviceInfo, tvEcgName);
    }
    // The block exits here only through a break, so id is the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
