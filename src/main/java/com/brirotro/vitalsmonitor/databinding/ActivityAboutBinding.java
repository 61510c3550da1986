/*
 * Binds the views of one layout to typed fields. inflate builds the view tree from the layout
 * resource, and bind looks up each required child by resource id and stores it, failing fast if
 * any is absent. The root is a LinearLayout holding a RecyclerView, a CustomToolbar and a
 * TextView, and all three must exist for a binding to be created.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvUseonly;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rv,
      @NonNull CustomToolbar titleBar, @NonNull TextView tvUseonly) {
    this.rootView = rootView;
    this.rv = rv;
    this.titleBar = titleBar;
    this.tvUseonly = tvUseonly;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters without attaching the view;
    // attachment happens separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(Ids.activityAbout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = ResourceIds.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvUseonly;
      TextView tvUseonly = ViewBindings.findChildViewById(rootView, id);
      if (tvUseonly == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new ActivityAboutBinding((LinearLayout) rootView, rv, titleBar, tvUseonly);
    }
    // Reached only after a break, so id still holds the lookup that failed; getResourceName turns
    // it into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
