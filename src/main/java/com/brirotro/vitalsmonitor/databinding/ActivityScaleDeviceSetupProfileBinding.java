/*
 * Binds a LinearLayout-rooted profile layout to thirteen child views of mixed types: TextViews,
 * LinearLayouts, a CardView and two SlideSelectorView widgets. Both inflate methods inflate the
 * layout and pass its root to bind. bind searches the thirteen ids in field order and stops at the
 * first absent one, throwing a NullPointerException with that id's resource name. Only a complete
 * set of lookups reaches the private constructor, so each public field of a returned binding
 * refers to a found view.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.brirotro.vitalsmonitor.view.SlideSelectorView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityScaleDeviceSetupProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  /**
   * btnBirth, btnGender and btnHeight are typed as LinearLayout, so each of those ids must sit on
   * a LinearLayout or subclass. A TextView there would fail the assignment in bind with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout btnBirth;

  @NonNull
  public final LinearLayout btnGender;

  @NonNull
  public final LinearLayout btnHeight;

  /**
   * Typed as CardView. tvNext has its own id, so the container and its text are two distinct
   * views.
   */
  @NonNull
  public final CardView btnNext;

  @NonNull
  public final LinearLayout llHeightUnit;

  @NonNull
  public final SlideSelectorView slideHeightUnit;

  @NonNull
  public final SlideSelectorView slideWeightUnit;

  @NonNull
  public final TextView tvBirth;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvHeight;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvProfile;

  /**
   * Parameter order mirrors field order. Several neighbours share a type, such as the LinearLayout
   * rows or the two SlideSelectorView fields, so a swapped argument compiles and binds the wrong
   * view.
   */
  private ActivityScaleDeviceSetupProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBack, @NonNull LinearLayout btnBirth, @NonNull LinearLayout btnGender,
      @NonNull LinearLayout btnHeight, @NonNull CardView btnNext,
      @NonNull LinearLayout llHeightUnit, @NonNull SlideSelectorView slideHeightUnit,
      @NonNull SlideSelectorView slideWeightUnit, @NonNull TextView tvBirth,
      @NonNull TextView tvGender, @NonNull TextView tvHeight, @NonNull TextView tvNext,
      @NonNull TextView tvProfile) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBirth = btnBirth;
    this.btnGender = btnGender;
    this.btnHeight = btnHeight;
    this.btnNext = btnNext;
    this.llHeightUnit = llHeightUnit;
    this.slideHeightUnit = slideHeightUnit;
    this.slideWeightUnit = slideWeightUnit;
    this.tvBirth = tvBirth;
    this.tvGender = tvGender;
    this.tvHeight = tvHeight;
    this.tvNext = tvNext;
    this.tvProfile = tvProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScaleDeviceSetupProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so layout params from the root's XML are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScaleDeviceSetupProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; attaching is handled below, so inflate returns the
    // layout root.
    View root = inflater.inflate(Ids.activityScaleDeviceSetupProfile, parent, false);
    if (attachToParent) {
      // parent must be non-null here. This add happens before bind, so if bind throws the root
      // remains attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScaleDeviceSetupProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is written before its lookup, so on a break id names the failing view. For
      // example, if llHeightUnit is missing while the five views before it exist, the message
      // names llHeightUnit and the selectors and text views are never searched.
      id = ResourceIds.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = ResourceIds.btnBirth;
      LinearLayout btnBirth = ViewBindings.findChildViewById(rootView, id);
      if (btnBirth == null) {
        break missingId;
      }

      id = ResourceIds.btnGender;
      LinearLayout btnGender = ViewBindings.findChildViewById(rootView, id);
      if (btnGender == null) {
        break missingId;
      }

      id = ResourceIds.btnHeight;
      LinearLayout btnHeight = ViewBindings.findChildViewById(rootView, id);
      if (btnHeight == null) {
        break missingId;
      }

      id = ResourceIds.btnNext;
      CardView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = ResourceIds.llHeightUnit;
      LinearLayout llHeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (llHeightUnit == null) {
        break missingId;
      }

      id = ResourceIds.slideHeightUnit;
      SlideSelectorView slideHeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (slideHeightUnit == null) {
        break missingId;
      }

      id = ResourceIds.slideWeightUnit;
      SlideSelectorView slideWeightUnit = ViewBindings.findChildViewById(rootView, id);
      if (slideWeightUnit == null) {
        break missingId;
      }

      id = ResourceIds.tvBirth;
      TextView tvBirth = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth == null) {
        break missingId;
      }

      id = ResourceIds.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = ResourceIds.tvHeight;
      TextView tvHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvHeight == null) {
        break missingId;
      }

      id = ResourceIds.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = ResourceIds.tvProfile;
      TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The LinearLayout cast of the root is the
      // one check left and fails with ClassCastException for another root type.
      return new ActivityScaleDeviceSetupProfileBinding((LinearLayout) rootView, btnBack, btnBirth,
          btnGender, btnHeight, btnNext, llHeightUnit, slideHeightUnit, slideWeightUnit, tvBirth,
          tvGender, tvHeight, tvNext, tvProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
