/*
 * Maps a settings layout with nineteen required children to typed fields: rows, text items, a
 * toolbar and a log-out container. inflate creates the tree from the layout resource, optionally
 * adds it to a parent, and passes the root to bind. bind checks the children one after another and
 * builds the holder only when all nineteen are found. Otherwise it throws with the name of the
 * first missing ID. Every field is final and set only by the private constructor.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnLog is typed as plain View, so any view class with this ID satisfies bind. Callers needing
   * a more specific type must cast it themselves.
   */
  @NonNull
  public final View btnLog;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final LinearLayout llLogOut;

  /**
   * rlDeleteCount, rlEcgReporterInfo and rlProfile must each be a RelativeLayout. A different
   * container class under one of these IDs fails the cast in bind.
   */
  @NonNull
  public final RelativeLayout rlDeleteCount;

  @NonNull
  public final RelativeLayout rlEcgReporterInfo;

  @NonNull
  public final RelativeLayout rlProfile;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvDataUploadRecord;

  @NonNull
  public final TextView tvDataUploadingPage;

  @NonNull
  public final TextView tvEcgReporterInfo;

  @NonNull
  public final TextView tvLegal;

  @NonNull
  public final TextView tvLogOut;

  @NonNull
  public final TextView tvNotiOptions;

  @NonNull
  public final TextView tvPermissionsSetting;

  @NonNull
  public final TextView tvProfile;

  @NonNull
  public final TextView tvProjectID;

  @NonNull
  public final TextView tvUnitsSetting;

  @NonNull
  public final TextView tvVitalsSummary;

  /**
   * The constructor takes the root and the nineteen children in the order bind passes them. Many
   * parameters are TextView, so adding or reordering a field means changing the parameter list and
   * the call in bind together.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull View btnLog,
      @NonNull FrameLayout flTitleBar, @NonNull LinearLayout llLogOut,
      @NonNull RelativeLayout rlDeleteCount, @NonNull RelativeLayout rlEcgReporterInfo,
      @NonNull RelativeLayout rlProfile, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvAbout, @NonNull TextView tvDataUploadRecord,
      @NonNull TextView tvDataUploadingPage, @NonNull TextView tvEcgReporterInfo,
      @NonNull TextView tvLegal, @NonNull TextView tvLogOut, @NonNull TextView tvNotiOptions,
      @NonNull TextView tvPermissionsSetting, @NonNull TextView tvProfile,
      @NonNull TextView tvProjectID, @NonNull TextView tvUnitsSetting,
      @NonNull TextView tvVitalsSummary) {
    this.rootView = rootView;
    this.btnLog = btnLog;
    this.flTitleBar = flTitleBar;
    this.llLogOut = llLogOut;
    this.rlDeleteCount = rlDeleteCount;
    this.rlEcgReporterInfo = rlEcgReporterInfo;
    this.rlProfile = rlProfile;
    this.titleBar = titleBar;
    this.tvAbout = tvAbout;
    this.tvDataUploadRecord = tvDataUploadRecord;
    this.tvDataUploadingPage = tvDataUploadingPage;
    this.tvEcgReporterInfo = tvEcgReporterInfo;
    this.tvLegal = tvLegal;
    this.tvLogOut = tvLogOut;
    this.tvNotiOptions = tvNotiOptions;
    this.tvPermissionsSetting = tvPermissionsSetting;
    this.tvProfile = tvProfile;
    this.tvProjectID = tvProjectID;
    this.tvUnitsSetting = tvUnitsSetting;
    this.tvVitalsSummary = tvVitalsSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // The inflater receives parent but attach set to false. The parent only shapes the root's
    // layout params, and the actual add is decided by attachToParent.
    View root = inflater.inflate(Ids.activitySetting, parent, false);
    // This branch requires a non-null parent. The single-argument inflate never takes it because
    // it passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = ResourceIds.btnLog;
      // The first lookup also sets id first, so even a missing btnLog is reported by name.
      View btnLog = ViewBindings.findChildViewById(rootView, id);
      if (btnLog == null) {
        break missingId;
      }

      id = ResourceIds.flTitleBar;
      FrameLayout flTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (flTitleBar == null) {
        break missingId;
      }

      id = ResourceIds.llLogOut;
      LinearLayout llLogOut = ViewBindings.findChildViewById(rootView, id);
      if (llLogOut == null) {
        break missingId;
      }

      id = ResourceIds.rlDeleteCount;
      RelativeLayout rlDeleteCount = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteCount == null) {
        break missingId;
      }

      id = ResourceIds.rlEcgReporterInfo;
      RelativeLayout rlEcgReporterInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlEcgReporterInfo == null) {
        break missingId;
      }

      id = ResourceIds.rlProfile;
      RelativeLayout rlProfile = ViewBindings.findChildViewById(rootView, id);
      if (rlProfile == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAbout;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = ResourceIds.tvDataUploadRecord;
      TextView tvDataUploadRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvDataUploadRecord == null) {
        break missingId;
      }

      id = ResourceIds.tvDataUploadingPage;
      TextView tvDataUploadingPage = ViewBindings.findChildViewById(rootView, id);
      if (tvDataUploadingPage == null) {
        break missingId;
      }

      id = ResourceIds.tvEcgReporterInfo;
      TextView tvEcgReporterInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvEcgReporterInfo == null) {
        break missingId;
      }

      id = ResourceIds.tvLegal;
      TextView tvLegal = ViewBindings.findChildViewById(rootView, id);
      if (tvLegal == null) {
        break missingId;
      }

      id = ResourceIds.tvLogOut;
      TextView tvLogOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLogOut == null) {
        break missingId;
      }

      id = ResourceIds.tvNotiOptions;
      TextView tvNotiOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvNotiOptions == null) {
        break missingId;
      }

      id = ResourceIds.tvPermissionsSetting;
      TextView tvPermissionsSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionsSetting == null) {
        break missingId;
      }

      id = ResourceIds.tvProfile;
      TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      id = ResourceIds.tvProjectID;
      TextView tvProjectID = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectID == null) {
        break missingId;
      }

      id = ResourceIds.tvUnitsSetting;
      TextView tvUnitsSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitsSetting == null) {
        break missingId;
      }

      // tvVitalsSummary is the last check. Only after it succeeds does control leave the labeled
      // block through the return rather than a break.
      id = ResourceIds.tvVitalsSummary;
      TextView tvVitalsSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvVitalsSummary == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. A layout whose top view is another class passes
      // every child lookup and then throws ClassCastException on this line.
      return new ActivitySettingBinding((LinearLayout) rootView, btnLog, flTitleBar, llLogOut,
          rlDeleteCount, rlEcgReporterInfo, rlProfile, titleBar, tvAbout, tvDataUploadRecord,
          tvDataUploadingPage, tvEcgReporterInfo, tvLegal, tvLogOut, tvNotiOptions,
          tvPermissionsSetting, tvProfile, tvProjectID, tvUnitsSetting, tvVitalsSummary);
    }
    // Because id is overwritten before each lookup, the message always reflects the last attempted
    // ID. For example, if everything up to tvLegal is found and tvLogOut is not, the message names
    // tvLogOut.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
