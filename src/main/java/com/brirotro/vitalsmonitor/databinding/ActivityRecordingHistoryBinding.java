/*
 * Gives typed references to two child views of the layout Ids.activityRecordingHistory and to its
 * LinearLayout root. inflate builds the tree and calls bind, which finds recycleView and then
 * titleBar by id, throws if either is missing, and otherwise creates the instance.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityRecordingHistoryBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView recycleView;

  public final CustomToolbar titleBar;

  private ActivityRecordingHistoryBinding(LinearLayout rootView, RecyclerView recycleView,
      CustomToolbar titleBar) {
    this.rootView = rootView;
    this.recycleView = recycleView;
    this.titleBar = titleBar;
  }

  /**
   * If recycleView is missing, id stays at ResourceIds.recycleView and titleBar is never looked
   * up. A root that is not a LinearLayout makes the cast throw ClassCastException.
   */
  public static ActivityRecordingHistoryBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityRecordingHistoryBinding((LinearLayout) rootView, recycleView, titleBar);
    }
    // Translates the failed numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivityRecordingHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityRecordingHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout root. A non-null parent only
    // supplies layout params.
    View root = inflater.inflate(Ids.activityRecordingHistory, parent, false);
    // When this flag is true the parent must be non-null, or addView throws NullPointerException.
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
