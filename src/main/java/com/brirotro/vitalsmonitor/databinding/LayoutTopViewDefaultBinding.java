/*
 * Binds a layout made of a single TextView with no children, so the root and tvMessage refer to
 * the same object.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class LayoutTopViewDefaultBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView tvMessage;

  private LayoutTopViewDefaultBinding(TextView rootView, TextView tvMessage) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
  }

  /**
   * No child lookup happens here. The passed view is cast to TextView for both fields, which
   * throws ClassCastException for any other type, and a null view raises a NullPointerException
   * with the message rootView.
   */
  public static LayoutTopViewDefaultBinding bind(View view) {
    if (view != null)
      return new LayoutTopViewDefaultBinding((TextView)view, (TextView)view); 
    throw new NullPointerException("rootView");
  }

  public static LayoutTopViewDefaultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutTopViewDefaultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_top_view_default, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  @Override
  public TextView getRoot() {
    return this.rootView;
  }
}
