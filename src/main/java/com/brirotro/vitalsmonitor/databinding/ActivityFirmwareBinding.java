/*
 * Binds nine views of one layout, rooted in a LinearLayout, to final fields. inflate inflates the
 * layout and calls bind. bind searches for each view by id in field order and casts it to its
 * field type. If every search succeeds, it hands all of them to the private constructor; the first
 * failed search ends in an exception carrying that view's resource name.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityFirmwareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btConnecte;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvVersion;

  /**
   * The field named view is typed ImageView, and bind casts its lookup to ImageView, so the layout
   * element with this id must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView view;

  /**
   * Private; its ten parameters are matched by position, and several share a type, so the argument
   * order in bind must follow this list exactly.
   */
  private ActivityFirmwareBinding(@NonNull LinearLayout rootView, @NonNull Button btConnecte,
      @NonNull Button btnDownload, @NonNull ProgressBar progressBar,
      @NonNull CustomToolbar titleBar, @NonNull TextView tvNote, @NonNull TextView tvProgress,
      @NonNull TextView tvTips, @NonNull TextView tvVersion, @NonNull ImageView view) {
    this.rootView = rootView;
    this.btConnecte = btConnecte;
    this.btnDownload = btnDownload;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.tvNote = tvNote;
    this.tvProgress = tvProgress;
    this.tvTips = tvTips;
    this.tvVersion = tvVersion;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root stays the layout itself; when attachToParent is true, the
    // code calls addView on parent, which must therefore be non-null.
    View root = inflater.inflate(Ids.activity_firmware, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is set before each search, so a break leaves it on the failing view; e.g. if progressBar
    // is missing, the block exits at the third check and the later six views are never searched.
    missingId: {
      id = ResourceIds.btConnecte;
      Button btConnecte = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btConnecte == null) {
        break missingId;
      }

      id = ResourceIds.btnDownload;
      Button btnDownload = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = ResourceIds.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvNote;
      TextView tvNote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = ResourceIds.tvProgress;
      TextView tvProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = ResourceIds.tvTips;
      TextView tvTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = ResourceIds.tvVersion;
      TextView tvVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = ResourceIds.view;
      ImageView view = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only after all nine searches succeed; the root is cast to LinearLayout here, so
      // any other root type throws ClassCastException.
      return new ActivityFirmwareBinding((LinearLayout) rootView, btConnecte, btnDownload,
          progressBar, titleBar, tvNote, tvProgress, tvTips, tvVersion, view);
    }
    // Resources.getResourceName gives the full name of the failing id for the message, and it
    // throws Resources.NotFoundException if the id is not known to those resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
