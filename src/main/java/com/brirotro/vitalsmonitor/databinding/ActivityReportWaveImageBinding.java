/*
 * Binds a ConstraintLayout-rooted layout to a ZoomImageView, a toolbar and a text view. Both
 * inflate methods end in bind, which resolves the three ids in the order ivECGWave, titleBar,
 * tvImageShare. bind stops at the first id with no matching child and throws with its resource
 * name. Only when all three exist does it build the binding, whose fields are fixed from then on.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.ZoomImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityReportWaveImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZoomImageView ivECGWave;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvImageShare;

  private ActivityReportWaveImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZoomImageView ivECGWave, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvImageShare) {
    this.rootView = rootView;
    this.ivECGWave = ivECGWave;
    this.titleBar = titleBar;
    this.tvImageShare = tvImageShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportWaveImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportWaveImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching, so the returned view is the
    // layout root. Attaching, if requested, happens next and needs a non-null parent.
    View root = inflater.inflate(Ids.activityReportWaveImage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportWaveImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.ivECGWave;
      ZoomImageView ivECGWave = ViewBindings.findChildViewById(rootView, id);
      if (ivECGWave == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Checked last, so its absence is reported only when the image view and toolbar are both
      // present.
      id = ResourceIds.tvImageShare;
      TextView tvImageShare = ViewBindings.findChildViewById(rootView, id);
      if (tvImageShare == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes every lookup and then fails here with
      // ClassCastException.
      return new ActivityReportWaveImageBinding((ConstraintLayout) rootView, ivECGWave, titleBar,
          tvImageShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
