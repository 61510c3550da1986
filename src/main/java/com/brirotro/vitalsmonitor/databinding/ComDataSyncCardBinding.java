/*
 * Gives typed access to the views of the layout resource Ids.com_data_sync_card: a RelativeLayout
 * root plus seventeen public view fields, one of which (rlComRoot) is the root itself. Both
 * inflate overloads end in bind, the one place where every view is resolved, so an instance exists
 * only when all of them were found. The fields are final and set once in the private constructor,
 * which ties each binding to the single view tree it was built from. getRoot returns that root so
 * the caller can place or show it.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ComDataSyncCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llDisconnDevice;

  @NonNull
  public final LinearLayout llRemainInfo;

  /**
   * Typed as FrameLayout. bind assigns the lookup result to this type, so a view of a different
   * class under that ID fails with ClassCastException instead of binding.
   */
  @NonNull
  public final FrameLayout llTip;

  @NonNull
  public final ProgressBar pbUploading;

  /**
   * Refers to the same object as rootView. bind fills it by casting the root, not by searching the
   * children.
   */
  @NonNull
  public final RelativeLayout rlComRoot;

  @NonNull
  public final TextView tvDescText;

  @NonNull
  public final TextView tvDisconnDeviceSN;

  @NonNull
  public final TextView tvErrMsg1;

  @NonNull
  public final TextView tvErrMsg2;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvRemainDataLeft;

  @NonNull
  public final TextView tvRemainTime;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null. The constructor only stores the references.
   */
  private ComDataSyncCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBanner,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llDisconnDevice,
      @NonNull LinearLayout llRemainInfo, @NonNull FrameLayout llTip,
      @NonNull ProgressBar pbUploading, @NonNull RelativeLayout rlComRoot,
      @NonNull TextView tvDescText, @NonNull TextView tvDisconnDeviceSN,
      @NonNull TextView tvErrMsg1, @NonNull TextView tvErrMsg2, @NonNull TextView tvPercent,
      @NonNull TextView tvRemainDataLeft, @NonNull TextView tvRemainTime,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.ivIcon = ivIcon;
    this.llDisconnDevice = llDisconnDevice;
    this.llRemainInfo = llRemainInfo;
    this.llTip = llTip;
    this.pbUploading = pbUploading;
    this.rlComRoot = rlComRoot;
    this.tvDescText = tvDescText;
    this.tvDisconnDeviceSN = tvDisconnDeviceSN;
    this.tvErrMsg1 = tvErrMsg1;
    this.tvErrMsg2 = tvErrMsg2;
    this.tvPercent = tvPercent;
    this.tvRemainDataLeft = tvRemainDataLeft;
    this.tvRemainTime = tvRemainTime;
    this.tvSubTitle = tvSubTitle;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComDataSyncCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params generated from a parent and is not attached.
    // The caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComDataSyncCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to that
    // parent. It still returns the layout's own top view rather than the parent, and bind needs
    // that top view.
    View root = inflater.inflate(Ids.com_data_sync_card, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation so root stays the layout's top view. When
      // attachToParent is true, parent has to be non-null.
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ComDataSyncCardBinding bind(@NonNull View rootView) {
    // Holds the ID tried most recently. When a lookup fails it is still the failing ID, and the
    // code after the labelled block turns it into a readable name.
    int id;
    // Any required child view that is absent breaks out and is reported by its resource name.
    missingId: {
      id = ResourceIds.iv_banner;
      // findChildViewById returns null when no descendant has the ID. Views are checked in this
      // fixed order, so only the first missing one is reported; for example, with iv_banner and
      // tv_title both absent the message names iv_banner.
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = ResourceIds.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = ResourceIds.ll_disconn_device;
      LinearLayout llDisconnDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDisconnDevice == null) {
        break missingId;
      }

      id = ResourceIds.ll_remain_info;
      LinearLayout llRemainInfo = ViewBindings.findChildViewById(rootView, id);
      if (llRemainInfo == null) {
        break missingId;
      }

      id = ResourceIds.ll_tip;
      FrameLayout llTip = ViewBindings.findChildViewById(rootView, id);
      if (llTip == null) {
        break missingId;
      }

      id = ResourceIds.pb_uploading;
      ProgressBar pbUploading = ViewBindings.findChildViewById(rootView, id);
      if (pbUploading == null) {
        break missingId;
      }

      // The root view is taken by cast rather than looked up. A root that is not a RelativeLayout
      // throws ClassCastException here, before the lookups that follow.
      RelativeLayout rlComRoot = (RelativeLayout) rootView;

      id = ResourceIds.tv_desc_text;
      TextView tvDescText = ViewBindings.findChildViewById(rootView, id);
      if (tvDescText == null) {
        break missingId;
      }

      id = ResourceIds.tv_disconn_device_sn;
      TextView tvDisconnDeviceSN = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnDeviceSN == null) {
        break missingId;
      }

      id = ResourceIds.tv_err_msg1;
      TextView tvErrMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (tvErrMsg1 == null) {
        break missingId;
      }

      id = ResourceIds.tv_err_msg2;
      TextView tvErrMsg2 = ViewBindings.findChildViewById(rootView, id);
      if (tvErrMsg2 == null) {
        break missingId;
      }

      id = ResourceIds.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      id = ResourceIds.tv_remain_data_left;
      TextView tvRemainDataLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainDataLeft == null) {
        break missingId;
      }

      id = ResourceIds.tv_remain_time;
      TextView tvRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainTime == null) {
        break missingId;
      }

      id = ResourceIds.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = ResourceIds.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = ResourceIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the private rootView
      // field, so rootView and rlComRoot end up as the same object.
      return new ComDataSyncCardBinding((RelativeLayout) rootView, ivBanner, ivIcon,
          llDisconnDevice, llRemainInfo, llTip, pbUploading, rlComRoot, tvDescText,
          tvDisconnDeviceSN, tvErrMsg1, tvErrMsg2, tvPercent, tvRemainDataLeft, tvRemainTime,
          tvSubTitle, tvTip, tvTitle);
    }
    // getResourceName yields the full package:type/entry form of the ID, so the message names the
    // layout entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: bind either produces a complete object or throws. The
    // failure surfaces as a NullPointerException carrying the view's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
