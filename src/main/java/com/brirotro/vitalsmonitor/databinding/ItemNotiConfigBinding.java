/*
 * Binds the item_noti_config layout, a LinearLayout holding a Spinner and two TextViews, to final
 * fields. The inflate overloads load the layout and optionally attach it, then delegate to bind.
 * bind resolves the children in a fixed order (spinner, interval text, title text) and stops at
 * the first one it cannot find, reporting that view's resource name.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ItemNotiConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spItemSet;

  @NonNull
  public final TextView tvInterval;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after all three children have been found.
   */
  private ItemNotiConfigBinding(@NonNull LinearLayout rootView, @NonNull Spinner spItemSet,
      @NonNull TextView tvInterval, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.spItemSet = spItemSet;
    this.tvInterval = tvInterval;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotiConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotiConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards keeps the parent's layout params
    // while letting the caller choose whether to attach.
    View root = inflater.inflate(Ids.item_noti_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotiConfigBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // The lookup order decides which name is reported when several views are missing: if both
    // tv_interval and tv_title are absent, only tv_interval appears in the message.
    missingId: {
      id = ResourceIds.sp_item_set;
      Spinner spItemSet = ViewBindings.findChildViewById(rootView, id);
      if (spItemSet == null) {
        break missingId;
      }

      id = ResourceIds.tv_interval;
      TextView tvInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvInterval == null) {
        break missingId;
      }

      id = ResourceIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ItemNotiConfigBinding((LinearLayout) rootView, spItemSet, tvInterval, tvTitle);
    }
    // Only reached through a break, so id holds the resource id of the missing child; it is turned
    // into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
