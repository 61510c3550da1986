/*
 * Binds the layout Ids.activity_reg_subject_id to typed view references. inflate builds the view
 * tree, bind looks up thirty-one child views by id in a fixed order, and the private constructor
 * stores them and the root in final fields. Only bind calls the constructor, so every instance
 * holds a non-null reference in each field. The class keeps no mutable state, and each inflate or
 * bind call returns a new binding over the tree it was given. If any child is absent, bind throws
 * instead of returning a partial binding.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.CustomSubjectIdView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityRegSubjectIdBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to LinearLayout. It is reachable only through getRoot and
   * is not itself one of the looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btBirth;

  @NonNull
  public final LinearLayout btGender;

  @NonNull
  public final Button btnRegister;

  /**
   * Declared as TextView, so the view found at this id must be a TextView or a subclass of it.
   * Callers get only TextView's API through this field; the same holds for btnUnitW and btnWeight.
   */
  @NonNull
  public final TextView btnUnitH;

  @NonNull
  public final TextView btnUnitW;

  @NonNull
  public final TextView btnWeight;

  @NonNull
  public final EditText edFirstName;

  /**
   * Typed TextView rather than EditText, unlike edFirstName, edLastName and edLocation. Code that
   * reads this field sees only the TextView API.
   */
  @NonNull
  public final TextView edHeight;

  @NonNull
  public final EditText edLastName;

  @NonNull
  public final EditText edLocation;

  @NonNull
  public final EditText etSubjectId;

  /**
   * Typed as the app's CustomSubjectIdView, so the layout must declare that class or a subclass at
   * this id.
   */
  @NonNull
  public final CustomSubjectIdView llCustomSubjectid;

  @NonNull
  public final LinearLayout llFirstName;

  @NonNull
  public final LinearLayout llHeightName;

  @NonNull
  public final LinearLayout llLastName;

  @NonNull
  public final LinearLayout llLocationName;

  @NonNull
  public final LinearLayout llProfileInfo;

  @NonNull
  public final LinearLayout llProfiles;

  @NonNull
  public final LinearLayout llWeightName;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvBirth;

  @NonNull
  public final TextView tvDateOfBirthTitle;

  @NonNull
  public final TextView tvFirstNameTitle;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvHeightTitle;

  @NonNull
  public final TextView tvLastNameTitle;

  @NonNull
  public final TextView tvProfileID;

  @NonNull
  public final TextView tvSubjectIdRulesDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWeightTitle;

  @NonNull
  public final TextView tvgenderTitle;

  /**
   * Only bind calls this, and only after every lookup has succeeded. bind passes its arguments in
   * this exact order, and many neighbouring parameters share a type, so swapping two of them would
   * still compile but wire the wrong views.
   */
  private ActivityRegSubjectIdBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btBirth, @NonNull LinearLayout btGender, @NonNull Button btnRegister,
      @NonNull TextView btnUnitH, @NonNull TextView btnUnitW, @NonNull TextView btnWeight,
      @NonNull EditText edFirstName, @NonNull TextView edHeight, @NonNull EditText edLastName,
      @NonNull EditText edLocation, @NonNull EditText etSubjectId,
      @NonNull CustomSubjectIdView llCustomSubjectid, @NonNull LinearLayout llFirstName,
      @NonNull LinearLayout llHeightName, @NonNull LinearLayout llLastName,
      @NonNull LinearLayout llLocationName, @NonNull LinearLayout llProfileInfo,
      @NonNull LinearLayout llProfiles, @NonNull LinearLayout llWeightName,
      @NonNull CustomToolbar titleBar, @NonNull TextView tvBirth,
      @NonNull TextView tvDateOfBirthTitle, @NonNull TextView tvFirstNameTitle,
      @NonNull TextView tvGender, @NonNull TextView tvHeightTitle,
      @NonNull TextView tvLastNameTitle, @NonNull TextView tvProfileID,
      @NonNull TextView tvSubjectIdRulesDescription, @NonNull TextView tvTitle,
      @NonNull TextView tvWeightTitle, @NonNull TextView tvgenderTitle) {
    this.rootView = rootView;
    this.btBirth = btBirth;
    this.btGender = btGender;
    this.btnRegister = btnRegister;
    this.btnUnitH = btnUnitH;
    this.btnUnitW = btnUnitW;
    this.btnWeight = btnWeight;
    this.edFirstName = edFirstName;
    this.edHeight = edHeight;
    this.edLastName = edLastName;
    this.edLocation = edLocation;
    this.etSubjectId = etSubjectId;
    this.llCustomSubjectid = llCustomSubjectid;
    this.llFirstName = llFirstName;
    this.llHeightName = llHeightName;
    this.llLastName = llLastName;
    this.llLocationName = llLocationName;
    this.llProfileInfo = llProfileInfo;
    this.llProfiles = llProfiles;
    this.llWeightName = llWeightName;
    this.titleBar = titleBar;
    this.tvBirth = tvBirth;
    this.tvDateOfBirthTitle = tvDateOfBirthTitle;
    this.tvFirstNameTitle = tvFirstNameTitle;
    this.tvGender = tvGender;
    this.tvHeightTitle = tvHeightTitle;
    this.tvLastNameTitle = tvLastNameTitle;
    this.tvProfileID = tvProfileID;
    this.tvSubjectIdRulesDescription = tvSubjectIdRulesDescription;
    this.tvTitle = tvTitle;
    this.tvWeightTitle = tvWeightTitle;
    this.tvgenderTitle = tvgenderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root instance on every call.
    return rootView;
  }

  @NonNull
  public static ActivityRegSubjectIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout attributes that need a parent's LayoutParams are
    // not resolved. Nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegSubjectIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params from parent
    // while still returning the inflated root. With true it would return parent, which is not the
    // root that bind expects.
    View root = inflater.inflate(Ids.activity_reg_subject_id, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding runs after attaching, so if a child is missing, the exception is thrown after
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRegSubjectIdBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block to the error path, with id still holding the id
    // that failed. Lookups stop at the first missing view. For example, if btBirth and btGender
    // are found but btnRegister is absent, the break runs with id = ResourceIds.btnRegister and
    // the remaining 28 lookups are skipped.
    missingId: {
      id = ResourceIds.btBirth;
      // findChildViewById searches the descendants of rootView. Its result is cast to the declared
      // local type, so a view of an unrelated class at this id fails with ClassCastException, not
      // with the missing-view message.
      LinearLayout btBirth = ViewBindings.findChildViewById(rootView, id);
      if (btBirth == null) {
        break missingId;
      }

      id = ResourceIds.btGender;
      LinearLayout btGender = ViewBindings.findChildViewById(rootView, id);
      if (btGender == null) {
        break missingId;
      }

      id = ResourceIds.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = ResourceIds.btnUnitH;
      TextView btnUnitH = ViewBindings.findChildViewById(rootView, id);
      if (btnUnitH == null) {
        break missingId;
      }

      id = ResourceIds.btnUnitW;
      TextView btnUnitW = ViewBindings.findChildViewById(rootView, id);
      if (btnUnitW == null) {
        break missingId;
      }

      id = ResourceIds.btnWeight;
      TextView btnWeight = ViewBindings.findChildViewById(rootView, id);
      if (btnWeight == null) {
        break missingId;
      }

      id = ResourceIds.edFirstName;
      EditText edFirstName = ViewBindings.findChildViewById(rootView, id);
      if (edFirstName == null) {
        break missingId;
      }

      id = ResourceIds.edHeight;
      TextView edHeight = ViewBindings.findChildViewById(rootView, id);
      if (edHeight == null) {
        break missingId;
      }

      id = ResourceIds.edLastName;
      EditText edLastName = ViewBindings.findChildViewById(rootView, id);
      if (edLastName == null) {
        break missingId;
      }

      id = ResourceIds.edLocation;
      EditText edLocation = ViewBindings.findChildViewById(rootView, id);
      if (edLocation == null) {
        break missingId;
      }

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

      id = ResourceIds.llFirstName;
      LinearLayout llFirstName = ViewBindings.findChildViewById(rootView, id);
      if (llFirstName == null) {
        break missingId;
      }

      id = ResourceIds.llHeightName;
      LinearLayout llHeightName = ViewBindings.findChildViewById(rootView, id);
      if (llHeightName == null) {
        break missingId;
      }

      id = ResourceIds.llLastName;
      LinearLayout llLastName = ViewBindings.findChildViewById(rootView, id);
      if (llLastName == null) {
        break missingId;
      }

      id = ResourceIds.llLocationName;
      LinearLayout llLocationName = ViewBindings.findChildViewById(rootView, id);
      if (llLocationName == null) {
        break missingId;
      }

      id = ResourceIds.llProfileInfo;
      LinearLayout llProfileInfo = ViewBindings.findChildViewById(rootView, id);
      if (llProfileInfo == null) {
        break missingId;
      }

      id = ResourceIds.llProfiles;
      LinearLayout llProfiles = ViewBindings.findChildViewById(rootView, id);
      if (llProfiles == null) {
        break missingId;
      }

      id = ResourceIds.llWeightName;
      LinearLayout llWeightName = ViewBindings.findChildViewById(rootView, id);
      if (llWeightName == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvBirth;
      TextView tvBirth = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth == null) {
        break missingId;
      }

      id = ResourceIds.tvDateOfBirthTitle;
      TextView tvDateOfBirthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDateOfBirthTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvFirstNameTitle;
      TextView tvFirstNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstNameTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = ResourceIds.tvHeightTitle;
      TextView tvHeightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeightTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvLastNameTitle;
      TextView tvLastNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLastNameTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvProfileID;
      TextView tvProfileID = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileID == null) {
        break missingId;
      }

      id = ResourceIds.tvSubjectIdRulesDescription;
      TextView tvSubjectIdRulesDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectIdRulesDescription == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvWeightTitle;
      TextView tvWeightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeightTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvgenderTitle;
      TextView tvgenderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvgenderTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all 31 lookups succeed. A root of any other
      // class fails here with ClassCastException.
      return new ActivityRegSubjectIdBinding((LinearLayout) rootView, btBirth, btGender,
          btnRegister, btnUnitH, btnUnitW, btnWeight, edFirstName, edHeight, edLastName, edLocation,
          etSubjectId, llCustomSubjectid, llFirstName, llHeightName, llLastName, llLocationName,
          llProfileInfo, llProfiles, llWeightName, titleBar, tvBirth, tvDateOfBirthTitle,
          tvFirstNameTitle, tvGender, tvHeightTitle, tvLastNameTitle, tvProfileID,
          tvSubjectIdRulesDescription, tvTitle, tvWeightTitle, tvgenderTitle);
    }
    // Reached only through a break, so id is the first id that had no view. getResourceName gives
    // the full "package:type/entry" name and throws Resources.NotFoundException if the id is not a
    // known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the readable resource name instead of the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
