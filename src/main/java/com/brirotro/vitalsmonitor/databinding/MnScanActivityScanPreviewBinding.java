/*
 * Ties the mn_scan_activity_scan_preview layout to typed fields: a PreviewView, the project's
 * ScanActionMenuView, ScanResultPointView and ViewfinderView, a plain View, and the RelativeLayout
 * root. bind looks up five children by ID in declaration order, and the sixth field, rlActRoot, is
 * the root itself, so rootView and rlActRoot hold the same object. The private constructor is
 * reached only after all lookups succeed, so no field of an instance is null.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.scan.view.ScanActionMenuView;
import com.brirotro.vitalsmonitor.scan.view.ScanResultPointView;
import com.brirotro.vitalsmonitor.scan.view.ViewfinderView;

import app.resources2.Layouts;
import app.resources2.ResourceIds;

public final class MnScanActivityScanPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScanActionMenuView actionMenuView;

  @NonNull
  public final View fakeStatusBar;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ScanResultPointView resultPointView;

  /**
   * Same reference as rootView, exposed as a public field; getRoot returns it too.
   */
  @NonNull
  public final RelativeLayout rlActRoot;

  @NonNull
  public final ViewfinderView viewfinderView;

  private MnScanActivityScanPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ScanActionMenuView actionMenuView, @NonNull View fakeStatusBar,
      @NonNull PreviewView previewView, @NonNull ScanResultPointView resultPointView,
      @NonNull RelativeLayout rlActRoot, @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.actionMenuView = actionMenuView;
    this.fakeStatusBar = fakeStatusBar;
    this.previewView = previewView;
    this.resultPointView = resultPointView;
    this.rlActRoot = rlActRoot;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MnScanActivityScanPreviewBinding bind(@NonNull View rootView) {
    // Look up each required child view; break out to report the first missing ID.
    int id;
    missingId: {
      id = ResourceIds.action_menu_view;
      ScanActionMenuView actionMenuView = ViewBindings.findChildViewById(rootView, id);
      if (actionMenuView == null) {
        break missingId;
      }

      id = ResourceIds.fake_status_bar;
      View fakeStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = ResourceIds.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = ResourceIds.result_point_view;
      ScanResultPointView resultPointView = ViewBindings.findChildViewById(rootView, id);
      if (resultPointView == null) {
        break missingId;
      }

      // The root is cast rather than looked up by ID; a root that is not a RelativeLayout throws
      // ClassCastException here, before viewfinder_view is checked.
      RelativeLayout rlActRoot = (RelativeLayout) rootView;

      id = ResourceIds.viewfinder_view;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      return new MnScanActivityScanPreviewBinding((RelativeLayout) rootView, actionMenuView,
          fakeStatusBar, previewView, resultPointView, rlActRoot, viewfinderView);
    }
    // If preview_view is missing, id still holds preview_view when the break lands here, and
    // result_point_view and viewfinder_view are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MnScanActivityScanPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MnScanActivityScanPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater; when attachToParent is true it must
    // be non-null, as addView is called on it before bind.
    View root = inflater.inflate(Layouts.mn_scan_activity_scan_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
