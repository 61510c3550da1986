/*
 * Binds a layout whose ConstraintLayout root holds a Button and a TextView, exposed as btDismiss
 * and tvMessage, with the same structure as the battery binding but a different layout resource.
 * inflate inflates the resource and routes the root through bind, which returns a complete
 * instance or throws.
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

public final class LayoutTopViewDisconnectionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button btDismiss;

  public final TextView tvMessage;

  private LayoutTopViewDisconnectionBinding(ConstraintLayout rootView, Button btDismiss, TextView tvMessage) {
    this.rootView = rootView;
    this.btDismiss = btDismiss;
    this.tvMessage = tvMessage;
  }

  /**
   * Looks up btDismiss before tvMessage and stops at the first null. i then still holds the failed
   * ID, so a missing tvMessage is reported by name even though btDismiss was found.
   */
  public static LayoutTopViewDisconnectionBinding bind(View view) {
    int i = ResourceIds.btDismiss;
    Button button = (Button)ViewBindings.findChildViewById(view, i);
    if (button != null) {
      i = ResourceIds.tvMessage;
      TextView textView = (TextView)ViewBindings.findChildViewById(view, i);
      if (textView != null)
        return new LayoutTopViewDisconnectionBinding((ConstraintLayout)view, button, textView); 
    } 
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static LayoutTopViewDisconnectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, then calls addView only if requested, so bind always receives the layout
   * root. parent must be non-null when attachToParent is true.
   */
  public static LayoutTopViewDisconnectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_top_view_disconnection, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
