/*
 * Gives typed access to the item_sensor_select layout: a ConstraintLayout root with an ImageView,
 * a TextView and a LinearLayout. It follows the same flow as the other bindings: inflate loads the
 * layout and may attach it, and bind resolves ItemImage, ItemText and ll_icon in that order. bind
 * returns the holder only when all three exist, and otherwise reports the first missing id in a
 * NullPointerException.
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

public final class ItemSensorSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ItemImage;

  @NonNull
  public final TextView ItemText;

  @NonNull
  public final LinearLayout llIcon;

  /**
   * Private; instances come only from bind after every lookup has succeeded.
   */
  private ItemSensorSelectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ItemImage,
      @NonNull TextView ItemText, @NonNull LinearLayout llIcon) {
    this.rootView = rootView;
    this.ItemImage = ItemImage;
    this.ItemText = ItemText;
    this.llIcon = llIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSensorSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSensorSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false, then adding the view by hand, keeps the parent's layout
    // params while leaving the attach choice to the caller.
    View root = inflater.inflate(Ids.item_sensor_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorSelectBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // id is assigned just before each lookup; if ItemImage is present but ItemText is missing, the
    // break leaves id equal to ItemText and ll_icon is not searched.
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

      id = ResourceIds.ll_icon;
      LinearLayout llIcon = ViewBindings.findChildViewById(rootView, id);
      if (llIcon == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the cast requires a ConstraintLayout
      // root.
      return new ItemSensorSelectBinding((ConstraintLayout) rootView, ItemImage, ItemText, llIcon);
    }
    // The missing view's numeric id is turned into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
