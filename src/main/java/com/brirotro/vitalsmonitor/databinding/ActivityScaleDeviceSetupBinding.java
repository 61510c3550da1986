/*
 * Binds a LinearLayout-rooted layout to two TextView controls and a RecyclerView. Inflation passes
 * the new root to bind, which looks up btnBack, btnOK and listDeviceSetup in that order. It throws
 * a NullPointerException naming the first id it cannot find. Otherwise it returns a binding
 * holding those three views and the root.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityScaleDeviceSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so the view with this id must be a TextView or a subclass; otherwise the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final RecyclerView listDeviceSetup;

  private ActivityScaleDeviceSetupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBack, @NonNull TextView btnOK, @NonNull RecyclerView listDeviceSetup) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnOK = btnOK;
    this.listDeviceSetup = listDeviceSetup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScaleDeviceSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScaleDeviceSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Ids.activityScaleDeviceSetup, parent, false);
    // When true, parent must be non-null. Adding happens before bind, so a bind failure leaves the
    // root attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScaleDeviceSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = ResourceIds.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = ResourceIds.listDeviceSetup;
      RecyclerView listDeviceSetup = ViewBindings.findChildViewById(rootView, id);
      if (listDeviceSetup == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a LinearLayout fails the
      // cast with ClassCastException.
      return new ActivityScaleDeviceSetupBinding((LinearLayout) rootView, btnBack, btnOK,
          listDeviceSetup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
