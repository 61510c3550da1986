/*
 * Binds the layout resource Ids.content_main_menu_dct: a ConstraintLayout root with one ImageView
 * and five TextViews that are all required. inflate builds the tree and delegates to bind, which
 * resolves the children in a fixed order and throws on the first one missing. Only a complete set
 * reaches the private constructor, so every public field is non-null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ContentMainMenuDctBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView mMenu;

  @NonNull
  public final TextView tvCalibrateTemperature;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvHelpCenter;

  @NonNull
  public final TextView tvSetting;

  /**
   * Private; bind is its sole caller and has already checked each argument against null.
   */
  private ContentMainMenuDctBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView mMenu, @NonNull TextView tvCalibrateTemperature, @NonNull TextView tvDevice,
      @NonNull TextView tvHelpCenter, @NonNull TextView tvSetting) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.mMenu = mMenu;
    this.tvCalibrateTemperature = tvCalibrateTemperature;
    this.tvDevice = tvDevice;
    this.tvHelpCenter = tvHelpCenter;
    this.tvSetting = tvSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainMenuDctBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainMenuDctBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields parent-appropriate layout params while
    // returning the layout's own root to bind.
    View root = inflater.inflate(Ids.content_main_menu_dct, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainMenuDctBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the failure path knows which view was absent.
    int id;
    // Any required child view that is absent breaks out and is reported by its resource name.
    missingId: {
      id = ResourceIds.iv_close;
      // Lookups stop at the first null, so the error reports only the earliest missing view in
      // this order.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = ResourceIds.m_menu;
      TextView mMenu = ViewBindings.findChildViewById(rootView, id);
      if (mMenu == null) {
        break missingId;
      }

      id = ResourceIds.tv_calibrate_temperature;
      TextView tvCalibrateTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrateTemperature == null) {
        break missingId;
      }

      id = ResourceIds.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = ResourceIds.tv_help_center;
      TextView tvHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpCenter == null) {
        break missingId;
      }

      id = ResourceIds.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      // All six children were found. The root is cast to ConstraintLayout, which throws
      // ClassCastException for any other root type.
      return new ContentMainMenuDctBinding((ConstraintLayout) rootView, ivClose, mMenu,
          tvCalibrateTemperature, tvDevice, tvHelpCenter, tvSetting);
    }
    // Resolves the numeric ID to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view as a NullPointerException; no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
