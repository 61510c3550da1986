/*
 * Wraps the layout Ids.activityDctSensorInfoTemp, whose ConstraintLayout root has no children
 * bound by ID, so the binding holds only the root. inflate builds the tree and passes it to bind,
 * which checks for null and casts.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class ActivityDctSensorInfoTempBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  private ActivityDctSensorInfoTempBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityDctSensorInfoTempBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot false keeps the returned view the new root. attachToParent then adds it to
   * parent, which must be non-null in that case.
   */
  public static ActivityDctSensorInfoTempBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Ids.activityDctSensorInfoTemp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctSensorInfoTempBinding bind(View rootView) {
    // With no child lookups, this null check is the only validation. A non-ConstraintLayout root
    // still fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityDctSensorInfoTempBinding((ConstraintLayout) rootView);
  }
}
