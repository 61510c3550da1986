/*
 * Gives callers typed access to the layout inflated from Ids.activity_symptom_potrait. The inflate
 * overloads build the tree and pass its root to bind, which resolves a GridView, a CustomToolbar
 * from the base library and a TextView by id. The private constructor runs only once all three are
 * found, so an instance never holds a null view.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ActivitySymptomPotraitBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final GridView gvContainer;

  public final CustomToolbar titleBar;

  public final TextView tvSymptomTip;

  private ActivitySymptomPotraitBinding(ConstraintLayout rootView, GridView gvContainer,
      CustomToolbar titleBar, TextView tvSymptomTip) {
    this.rootView = rootView;
    this.gvContainer = gvContainer;
    this.titleBar = titleBar;
    this.tvSymptomTip = tvSymptomTip;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivitySymptomPotraitBinding bind(View rootView) {
    int id;
    // id is set before each search, so a break leaves it naming the first missing view, checked in
    // the order gvContainer, titleBar, tvSymptomTip.
    missingId: {
      id = ResourceIds.gvContainer;
      GridView gvContainer = ViewBindings.findChildViewById(rootView, id);
      if (gvContainer == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      // The generic lookup is cast to CustomToolbar at this assignment; a view with this id of
      // another class throws ClassCastException instead of breaking out.
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvSymptomTip;
      TextView tvSymptomTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSymptomTip == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another class throws ClassCastException here.
      return new ActivitySymptomPotraitBinding((ConstraintLayout) rootView, gvContainer, titleBar,
          tvSymptomTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivitySymptomPotraitBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySymptomPotraitBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; parent only sets the root's layout parameters, and addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(Ids.activity_symptom_potrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
