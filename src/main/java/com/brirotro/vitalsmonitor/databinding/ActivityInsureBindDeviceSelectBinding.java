/*
 * Holds typed references to a LinearLayout screen with a GridView, a TextView action, a CardView
 * action and a CustomToolbar. inflate creates the tree from its layout resource and passes it to
 * bind, which can also take an existing tree. bind finds the four children in order and constructs
 * the object only when none is missing, so every public field is non-null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

public final class ActivityInsureBindDeviceSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnInput;

  @NonNull
  public final CardView btnSubmit;

  @NonNull
  public final GridView mGridView;

  @NonNull
  public final CustomToolbar titleBar;

  /**
   * Private; bind is the only caller and supplies only non-null views.
   */
  private ActivityInsureBindDeviceSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnInput, @NonNull CardView btnSubmit, @NonNull GridView mGridView,
      @NonNull CustomToolbar titleBar) {
    this.rootView = rootView;
    this.btnInput = btnInput;
    this.btnSubmit = btnSubmit;
    this.mGridView = mGridView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInsureBindDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInsureBindDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout parameters without
    // adding the view yet.
    View root = inflater.inflate(Ids.activityInsureBindDeviceSelect, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInsureBindDeviceSelectBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Order matters for the report: if btnInput is found but btnSubmit is not, id equals
      // ResourceIds.btnSubmit at the break and that name appears in the exception.
      id = ResourceIds.btnInput;
      TextView btnInput = ViewBindings.findChildViewById(rootView, id);
      if (btnInput == null) {
        break missingId;
      }

      id = ResourceIds.btnSubmit;
      CardView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = ResourceIds.mGridView;
      GridView mGridView = ViewBindings.findChildViewById(rootView, id);
      if (mGridView == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // All four lookups passed; the cast requires rootView to be a LinearLayout.
      return new ActivityInsureBindDeviceSelectBinding((LinearLayout) rootView, btnInput, btnSubmit,
          mGridView, titleBar);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
