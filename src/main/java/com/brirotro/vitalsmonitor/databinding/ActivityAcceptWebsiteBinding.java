/*
 * Gives typed access to a ConstraintLayout-rooted layout containing a Button, a ProgressBar, a
 * CustomToolbar and a NewWebView. Callers get an instance from inflate, which builds the tree from
 * the layout resource and passes it to bind, or they call bind directly on an existing tree. bind
 * resolves the four children in a fixed order and builds the binding only when all four are found.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.NewWebView;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityAcceptWebsiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btAccpect;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final NewWebView webview;

  private ActivityAcceptWebsiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btAccpect, @NonNull ProgressBar progressBar,
      @NonNull CustomToolbar titleBar, @NonNull NewWebView webview) {
    this.rootView = rootView;
    this.btAccpect = btAccpect;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcceptWebsiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcceptWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps construction the
    // same whether or not the caller attaches; a true flag needs a non-null parent.
    View root = inflater.inflate(Ids.activityAcceptWebsite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcceptWebsiteBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // The lookups run in the order btAccpect, progressBar, titleBar, webview. If both progressBar
    // and webview are absent, the exception names progressBar, the first one checked.
    missingId: {
      id = ResourceIds.btAccpect;
      Button btAccpect = ViewBindings.findChildViewById(rootView, id);
      if (btAccpect == null) {
        break missingId;
      }

      id = ResourceIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.webview;
      NewWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // All four references are non-null at this point; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new ActivityAcceptWebsiteBinding((ConstraintLayout) rootView, btAccpect, progressBar,
          titleBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
