/*
 * Binds the layout Ids.activityDctComplianceDashboard, a LinearLayout root holding a MyListView, a
 * CustomToolbar and a TextView, all three required. inflate delegates to bind, which finds each
 * view by id in that order. It then either builds the binding through the private constructor or
 * throws a NullPointerException naming the first id not found.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.MyListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDctComplianceDashboardBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * A MyListView from the app's view package; bind requires the view at ResourceIds.mListView to
   * be of this class.
   */
  public final MyListView mListView;

  public final CustomToolbar titleBar;

  public final TextView tvTitle;

  private ActivityDctComplianceDashboardBinding(LinearLayout rootView, MyListView mListView,
      CustomToolbar titleBar, TextView tvTitle) {
    this.rootView = rootView;
    this.mListView = mListView;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityDctComplianceDashboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctComplianceDashboardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the layout's root is returned unattached; with true, parent must
    // be non-null for addView.
    View root = inflater.inflate(Ids.activityDctComplianceDashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctComplianceDashboardBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = ResourceIds.mListView;
      MyListView mListView = ViewBindings.findChildViewById(rootView, id);
      if (mListView == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityDctComplianceDashboardBinding((LinearLayout) rootView, mListView,
          titleBar, tvTitle);
    }
    // For example, if only tvTitle is missing, mListView and titleBar resolve, id ends as
    // ResourceIds.tvTitle, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
