/*
 * Binds the video screen's layout under a FrameLayout root, either from Ids.activityVideo through
 * inflate or from an existing tree through bind. bind requires twelve descendants, checked in
 * declaration order, and builds the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first missing id. The fields are final, so visibility or content
 * changes made through them act on the one tree this binding wraps.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to FrameLayout, so another root class
   * throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextView, so any TextView subclass carrying this id in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final TextView btTryAgain;

  /**
   * Bound as a RelativeLayout; the assignment in bind enforces that class for this id.
   */
  @NonNull
  public final RelativeLayout llVideo;

  @NonNull
  public final LinearLayout llWeb;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final ImageView rlEmptyImg;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvFailed;

  @NonNull
  public final TextView tvNoInternet;

  @NonNull
  public final TextView tvPause;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final VideoView videoView;

  /**
   * Declared as a plain View, so this lookup accepts a view of any class and can fail only by
   * being absent.
   */
  @NonNull
  public final View viewCover;

  /**
   * Only bind calls this, passing the views in the same order it found them.
   */
  private ActivityVideoBinding(@NonNull FrameLayout rootView, @NonNull TextView btTryAgain,
      @NonNull RelativeLayout llVideo, @NonNull LinearLayout llWeb,
      @NonNull RelativeLayout rlEmpty, @NonNull ImageView rlEmptyImg,
      @NonNull CustomToolbar titleBar, @NonNull TextView tvFailed, @NonNull TextView tvNoInternet,
      @NonNull TextView tvPause, @NonNull TextView tvPlay, @NonNull VideoView videoView,
      @NonNull View viewCover) {
    this.rootView = rootView;
    this.btTryAgain = btTryAgain;
    this.llVideo = llVideo;
    this.llWeb = llWeb;
    this.rlEmpty = rlEmpty;
    this.rlEmptyImg = rlEmptyImg;
    this.titleBar = titleBar;
    this.tvFailed = tvFailed;
    this.tvNoInternet = tvNoInternet;
    this.tvPause = tvPause;
    this.tvPlay = tvPlay;
    this.videoView = videoView;
    this.viewCover = viewCover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach; the caller is responsible for placing getRoot().
   */
  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root. When attachToParent is true,
    // parent must be non-null before addView.
    View root = inflater.inflate(Ids.activityVideo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the descendants of rootView, not rootView itself, so an id on the
   * root would not satisfy any of these lookups.
   */
  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so that its id can be reported.
    int id;
    missingId: {
      id = ResourceIds.btTryAgain;
      TextView btTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btTryAgain == null) {
        break missingId;
      }

      id = ResourceIds.llVideo;
      RelativeLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      id = ResourceIds.llWeb;
      LinearLayout llWeb = ViewBindings.findChildViewById(rootView, id);
      if (llWeb == null) {
        break missingId;
      }

      id = ResourceIds.rlEmpty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = ResourceIds.rlEmptyImg;
      ImageView rlEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyImg == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvFailed;
      TextView tvFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvFailed == null) {
        break missingId;
      }

      id = ResourceIds.tvNoInternet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      id = ResourceIds.tvPause;
      TextView tvPause = ViewBindings.findChildViewById(rootView, id);
      if (tvPause == null) {
        break missingId;
      }

      id = ResourceIds.tvPlay;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = ResourceIds.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = ResourceIds.viewCover;
      View viewCover = ViewBindings.findChildViewById(rootView, id);
      if (viewCover == null) {
        break missingId;
      }

      // Runs only after all twelve lookups succeed.
      return new ActivityVideoBinding((FrameLayout) rootView, btTryAgain, llVideo, llWeb, rlEmpty,
          rlEmptyImg, titleBar, tvFailed, tvNoInternet, tvPause, tvPlay, videoView, viewCover);
    }
    // id was last set before the failing lookup, e.g. ResourceIds.tvPause if the first eight views
    // were found and the ninth was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
