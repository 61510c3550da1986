/*
 * Binds the fifteen child views of one inflated screen layout, whose root is a LinearLayout, to
 * typed final fields. inflate builds the tree from Ids.activityConfirm and hands it to bind, and
 * bind can also wrap a tree inflated elsewhere. bind looks up each child through its ResourceIds
 * entry in declaration order and calls the private constructor only once all are found. Instances
 * are therefore never partly filled. The first missing child raises a NullPointerException that
 * names its resource.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.CustomSubjectIdView;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityConfirmBinding implements ViewBinding {
  /**
   * The layout's root, typed LinearLayout. bind receives it instead of looking it up, and getRoot
   * returns it.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final Button btNext;

  /**
   * Typed LinearLayout, so the view under this id must be a LinearLayout or a subclass for bind to
   * succeed.
   */
  @NonNull public final LinearLayout btnKeepCurrent;

  @NonNull public final LinearLayout btnNewSubjectId;

  @NonNull public final EditText etSubjectId;

  @NonNull public final ImageView ivEnterNew;

  @NonNull public final ImageView ivKeepCurrent;

  /**
   * Typed as the custom CustomSubjectIdView, so bind accepts only that class or a subclass under
   * this id.
   */
  @NonNull public final CustomSubjectIdView llCustomSubjectid;

  @NonNull public final LinearLayout llNewSubjectId;

  @NonNull public final LinearLayout llSubjectidInput;

  /**
   * Typed FrameLayout. bind fails with ClassCastException if the view under this id is of an
   * unrelated type.
   */
  @NonNull public final FrameLayout llTitleBar;

  @NonNull public final CustomToolbar titleBar;

  @NonNull public final TextView tvCurrentSubject;

  @NonNull public final TextView tvDeviceSn;

  @NonNull public final TextView tvSubjectIdRulesDescription;

  /**
   * Private, so bind is the only creator, and every argument has already been checked as non-null.
   */
  private ActivityConfirmBinding(@NonNull LinearLayout rootView, @NonNull Button btNext,
      @NonNull LinearLayout btnKeepCurrent, @NonNull LinearLayout btnNewSubjectId,
      @NonNull EditText etSubjectId, @NonNull ImageView ivEnterNew, @NonNull ImageView ivKeepCurrent,
      @NonNull CustomSubjectIdView llCustomSubjectid, @NonNull LinearLayout llNewSubjectId,
      @NonNull LinearLayout llSubjectidInput, @NonNull FrameLayout llTitleBar,
      @NonNull CustomToolbar titleBar, @NonNull TextView tvCurrentSubject,
      @NonNull TextView tvDeviceSn, @NonNull TextView tvSubjectIdRulesDescription) {
    this.rootView = rootView;
    this.btNext = btNext;
    this.btnKeepCurrent = btnKeepCurrent;
    this.btnNewSubjectId = btnNewSubjectId;
    this.etSubjectId = etSubjectId;
    this.ivEnterNew = ivEnterNew;
    this.ivKeepCurrent = ivKeepCurrent;
    this.llCustomSubjectid = llCustomSubjectid;
    this.llNewSubjectId = llNewSubjectId;
    this.llSubjectidInput = llSubjectidInput;
    this.llTitleBar = llTitleBar;
    this.titleBar = titleBar;
    this.tvCurrentSubject = tvCurrentSubject;
    this.tvDeviceSn = tvDeviceSn;
    this.tvSubjectIdRulesDescription = tvSubjectIdRulesDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is unattached and its layout parameters are not derived
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and the addView below handles attachToParent. parent is passed
    // only for layout parameters, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(Ids.activityConfirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // Each step stores its id before the lookup, so after a break id names the first absent view.
    // For example, if btNext is found but btnKeepCurrent is not, id is ResourceIds.btnKeepCurrent.
    missingId: {
      id = ResourceIds.btNext;
      Button btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = ResourceIds.btnKeepCurrent;
      // The generic lookup result is cast to LinearLayout on assignment. A view of another type
      // under this id throws ClassCastException rather than counting as missing.
      LinearLayout btnKeepCurrent = ViewBindings.findChildViewById(rootView, id);
      if (btnKeepCurrent == null) {
        break missingId;
      }

      id = ResourceIds.btnNewSubjectId;
      LinearLayout btnNewSubjectId = ViewBindings.findChildViewById(rootView, id);
      if (btnNewSubjectId == null) {
        break missingId;
      }

      id = ResourceIds.etSubjectId;
      // Must resolve to an EditText or a subclass. A plain TextView under this id would fail the
      // cast.
      EditText etSubjectId = ViewBindings.findChildViewById(rootView, id);
      if (etSubjectId == null) {
        break missingId;
      }

      id = ResourceIds.ivEnterNew;
      ImageView ivEnterNew = ViewBindings.findChildViewById(rootView, id);
      if (ivEnterNew == null) {
        break missingId;
      }

      id = ResourceIds.ivKeepCurrent;
      ImageView ivKeepCurrent = ViewBindings.findChildViewById(rootView, id);
      if (ivKeepCurrent == null) {
        break missingId;
      }

      id = ResourceIds.llCustomSubjectid;
      CustomSubjectIdView llCustomSubjectid = ViewBindings.findChildViewById(rootView, id);
      if (llCustomSubjectid == null) {
        break missingId;
      }

      id = ResourceIds.llNewSubjectId;
      LinearLayout llNewSubjectId = ViewBindings.findChildViewById(rootView, id);
      if (llNewSubjectId == null) {
        break missingId;
      }

      id = ResourceIds.llSubjectidInput;
      LinearLayout llSubjectidInput = ViewBindings.findChildViewById(rootView, id);
      if (llSubjectidInput == null) {
        break missingId;
      }

      id = ResourceIds.llTitleBar;
      FrameLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvCurrentSubject;
      TextView tvCurrentSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentSubject == null) {
        break missingId;
      }

      id = ResourceIds.tvDeviceSn;
      TextView tvDeviceSn = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSn == null) {
        break missingId;
      }

      id = ResourceIds.tvSubjectIdRulesDescription;
      TextView tvSubjectIdRulesDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectIdRulesDescription == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups succeed. The root is cast to LinearLayout, so a root
      // of another type throws ClassCastException.
      return new ActivityConfirmBinding((LinearLayout) rootView, btNext, btnKeepCurrent,
          btnNewSubjectId, etSubjectId, ivEnterNew, ivKeepCurrent, llCustomSubjectid, llNewSubjectId,
          llSubjectidInput, llTitleBar, titleBar, tvCurrentSubject, tvDeviceSn,
          tvSubjectIdRulesDescription);
    }
    // Converts the id from the failed step into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
