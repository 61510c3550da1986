/*
 * Gives typed references to eight child views of the layout Ids.activityPairing and to its
 * ConstraintLayout root. inflate builds the tree and delegates to bind, which finds each child by
 * id, throws on the first one missing, and otherwise creates the instance through the private
 * constructor. The field types follow the lookup calls rather than the names: btnInsureInputDevice
 * is a TextView and llTitleBar is a FrameLayout.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityPairingBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView btnInsureInputDevice;

  public final GridView gvConnSensors;

  public final LinearLayout llBottom;

  public final FrameLayout llTitleBar;

  public final CustomToolbar titleBar;

  public final TextView tvInsureWarm;

  public final TextView txtGluSelectTip;

  public final TextView txtTip;

  /**
   * Private, so instances come only from bind, with every argument already checked for null.
   */
  private ActivityPairingBinding(ConstraintLayout rootView, TextView btnInsureInputDevice,
      GridView gvConnSensors, LinearLayout llBottom, FrameLayout llTitleBar,
      CustomToolbar titleBar, TextView tvInsureWarm, TextView txtGluSelectTip, TextView txtTip) {
    this.rootView = rootView;
    this.btnInsureInputDevice = btnInsureInputDevice;
    this.gvConnSensors = gvConnSensors;
    this.llBottom = llBottom;
    this.llTitleBar = llTitleBar;
    this.titleBar = titleBar;
    this.tvInsureWarm = tvInsureWarm;
    this.txtGluSelectTip = txtGluSelectTip;
    this.txtTip = txtTip;
  }

  /**
   * The lookups run in field order and stop at the first null. Each result is cast to the type of
   * its variable, so a view of another class under that id throws ClassCastException rather than
   * being skipped.
   */
  public static ActivityPairingBinding bind(View rootView) {
    int id;
    // On a break, id still holds the id that was not found. For example, if gvConnSensors is
    // absent, id equals ResourceIds.gvConnSensors and the message below names it.
    missingId: {
      id = ResourceIds.btnInsureInputDevice;
      TextView btnInsureInputDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnInsureInputDevice == null) {
        break missingId;
      }

      id = ResourceIds.gvConnSensors;
      GridView gvConnSensors = ViewBindings.findChildViewById(rootView, id);
      if (gvConnSensors == null) {
        break missingId;
      }

      id = ResourceIds.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = ResourceIds.llTitleBar;
      FrameLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvInsureWarm;
      TextView tvInsureWarm = ViewBindings.findChildViewById(rootView, id);
      if (tvInsureWarm == null) {
        break missingId;
      }

      id = ResourceIds.txtGluSelectTip;
      TextView txtGluSelectTip = ViewBindings.findChildViewById(rootView, id);
      if (txtGluSelectTip == null) {
        break missingId;
      }

      id = ResourceIds.txtTip;
      TextView txtTip = ViewBindings.findChildViewById(rootView, id);
      if (txtTip == null) {
        break missingId;
      }

      // Reached only when all eight children were found. The root itself must be a
      // ConstraintLayout for this cast to succeed.
      return new ActivityPairingBinding((ConstraintLayout) rootView, btnInsureInputDevice,
          gvConnSensors, llBottom, llTitleBar, titleBar, tvInsureWarm, txtGluSelectTip, txtTip);
    }
    // Converts the missing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Creates the tree with no parent, so the caller must attach the root itself.
   */
  public static ActivityPairingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPairingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attachment is done separately below so
    // that bind always receives the inflated root and not the parent.
    View root = inflater.inflate(Ids.activityPairing, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the ConstraintLayout root that bind stored.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
