/*
 * Binds the three child views of one inflated screen layout to typed fields. inflate builds the
 * tree from Ids.activityChargingPatch and passes it to bind, while bind can also be called on an
 * existing tree. bind finds each child through ResourceIds before creating the instance, and
 * throws a NullPointerException naming the first absent child.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityChargingPatchBinding implements ViewBinding {
  /**
   * The layout's root, given to bind directly and returned by getRoot.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Button btnContinue;

  @NonNull public final CustomToolbar titleBar;

  @NonNull public final TextView tv1;

  private ActivityChargingPatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnContinue, @NonNull CustomToolbar titleBar, @NonNull TextView tv1) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.titleBar = titleBar;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargingPatchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given a container's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargingPatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, and addView below attaches when asked. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(Ids.activityChargingPatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargingPatchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // id is updated before each lookup. For example, if btnContinue and titleBar are found but tv1
    // is not, id holds ResourceIds.tv1 when the block is left.
    missingId: {
      id = ResourceIds.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException for any other root
      // type.
      return new ActivityChargingPatchBinding((ConstraintLayout) rootView, btnContinue, titleBar,
          tv1);
    }
    // Builds the message from the failing id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
