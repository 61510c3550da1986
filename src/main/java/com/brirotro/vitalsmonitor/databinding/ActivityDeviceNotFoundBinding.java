/*
 * Binds the five child views of one layout to final fields and fails fast if any of them is
 * absent. inflate inflates the layout and passes its root to bind, which looks the views up in
 * field order. bind stops at the first missing view and throws with its resource name; otherwise
 * it passes all of them to the private constructor.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityDeviceNotFoundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btSkip;

  @NonNull
  public final Button btnRescan;

  @NonNull
  public final Button btnTroubleshoot;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final CustomToolbar titleBar;

  /**
   * Reached only from bind after all five lookups have succeeded, so no stored field is null.
   */
  private ActivityDeviceNotFoundBinding(@NonNull ConstraintLayout rootView, @NonNull Button btSkip,
      @NonNull Button btnRescan, @NonNull Button btnTroubleshoot, @NonNull RecyclerView rv,
      @NonNull CustomToolbar titleBar) {
    this.rootView = rootView;
    this.btSkip = btSkip;
    this.btnRescan = btnRescan;
    this.btnTroubleshoot = btnTroubleshoot;
    this.rv = rv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so root is the layout's own root; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(Ids.activity_device_not_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceNotFoundBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Order decides the report: if btnRescan and titleBar were both absent, the block is left at
    // the second check and only btnRescan is named.
    missingId: {
      id = ResourceIds.btSkip;
      Button btSkip = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btSkip == null) {
        break missingId;
      }

      id = ResourceIds.btnRescan;
      Button btnRescan = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = ResourceIds.btnTroubleshoot;
      Button btnTroubleshoot = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTroubleshoot == null) {
        break missingId;
      }

      id = ResourceIds.rv;
      RecyclerView rv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast here, so a layout whose root is not a ConstraintLayout throws
      // ClassCastException even with every child present.
      return new ActivityDeviceNotFoundBinding((ConstraintLayout) rootView, btSkip, btnRescan,
          btnTroubleshoot, rv, titleBar);
    }
    // id holds the failing lookup's id when control reaches this line, and its resource name goes
    // into the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
