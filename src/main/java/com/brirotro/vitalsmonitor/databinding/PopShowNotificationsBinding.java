/*
 * Holds typed references to the views of the notification pop-up layout: two images (close, icon),
 * two texts (message, survey) and an inner LinearLayout, all under a LinearLayout root. Both
 * inflate overloads end in bind, which resolves each child once in a fixed order and throws if any
 * is absent, so a returned binding never holds a null field. All references are final and stay
 * tied to the one view tree passed to bind.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class PopShowNotificationsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView close;

  public final ImageView icon;

  public final TextView message;

  public final TextView survey;

  public final LinearLayout view;

  private PopShowNotificationsBinding(LinearLayout rootView, ImageView close,
      ImageView icon, TextView message, TextView survey,
      LinearLayout view) {
    this.rootView = rootView;
    this.close = close;
    this.icon = icon;
    this.message = message;
    this.survey = survey;
    this.view = view;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopShowNotificationsBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  public static PopShowNotificationsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout's root rather than parent.
    // Attaching is done on the next lines instead, and parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(Ids.pop_show_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopShowNotificationsBinding bind(View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first missing view. For
    // example, if close is found but icon is not, the message names the icon id.
    missingId: {
      id = ResourceIds.close;
      ImageView close = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = ResourceIds.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.message;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = ResourceIds.survey;
      TextView survey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (survey == null) {
        break missingId;
      }

      id = ResourceIds.view;
      LinearLayout view = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new PopShowNotificationsBinding((LinearLayout) rootView, close, icon, message, survey,
          view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
