/*
 * Binds a layout whose ConstraintLayout root holds two Buttons and a TextView: btDismiss, btView
 * and tvMessage. Either inflate overload inflates the resource and passes the root to bind, which
 * returns an instance with all three fields set or throws a NullPointerException naming the first
 * missing ID.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class LayoutTopViewEventDetectionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button btDismiss;

  public final Button btView;

  public final TextView tvMessage;

  private LayoutTopViewEventDetectionBinding(ConstraintLayout rootView, Button btDismiss, Button btView, TextView tvMessage) {
    this.rootView = rootView;
    this.btDismiss = btDismiss;
    this.btView = btView;
    this.tvMessage = tvMessage;
  }

  /**
   * The lookup order is btDismiss, btView, then tvMessage. The local button1 holds btDismiss and
   * button holds btView, which matches the constructor's parameter order, so swapping them in the
   * call would bind each field to the other button.
   */
  public static LayoutTopViewEventDetectionBinding bind(View view) {
    int i = ResourceIds.btDismiss;
    Button button1 = (Button)ViewBindings.findChildViewById(view, i);
    if (button1 != null) {
      i = ResourceIds.btView;
      Button button = (Button)ViewBindings.findChildViewById(view, i);
      if (button != null) {
        i = ResourceIds.tvMessage;
        TextView textView = (TextView)ViewBindings.findChildViewById(view, i);
        if (textView != null)
          return new LayoutTopViewEventDetectionBinding((ConstraintLayout)view, button1, button, textView); 
      } 
    } 
    // For example, if btDismiss is found but btView is not, i holds ResourceIds.btView and its
    // resource name goes into the message.
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static LayoutTopViewEventDetectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaches by addView after an unattached inflate, so bind gets the layout root and not the
   * parent. parent must be non-null when attachToParent is true.
   */
  public static LayoutTopViewEventDetectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_top_view_event_detection, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
