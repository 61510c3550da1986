/*
 * Ties the views of the list_scale_device_setup layout to typed fields. inflate builds the tree
 * and passes its root to bind, which looks up the four children by resource ID and only then calls
 * the private constructor, so every public field of an instance is non-null. A missing child ends
 * bind with a NullPointerException naming the first absent ID.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Layouts;
import app.resources2.ResourceIds;

public final class ListScaleDeviceSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView info;

  @NonNull
  public final View line;

  @NonNull
  public final Switch swButton;

  @NonNull
  public final TextView text;

  private ListScaleDeviceSetupBinding(@NonNull LinearLayout rootView, @NonNull ImageView info,
      @NonNull View line, @NonNull Switch swButton, @NonNull TextView text) {
    this.rootView = rootView;
    this.info = info;
    this.line = line;
    this.swButton = swButton;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScaleDeviceSetupBinding bind(@NonNull View rootView) {
    // Look up each required child view; break out to report the first missing ID.
    int id;
    missingId: {
      id = ResourceIds.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = ResourceIds.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = ResourceIds.sw_button;
      Switch swButton = ViewBindings.findChildViewById(rootView, id);
      if (swButton == null) {
        break missingId;
      }

      id = ResourceIds.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root type throws
      // ClassCastException here even after all four children were found.
      return new ListScaleDeviceSetupBinding((LinearLayout) rootView, info, line, swButton, text);
    }
    // Reached only through a break, so id still holds the ID whose lookup returned null; with info
    // present and line absent, the message names line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ListScaleDeviceSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScaleDeviceSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Layouts.list_scale_device_setup, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly;
    // bind runs on the same root whether or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
