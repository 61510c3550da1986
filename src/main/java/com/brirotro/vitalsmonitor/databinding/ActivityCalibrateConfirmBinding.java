/*
 * Binds a ConstraintLayout-rooted layout of seven required views to typed fields: a Button, a
 * CheckBox, a CustomToolbar, three TextViews and a plain View. inflate builds the tree from the
 * layout resource, optionally attaches it, and calls bind. bind resolves each child by id in a
 * fixed order and either constructs the binding with all seven or throws a NullPointerException
 * naming the first id it could not find. The fields are public and final, so callers read the
 * views directly and the references never change after construction.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityCalibrateConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirmNext;

  @NonNull
  public final CheckBox cbConfirm;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvCaliTempKnows;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvUserKnows;

  /**
   * vTips is typed as plain View, so any element type in the layout satisfies the lookup, but
   * callers get only View methods without a cast.
   */
  @NonNull
  public final View vTips;

  private ActivityCalibrateConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirmNext, @NonNull CheckBox cbConfirm, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvCaliTempKnows, @NonNull TextView tvTips, @NonNull TextView tvUserKnows,
      @NonNull View vTips) {
    this.rootView = rootView;
    this.btnConfirmNext = btnConfirmNext;
    this.cbConfirm = cbConfirm;
    this.titleBar = titleBar;
    this.tvCaliTempKnows = tvCaliTempKnows;
    this.tvTips = tvTips;
    this.tvUserKnows = tvUserKnows;
    this.vTips = vTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibrateConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibrateConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is unattached and addView runs separately; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(Ids.activityCalibrateConfirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibrateConfirmBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Lookups follow the field order btnConfirmNext, cbConfirm, titleBar, tvCaliTempKnows, tvTips,
    // tvUserKnows, vTips. If tvTips and vTips are both absent, only tvTips is reported.
    missingId: {
      id = ResourceIds.btnConfirmNext;
      Button btnConfirmNext = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmNext == null) {
        break missingId;
      }

      id = ResourceIds.cbConfirm;
      CheckBox cbConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cbConfirm == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvCaliTempKnows;
      TextView tvCaliTempKnows = ViewBindings.findChildViewById(rootView, id);
      if (tvCaliTempKnows == null) {
        break missingId;
      }

      id = ResourceIds.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = ResourceIds.tvUserKnows;
      TextView tvUserKnows = ViewBindings.findChildViewById(rootView, id);
      if (tvUserKnows == null) {
        break missingId;
      }

      id = ResourceIds.vTips;
      View vTips = ViewBindings.findChildViewById(rootView, id);
      if (vTips == null) {
        break missingId;
      }

      // All seven references are non-null here; the root must be a ConstraintLayout or this cast
      // throws ClassCastException.
      return new ActivityCalibrateConfirmBinding((ConstraintLayout) rootView, btnConfirmNext,
          cbConfirm, titleBar, tvCaliTempKnows, tvTips, tvUserKnows, vTips);
    }
    // id still holds the failing lookup's value, which is converted to its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
