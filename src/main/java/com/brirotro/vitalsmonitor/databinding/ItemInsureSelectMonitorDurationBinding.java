/*
 * Binds a FrameLayout item with one text view named text, built from
 * Ids.item_insure_select_monitor_duration. inflate passes the new root to bind, which looks up
 * text among the root's descendants and throws NullPointerException with its resource name when it
 * is absent. It has the same shape as ItemInsureBindDeviceSelectBinding and differs only in the
 * layout inflated.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ItemInsureSelectMonitorDurationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private ItemInsureSelectMonitorDurationBinding(@NonNull FrameLayout rootView,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInsureSelectMonitorDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInsureSelectMonitorDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(Ids.item_insure_select_monitor_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInsureSelectMonitorDurationBinding bind(@NonNull View rootView) {
    // Only the root's descendants are searched, so text cannot be the root view itself.
    int id = ResourceIds.text;
    TextView text = ViewBindings.findChildViewById(rootView, id);
    if (text == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to FrameLayout; another root type throws ClassCastException.
    return new ItemInsureSelectMonitorDurationBinding((FrameLayout) rootView, text);
  }
}
