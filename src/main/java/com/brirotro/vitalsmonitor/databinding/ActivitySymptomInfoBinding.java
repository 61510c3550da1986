/*
 * Gives callers typed access to the layout inflated from Ids.activity_symptom_info. The inflate
 * overloads build the view tree and hand its root to bind, which resolves twenty views (one
 * Button, four ImageViews, four LinearLayouts, four RelativeLayouts and eight TextViews) by id.
 * The private constructor is reached only after every lookup returns non-null, so an instance
 * never holds a null view. Callers read the public final fields and obtain the LinearLayout root
 * through getRoot.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ActivitySymptomInfoBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btSubmit;

  public final ImageView ivMild;

  public final ImageView ivModerate;

  public final ImageView ivSevere;

  public final ImageView ivSymptom;

  /**
   * In this layout llCancel must be a RelativeLayout while llMild, llModerate and llSevere must be
   * LinearLayouts; bind enforces each type when it assigns the lookup result.
   */
  public final RelativeLayout llCancel;

  public final LinearLayout llMild;

  public final LinearLayout llModerate;

  public final LinearLayout llSevere;

  public final RelativeLayout rlDuration;

  public final RelativeLayout rlNotes;

  public final RelativeLayout rlStarts;

  public final TextView tvCancel;

  public final TextView tvDuration;

  public final TextView tvNoteTitle;

  public final TextView tvNotes;

  public final TextView tvOk;

  public final TextView tvStarts;

  public final TextView tvSymptom;

  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance; it receives views already checked
   * non-null and just stores them.
   */
  private ActivitySymptomInfoBinding(LinearLayout rootView, Button btSubmit, ImageView ivMild,
      ImageView ivModerate, ImageView ivSevere, ImageView ivSymptom, RelativeLayout llCancel,
      LinearLayout llMild, LinearLayout llModerate, LinearLayout llSevere,
      RelativeLayout rlDuration, RelativeLayout rlNotes, RelativeLayout rlStarts, TextView tvCancel,
      TextView tvDuration, TextView tvNoteTitle, TextView tvNotes, TextView tvOk, TextView tvStarts,
      TextView tvSymptom, TextView tvTitle) {
    this.rootView = rootView;
    this.btSubmit = btSubmit;
    this.ivMild = ivMild;
    this.ivModerate = ivModerate;
    this.ivSevere = ivSevere;
    this.ivSymptom = ivSymptom;
    this.llCancel = llCancel;
    this.llMild = llMild;
    this.llModerate = llModerate;
    this.llSevere = llSevere;
    this.rlDuration = rlDuration;
    this.rlNotes = rlNotes;
    this.rlStarts = rlStarts;
    this.tvCancel = tvCancel;
    this.tvDuration = tvDuration;
    this.tvNoteTitle = tvNoteTitle;
    this.tvNotes = tvNotes;
    this.tvOk = tvOk;
    this.tvStarts = tvStarts;
    this.tvSymptom = tvSymptom;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root as a LinearLayout, narrowing the View type declared by ViewBinding.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The twenty lookups run in field order inside the labelled block and stop at the first id not
   * found below rootView. Because id is overwritten before each search, it names the failing view
   * when control leaves the block. For example, if tvNotes and tvTitle are both absent, the
   * fifteen lookups before tvNotes succeed, the break happens at tvNotes, and only tvNotes appears
   * in the message; tvTitle is never searched.
   */
  public static ActivitySymptomInfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.btSubmit;
      // findChildViewById is generic, so the Button type is checked by a cast at this assignment;
      // a view with this id of another class throws ClassCastException rather than taking the
      // missing-view path.
      Button btSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btSubmit == null) {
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

      id = ResourceIds.ivSymptom;
      ImageView ivSymptom = ViewBindings.findChildViewById(rootView, id);
      if (ivSymptom == null) {
        break missingId;
      }

      id = ResourceIds.llCancel;
      RelativeLayout llCancel = ViewBindings.findChildViewById(rootView, id);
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

      id = ResourceIds.rlNotes;
      RelativeLayout rlNotes = ViewBindings.findChildViewById(rootView, id);
      if (rlNotes == null) {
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

      id = ResourceIds.tvNoteTitle;
      TextView tvNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = ResourceIds.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = ResourceIds.tvStarts;
      TextView tvStarts = ViewBindings.findChildViewById(rootView, id);
      if (tvStarts == null) {
        break missingId;
      }

      id = ResourceIds.tvSymptom;
      TextView tvSymptom = ViewBindings.findChildViewById(rootView, id);
      if (tvSymptom == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws ClassCastException
      // here, after all lookups have passed.
      return new ActivitySymptomInfoBinding((LinearLayout) rootView, btSubmit, ivMild, ivModerate,
          ivSevere, ivSymptom, llCancel, llMild, llModerate, llSevere, rlDuration, rlNotes,
          rlStarts, tvCancel, tvDuration, tvNoteTitle, tvNotes, tvOk, tvStarts, tvSymptom,
          tvTitle);
    }
    // The id is converted to its resource name only on this failure path; getResourceName throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ActivitySymptomInfoBinding inflate(LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  public static ActivitySymptomInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so parent is used only to create the root's
    // layout parameters.
    View root = inflater.inflate(Ids.activity_symptom_info, parent, false);
    // Attaching is done here by addView, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }
}
