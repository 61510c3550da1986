/*
 * Binds the item_sensor_connected layout, a ConstraintLayout holding an ImageView, two TextViews
 * and a LinearLayout. inflate loads the layout and attaches it only when asked, then defers to
 * bind. bind resolves the four children in order: ItemImage, ItemText, ItemTitle, then ll_icon. It
 * returns a holder only when all four exist; otherwise it throws a NullPointerException naming the
 * first missing id. The fields mirror the layout ids, keeping their capitalisation as written.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ItemSensorConnectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ItemImage;

  @NonNull
  public final TextView ItemText;

  @NonNull
  public final TextView ItemTitle;

  @NonNull
  public final LinearLayout llIcon;

  /**
   * Only bind constructs this class, so every field is non-null.
   */
  private ItemSensorConnectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ItemImage, @NonNull TextView ItemText, @NonNull TextView ItemTitle,
      @NonNull LinearLayout llIcon) {
    this.rootView = rootView;
    this.ItemImage = ItemImage;
    this.ItemText = ItemText;
    this.ItemTitle = ItemTitle;
    this.llIcon = llIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSensorConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSensorConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params while attachToRoot stays false; attaching is done
    // explicitly below when attachToParent is true.
    View root = inflater.inflate(Ids.item_sensor_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorConnectedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // The order of lookups sets which id is reported when several are missing: with ItemText and
    // ll_icon both absent, the message names ItemText.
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

      id = ResourceIds.ItemTitle;
      TextView ItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (ItemTitle == null) {
        break missingId;
      }

      // ll_icon is looked up as a LinearLayout; findChildViewById returns it as that type without
      // checking it.
      id = ResourceIds.ll_icon;
      LinearLayout llIcon = ViewBindings.findChildViewById(rootView, id);
      if (llIcon == null) {
        break missingId;
      }

      // All four children were found; the root must be a ConstraintLayout, or the cast throws
      // ClassCastException.
      return new ItemSensorConnectedBinding((ConstraintLayout) rootView, ItemImage, ItemText,
          ItemTitle, llIcon);
    }
    // id still holds the id from the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
