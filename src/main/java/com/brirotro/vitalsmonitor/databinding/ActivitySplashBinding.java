/*
 * Holds typed references into the splash layout's view tree. The inflate methods build the tree
 * from Ids.activity_splash and pass its root to bind. bind looks up the three required TextViews
 * by id and stores them, with the ConstraintLayout root, in final fields. Because bind throws
 * instead of constructing when a lookup fails, every field of an instance is non-null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ActivitySplashBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView imageView;

  public final TextView textView;

  public final TextView tv;

  private ActivitySplashBinding(ConstraintLayout rootView, TextView imageView, TextView textView,
      TextView tv) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
    this.tv = tv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashBinding bind(View rootView) {
    int id;
    // id is set before each search, so a break out of this block leaves id holding the first view
    // not found, and the remaining lookups are skipped.
    missingId: {
      id = ResourceIds.imageView;
      TextView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ResourceIds.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root class fails
      // here with ClassCastException, and it is reached only after all lookups succeed.
      return new ActivitySplashBinding((ConstraintLayout) rootView, imageView, textView, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters;
    // attaching is done separately below.
    View root = inflater.inflate(Ids.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
