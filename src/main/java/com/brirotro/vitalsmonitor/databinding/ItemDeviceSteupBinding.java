/*
 * Binds a FrameLayout device row with two image views, an inner LinearLayout and two text views
 * for the device type and SN. inflate creates the tree from Ids.item_device_steup and passes its
 * root to bind. bind performs five id lookups in the order imgSel, imgStar, item, tvDeviceSN,
 * tvDeviceType, reassigning id before each so a failed lookup can be reported by name. Only when
 * all five succeed is the binding built.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ItemDeviceSteupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgSel;

  @NonNull
  public final ImageView imgStar;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final TextView tvDeviceSN;

  @NonNull
  public final TextView tvDeviceType;

  private ItemDeviceSteupBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgSel,
      @NonNull ImageView imgStar, @NonNull LinearLayout item, @NonNull TextView tvDeviceSN,
      @NonNull TextView tvDeviceType) {
    this.rootView = rootView;
    this.imgSel = imgSel;
    this.imgStar = imgStar;
    this.item = item;
    this.tvDeviceSN = tvDeviceSN;
    this.tvDeviceType = tvDeviceType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceSteupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceSteupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; parent only supplies layout params, and attachToParent true
    // requires it non-null.
    View root = inflater.inflate(Ids.item_device_steup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceSteupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.imgSel;
      ImageView imgSel = ViewBindings.findChildViewById(rootView, id);
      if (imgSel == null) {
        break missingId;
      }

      id = ResourceIds.imgStar;
      ImageView imgStar = ViewBindings.findChildViewById(rootView, id);
      if (imgStar == null) {
        break missingId;
      }

      // ResourceIds.item is also looked up by ItemDctHomeBinding; lookups search only this root's
      // descendants, so the same id in another layout does not interfere.
      id = ResourceIds.item;
      LinearLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceSN;
      TextView tvDeviceSN = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSN == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceType;
      TextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; another root type throws ClassCastException.
      return new ItemDeviceSteupBinding((FrameLayout) rootView, imgSel, imgStar, item, tvDeviceSN,
          tvDeviceType);
    }
    // Example: if imgSel through item are found but tvDeviceSN is not, id is
    // ResourceIds.tvDeviceSN and tvDeviceType is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
