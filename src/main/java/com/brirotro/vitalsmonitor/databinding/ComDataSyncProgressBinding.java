/*
 * Wraps the layout resource Ids.com_data_sync_progress: a LinearLayout root and ten required
 * descendant views, exposed as public final fields. inflate creates the view tree and passes it to
 * bind. bind finds each child by ID, fails on the first one that is absent, and only then calls
 * the private constructor. The binding holds no other state, and getRoot is the way back to the
 * whole tree.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ComDataSyncProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llProgressParent;

  @NonNull
  public final LinearLayout llRemainInfo;

  @NonNull
  public final ProgressBar pbUploading;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvProcessText;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvRemainDataLeft;

  @NonNull
  public final TextView tvRemainDevice;

  /**
   * Reached only from bind after every reference has been found non-null. It assigns the fields
   * and nothing else.
   */
  private ComDataSyncProgressBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTag,
      @NonNull LinearLayout llProgress, @NonNull LinearLayout llProgressParent,
      @NonNull LinearLayout llRemainInfo, @NonNull ProgressBar pbUploading,
      @NonNull TextView tvPercent, @NonNull TextView tvProcessText, @NonNull TextView tvReason,
      @NonNull TextView tvRemainDataLeft, @NonNull TextView tvRemainDevice) {
    this.rootView = rootView;
    this.ivTag = ivTag;
    this.llProgress = llProgress;
    this.llProgressParent = llProgressParent;
    this.llRemainInfo = llRemainInfo;
    this.pbUploading = pbUploading;
    this.tvPercent = tvPercent;
    this.tvProcessText = tvProcessText;
    this.tvReason = tvReason;
    this.tvRemainDataLeft = tvRemainDataLeft;
    this.tvRemainDevice = tvRemainDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComDataSyncProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attachment, so the caller decides later where the
    // returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComDataSyncProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only for layout params. attachToRoot stays false so the
    // returned View is the layout's own root, which bind must receive.
    View root = inflater.inflate(Ids.com_data_sync_progress, parent, false);
    if (attachToParent) {
      // Manual attach step. It requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComDataSyncProgressBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that was not found.
    int id;
    // Any required child view that is absent breaks out and is reported by its resource name.
    missingId: {
      id = ResourceIds.iv_tag;
      // Lookups run in declaration order and stop at the first null. Later views are not checked
      // once one is missing, so only one missing ID is ever reported.
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = ResourceIds.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = ResourceIds.ll_progress_parent;
      LinearLayout llProgressParent = ViewBindings.findChildViewById(rootView, id);
      if (llProgressParent == null) {
        break missingId;
      }

      id = ResourceIds.ll_remain_info;
      LinearLayout llRemainInfo = ViewBindings.findChildViewById(rootView, id);
      if (llRemainInfo == null) {
        break missingId;
      }

      id = ResourceIds.pb_uploading;
      ProgressBar pbUploading = ViewBindings.findChildViewById(rootView, id);
      if (pbUploading == null) {
        break missingId;
      }

      id = ResourceIds.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      id = ResourceIds.tv_process_text;
      TextView tvProcessText = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessText == null) {
        break missingId;
      }

      id = ResourceIds.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = ResourceIds.tv_remain_data_left;
      TextView tvRemainDataLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainDataLeft == null) {
        break missingId;
      }

      id = ResourceIds.tv_remain_device;
      TextView tvRemainDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainDevice == null) {
        break missingId;
      }

      // Every child was found. Casting the root to LinearLayout throws ClassCastException if the
      // inflated root is some other type.
      return new ComDataSyncProgressBinding((LinearLayout) rootView, ivTag, llProgress,
          llProgressParent, llRemainInfo, pbUploading, tvPercent, tvProcessText, tvReason,
          tvRemainDataLeft, tvRemainDevice);
    }
    // Turns the numeric ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException whose text includes the resource name. No
    // binding object is created in that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
