/*
 * Exposes the cancel, confirm and content text views of the stop-recording pop-up, whose root is a
 * FrameLayout. Both inflate overloads lead to bind, which checks the three children in order and
 * throws before building a binding if one cannot be found.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class PopStopRecordingBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView tvCancel;

  public final TextView tvConfirm;

  public final TextView tvContent;

  private PopStopRecordingBinding(FrameLayout rootView, TextView tvCancel,
      TextView tvConfirm, TextView tvContent) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PopStopRecordingBinding inflate(LayoutInflater inflater) {
    // With a null parent, no container layout parameters are applied and the view is not attached.
    return inflate(inflater, null, false);
  }

  public static PopStopRecordingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(Ids.pop_stop_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopStopRecordingBinding bind(View rootView) {
    int id;
    // If tvCancel and tvConfirm are found but tvContent is not, the break leaves id equal to the
    // tv_content id, which the message below reports.
    missingId: {
      id = ResourceIds.tv_cancel;
      TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = ResourceIds.tv_confirm;
      TextView tvConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = ResourceIds.tv_content;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new PopStopRecordingBinding((FrameLayout) rootView, tvCancel, tvConfirm, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
