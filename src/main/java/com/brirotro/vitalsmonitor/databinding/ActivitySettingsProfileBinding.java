/*
 * Binds a layout with a submit button, a title, a toolbar and an included profile section to typed
 * fields. inflate creates the tree and passes the root to bind. bind looks up each child in order,
 * wraps the profile view in its own binding, and builds the holder only when every lookup
 * succeeds. Otherwise it throws with the name of the first missing ID.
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

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivitySettingsProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView loginTitle;

  /**
   * This holds a nested binding rather than a view. Its children are reached through profile's own
   * fields, not through this class.
   */
  @NonNull
  public final LayoutProfileBinding profile;

  @NonNull
  public final CustomToolbar titleBar;

  private ActivitySettingsProfileBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull TextView loginTitle, @NonNull LayoutProfileBinding profile,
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
  public static ActivitySettingsProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    View root = inflater.inflate(Ids.activitySettingsProfile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsProfileBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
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
      // This is looked up as plain View because only its presence is checked here. Its contents
      // are handled by the nested binding built on the next line.
      View profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }
      // The found view becomes the root passed to LayoutProfileBinding.bind. The resulting
      // binding, not the raw view, is what gets stored.
      LayoutProfileBinding binding_profile = LayoutProfileBinding.bind(profile);

      // id is reassigned only now, so if titleBar is missing the error names titleBar even though
      // the profile binding was already built.
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivitySettingsProfileBinding((LinearLayout) rootView, btnSubmit, loginTitle,
          binding_profile, titleBar);
    }
    // A missing view among btnSubmit, loginTitle, profile or titleBar reaches this line. Any
    // exception thrown inside the nested bind instead propagates from that call directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
