/*
 * Binds the layout Ids.activityDctIntroduce, a LinearLayout root with a required Button and
 * TextView, to typed public fields. inflate builds the tree and calls bind. bind finds both
 * children by ID and either constructs the binding or throws NullPointerException naming the first
 * ID that is absent.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDctIntroduceBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnNext;

  public final TextView tvContent;

  /**
   * Private, so bind is the only caller, and it passes only non-null views.
   */
  private ActivityDctIntroduceBinding(LinearLayout rootView, Button btnNext, TextView tvContent) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.tvContent = tvContent;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is detached and has no container layout params.
   */
  public static ActivityDctIntroduceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctIntroduceBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the new root, not parent. When attachToParent is
    // true, addView attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(Ids.activityDctIntroduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctIntroduceBinding bind(View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    missingId: {
      // btnNext is searched first, so when both are missing the message names btnNext.
      id = ResourceIds.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = ResourceIds.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityDctIntroduceBinding((LinearLayout) rootView, btnNext, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
