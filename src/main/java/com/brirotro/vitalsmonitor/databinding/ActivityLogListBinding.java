/*
 * Wraps the views of the layout referenced by Ids.activityLogList, which include a RecyclerView
 * inside a SwipeRefreshLayout and a row of TextViews inside llMenu, as typed final fields. Callers
 * obtain it through inflate, which inflates the layout and delegates to bind, or through bind on
 * an existing view. bind looks up eight views by id in declaration order, and the first one
 * missing aborts with an exception that names it. Once built, the fields never change and are
 * never null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.Ids;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLogListBinding implements ViewBinding {
  /**
   * The layout root, also a LinearLayout like llMenu. bind casts it directly, and a root of any
   * other type throws a ClassCastException there.
   */
  private final LinearLayout rootView;

  public final LinearLayout llMenu;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final CustomToolbar titleBar;

  public final TextView tvAll;

  public final TextView tvCancel;

  public final TextView tvDelete;

  public final TextView tvShare;

  private ActivityLogListBinding(LinearLayout rootView, LinearLayout llMenu,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout,
      CustomToolbar titleBar, TextView tvAll, TextView tvCancel,
      TextView tvDelete, TextView tvShare) {
    this.rootView = rootView;
    this.llMenu = llMenu;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleBar = titleBar;
    this.tvAll = tvAll;
    this.tvCancel = tvCancel;
    this.tvDelete = tvDelete;
    this.tvShare = tvShare;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLogListBinding inflate(LayoutInflater inflater) {
    // This overload is for callers that attach the root themselves: the parent is null and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  public static ActivityLogListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params during inflation, and attaching happens through the
    // explicit addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(Ids.activityLogList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is assigned before each findChildViewById call, so when the block is left through break, id
   * still holds the id of the view that came back null and the code after the block can report it.
   */
  public static ActivityLogListBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.llMenu;
      LinearLayout llMenu = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = ResourceIds.recyclerView;
      // The cast is unchecked, so a view with this id that is not a RecyclerView throws a
      // ClassCastException instead of reaching the missing-id path.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAll;
      TextView tvAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = ResourceIds.tvCancel;
      TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = ResourceIds.tvDelete;
      TextView tvDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = ResourceIds.tvShare;
      TextView tvShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      // This is reached only after all eight lookups succeed, so every field of the new binding is
      // non-null.
      return new ActivityLogListBinding((LinearLayout) rootView, llMenu, recyclerView,
          swipeRefreshLayout, titleBar, tvAll, tvCancel, tvDelete, tvShare);
    }
    // Failure path: the id left by the last lookup is turned into a readable resource name and
    // reported in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
