/*
 * Gives callers typed access to the layout inflated from Ids.activity_symptoms, whose root must be
 * a RelativeLayout. The inflate overloads build the tree and pass its root to bind, which resolves
 * btNext, llCancel, rvContent, tvCancel and tvTitle by id. The private constructor runs only after
 * all five are found, so every field is non-null and can be read directly, with getRoot returning
 * the root.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ActivitySymptomsBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Button btNext;

  /**
   * In this layout llCancel is required to be a LinearLayout, and bind's assignment cast enforces
   * that type.
   */
  public final LinearLayout llCancel;

  public final RecyclerView rvContent;

  public final TextView tvCancel;

  public final TextView tvTitle;

  private ActivitySymptomsBinding(RelativeLayout rootView, Button btNext, LinearLayout llCancel,
      RecyclerView rvContent, TextView tvCancel, TextView tvTitle) {
    this.rootView = rootView;
    this.btNext = btNext;
    this.llCancel = llCancel;
    this.rvContent = rvContent;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order and stop at the first id not found below rootView; id is reassigned
   * before each search, so the message names that view. For example, if rvContent is missing,
   * btNext and llCancel are found, id is left at ResourceIds.rvContent, and tvCancel and tvTitle
   * are never searched.
   */
  public static ActivitySymptomsBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.btNext;
      Button btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = ResourceIds.llCancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = ResourceIds.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = ResourceIds.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root class throws ClassCastException
      // here.
      return new ActivitySymptomsBinding((RelativeLayout) rootView, btNext, llCancel, rvContent,
          tvCancel, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivitySymptomsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySymptomsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout parameters, and addView below needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(Ids.activity_symptoms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already attached to
    // parent.
    return bind(root);
  }
}
