/*
 * Binds the layout resource Ids.content_main_menu_insure: a ConstraintLayout root with fifteen
 * required children, namely three ImageViews, two LinearLayouts and ten TextViews. Its fields and
 * lookup order match ContentMainMenuBinding, except that there is no tv_video_chat view. inflate
 * produces the tree and hands it to bind. bind resolves each child by ID, throws on the first gap,
 * and otherwise builds the object through the private constructor. All fields are final and
 * non-null once construction succeeds.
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

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ContentMainMenuInsureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icRedptPos;

  @NonNull
  public final ImageView icRedptTemp;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCaliPos;

  @NonNull
  public final LinearLayout llCaliTemp;

  @NonNull
  public final TextView tvCalibratePos;

  @NonNull
  public final TextView tvCalibrateTemp;

  @NonNull
  public final TextView tvCreatTimestamp;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvHelpCenter;

  @NonNull
  public final TextView tvLog;

  @NonNull
  public final TextView tvPatientInfo;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvTerms;

  /**
   * Called only from bind once every view has been found. It stores the references and does
   * nothing else.
   */
  private ContentMainMenuInsureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icRedptPos, @NonNull ImageView icRedptTemp, @NonNull ImageView ivClose,
      @NonNull LinearLayout llCaliPos, @NonNull LinearLayout llCaliTemp,
      @NonNull TextView tvCalibratePos, @NonNull TextView tvCalibrateTemp,
      @NonNull TextView tvCreatTimestamp, @NonNull TextView tvDevice, @NonNull TextView tvHelpCenter,
      @NonNull TextView tvLog, @NonNull TextView tvPatientInfo, @NonNull TextView tvPrivacy,
      @NonNull TextView tvSetting, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.icRedptPos = icRedptPos;
    this.icRedptTemp = icRedptTemp;
    this.ivClose = ivClose;
    this.llCaliPos = llCaliPos;
    this.llCaliTemp = llCaliTemp;
    this.tvCalibratePos = tvCalibratePos;
    this.tvCalibrateTemp = tvCalibrateTemp;
    this.tvCreatTimestamp = tvCreatTimestamp;
    this.tvDevice = tvDevice;
    this.tvHelpCenter = tvHelpCenter;
    this.tvLog = tvLog;
    this.tvPatientInfo = tvPatientInfo;
    this.tvPrivacy = tvPrivacy;
    this.tvSetting = tvSetting;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainMenuInsureBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent layout params. The caller attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainMenuInsureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used only to build layout params. Because attachToRoot is false, the
    // returned View is the layout root that bind needs.
    View root = inflater.inflate(Ids.content_main_menu_insure, parent, false);
    if (attachToParent) {
      // The manual attach needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    // Any missing child makes bind throw after the root has already been attached above.
    return bind(root);
  }

  @NonNull
  public static ContentMainMenuInsureBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so on failure it is exactly the ID that could not be found.
    int id;
    // Any required child view that is absent breaks out and is reported by its resource name.
    missingId: {
      id = ResourceIds.ic_redpt_pos;
      // Checks run in the order below and stop at the first null. If ic_redpt_pos and tv_terms
      // were both missing, only ic_redpt_pos would be named.
      ImageView icRedptPos = ViewBindings.findChildViewById(rootView, id);
      if (icRedptPos == null) {
        break missingId;
      }

      id = ResourceIds.ic_redpt_temp;
      ImageView icRedptTemp = ViewBindings.findChildViewById(rootView, id);
      if (icRedptTemp == null) {
        break missingId;
      }

      id = ResourceIds.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = ResourceIds.ll_cali_pos;
      LinearLayout llCaliPos = ViewBindings.findChildViewById(rootView, id);
      if (llCaliPos == null) {
        break missingId;
      }

      id = ResourceIds.ll_cali_temp;
      LinearLayout llCaliTemp = ViewBindings.findChildViewById(rootView, id);
      if (llCaliTemp == null) {
        break missingId;
      }

      id = ResourceIds.tv_calibrate_pos;
      TextView tvCalibratePos = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibratePos == null) {
        break missingId;
      }

      id = ResourceIds.tv_calibrate_temp;
      TextView tvCalibrateTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrateTemp == null) {
        break missingId;
      }

      id = ResourceIds.tv_creat_timestamp;
      TextView tvCreatTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatTimestamp == null) {
        break missingId;
      }

      id = ResourceIds.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = ResourceIds.tv_help_center;
      TextView tvHelpCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpCenter == null) {
        break missingId;
      }

      id = ResourceIds.tv_log;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = ResourceIds.tv_patient_info;
      TextView tvPatientInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientInfo == null) {
        break missingId;
      }

      id = ResourceIds.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = ResourceIds.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = ResourceIds.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ContentMainMenuInsureBinding((ConstraintLayout) rootView, icRedptPos, icRedptTemp,
          ivClose, llCaliPos, llCaliTemp, tvCalibratePos, tvCalibrateTemp, tvCreatTimestamp,
          tvDevice, tvHelpCenter, tvLog, tvPatientInfo, tvPrivacy, tvSetting, tvTerms);
    }
    // Gives the failing ID's full package:type/entry resource name, which is more useful in a
    // crash report than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller receives either a complete binding or this exception, never a partly filled
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
