/*
 * Binds the layout Ids.activity_reg_subject_iddefault in the same way, but for six child views.
 * inflate builds the tree, bind looks up each view in a fixed order, and the private constructor
 * stores them in final fields. A missing view makes bind throw with that view's resource name
 * instead of returning a binding.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotro.vitalsmonitor.view.CustomSubjectIdView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityRegSubjectIddefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSubjectId;

  @NonNull
  public final CustomSubjectIdView llCustomSubjectid;

  /**
   * A plain LinearLayout, unlike llCustomSubjectid, which must be a CustomSubjectIdView.
   */
  @NonNull
  public final LinearLayout llSubjectid;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvSubjectId;

  @NonNull
  public final TextView tvSubjectIdRulesDescription;

  /**
   * Only bind calls this, once all six views are found. The argument order must match bind's call;
   * tvNext, tvSubjectId and tvSubjectIdRulesDescription share a type, so a swap among them would
   * go unnoticed by the compiler.
   */
  private ActivityRegSubjectIddefaultBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSubjectId, @NonNull CustomSubjectIdView llCustomSubjectid,
      @NonNull LinearLayout llSubjectid, @NonNull TextView tvNext, @NonNull TextView tvSubjectId,
      @NonNull TextView tvSubjectIdRulesDescription) {
    this.rootView = rootView;
    this.etSubjectId = etSubjectId;
    this.llCustomSubjectid = llCustomSubjectid;
    this.llSubjectid = llSubjectid;
    this.tvNext = tvNext;
    this.tvSubjectId = tvSubjectId;
    this.tvSubjectIdRulesDescription = tvSubjectIdRulesDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegSubjectIddefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegSubjectIddefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params. Attaching, if requested, happens next and needs
    // a non-null parent.
    View root = inflater.inflate(Ids.activity_reg_subject_iddefault, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegSubjectIddefaultBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // The first null lookup jumps past the return with id set to that view's id. The views that
    // follow it are not searched.
    missingId: {
      id = ResourceIds.etSubjectId;
      EditText etSubjectId = ViewBindings.findChildViewById(rootView, id);
      if (etSubjectId == null) {
        break missingId;
      }

      id = ResourceIds.llCustomSubjectid;
      CustomSubjectIdView llCustomSubjectid = ViewBindings.findChildViewById(rootView, id);
      if (llCustomSubjectid == null) {
        break missingId;
      }

      id = ResourceIds.llSubjectid;
      LinearLayout llSubjectid = ViewBindings.findChildViewById(rootView, id);
      if (llSubjectid == null) {
        break missingId;
      }

      id = ResourceIds.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = ResourceIds.tvSubjectId;
      TextView tvSubjectId = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectId == null) {
        break missingId;
      }

      id = ResourceIds.tvSubjectIdRulesDescription;
      TextView tvSubjectIdRulesDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectIdRulesDescription == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup has succeeded.
      return new ActivityRegSubjectIddefaultBinding((LinearLayout) rootView, etSubjectId,
          llCustomSubjectid, llSubjectid, tvNext, tvSubjectId, tvSubjectIdRulesDescription);
    }
    // Turns the failing id into its "package:type/entry" name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
