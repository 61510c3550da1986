/*
 * Ties the pop_insure_select_monitor_duration layout to typed fields: two TextViews and the
 * project's MyListView under a LinearLayout root. bind looks up btnCancel, btnDuration2Hours and
 * listView in that order and constructs the binding only when all are present, so an instance's
 * fields are non-null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.view.MyListView;

import app.resources2.Layouts;
import app.resources2.ResourceIds;

public final class PopInsureSelectMonitorDurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDuration2Hours;

  /**
   * Typed as MyListView, so the view under this ID in the layout must be that class or a subclass;
   * otherwise assigning the generic lookup's result throws ClassCastException.
   */
  @NonNull
  public final MyListView listView;

  private PopInsureSelectMonitorDurationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnDuration2Hours,
      @NonNull MyListView listView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDuration2Hours = btnDuration2Hours;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopInsureSelectMonitorDurationBinding bind(@NonNull View rootView) {
    // Look up each required child view; break out to report the first missing ID.
    int id;
    missingId: {
      id = ResourceIds.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ResourceIds.btnDuration2Hours;
      TextView btnDuration2Hours = ViewBindings.findChildViewById(rootView, id);
      if (btnDuration2Hours == null) {
        break missingId;
      }

      id = ResourceIds.listView;
      MyListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new PopInsureSelectMonitorDurationBinding((LinearLayout) rootView, btnCancel,
          btnDuration2Hours, listView);
    }
    // Example: a layout lacking listView passes the first two lookups, then breaks with id equal
    // to listView, which the message names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PopInsureSelectMonitorDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopInsureSelectMonitorDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater only reads the parent's layout parameters; the branch
    // below does the attaching and needs parent to be non-null.
    View root = inflater.inflate(Layouts.pop_insure_select_monitor_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
