/*
 * Binds a footer layout whose LinearLayout root holds an llEnd LinearLayout, a ProgressBar and a
 * TextView, and exposes each one as a public final field. inflate hands the inflated root to bind,
 * which returns a complete instance or throws when any of the three views is absent.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class LayoutRefreshFooterBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llEnd;

  public final ProgressBar pbLoading;

  public final TextView tvLoading;

  private LayoutRefreshFooterBinding(LinearLayout rootView, LinearLayout llEnd, ProgressBar pbLoading, TextView tvLoading) {
    this.rootView = rootView;
    this.llEnd = llEnd;
    this.pbLoading = pbLoading;
    this.tvLoading = tvLoading;
  }

  /**
   * Lookups run llEnd, pbLoading, tvLoading in that order, and i keeps the ID of the one that
   * failed. For example, it holds ResourceIds.pbLoading when llEnd was found but the progress bar
   * is missing.
   */
  public static LayoutRefreshFooterBinding bind(View view) {
    int i = ResourceIds.llEnd;
    LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, i);
    if (linearLayout != null) {
      i = ResourceIds.pbLoading;
      ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, i);
      if (progressBar != null) {
        i = ResourceIds.tvLoading;
        TextView textView = (TextView)ViewBindings.findChildViewById(view, i);
        if (textView != null)
          return new LayoutRefreshFooterBinding((LinearLayout)view, linearLayout, progressBar, textView); 
      } 
    } 
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static LayoutRefreshFooterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done with addView after an unattached inflate, so bind always gets the layout
   * root. parent may be null only when attachToParent is false.
   */
  public static LayoutRefreshFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_refresh_footer, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
