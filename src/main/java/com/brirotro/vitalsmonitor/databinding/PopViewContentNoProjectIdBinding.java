/*
 * Wraps the no-project-id content layout, exposing only its LinearLayout root, with no child views
 * to resolve.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class PopViewContentNoProjectIdBinding implements ViewBinding {
  private final LinearLayout rootView;

  private PopViewContentNoProjectIdBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopViewContentNoProjectIdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PopViewContentNoProjectIdBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(Ids.pop_view_content_no_project_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopViewContentNoProjectIdBinding bind(View rootView) {
    // With no children to look up, this null test is the whole validation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException unless the root is a LinearLayout.
    return new PopViewContentNoProjectIdBinding((LinearLayout) rootView);
  }
}
