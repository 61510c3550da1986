/*
 * Binds the views of the activity_dct_start layout to typed final fields. The inflate methods
 * build the view tree and pass its root to bind, or callers with a root call bind directly. bind
 * finds fifteen child views by ID in field order, stops at the first one that is missing, and
 * throws with that view's resource name. llBackground is not looked up: it is the root itself,
 * cast to LinearLayout, so that field and getRoot return the same object.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Immutable after construction; only bind creates instances, after every required view has been
 * found.
 */
public final class ActivityDctStartBinding implements ViewBinding {
  /**
   * The same object as llBackground; both come from the one rootView passed to bind.
   */
  private final LinearLayout rootView;

  public final TextView dctCompleteTips;

  /**
   * dctECGPatch, dctIntroduce and dctTempPatch are CardViews from the androidx cardview library.
   * Each has Image, Select and Text views sharing its name prefix, and bind requires all of them.
   */
  public final CardView dctECGPatch;

  public final ImageView dctECGPatchImage;

  /**
   * The Image and Select views are both ImageViews. Swapping them in the constructor call would
   * still compile, so keep the argument order in bind matching the parameter order.
   */
  public final ImageView dctECGPatchSelect;

  public final TextView dctECGPatchText;

  public final ImageView dctIcon;

  public final CardView dctIntroduce;

  public final ImageView dctIntroduceImage;

  public final ImageView dctIntroduceSelect;

  public final TextView dctIntroduceText;

  /**
   * dctNext is a TextView, not a Button, so any click handling goes through the View API.
   */
  public final TextView dctNext;

  public final CardView dctTempPatch;

  public final ImageView dctTempPatchImage;

  public final ImageView dctTempPatchSelect;

  public final TextView dctTempPatchText;

  /**
   * Filled from the root view itself, not from a child lookup, so it is never null once bind
   * succeeds.
   */
  public final LinearLayout llBackground;

  /**
   * Private: bind is the only caller and passes no null views. Seventeen arguments in total,
   * counting the root that appears twice.
   */
  private ActivityDctStartBinding(LinearLayout rootView, TextView dctCompleteTips,
      CardView dctECGPatch, ImageView dctECGPatchImage, ImageView dctECGPatchSelect,
      TextView dctECGPatchText, ImageView dctIcon, CardView dctIntroduce,
      ImageView dctIntroduceImage, ImageView dctIntroduceSelect, TextView dctIntroduceText,
      TextView dctNext, CardView dctTempPatch, ImageView dctTempPatchImage,
      ImageView dctTempPatchSelect, TextView dctTempPatchText, LinearLayout llBackground) {
    this.rootView = rootView;
    this.dctCompleteTips = dctCompleteTips;
    this.dctECGPatch = dctECGPatch;
    this.dctECGPatchImage = dctECGPatchImage;
    this.dctECGPatchSelect = dctECGPatchSelect;
    this.dctECGPatchText = dctECGPatchText;
    this.dctIcon = dctIcon;
    this.dctIntroduce = dctIntroduce;
    this.dctIntroduceImage = dctIntroduceImage;
    this.dctIntroduceSelect = dctIntroduceSelect;
    this.dctIntroduceText = dctIntroduceText;
    this.dctNext = dctNext;
    this.dctTempPatch = dctTempPatch;
    this.dctTempPatchImage = dctTempPatchImage;
    this.dctTempPatchSelect = dctTempPatchSelect;
    this.dctTempPatchText = dctTempPatchText;
    this.llBackground = llBackground;
  }

