/*
 * Binds a layout whose ConstraintLayout root holds one WebView, vvWebView, and creates it through
 * the usual inflate-then-bind path.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class LayoutWebViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final WebView vvWebView;

  private LayoutWebViewBinding(ConstraintLayout rootView, WebView vvWebView) {
    this.rootView = rootView;
    this.vvWebView = vvWebView;
  }

  /**
   * A single lookup, so a missing WebView goes straight to the exception with its resource name.
   * The root must be a ConstraintLayout, or the cast throws ClassCastException.
   */
  public static LayoutWebViewBinding bind(View view) {
    int i = ResourceIds.vvWebView;
    WebView webView = (WebView)ViewBindings.findChildViewById(view, i);
    if (webView != null)
      return new LayoutWebViewBinding((ConstraintLayout)view, webView); 
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public static LayoutWebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, then calls addView if attachToParent is true, which needs a non-null
   * parent. bind always receives the layout root.
   */
  public static LayoutWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_web_view, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
