/*
 * Binds the item_symptoms layout, a RelativeLayout holding two ImageViews and a TextView. inflate
 * loads the layout, optionally adds it to a parent and hands it to bind. bind searches for
 * iv_info, then iv_symptoms_select, then tv_symptoms. It returns the immutable holder when all
 * three exist, or throws a NullPointerException naming the first id that was not found.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ItemSymptomsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivSymptomsSelect;

  @NonNull
  public final TextView tvSymptoms;

  /**
   * Private; bind passes only views it has confirmed are non-null.
   */
  private ItemSymptomsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivInfo,
      @NonNull ImageView ivSymptomsSelect, @NonNull TextView tvSymptoms) {
    this.rootView = rootView;
    this.ivInfo = ivInfo;
    this.ivSymptomsSelect = ivSymptomsSelect;
    this.tvSymptoms = tvSymptoms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSymptomsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSymptomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params while attachToRoot is false; the root is added to it
    // only when attachToParent is true.
    View root = inflater.inflate(Ids.item_symptoms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSymptomsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // The lookup order fixes the reported name: if iv_symptoms_select and tv_symptoms are both
    // missing, the message names iv_symptoms_select.
    missingId: {
      id = ResourceIds.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = ResourceIds.iv_symptoms_select;
      ImageView ivSymptomsSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSymptomsSelect == null) {
        break missingId;
      }

      id = ResourceIds.tv_symptoms;
      TextView tvSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (tvSymptoms == null) {
        break missingId;
      }

      // All three views exist; the root must be a RelativeLayout, or the cast throws
      // ClassCastException.
      return new ItemSymptomsBinding((RelativeLayout) rootView, ivInfo, ivSymptomsSelect,
          tvSymptoms);
    }
    // Turns the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
