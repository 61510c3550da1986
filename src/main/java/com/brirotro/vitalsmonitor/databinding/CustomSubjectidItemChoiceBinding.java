/*
 * Gives typed references to a layout whose root LinearLayout doubles as the site control and
 * contains one required TextView. bind casts the root, looks up that one child, and throws with
 * the child's resource name when it is missing.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class CustomSubjectidItemChoiceBinding implements ViewBinding {
  /**
   * The same object as btnSite, so anything set on either one acts on the whole root view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSite;

  @NonNull
  public final TextView tvSite;

  private CustomSubjectidItemChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnSite, @NonNull TextView tvSite) {
    this.rootView = rootView;
    this.btnSite = btnSite;
    this.tvSite = tvSite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSubjectidItemChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSubjectidItemChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, since it is used for addView.
    View root = inflater.inflate(Ids.custom_subjectid_item_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSubjectidItemChoiceBinding bind(@NonNull View rootView) {
    // The root itself serves as btnSite; only tvSite has to be looked up.
    int id;
    missingId: {
      LinearLayout btnSite = (LinearLayout) rootView;

      id = ResourceIds.tvSite;
      TextView tvSite = ViewBindings.findChildViewById(rootView, id);
      if (tvSite == null) {
        break missingId;
      }

      return new CustomSubjectidItemChoiceBinding((LinearLayout) rootView, btnSite, tvSite);
    }
    // Only tvSite can be missing here, so id always names it when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
