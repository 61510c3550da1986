/*
 * Binds a layout whose ConstraintLayout root holds a Button and a TextView, exposed as btDismiss
 * and tvMessage. inflate inflates the resource and passes the root to bind, which returns a
 * complete instance or throws a NullPointerException carrying the missing view's resource name.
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

public final class LayoutTopViewBatteryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button btDismiss;

  public final TextView tvMessage;

  private LayoutTopViewBatteryBinding(ConstraintLayout rootView, Button btDismiss, TextView tvMessage) {
    this.rootView = rootView;
    this.btDismiss = btDismiss;
    this.tvMessage = tvMessage;
  }

  /**
   * btDismiss is looked up first, so when both views are absent the error names btDismiss. i moves
   * on to tvMessage only after the button has been found. The root must be a ConstraintLayout for
   * the final cast to succeed.
   */
  public static LayoutTopViewBatteryBinding bind(View view) {
    int i = ResourceIds.btDismiss;
    Button button = (Button)ViewBindings.findChildViewById(view, i);
    if (button != null) {
      i = ResourceIds.tvMessage;
      TextView textView = (TextView)ViewBindings.findChildViewById(view, i);
      if (textView != null)
        return new LayoutTopViewBatteryBinding((ConstraintLayout)view, button, textView); 
    } 
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static LayoutTopViewBatteryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is added to parent through addView only when attachToParent is true, and parent must
   * then be non-null. Otherwise the root is returned with no parent.
   */
  public static LayoutTopViewBatteryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_top_view_battery, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
