/*
 * Ties the pop_confirm_subjectid layout to typed fields for four TextViews under a LinearLayout
 * root. bind searches btn_cancel, btn_ok, tvNewSubjectId and tvNewSubjectIdTwo in that order,
 * stopping at the first one not found, and builds the binding only when all four exist, so the
 * fields of an instance are non-null. Both inflate overloads end in bind.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Layouts;
import app.resources2.ResourceIds;

public final class PopConfirmSubjectidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView tvNewSubjectId;

  @NonNull
  public final TextView tvNewSubjectIdTwo;

  private PopConfirmSubjectidBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOk, @NonNull TextView tvNewSubjectId,
      @NonNull TextView tvNewSubjectIdTwo) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tvNewSubjectId = tvNewSubjectId;
    this.tvNewSubjectIdTwo = tvNewSubjectIdTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopConfirmSubjectidBinding bind(@NonNull View rootView) {
    // Look up each required child view; break out to report the first missing ID.
    int id;
    missingId: {
      id = ResourceIds.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = ResourceIds.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // Each lookup uses its own resource ID; renaming an ID in the layout means changing the
      // matching ResourceIds reference here.
      id = ResourceIds.tvNewSubjectId;
      TextView tvNewSubjectId = ViewBindings.findChildViewById(rootView, id);
      if (tvNewSubjectId == null) {
        break missingId;
      }

      id = ResourceIds.tvNewSubjectIdTwo;
      TextView tvNewSubjectIdTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvNewSubjectIdTwo == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; another root type throws ClassCastException after all
      // lookups passed.
      return new PopConfirmSubjectidBinding((LinearLayout) rootView, btnCancel, btnOk,
          tvNewSubjectId, tvNewSubjectIdTwo);
    }
    // Example: if btn_ok is missing, id holds btn_ok and the later two lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PopConfirmSubjectidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopConfirmSubjectidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; when attachToParent is true it must be non-null
    // for addView.
    View root = inflater.inflate(Layouts.pop_confirm_subjectid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
