/*
 * Gives typed references to three child views of the layout Ids.activityPermissions, whose root is
 * a LinearLayout. inflate builds the tree and passes it to bind, which finds each child by id and
 * throws if any is missing. Otherwise bind creates the instance through the private constructor.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityPermissionsBinding implements ViewBinding {
  /**
   * The root is a LinearLayout here, so bind casts to that type and getRoot returns it.
   */
  private final LinearLayout rootView;

  public final RecyclerView recyclerView;

  public final CustomToolbar titleBar;

  public final TextView tvDatauseonly;

  private ActivityPermissionsBinding(LinearLayout rootView, RecyclerView recyclerView,
      CustomToolbar titleBar, TextView tvDatauseonly) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.tvDatauseonly = tvDatauseonly;
  }

  /**
   * Looks up recyclerView, titleBar and tvDatauseonly in that order and stops at the first one not
   * found. A root that is not a LinearLayout makes the final cast throw ClassCastException.
   */
  public static ActivityPermissionsBinding bind(View rootView) {
    int id;
    // A break skips the return and leaves id holding the failed lookup, which the exception then
    // names.
    missingId: {
      id = ResourceIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvDatauseonly;
      TextView tvDatauseonly = ViewBindings.findChildViewById(rootView, id);
      if (tvDatauseonly == null) {
        break missingId;
      }

      return new ActivityPermissionsBinding((LinearLayout) rootView, recyclerView, titleBar,
          tvDatauseonly);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivityPermissionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPermissionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root, not the parent. The
    // parent only supplies layout params.
    View root = inflater.inflate(Ids.activityPermissions, parent, false);
    // A true flag with a null parent throws NullPointerException here.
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
