/*
 * Gives typed access to the four required children of one inflated layout and refuses to build
 * unless all four are present. inflate creates the tree and optionally adds it to a parent, then
 * always passes the root to bind. bind does the lookups in the order btnDisconnect, btnDone,
 * btnReset, tvDeviceName.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityScaleMakeSureSensorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDisconnect;

  /**
   * btnDone must be a CardView. The lookup's type comes from the variable it is assigned to, so a
   * view with this ID of another class throws ClassCastException in bind.
   */
  @NonNull
  public final CardView btnDone;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView tvDeviceName;

  private ActivityScaleMakeSureSensorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDisconnect, @NonNull CardView btnDone, @NonNull TextView btnReset,
      @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.btnDisconnect = btnDisconnect;
    this.btnDone = btnDone;
    this.btnReset = btnReset;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScaleMakeSureSensorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to derive layout params from, and nothing
    // is attached. The caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScaleMakeSureSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // The parent is given here, with attach off, only so that the root gets layout params suited
    // to it. The add, if any, is done explicitly on the next lines.
    View root = inflater.inflate(Ids.activityScaleMakeSureSensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScaleMakeSureSensorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = ResourceIds.btnDisconnect;
      TextView btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = ResourceIds.btnDone;
      CardView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = ResourceIds.btnReset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      return new ActivityScaleMakeSureSensorBinding((LinearLayout) rootView, btnDisconnect, btnDone,
          btnReset, tvDeviceName);
    }
    // getResources().getResourceName throws Resources.NotFoundException if the ID is unknown to
    // the resources. In that case that exception, not the NullPointerException, reaches the
    // caller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
