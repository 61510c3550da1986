/*
 * Wraps the view tree of the layout Ids.activityDctConnectedSensors, a LinearLayout root with
 * eleven required child views, in one object whose public final fields give typed access to each
 * child. Either inflate overload builds the tree and passes it to bind. bind looks up each child
 * by ID in a fixed order and returns a binding only when all eleven are found; otherwise it throws
 * NullPointerException naming the first ID that was absent. Callers then show the tree through
 * getRoot and reach the widgets through the fields.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Implements androidx ViewBinding, so code that expects a ViewBinding can read the root through
 * getRoot without knowing this concrete type.
 */
public final class ActivityDctConnectedSensorsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root to LinearLayout, so a
   * layout whose root has another type fails with ClassCastException rather than with the
   * missing-view error.
   */
  private final LinearLayout rootView;

  public final TextView ecgAdd;

  public final RelativeLayout ecgButton;

  public final ImageView ecgImage;

  public final LinearLayout llECG;

  public final LinearLayout llTemp;

  public final TextView tempAdd;

  public final RelativeLayout tempButton;

  public final ImageView tempImage;

  public final CustomToolbar titleBar;

  public final TextView tvECG;

  public final TextView tvTemp;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has returned a non-null view.
   */
  private ActivityDctConnectedSensorsBinding(LinearLayout rootView, TextView ecgAdd,
      RelativeLayout ecgButton, ImageView ecgImage, LinearLayout llECG, LinearLayout llTemp,
      TextView tempAdd, RelativeLayout tempButton, ImageView tempImage, CustomToolbar titleBar,
      TextView tvECG, TextView tvTemp) {
    this.rootView = rootView;
    this.ecgAdd = ecgAdd;
    this.ecgButton = ecgButton;
    this.ecgImage = ecgImage;
    this.llECG = llECG;
    this.llTemp = llTemp;
    this.tempAdd = tempAdd;
    this.tempButton = tempButton;
    this.tempImage = tempImage;
    this.titleBar = titleBar;
    this.tvECG = tvECG;
    this.tvTemp = tvTemp;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays detached until the
   * caller adds it somewhere.
   */
  public static ActivityDctConnectedSensorsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctConnectedSensorsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because inflate with true would return parent instead of
    // the new root, and bind needs the root itself; parent only supplies layout params at this
    // step.
    View root = inflater.inflate(Ids.activityDctConnectedSensors, parent, false);
    // Attaching is done separately. parent must be non-null when attachToParent is true, otherwise
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree from any source, not only from inflate. ViewBindings.findChildViewById returns
   * null when no descendant carries the ID, which is what each check below tests.
   */
  public static ActivityDctConnectedSensorsBinding bind(View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, at a break, it still holds the ID that
      // failed. For example, if ecgAdd and ecgButton are found but ecgImage is not, the break
      // leaves id at ResourceIds.ecgImage and the eight lookups after it never run.
      id = ResourceIds.ecgAdd;
      TextView ecgAdd = ViewBindings.findChildViewById(rootView, id);
      if (ecgAdd == null) {
        break missingId;
      }

      id = ResourceIds.ecgButton;
      RelativeLayout ecgButton = ViewBindings.findChildViewById(rootView, id);
      if (ecgButton == null) {
        break missingId;
      }

      id = ResourceIds.ecgImage;
      ImageView ecgImage = ViewBindings.findChildViewById(rootView, id);
      if (ecgImage == null) {
        break missingId;
      }

      id = ResourceIds.llECG;
      LinearLayout llECG = ViewBindings.findChildViewById(rootView, id);
      if (llECG == null) {
        break missingId;
      }

      id = ResourceIds.llTemp;
      LinearLayout llTemp = ViewBindings.findChildViewById(rootView, id);
      if (llTemp == null) {
        break missingId;
      }

      id = ResourceIds.tempAdd;
      TextView tempAdd = ViewBindings.findChildViewById(rootView, id);
      if (tempAdd == null) {
        break missingId;
      }

      id = ResourceIds.tempButton;
      RelativeLayout tempButton = ViewBindings.findChildViewById(rootView, id);
      if (tempButton == null) {
        break missingId;
      }

      id = ResourceIds.tempImage;
      ImageView tempImage = ViewBindings.findChildViewById(rootView, id);
      if (tempImage == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvECG;
      TextView tvECG = ViewBindings.findChildViewById(rootView, id);
      if (tvECG == null) {
        break missingId;
      }

      id = ResourceIds.tvTemp;
      TextView tvTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvTemp == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded, so every field of the new binding is
      // non-null.
      return new ActivityDctConnectedSensorsBinding((LinearLayout) rootView, ecgAdd, ecgButton,
          ecgImage, llECG, llTemp, tempAdd, tempButton, tempImage, titleBar, tvECG, tvTemp);
    }
    // The label missingId and this String share a name without clashing, because Java keeps labels
    // in a separate namespace. getResourceName turns the numeric ID into its resource name so that
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
