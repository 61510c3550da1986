/*
 * Wraps a bottom-up dialog with a title, a content LinearLayout and two CardView buttons whose
 * labels are separate text views, all under a LinearLayout root. Both inflate overloads funnel
 * into bind, which resolves the six children in a fixed order and aborts with an exception at the
 * first one not found. A returned binding therefore has every field set.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class PopViewBottomUpDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * btnCancel and btnConfirm are the card containers; the text they show lives in txtCancel and
   * txtConfirm.
   */
  public final CardView btnCancel;

  public final CardView btnConfirm;

  public final LinearLayout llContent;

  public final TextView tvTitle;

  public final TextView txtCancel;

  public final TextView txtConfirm;

  private PopViewBottomUpDialogBinding(LinearLayout rootView,
      CardView btnCancel, CardView btnConfirm,
      LinearLayout llContent, TextView tvTitle, TextView txtCancel,
      TextView txtConfirm) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.llContent = llContent;
    this.tvTitle = tvTitle;
    this.txtCancel = txtCancel;
    this.txtConfirm = txtConfirm;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopViewBottomUpDialogBinding inflate(LayoutInflater inflater) {
    // A null parent means no layout parameters from a container and no attachment.
    return inflate(inflater, null, false);
  }

  public static PopViewBottomUpDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root because attach is false here. When attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(Ids.pop_view_bottom_up_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopViewBottomUpDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.btn_cancel;
      // A view of another class under this id throws ClassCastException here instead of the
      // missing-view exception.
      CardView btnCancel = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ResourceIds.btn_confirm;
      CardView btnConfirm = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // With both cards found but ll_content absent, id holds the ll_content id when the block is
      // left.
      id = ResourceIds.ll_content;
      LinearLayout llContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = ResourceIds.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ResourceIds.txt_cancel;
      TextView txtCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCancel == null) {
        break missingId;
      }

      id = ResourceIds.txt_confirm;
      TextView txtConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtConfirm == null) {
        break missingId;
      }

      return new PopViewBottomUpDialogBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          llContent, tvTitle, txtCancel, txtConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
