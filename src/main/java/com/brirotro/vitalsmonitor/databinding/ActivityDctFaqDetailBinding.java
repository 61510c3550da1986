/*
 * Gives typed access to the layout Ids.activityDctFaqDetail: a LinearLayout root holding an
 * InstructionsView and a CustomToolbar, both required. The inflate overloads build the tree and
 * hand it to bind. bind finds the two children by ID in a fixed order and either returns the
 * binding or throws NullPointerException naming the first ID it could not find.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.InstructionsView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDctFaqDetailBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final InstructionsView mInstructionsView;

  public final CustomToolbar titleBar;

  /**
   * Private, so instances come only from bind, after both children have been found non-null.
   */
  private ActivityDctFaqDetailBinding(LinearLayout rootView, InstructionsView mInstructionsView,
      CustomToolbar titleBar) {
    this.rootView = rootView;
    this.mInstructionsView = mInstructionsView;
    this.titleBar = titleBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and without a container's layout params.
   */
  public static ActivityDctFaqDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctFaqDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root and not parent. When
    // attachToParent is true, addView attaches the root afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(Ids.activityDctFaqDetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctFaqDetailBinding bind(View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    missingId: {
      // Looked up first, so if both views are missing the exception names this one.
      id = ResourceIds.mInstructionsView;
      InstructionsView mInstructionsView = ViewBindings.findChildViewById(rootView, id);
      if (mInstructionsView == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityDctFaqDetailBinding((LinearLayout) rootView, mInstructionsView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
