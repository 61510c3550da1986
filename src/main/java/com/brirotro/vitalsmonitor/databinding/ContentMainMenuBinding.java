/*
 * Binds the layout resource Ids.content_main_menu, whose root is a ConstraintLayout holding
 * sixteen required child views: three ImageViews, two LinearLayouts and eleven TextViews. Callers
 * obtain an instance through inflate or, for an existing tree, directly through bind. Either way
 * bind looks up every child before the private constructor runs, so all public fields are non-null
 * for the object's lifetime. The fields are final, so the binding always points at the one tree it
 * was made from.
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

public final class ContentMainMenuBinding implements ViewBinding {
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

  @NonNull
  public final TextView tvVideoChat;

  /**
   * Only bind calls this, so the null checks live there. The constructor merely copies each
   * reference into its field.
   */
  private ContentMainMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icRedptPos, @NonNull ImageView icRedptTemp, @NonNull ImageView ivClose,
      @NonNull LinearLayout llCaliPos, @NonNull LinearLayout llCaliTemp,
      @NonNull TextView tvCalibratePos, @NonNull TextView tvCalibrateTemp,
      @NonNull TextView tvCreatTimestamp, @NonNull TextView tvDevice, @NonNull TextView tvHelpCenter,
      @NonNull TextView tvLog, @NonNull TextView tvPatientInfo, @NonNull TextView tvPrivacy,
      @NonNull TextView tvSetting, @NonNull TextView tvTerms, @NonNull TextView tvVideoChat) {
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
    this.tvVideoChat = tvVideoChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. The root then has no parent-generated
    // layout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent but false for attachToRoot gives the root layout params for that parent.
    // The inflater still returns the menu's own root, which is what bind expects.
    View root = inflater.inflate(Ids.content_main_menu, parent, false);
    if (attachToParent) {
      // Attachment is done here instead of by the inflater. With attachToParent true, a null
      // parent cannot be used.
      parent.addView(root);
    }
    // Binding happens after attachment, so a missing child throws even though the root was already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentMainMenuBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up; after a failed lookup it still holds that ID for
    // the error message.
    int id;
    // Any required child view that is absent breaks out and is reported by its resource name.
    missingId: {
      id = ResourceIds.ic_redpt_pos;
      // Each lookup searches the root's descendants and yields null if none carries the ID.
      // Because the checks run top to bottom and stop at the first gap, an absent ic_redpt_pos
      // would be reported even if tv_video_chat were missing too.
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

      id = ResourceIds.tv_video_chat;
      TextView tvVideoChat = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoChat == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. A root that is not a ConstraintLayout
      // throws ClassCastException at this cast.
      return new ContentMainMenuBinding((ConstraintLayout) rootView, icRedptPos, icRedptTemp,
          ivClose, llCaliPos, llCaliTemp, tvCalibratePos, tvCalibrateTemp, tvCreatTimestamp,
          tvDevice, tvHelpCenter, tvLog, tvPatientInfo, tvPrivacy, tvSetting, tvTerms, tvVideoChat);
    }
    // Converts the failing numeric ID into its full resource name, such as package:type/entry, for
    // a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // The method either returns a fully populated binding or throws. It never returns null or a
    // partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
