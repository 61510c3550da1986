/*
 * Gives typed access to the six required children of the content_dct_home_menu layout, which has a
 * ConstraintLayout root. inflate builds the tree, adds it to a parent if asked, and passes it to
 * bind. bind resolves the children in field order and constructs the binding only when all of them
 * are present. The first missing child stops the lookups and is reported by name in a
 * NullPointerException.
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

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ContentDctHomeMenuBinding implements ViewBinding {
  /**
   * getRoot returns this root, which bind casts to ConstraintLayout from the view it is given.
   */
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
   * Only bind reaches this constructor, and only once every lookup has returned a view, so the
   * fields are never null.
   */
  private ContentDctHomeMenuBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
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
  public static ContentDctHomeMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and no attach, so the root gets no container-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDctHomeMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent shape the root's layout params without attaching it; any
    // attach is done explicitly just below.
    View root = inflater.inflate(Ids.content_dct_home_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDctHomeMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order. If both ivClose and tvSetting are missing, the exception names
      // ivClose, because the block is left at the first null.
      id = ResourceIds.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = ResourceIds.mMenu;
      TextView mMenu = ViewBindings.findChildViewById(rootView, id);
      if (mMenu == null) {
        break missingId;
      }

      id = ResourceIds.tvCalibrateTemperature;
      TextView tvCalibrateTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrateTemperature == null) {
        break missingId;
      }

      id = ResourceIds.tvDevice;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = ResourceIds.tvHelpCenter;
      TextView tvHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpCenter == null) {
        break missingId;
      }

      id = ResourceIds.tvSetting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout's root is some other
      // class.
      return new ContentDctHomeMenuBinding((ConstraintLayout) rootView, ivClose, mMenu,
          tvCalibrateTemperature, tvDevice, tvHelpCenter, tvSetting);
    }
    // id keeps the value assigned just before the failed lookup, and getResourceName turns it into
    // a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
