/*
 * Ties the mn_scan_result_point_view layout to typed fields: a plain View, a FrameLayout, an
 * ImageView and a TextView found by ID, plus rlResultRoot, which is the RelativeLayout root
 * itself. bind resolves them in the order fake_status_bar_2, fl_result_point_root, iv_show_result,
 * then the root cast, then tv_cancle, and constructs the binding only after all succeed. Any
 * absent child ends bind with a NullPointerException naming the first one missing.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Layouts;
import app.resources2.ResourceIds;

public final class MnScanResultPointViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View fakeStatusBar2;

  @NonNull
  public final FrameLayout flResultPointRoot;

  @NonNull
  public final ImageView ivShowResult;

  /**
   * Refers to the same view as rootView.
   */
  @NonNull
  public final RelativeLayout rlResultRoot;

  @NonNull
  public final TextView tvCancle;

  private MnScanResultPointViewBinding(@NonNull RelativeLayout rootView,
      @NonNull View fakeStatusBar2, @NonNull FrameLayout flResultPointRoot,
      @NonNull ImageView ivShowResult, @NonNull RelativeLayout rlResultRoot,
      @NonNull TextView tvCancle) {
    this.rootView = rootView;
    this.fakeStatusBar2 = fakeStatusBar2;
    this.flResultPointRoot = flResultPointRoot;
    this.ivShowResult = ivShowResult;
    this.rlResultRoot = rlResultRoot;
    this.tvCancle = tvCancle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MnScanResultPointViewBinding bind(@NonNull View rootView) {
    // Look up each required child view; break out to report the first missing ID.
    int id;
    missingId: {
      id = ResourceIds.fake_status_bar_2;
      View fakeStatusBar2 = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBar2 == null) {
        break missingId;
      }

      id = ResourceIds.fl_result_point_root;
      FrameLayout flResultPointRoot = ViewBindings.findChildViewById(rootView, id);
      if (flResultPointRoot == null) {
        break missingId;
      }

      id = ResourceIds.iv_show_result;
      ImageView ivShowResult = ViewBindings.findChildViewById(rootView, id);
      if (ivShowResult == null) {
        break missingId;
      }

      // The root is cast, not looked up; since this cast runs before tv_cancle is searched, a root
      // of the wrong type throws ClassCastException even when tv_cancle is also missing.
      RelativeLayout rlResultRoot = (RelativeLayout) rootView;

      id = ResourceIds.tv_cancle;
      TextView tvCancle = ViewBindings.findChildViewById(rootView, id);
      if (tvCancle == null) {
        break missingId;
      }

      return new MnScanResultPointViewBinding((RelativeLayout) rootView, fakeStatusBar2,
          flResultPointRoot, ivShowResult, rlResultRoot, tvCancle);
    }
    // id is assigned only before each child lookup, not at the root cast, so after a break it
    // always names a child ID, never the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MnScanResultPointViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MnScanResultPointViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater for layout parameters only; attachment happens below
    // and needs a non-null parent.
    View root = inflater.inflate(Layouts.mn_scan_result_point_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
