/*
 * Gives callers typed access to the layout inflated from Ids.activity_summary_monitioring_time.
 * The inflate overloads build the tree and pass its root to bind, which finds llCancel as a
 * RelativeLayout and tvCancel and tvOk as TextViews. Only when all three are found does it call
 * the private constructor, so every field of an instance is non-null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ActivitySummaryMonitioringTimeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RelativeLayout llCancel;

  public final TextView tvCancel;

  public final TextView tvOk;

  private ActivitySummaryMonitioringTimeBinding(LinearLayout rootView, RelativeLayout llCancel,
      TextView tvCancel, TextView tvOk) {
    this.rootView = rootView;
    this.llCancel = llCancel;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySummaryMonitioringTimeBinding bind(View rootView) {
    int id;
    // id records the lookup in progress, so a null result leaves it naming the first missing view,
    // with llCancel, tvCancel and tvOk checked in that order.
    missingId: {
      id = ResourceIds.llCancel;
      RelativeLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = ResourceIds.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = ResourceIds.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another class throws ClassCastException here.
      return new ActivitySummaryMonitioringTimeBinding((LinearLayout) rootView, llCancel, tvCancel,
          tvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivitySummaryMonitioringTimeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySummaryMonitioringTimeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only shapes the root's layout parameters,
    // and addView below attaches it, needing a non-null parent when attachToParent is true.
    View root = inflater.inflate(Ids.activity_summary_monitioring_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
