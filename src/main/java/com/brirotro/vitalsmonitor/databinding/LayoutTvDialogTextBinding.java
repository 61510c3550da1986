/*
 * Binds a dialog text layout, a LinearLayout root containing one TextView, tvDialogMessage, and
 * inflates it through the same inflate-then-bind path.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class LayoutTvDialogTextBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvDialogMessage;

  private LayoutTvDialogTextBinding(LinearLayout rootView, TextView tvDialogMessage) {
    this.rootView = rootView;
    this.tvDialogMessage = tvDialogMessage;
  }

  /**
   * With a single lookup there is no nesting. If tvDialogMessage is absent, i still holds its ID
   * and the exception reports that resource name. The root must be a LinearLayout for the cast to
   * succeed.
   */
  public static LayoutTvDialogTextBinding bind(View view) {
    int i = ResourceIds.tvDialogMessage;
    TextView textView = (TextView)ViewBindings.findChildViewById(view, i);
    if (textView != null)
      return new LayoutTvDialogTextBinding((LinearLayout)view, textView); 
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static LayoutTvDialogTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the view to parent only when asked, so bind always sees the
   * layout root. parent must be non-null in that case.
   */
  public static LayoutTvDialogTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_tv_dialog_text, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