  /**
   * Returns the root typed as LinearLayout, matching the cast done in bind.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityDctStartBinding inflate(LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  public static ActivityDctStartBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false so inflation only uses parent to build layout parameters; the conditional below
    // does any attaching.
    View root = inflater.inflate(Ids.activity_dct_start, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctStartBinding bind(View rootView) {
    // Lives outside the labeled block so its last value, the failing ID, survives a break.
    int id;
    // Each lookup assigns id before searching, so breaking out at any point leaves id naming the
    // view that was missing.
    missingId: {
      id = ResourceIds.dctCompleteTips;
      TextView dctCompleteTips = ViewBindings.findChildViewById(rootView, id);
      if (dctCompleteTips == null) {
        break missingId;
      }

      id = ResourceIds.dctECGPatch;
      CardView dctECGPatch = ViewBindings.findChildViewById(rootView, id);
      if (dctECGPatch == null) {
        break missingId;
      }

      id = ResourceIds.dctECGPatchImage;
      ImageView dctECGPatchImage = ViewBindings.findChildViewById(rootView, id);
      if (dctECGPatchImage == null) {
        break missingId;
      }

      id = ResourceIds.dctECGPatchSelect;
      ImageView dctECGPatchSelect = ViewBindings.findChildViewById(rootView, id);
      if (dctECGPatchSelect == null) {
        break missingId;
      }

      id = ResourceIds.dctECGPatchText;
      TextView dctECGPatchText = ViewBindings.findChildViewById(rootView, id);
      if (dctECGPatchText == null) {
        break missingId;
      }

      id = ResourceIds.dctIcon;
      ImageView dctIcon = ViewBindings.findChildViewById(rootView, id);
      if (dctIcon == null) {
        break missingId;
      }

      id = ResourceIds.dctIntroduce;
      CardView dctIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (dctIntroduce == null) {
        break missingId;
      }

      id = ResourceIds.dctIntroduceImage;
      ImageView dctIntroduceImage = ViewBindings.findChildViewById(rootView, id);
      if (dctIntroduceImage == null) {
        break missingId;
      }

      id = ResourceIds.dctIntroduceSelect;
      ImageView dctIntroduceSelect = ViewBindings.findChildViewById(rootView, id);
      if (dctIntroduceSelect == null) {
        break missingId;
      }

      id = ResourceIds.dctIntroduceText;
      TextView dctIntroduceText = ViewBindings.findChildViewById(rootView, id);
      if (dctIntroduceText == null) {
        break missingId;
      }

      id = ResourceIds.dctNext;
      TextView dctNext = ViewBindings.findChildViewById(rootView, id);
      if (dctNext == null) {
        break missingId;
      }

      id = ResourceIds.dctTempPatch;
      CardView dctTempPatch = ViewBindings.findChildViewById(rootView, id);
      if (dctTempPatch == null) {
        break missingId;
      }

      id = ResourceIds.dctTempPatchImage;
      ImageView dctTempPatchImage = ViewBindings.findChildViewById(rootView, id);
      if (dctTempPatchImage == null) {
        break missingId;
      }

      id = ResourceIds.dctTempPatchSelect;
      ImageView dctTempPatchSelect = ViewBindings.findChildViewById(rootView, id);
      if (dctTempPatchSelect == null) {
        break missingId;
      }

      id = ResourceIds.dctTempPatchText;
      TextView dctTempPatchText = ViewBindings.findChildViewById(rootView, id);
      if (dctTempPatchText == null) {
        break missingId;
      }

      // The root is not one of its own children, so a child lookup could not return it; it is cast
      // directly instead. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout llBackground = (LinearLayout) rootView;

      // rootView is cast twice, once for the private root field and once more through
      // llBackground, giving two references to the same object.
      return new ActivityDctStartBinding((LinearLayout) rootView, dctCompleteTips, dctECGPatch,
          dctECGPatchImage, dctECGPatchSelect, dctECGPatchText, dctIcon, dctIntroduce,
          dctIntroduceImage, dctIntroduceSelect, dctIntroduceText, dctNext, dctTempPatch,
          dctTempPatchImage, dctTempPatchSelect, dctTempPatchText, llBackground);
    }
    // getResourceName gives the full package, type and entry name for the message. If both dctIcon
    // and dctNext are absent, only dctIcon is named, because lookups stop at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
