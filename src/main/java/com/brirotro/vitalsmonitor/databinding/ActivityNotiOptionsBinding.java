/*
 * Gives typed references to the fifteen child views of the layout Ids.activityNotiOptions and to
 * its ConstraintLayout root. Both inflate overloads build the view tree from that layout and pass
 * it to bind. bind can also be called on a tree inflated elsewhere. It looks up every required
 * child by id and builds the instance through the private constructor. Views are looked up only
 * once, so the fields keep pointing at whatever was in the tree when bind ran.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityNotiOptionsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same object bind received, already cast to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor. Because bind refuses to build
   * an instance while any lookup returns null, none of these fields is null.
   */
  public final ConstraintLayout clDayTest;

  public final ListView clDeviceListView;

  public final ConstraintLayout clNotDisturbTime;

  public final View midLine;

  public final SwitchCompat swNoDisturb;

  public final CustomToolbar titleBar;

  public final TextView tvAutoTestTitle;

  public final TextView tvBackToDefault;

  public final TextView tvDayLowTime;

  public final TextView tvEndTime;

  public final TextView tvEveryDay;

  public final TextView tvManualTestTitle;

  public final TextView tvSetSchedule;

  public final TextView tvSigNotInclude;

  public final TextView tvStartTime;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check.
   */
  private ActivityNotiOptionsBinding(ConstraintLayout rootView, ConstraintLayout clDayTest,
      ListView clDeviceListView, ConstraintLayout clNotDisturbTime, View midLine,
      SwitchCompat swNoDisturb, CustomToolbar titleBar, TextView tvAutoTestTitle,
      TextView tvBackToDefault, TextView tvDayLowTime, TextView tvEndTime, TextView tvEveryDay,
      TextView tvManualTestTitle, TextView tvSetSchedule, TextView tvSigNotInclude,
      TextView tvStartTime) {
    this.rootView = rootView;
    this.clDayTest = clDayTest;
    this.clDeviceListView = clDeviceListView;
    this.clNotDisturbTime = clNotDisturbTime;
    this.midLine = midLine;
    this.swNoDisturb = swNoDisturb;
    this.titleBar = titleBar;
    this.tvAutoTestTitle = tvAutoTestTitle;
    this.tvBackToDefault = tvBackToDefault;
    this.tvDayLowTime = tvDayLowTime;
    this.tvEndTime = tvEndTime;
    this.tvEveryDay = tvEveryDay;
    this.tvManualTestTitle = tvManualTestTitle;
    this.tvSetSchedule = tvSetSchedule;
    this.tvSigNotInclude = tvSigNotInclude;
    this.tvStartTime = tvStartTime;
  }

  /**
   * Children are looked up in field order and the first one not found stops the search. The root
   * must be a ConstraintLayout, or the cast in the return statement throws ClassCastException
   * after every lookup has succeeded.
   */
  public static ActivityNotiOptionsBinding bind(View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // A break leaves the block and skips the return, so control reaches the exception below. For
    // example, if clDayTest is found but clDeviceListView is not, id holds
    // ResourceIds.clDeviceListView and the message names that view.
    missingId: {
      id = ResourceIds.clDayTest;
      ConstraintLayout clDayTest = ViewBindings.findChildViewById(rootView, id);
      if (clDayTest == null) {
        break missingId;
      }

      id = ResourceIds.clDeviceListView;
      ListView clDeviceListView = ViewBindings.findChildViewById(rootView, id);
      if (clDeviceListView == null) {
        break missingId;
      }

      id = ResourceIds.clNotDisturbTime;
      ConstraintLayout clNotDisturbTime = ViewBindings.findChildViewById(rootView, id);
      if (clNotDisturbTime == null) {
        break missingId;
      }

      id = ResourceIds.midLine;
      View midLine = ViewBindings.findChildViewById(rootView, id);
      if (midLine == null) {
        break missingId;
      }

      id = ResourceIds.swNoDisturb;
      SwitchCompat swNoDisturb = ViewBindings.findChildViewById(rootView, id);
      if (swNoDisturb == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAutoTestTitle;
      TextView tvAutoTestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoTestTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvBackToDefault;
      TextView tvBackToDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvBackToDefault == null) {
        break missingId;
      }

      id = ResourceIds.tvDayLowTime;
      TextView tvDayLowTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLowTime == null) {
        break missingId;
      }

      id = ResourceIds.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = ResourceIds.tvEveryDay;
      TextView tvEveryDay = ViewBindings.findChildViewById(rootView, id);
      if (tvEveryDay == null) {
        break missingId;
      }

      id = ResourceIds.tvManualTestTitle;
      TextView tvManualTestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvManualTestTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvSetSchedule;
      TextView tvSetSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvSetSchedule == null) {
        break missingId;
      }

      id = ResourceIds.tvSigNotInclude;
      TextView tvSigNotInclude = ViewBindings.findChildViewById(rootView, id);
      if (tvSigNotInclude == null) {
        break missingId;
      }

      id = ResourceIds.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // This is reached only when all fifteen lookups returned non-null values.
      return new ActivityNotiOptionsBinding((ConstraintLayout) rootView, clDayTest, clDeviceListView,
          clNotDisturbTime, midLine, swNoDisturb, titleBar, tvAutoTestTitle, tvBackToDefault,
          tvDayLowTime, tvEndTime, tvEveryDay, tvManualTestTitle, tvSetSchedule, tvSigNotInclude,
          tvStartTime);
    }
    // Converts the numeric id into its resource name so the error names the view rather than an
    // integer. The local variable can share the label's name because Java keeps labels and
    // variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported by throwing rather than by returning null, so a caller never receives a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * With no parent the root gets no layout params from one and is attached nowhere; the caller
   * must add it to a hierarchy itself.
   */
  public static ActivityNotiOptionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNotiOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so that the root's layout attributes produce matching layout
    // params. Attaching is left false here because LayoutInflater would then return the parent,
    // whereas bind needs the inflated root itself.
    View root = inflater.inflate(Ids.activityNotiOptions, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null; otherwise this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
