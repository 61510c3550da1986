/*
 * Keeps typed references to the views of the layout referenced by Ids.activityInteraction, so
 * callers can reach them without repeated findViewById calls. An instance comes either from
 * inflate, which inflates that layout and passes the result on to bind, or from calling bind
 * directly on a view that is already inflated. bind looks up all seven views by id and builds the
 * binding only when every one is found; otherwise it throws, naming the first id that was missing.
 * After construction the object holds nothing but these final references.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.Ids;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityInteractionBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts the inflated root to ConstraintLayout without checking
   * it, so any other root type fails with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final Button btnChat;

  public final Button btnHistory;

  public final Button btnMeeting;

  public final Button btnScheduled;

  public final TextView ivDoctorID;

  public final TextView ivDoctorName;

  public final CustomToolbar titleBar;

  private ActivityInteractionBinding(ConstraintLayout rootView, Button btnChat,
      Button btnHistory, Button btnMeeting, Button btnScheduled,
      TextView ivDoctorID, TextView ivDoctorName,
      CustomToolbar titleBar) {
    this.rootView = rootView;
    this.btnChat = btnChat;
    this.btnHistory = btnHistory;
    this.btnMeeting = btnMeeting;
    this.btnScheduled = btnScheduled;
    this.ivDoctorID = ivDoctorID;
    this.ivDoctorName = ivDoctorName;
    this.titleBar = titleBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityInteractionBinding inflate(LayoutInflater inflater) {
    // Passing a null parent with attach set to false leaves the root without parent layout params
    // and detached. The caller then places it, for example through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  public static ActivityInteractionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets parent supply layout params, while
    // the view is added explicitly below. If attachToParent is true, parent must not be null or
    // addView throws.
    View root = inflater.inflate(Ids.activityInteraction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup writes its id into id before searching, so a break leaves id holding exactly the
   * id that failed. Lookups run in field order, so the first absent view is the one reported.
   */
  public static ActivityInteractionBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.btnChat;
      Button btnChat = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = ResourceIds.btnHistory;
      Button btnHistory = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = ResourceIds.btnMeeting;
      Button btnMeeting = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnMeeting == null) {
        break missingId;
      }

      id = ResourceIds.btnScheduled;
      Button btnScheduled = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnScheduled == null) {
        break missingId;
      }

      id = ResourceIds.ivDoctorID;
      TextView ivDoctorID = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ivDoctorID == null) {
        break missingId;
      }

      id = ResourceIds.ivDoctorName;
      TextView ivDoctorName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ivDoctorName == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityInteractionBinding((ConstraintLayout) rootView, btnChat, btnHistory,
          btnMeeting, btnScheduled, ivDoctorID, ivDoctorName, titleBar);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
