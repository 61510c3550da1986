/*
 * Holds typed references to a LinearLayout screen with an EditText, a scan ImageView, two TextView
 * actions, two CardView actions and a CustomToolbar. inflate builds the tree from its layout
 * resource and passes it to bind; bind can also be called on an existing tree. bind checks the
 * seven children in a fixed order and builds the object only when all are present, so no public
 * field is ever null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityInsureBindDeviceInputBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView btMonitorComplete;

  @NonNull
  public final TextView btnPair;

  @NonNull
  public final ImageView btnScan;

  @NonNull
  public final TextView btnSelectDevice;

  @NonNull
  public final CardView btnSubmit;

  @NonNull
  public final EditText etSN;

  @NonNull
  public final CustomToolbar titleBar;

  /**
   * Only bind calls this, after every argument has passed a null check.
   */
  private ActivityInsureBindDeviceInputBinding(@NonNull LinearLayout rootView,
      @NonNull CardView btMonitorComplete, @NonNull TextView btnPair, @NonNull ImageView btnScan,
      @NonNull TextView btnSelectDevice, @NonNull CardView btnSubmit, @NonNull EditText etSN,
      @NonNull CustomToolbar titleBar) {
    this.rootView = rootView;
    this.btMonitorComplete = btMonitorComplete;
    this.btnPair = btnPair;
    this.btnScan = btnScan;
    this.btnSelectDevice = btnSelectDevice;
    this.btnSubmit = btnSubmit;
    this.etSN = etSN;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInsureBindDeviceInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInsureBindDeviceInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned root as the layout's own LinearLayout,
    // which bind needs for its cast.
    View root = inflater.inflate(Ids.activityInsureBindDeviceInput, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent here throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInsureBindDeviceInputBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // btMonitorComplete is checked first, so if it and etSN are both missing, the message names
      // btMonitorComplete.
      id = ResourceIds.btMonitorComplete;
      CardView btMonitorComplete = ViewBindings.findChildViewById(rootView, id);
      if (btMonitorComplete == null) {
        break missingId;
      }

      id = ResourceIds.btnPair;
      TextView btnPair = ViewBindings.findChildViewById(rootView, id);
      if (btnPair == null) {
        break missingId;
      }

      id = ResourceIds.btnScan;
      ImageView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = ResourceIds.btnSelectDevice;
      TextView btnSelectDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDevice == null) {
        break missingId;
      }

      id = ResourceIds.btnSubmit;
      CardView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = ResourceIds.etSN;
      EditText etSN = ViewBindings.findChildViewById(rootView, id);
      if (etSN == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; a root that is not a LinearLayout fails here
      // with a ClassCastException.
      return new ActivityInsureBindDeviceInputBinding((LinearLayout) rootView, btMonitorComplete,
          btnPair, btnScan, btnSelectDevice, btnSubmit, etSN, titleBar);
    }
    // id still holds the value set just before the failed lookup, which getResourceName turns into
    // a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
