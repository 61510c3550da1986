/*
 * Binds a LinearLayout-rooted layout to a button, a toolbar and six MyTextView fields. Both
 * inflate paths end in bind, so a binding exists only after all eight child ids have been found
 * beneath the root. The first id without a match ends the search and is named in a
 * NullPointerException. The resulting object is a fixed set of references and keeps no other
 * state.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.MyTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * The constructor is private, so outside code obtains instances only from bind or the inflate
 * methods.
 */
public final class ActivitySampleInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMain;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final MyTextView tvAge;

  @NonNull
  public final MyTextView tvHospital;

  @NonNull
  public final MyTextView tvName;

  @NonNull
  public final MyTextView tvSex;

  @NonNull
  public final MyTextView tvStatus;

  @NonNull
  public final MyTextView tvUsetime;

  /**
   * The six MyTextView parameters share one type, so their order here and in bind's return must
   * agree, or views are silently swapped.
   */
  private ActivitySampleInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnMain,
      @NonNull CustomToolbar titleBar, @NonNull MyTextView tvAge, @NonNull MyTextView tvHospital,
      @NonNull MyTextView tvName, @NonNull MyTextView tvSex, @NonNull MyTextView tvStatus,
      @NonNull MyTextView tvUsetime) {
    this.rootView = rootView;
    this.btnMain = btnMain;
    this.titleBar = titleBar;
    this.tvAge = tvAge;
    this.tvHospital = tvHospital;
    this.tvName = tvName;
    this.tvSex = tvSex;
    this.tvStatus = tvStatus;
    this.tvUsetime = tvUsetime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySampleInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater applies none of the root's layout params; they take effect
    // only once a container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySampleInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only shapes layout params. attachToRoot stays false, so the inflated
    // root, not the parent, is returned and bound. When attachToParent is true, parent must be
    // non-null for the add below.
    View root = inflater.inflate(Ids.activitySampleInfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySampleInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The button is looked up first. A layout lacking both btnMain and tvName reports btnMain,
      // since the break happens before tvName is searched.
      id = ResourceIds.btnMain;
      Button btnMain = ViewBindings.findChildViewById(rootView, id);
      if (btnMain == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAge;
      MyTextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = ResourceIds.tvHospital;
      MyTextView tvHospital = ViewBindings.findChildViewById(rootView, id);
      if (tvHospital == null) {
        break missingId;
      }

      id = ResourceIds.tvName;
      MyTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = ResourceIds.tvSex;
      MyTextView tvSex = ViewBindings.findChildViewById(rootView, id);
      if (tvSex == null) {
        break missingId;
      }

      id = ResourceIds.tvStatus;
      MyTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = ResourceIds.tvUsetime;
      MyTextView tvUsetime = ViewBindings.findChildViewById(rootView, id);
      if (tvUsetime == null) {
        break missingId;
      }

      // Reached only after all eight checks pass; the cast throws ClassCastException if the root
      // is some other view type.
      return new ActivitySampleInfoBinding((LinearLayout) rootView, btnMain, titleBar, tvAge,
          tvHospital, tvName, tvSex, tvStatus, tvUsetime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
