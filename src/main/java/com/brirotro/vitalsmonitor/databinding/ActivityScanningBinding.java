/*
 * Binds a layout with a custom toolbar, a list, a progress bar, images and several containers to
 * typed fields. inflate turns the layout resource into a tree and hands the root to bind. bind
 * does fourteen lookups in a fixed order and stops at the first one that returns null. Only when
 * all fourteen succeed does it build the holder, which keeps the root and every child in final
 * fields. A missing child aborts the whole binding with an error naming its ID.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Callers get a fully bound object or an exception, never a partly filled one. The constructor is
 * private and is called only at the end of bind, after every lookup succeeds.
 */
public final class ActivityScanningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final ImageView icSensor;

  @NonNull
  public final ImageView ivChannelRefresh;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llIcon;

  @NonNull
  public final LinearLayout llInsure;

  @NonNull
  public final LinearLayout llNormal;

  /**
   * This field is a ProgressBar, so the view with this ID must be that class or a subclass.
   * Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView textView;

  /**
   * This must be an instance of CustomToolbar from the base library. A plain toolbar with the same
   * ID fails the cast during bind.
   */
  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvDeviceType;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTroubleshoot;

  private ActivityScanningBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flTitleBar,
      @NonNull ImageView icSensor, @NonNull ImageView ivChannelRefresh,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llIcon, @NonNull LinearLayout llInsure,
      @NonNull LinearLayout llNormal, @NonNull ProgressBar progressBar2, @NonNull RecyclerView rv,
      @NonNull TextView textView, @NonNull CustomToolbar titleBar, @NonNull TextView tvDeviceType,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTroubleshoot) {
    this.rootView = rootView;
    this.flTitleBar = flTitleBar;
    this.icSensor = icSensor;
    this.ivChannelRefresh = ivChannelRefresh;
    this.llBottom = llBottom;
    this.llIcon = llIcon;
    this.llInsure = llInsure;
    this.llNormal = llNormal;
    this.progressBar2 = progressBar2;
    this.rv = rv;
    this.textView = textView;
    this.titleBar = titleBar;
    this.tvDeviceType = tvDeviceType;
    this.tvSubTitle = tvSubTitle;
    this.tvTroubleshoot = tvTroubleshoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // The parent is passed only for layout params. attach is off here because the add, when asked
    // for, happens explicitly below.
    View root = inflater.inflate(Ids.activityScanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanningBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each step sets id before its lookup, so after a break id always names the failed child. For
    // example, if the first nine are found and textView is not, the error names textView, and
    // titleBar through tvTroubleshoot are never looked up.
    missingId: {
      id = ResourceIds.flTitleBar;
      FrameLayout flTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (flTitleBar == null) {
        break missingId;
      }

      id = ResourceIds.icSensor;
      ImageView icSensor = ViewBindings.findChildViewById(rootView, id);
      if (icSensor == null) {
        break missingId;
      }

      id = ResourceIds.ivChannelRefresh;
      ImageView ivChannelRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelRefresh == null) {
        break missingId;
      }

      id = ResourceIds.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = ResourceIds.llIcon;
      LinearLayout llIcon = ViewBindings.findChildViewById(rootView, id);
      if (llIcon == null) {
        break missingId;
      }

      id = ResourceIds.llInsure;
      LinearLayout llInsure = ViewBindings.findChildViewById(rootView, id);
      if (llInsure == null) {
        break missingId;
      }

      id = ResourceIds.llNormal;
      LinearLayout llNormal = ViewBindings.findChildViewById(rootView, id);
      if (llNormal == null) {
        break missingId;
      }

      id = ResourceIds.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = ResourceIds.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = ResourceIds.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceType;
      TextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      id = ResourceIds.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvTroubleshoot;
      TextView tvTroubleshoot = ViewBindings.findChildViewById(rootView, id);
      if (tvTroubleshoot == null) {
        break missingId;
      }

      // The fifteen arguments are the root plus the fourteen children, in the constructor's
      // parameter order. Several share a type, so a wrong order would compile silently.
      return new ActivityScanningBinding((LinearLayout) rootView, flTitleBar, icSensor,
          ivChannelRefresh, llBottom, llIcon, llInsure, llNormal, progressBar2, rv, textView,
          titleBar, tvDeviceType, tvSubTitle, tvTroubleshoot);
    }
    // getResourceName turns the numeric ID into a readable package, type and entry name for the
    // message. If the ID itself is unknown to the resources, it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
