/*
 * Binds the layout referenced by Ids.activityMain, whose root is itself the FrameLayout exposed as
 * flMain. Callers use inflate, which delegates to bind, or call bind directly.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.resources2.Ids;

import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout flMain;

  private ActivityMainBinding(FrameLayout rootView, FrameLayout flMain) {
    this.rootView = rootView;
    this.flMain = flMain;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Ids.activityMain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // No child lookup happens, so the only checks are this null test and the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // flMain and rootView are the same object, so flMain can never be missing. A root that is not
    // a FrameLayout throws a ClassCastException.
    FrameLayout flMain = (FrameLayout) rootView;
    return new ActivityMainBinding((FrameLayout) rootView, flMain);
  }
}
