/*
 * Holds typed references to the item_symptom layout: a ConstraintLayout root with an ImageView and
 * a TextView. The inflate methods load the layout, attach it only when asked, and pass it to bind.
 * bind looks up ItemImage and then ItemText. It returns the holder if both exist, and otherwise
 * throws a NullPointerException with the resource name of the first one missing.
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

public final class ItemSymptomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ItemImage;

  @NonNull
  public final TextView ItemText;

  /**
   * Only bind constructs this class, after both children have been found.
   */
  private ItemSymptomBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ItemImage,
      @NonNull TextView ItemText) {
    this.rootView = rootView;
    this.ItemImage = ItemImage;
    this.ItemText = ItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSymptomBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSymptomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent supplies only layout params; the addView below attaches
    // it on request.
    View root = inflater.inflate(Ids.item_symptom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSymptomBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // Because id is set before each lookup, a missing ItemImage ends the search at once and the
    // message names ItemImage, even if ItemText is also absent.
    missingId: {
      id = ResourceIds.ItemImage;
      ImageView ItemImage = ViewBindings.findChildViewById(rootView, id);
      if (ItemImage == null) {
        break missingId;
      }

      id = ResourceIds.ItemText;
      TextView ItemText = ViewBindings.findChildViewById(rootView, id);
      if (ItemText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ItemSymptomBinding((ConstraintLayout) rootView, ItemImage, ItemText);
    }
    // Reached only after a break, with id holding the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
