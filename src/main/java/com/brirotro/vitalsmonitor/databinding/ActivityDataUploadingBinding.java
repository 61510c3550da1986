/*
 * Binds the layout Ids.activityDataUploading to seven required child views under a LinearLayout
 * root. It follows the same path as the other bindings: both inflate overloads call bind, and bind
 * is the only caller of the private constructor. bind looks each id up in a fixed order and throws
 * a NullPointerException naming the first one that is absent, so every public field is non-null
 * once an instance exists. Two of the fields share the ComDataSync type and differ only by id.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.components.datasync.ComDataSync;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDataUploadingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llUploading;

  public final ScrollView slUploading;

  /**
   * stepBLE and stepNet are both ComDataSync, and only the distinct ids ResourceIds.stepBLE and
   * ResourceIds.stepNet keep them apart, so swapping the ids would quietly swap the fields because
   * the types match.
   */
  public final ComDataSync stepBLE;

  public final ComDataSync stepNet;

  public final CustomToolbar titleBar;

  public final TextView tvNoData;

  public final TextView tvNote;

  private ActivityDataUploadingBinding(LinearLayout rootView, LinearLayout llUploading,
      ScrollView slUploading, ComDataSync stepBLE, ComDataSync stepNet, CustomToolbar titleBar,
      TextView tvNoData, TextView tvNote) {
    this.rootView = rootView;
    this.llUploading = llUploading;
    this.slUploading = slUploading;
    this.stepBLE = stepBLE;
    this.stepNet = stepNet;
    this.titleBar = titleBar;
    this.tvNoData = tvNoData;
    this.tvNote = tvNote;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityDataUploadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDataUploadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root; it is added to parent only
    // on request, and that requires a non-null parent.
    View root = inflater.inflate(Ids.activityDataUploading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDataUploadingBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = ResourceIds.llUploading;
      LinearLayout llUploading = ViewBindings.findChildViewById(rootView, id);
      if (llUploading == null) {
        break missingId;
      }

      id = ResourceIds.slUploading;
      ScrollView slUploading = ViewBindings.findChildViewById(rootView, id);
      if (slUploading == null) {
        break missingId;
      }

      // Because both step lookups expect the same class, a wrong id here is not caught by any
      // cast; only a missing id is.
      id = ResourceIds.stepBLE;
      ComDataSync stepBLE = ViewBindings.findChildViewById(rootView, id);
      if (stepBLE == null) {
        break missingId;
      }

      id = ResourceIds.stepNet;
      ComDataSync stepNet = ViewBindings.findChildViewById(rootView, id);
      if (stepNet == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = ResourceIds.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      // Casts rootView to LinearLayout, so a root of another class throws ClassCastException even
      // after all seven lookups succeed.
      return new ActivityDataUploadingBinding((LinearLayout) rootView, llUploading, slUploading,
          stepBLE, stepNet, titleBar, tvNoData, tvNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
