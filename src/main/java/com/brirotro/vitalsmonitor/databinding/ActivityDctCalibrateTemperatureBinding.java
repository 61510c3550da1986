/*
 * Holds the seven required child views of the layout Ids.activityDctCalibrateTemperature, rooted
 * in a LinearLayout, including a DecimalEditText from the app's own view package. Callers inflate
 * through either overload, and both end in bind. bind resolves each id in order and builds the
 * object only after all seven are found; otherwise it throws a NullPointerException that names the
 * first missing id. Fields are assigned once and never change.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.DecimalEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDctCalibrateTemperatureBinding implements ViewBinding {
  /**
   * Root stored for getRoot; it is the view passed to bind, not a looked-up child.
   */
  private final LinearLayout rootView;

  public final TextView mRemainingTime;

  public final Button mStart;

  /**
   * Typed as DecimalEditText, so the layout must declare that class at this id; a plain EditText
   * would make the assignment in bind fail with ClassCastException rather than the missing-view
   * message.
   */
  public final DecimalEditText mTempValue;

  public final TextView mTime;

  public final TextView mTips;

  public final TextView mUnit;

  public final CustomToolbar titleBar;

  private ActivityDctCalibrateTemperatureBinding(LinearLayout rootView, TextView mRemainingTime,
      Button mStart, DecimalEditText mTempValue, TextView mTime, TextView mTips, TextView mUnit,
      CustomToolbar titleBar) {
    this.rootView = rootView;
    this.mRemainingTime = mRemainingTime;
    this.mStart = mStart;
    this.mTempValue = mTempValue;
    this.mTime = mTime;
    this.mTips = mTips;
    this.mUnit = mUnit;
    this.titleBar = titleBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityDctCalibrateTemperatureBinding inflate(LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root gets no parent layout params and is
    // not attached.
    return inflate(inflater, null, false);
  }

  public static ActivityDctCalibrateTemperatureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Ids.activityDctCalibrateTemperature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctCalibrateTemperatureBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // mRemainingTime is checked first, so whenever it is among several missing views, it is the
      // one reported.
      id = ResourceIds.mRemainingTime;
      TextView mRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (mRemainingTime == null) {
        break missingId;
      }

      id = ResourceIds.mStart;
      Button mStart = ViewBindings.findChildViewById(rootView, id);
      if (mStart == null) {
        break missingId;
      }

      id = ResourceIds.mTempValue;
      DecimalEditText mTempValue = ViewBindings.findChildViewById(rootView, id);
      if (mTempValue == null) {
        break missingId;
      }

      id = ResourceIds.mTime;
      TextView mTime = ViewBindings.findChildViewById(rootView, id);
      if (mTime == null) {
        break missingId;
      }

      id = ResourceIds.mTips;
      TextView mTips = ViewBindings.findChildViewById(rootView, id);
      if (mTips == null) {
        break missingId;
      }

      id = ResourceIds.mUnit;
      TextView mUnit = ViewBindings.findChildViewById(rootView, id);
      if (mUnit == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityDctCalibrateTemperatureBinding((LinearLayout) rootView, mRemainingTime,
          mStart, mTempValue, mTime, mTips, mUnit, titleBar);
    }
    // Resolves the id left by the last lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
