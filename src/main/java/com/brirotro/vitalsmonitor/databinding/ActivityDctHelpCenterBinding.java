/*
 * Binds the layout Ids.activityDctHelpCenter, a LinearLayout root with five required children: a
 * MyListView, a FrameLayout, a CustomToolbar and two TextViews. Inflating goes through inflate,
 * which passes the new tree to bind. bind finds each child by ID in a fixed order and fills the
 * public final fields. The first child it cannot find stops construction with a
 * NullPointerException that carries that child's resource name.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.MyListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDctHelpCenterBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MyListView mListView;

  public final FrameLayout mVideo;

  public final CustomToolbar titleBar;

  public final TextView tvContactSupport;

  public final TextView tvSupportPhone;

  /**
   * Private, so every instance comes from bind with all five children non-null.
   */
  private ActivityDctHelpCenterBinding(LinearLayout rootView, MyListView mListView,
      FrameLayout mVideo, CustomToolbar titleBar, TextView tvContactSupport,
      TextView tvSupportPhone) {
    this.rootView = rootView;
    this.mListView = mListView;
    this.mVideo = mVideo;
    this.titleBar = titleBar;
    this.tvContactSupport = tvContactSupport;
    this.tvSupportPhone = tvSupportPhone;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form passes no parent, so the root is returned detached.
   */
  public static ActivityDctHelpCenterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctHelpCenterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // inflate is called with attachToRoot false so that it returns the new root; with true it
    // would return parent, and bind would then search the wrong tree.
    View root = inflater.inflate(Ids.activityDctHelpCenter, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctHelpCenterBinding bind(View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    missingId: {
      // Lookups run in field order. If tvContactSupport is missing, id already equals
      // ResourceIds.tvContactSupport at the break, so the message names it and tvSupportPhone is
      // never searched.
      id = ResourceIds.mListView;
      MyListView mListView = ViewBindings.findChildViewById(rootView, id);
      if (mListView == null) {
        break missingId;
      }

      id = ResourceIds.mVideo;
      FrameLayout mVideo = ViewBindings.findChildViewById(rootView, id);
      if (mVideo == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvContactSupport;
      TextView tvContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvContactSupport == null) {
        break missingId;
      }

      id = ResourceIds.tvSupportPhone;
      TextView tvSupportPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportPhone == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityDctHelpCenterBinding((LinearLayout) rootView, mListView, mVideo, titleBar,
          tvContactSupport, tvSupportPhone);
    }
    // getResourceName converts the failing numeric ID into its resource name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
