/*
 * Holds typed references to a LinearLayout screen with a Button, a TextView title, a CustomToolbar
 * and an included section wrapped in its own LayoutInsureOtherInfoBinding. inflate builds the tree
 * and passes it to bind; bind looks up the children in order, binds the included section as soon
 * as its root view is found, and constructs the object only after every lookup succeeds. Callers
 * reach the included section's views through the profile field rather than directly.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityInsureOtherInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView loginTitle;

  /**
   * Holds a nested binding rather than a View, built from the included layout's root during bind.
   */
  @NonNull
  public final LayoutInsureOtherInfoBinding profile;

  @NonNull
  public final CustomToolbar titleBar;

  /**
   * Private; bind is the only caller.
   */
  private ActivityInsureOtherInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull TextView loginTitle, @NonNull LayoutInsureOtherInfoBinding profile,
      @NonNull CustomToolbar titleBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.loginTitle = loginTitle;
    this.profile = profile;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInsureOtherInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInsureOtherInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root, which bind casts to
    // LinearLayout.
    View root = inflater.inflate(Ids.activityInsureOtherInfo, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInsureOtherInfoBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = ResourceIds.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = ResourceIds.loginTitle;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = ResourceIds.profile;
      // The included layout's root is fetched as a plain View; its concrete type is left to the
      // nested binding.
      View profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }
      // The included subtree is bound before titleBar is even looked up, and the constructor
      // stores this binding, not the raw View.
      LayoutInsureOtherInfoBinding binding_profile = LayoutInsureOtherInfoBinding.bind(profile);

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all four lookups pass; a root that is not a LinearLayout fails the
      // cast.
      return new ActivityInsureOtherInfoBinding((LinearLayout) rootView, btnSubmit, loginTitle,
          binding_profile, titleBar);
    }
    // id names the lookup that broke out of the block, resolved to a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
