/*
 * Gives typed references to seven child views of the layout Ids.activityPaired and to its
 * ConstraintLayout root. Each inflate overload inflates that layout and hands the root to bind,
 * which looks up each child by id and creates the instance through the private constructor. Any
 * missing child makes bind throw, so an instance always has all fields non-null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityPairedBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button btnNext;

  public final Button btnRescan;

  public final ImageView icSensorPaired;

  public final CustomToolbar titleBar;

  public final TextView tvBattery;

  public final TextView tvDevice;

  public final TextView tvFirmwareVersion;

  /**
   * Only bind calls this, after it has checked every view for null.
   */
  private ActivityPairedBinding(ConstraintLayout rootView, Button btnNext, Button btnRescan,
      ImageView icSensorPaired, CustomToolbar titleBar, TextView tvBattery, TextView tvDevice,
      TextView tvFirmwareVersion) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnRescan = btnRescan;
    this.icSensorPaired = icSensorPaired;
    this.titleBar = titleBar;
    this.tvBattery = tvBattery;
    this.tvDevice = tvDevice;
    this.tvFirmwareVersion = tvFirmwareVersion;
  }

  /**
   * Looks up btnNext through tvFirmwareVersion in that order and stops at the first one not found.
   * The root must be a ConstraintLayout, or the cast in the return statement throws
   * ClassCastException.
   */
  public static ActivityPairedBinding bind(View rootView) {
    int id;
    // Each break jumps past the return to the exception code, with id still holding the failed
    // lookup. For example, if btnRescan is missing, the message names ResourceIds.btnRescan.
    missingId: {
      id = ResourceIds.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = ResourceIds.btnRescan;
      Button btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = ResourceIds.icSensorPaired;
      ImageView icSensorPaired = ViewBindings.findChildViewById(rootView, id);
      if (icSensorPaired == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvBattery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = ResourceIds.tvDevice;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = ResourceIds.tvFirmwareVersion;
      TextView tvFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersion == null) {
        break missingId;
      }

      return new ActivityPairedBinding((ConstraintLayout) rootView, btnNext, btnRescan,
          icSensorPaired, titleBar, tvBattery, tvDevice, tvFirmwareVersion);
    }
    // Turns the failing numeric id into its resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivityPairedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPairedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates against the parent without attaching, so the parent supplies layout params and the
    // returned view is the layout's own root, which bind expects.
    View root = inflater.inflate(Ids.activityPaired, parent, false);
    // A null parent combined with true fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the root stored by bind, typed as ConstraintLayout instead of View.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
