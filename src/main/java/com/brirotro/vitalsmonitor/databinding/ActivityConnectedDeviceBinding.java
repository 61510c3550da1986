/*
 * Binds the five child views of one inflated screen layout, including a GridView and a group of
 * no-sensor views, to typed final fields. inflate builds the tree from
 * Ids.activityConnectedDevice, optionally attaches it, and passes it to bind. bind resolves every
 * child through ResourceIds before it calls the private constructor, so any returned instance has
 * all fields set. A missing child instead ends in a NullPointerException that names its resource.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityConnectedDeviceBinding implements ViewBinding {
  /**
   * The layout's root. bind receives it as an argument and getRoot returns it.
   */
  @NonNull private final ConstraintLayout rootView;

  /**
   * Typed GridView, so the view under this id must be a GridView or a subclass for bind to
   * succeed.
   */
  @NonNull public final GridView gvConnectedSensors;

  @NonNull public final ImageView imgNone;

  @NonNull public final LinearLayout llNoSensors;

  @NonNull public final CustomToolbar titleBar;

  @NonNull public final TextView tvNoSensors;

  /**
   * Private, so only bind creates instances, after every lookup has returned a view.
   */
  private ActivityConnectedDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull GridView gvConnectedSensors, @NonNull ImageView imgNone,
      @NonNull LinearLayout llNoSensors, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvNoSensors) {
    this.rootView = rootView;
    this.gvConnectedSensors = gvConnectedSensors;
    this.imgNone = imgNone;
    this.llNoSensors = llNoSensors;
    this.titleBar = titleBar;
    this.tvNoSensors = tvNoSensors;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached without a container's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always leaves the root unattached, and addView below does the attaching. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(Ids.activityConnectedDevice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectedDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // id is written before each lookup, so after a break it holds the id that failed. For example,
    // if gvConnectedSensors and imgNone are found but llNoSensors is not, id is
    // ResourceIds.llNoSensors.
    missingId: {
      id = ResourceIds.gvConnectedSensors;
      // The generic result is cast to GridView on assignment, so an incompatible view under this
      // id throws ClassCastException instead of counting as missing.
      GridView gvConnectedSensors = ViewBindings.findChildViewById(rootView, id);
      if (gvConnectedSensors == null) {
        break missingId;
      }

      id = ResourceIds.imgNone;
      ImageView imgNone = ViewBindings.findChildViewById(rootView, id);
      if (imgNone == null) {
        break missingId;
      }

      id = ResourceIds.llNoSensors;
      LinearLayout llNoSensors = ViewBindings.findChildViewById(rootView, id);
      if (llNoSensors == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvNoSensors;
      TextView tvNoSensors = ViewBindings.findChildViewById(rootView, id);
      if (tvNoSensors == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException when the tree's root
      // has a different type.
      return new ActivityConnectedDeviceBinding((ConstraintLayout) rootView, gvConnectedSensors,
          imgNone, llNoSensors, titleBar, tvNoSensors);
    }
    // Looks up the full resource name of the id that failed, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
