/*
 * Gives typed access to the views of one screen layout whose root is a RelativeLayout. Both
 * inflate overloads inflate that layout and pass the result to bind. Callers that already hold the
 * inflated root can call bind directly. bind finds every required child by id and only then calls
 * the private constructor, so a built instance has no null view fields. If any child is missing,
 * construction stops with a NullPointerException that names it.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivitySymptomsDescriptionsBinding implements ViewBinding {
  /**
   * The root stays private and is exposed only through getRoot, which returns it with its concrete
   * RelativeLayout type.
   */
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and is set once from a lookup in bind that was checked for
   * null.
   */
  public final Button btSubmit;

  public final EditText etNotes;

  public final ImageView ivMild;

  public final ImageView ivModerate;

  public final ImageView ivSevere;

  public final LinearLayout llCancel;

  public final LinearLayout llMild;

  public final LinearLayout llModerate;

  public final LinearLayout llSevere;

  public final RelativeLayout rlDuration;

  public final RelativeLayout rlStarts;

  public final TextView tvCancel;

  public final TextView tvDuration;

  public final TextView tvStarts;

  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor just stores them.
   */
  private ActivitySymptomsDescriptionsBinding(RelativeLayout rootView,
      Button btSubmit, EditText etNotes, ImageView ivMild,
      ImageView ivModerate, ImageView ivSevere, LinearLayout llCancel,
      LinearLayout llMild, LinearLayout llModerate, LinearLayout llSevere,
      RelativeLayout rlDuration, RelativeLayout rlStarts,
      TextView tvCancel, TextView tvDuration, TextView tvStarts,
      TextView tvTitle) {
    this.rootView = rootView;
    this.btSubmit = btSubmit;
    this.etNotes = etNotes;
    this.ivMild = ivMild;
    this.ivModerate = ivModerate;
    this.ivSevere = ivSevere;
    this.llCancel = llCancel;
    this.llMild = llMild;
    this.llModerate = llModerate;
    this.llSevere = llSevere;
    this.rlDuration = rlDuration;
    this.rlStarts = rlStarts;
    this.tvCancel = tvCancel;
    this.tvDuration = tvDuration;
    this.tvStarts = tvStarts;
    this.tvTitle = tvTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout parameters from a container. The caller must
   * place getRoot() in a hierarchy itself.
   */
  public static ActivitySymptomsDescriptionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySymptomsDescriptionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // False is always passed for attaching, so inflate returns the layout's own root rather than
    // the parent. The parent only supplies layout parameters, and addView below does the
    // attaching. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(Ids.activitySymptomsDescriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout: the cast at the end throws ClassCastException only after
   * every lookup has succeeded.
   */
  public static ActivitySymptomsDescriptionsBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first null. For example, if btSubmit is
      // found but etNotes is absent, id still holds ResourceIds.etNotes when control leaves the
      // block, and ivMild onward are never searched.
      id = ResourceIds.btSubmit;
      Button btSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btSubmit == null) {
        break missingId;
      }

      id = ResourceIds.etNotes;
      EditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = ResourceIds.ivMild;
      ImageView ivMild = ViewBindings.findChildViewById(rootView, id);
      if (ivMild == null) {
        break missingId;
      }

      id = ResourceIds.ivModerate;
      ImageView ivModerate = ViewBindings.findChildViewById(rootView, id);
      if (ivModerate == null) {
        break missingId;
      }

      id = ResourceIds.ivSevere;
      ImageView ivSevere = ViewBindings.findChildViewById(rootView, id);
      if (ivSevere == null) {
        break missingId;
      }

      id = ResourceIds.llCancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = ResourceIds.llMild;
      LinearLayout llMild = ViewBindings.findChildViewById(rootView, id);
      if (llMild == null) {
        break missingId;
      }

      id = ResourceIds.llModerate;
      LinearLayout llModerate = ViewBindings.findChildViewById(rootView, id);
      if (llModerate == null) {
        break missingId;
      }

      id = ResourceIds.llSevere;
      LinearLayout llSevere = ViewBindings.findChildViewById(rootView, id);
      if (llSevere == null) {
        break missingId;
      }

      id = ResourceIds.rlDuration;
      RelativeLayout rlDuration = ViewBindings.findChildViewById(rootView, id);
      if (rlDuration == null) {
        break missingId;
      }

      id = ResourceIds.rlStarts;
      RelativeLayout rlStarts = ViewBindings.findChildViewById(rootView, id);
      if (rlStarts == null) {
        break missingId;
      }

      id = ResourceIds.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = ResourceIds.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = ResourceIds.tvStarts;
      TextView tvStarts = ViewBindings.findChildViewById(rootView, id);
      if (tvStarts == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view.
      return new ActivitySymptomsDescriptionsBinding((RelativeLayout) rootView, btSubmit, etNotes,
          ivMild, ivModerate, ivSevere, llCancel, llMild, llModerate, llSevere, rlDuration,
          rlStarts, tvCancel, tvDuration, tvStarts, tvTitle);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
