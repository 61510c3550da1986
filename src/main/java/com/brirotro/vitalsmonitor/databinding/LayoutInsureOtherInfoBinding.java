/*
 * Binds layout_insure_other_info, whose root is a FrameLayout, and exposes nineteen of its
 * descendants as public final fields: two LinearLayouts, six EditTexts, one DecimalEditText, nine
 * TextViews and one plain View. Callers either inflate the layout through one of the two inflate
 * methods or wrap an existing tree with bind; both paths end in bind, which resolves every field
 * by ID before the private constructor runs. The fields never change after construction, so a
 * binding stays tied to the one view tree it was built from.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.vitalsmonitor.view.DecimalEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.vitalsmonitor.R;

public final class LayoutInsureOtherInfoBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot as a FrameLayout, the type bind casts it to.
   */
  private final FrameLayout rootView;

  public final LinearLayout btBirth;

  public final LinearLayout btGender;

  public final EditText edFirstName;

  public final EditText edHeight;

  public final EditText edJob;

  public final EditText edLastName;

  public final EditText edLocation;

  public final EditText edPhone;

  public final DecimalEditText edWeight;

  public final TextView tvBirth;

  public final TextView tvChangeTip;

  public final TextView tvFirstNameTitle;

  public final TextView tvGender;

  public final TextView tvHeightTitle;

  public final TextView tvLastNameTitle;

  public final TextView tvOccupationTitle;

  public final TextView tvPhoneNumberTitle;

  public final TextView tvWeightTitle;

  public final View viewNoClick;

  /**
   * Twenty positional parameters, most sharing a type, so the call in bind must keep this exact
   * order; a swapped pair of EditTexts or TextViews would compile and silently cross the fields.
   */
  private LayoutInsureOtherInfoBinding(FrameLayout rootView, LinearLayout btBirth,
      LinearLayout btGender, EditText edFirstName, EditText edHeight, EditText edJob,
      EditText edLastName, EditText edLocation, EditText edPhone, DecimalEditText edWeight,
      TextView tvBirth, TextView tvChangeTip, TextView tvFirstNameTitle, TextView tvGender,
      TextView tvHeightTitle, TextView tvLastNameTitle, TextView tvOccupationTitle,
      TextView tvPhoneNumberTitle, TextView tvWeightTitle, View viewNoClick) {
    this.rootView = rootView;
    this.btBirth = btBirth;
    this.btGender = btGender;
    this.edFirstName = edFirstName;
    this.edHeight = edHeight;
    this.edJob = edJob;
    this.edLastName = edLastName;
    this.edLocation = edLocation;
    this.edPhone = edPhone;
    this.edWeight = edWeight;
    this.tvBirth = tvBirth;
    this.tvChangeTip = tvChangeTip;
    this.tvFirstNameTitle = tvFirstNameTitle;
    this.tvGender = tvGender;
    this.tvHeightTitle = tvHeightTitle;
    this.tvLastNameTitle = tvLastNameTitle;
    this.tvOccupationTitle = tvOccupationTitle;
    this.tvPhoneNumberTitle = tvPhoneNumberTitle;
    this.tvWeightTitle = tvWeightTitle;
    this.viewNoClick = viewNoClick;
  }

  public static LayoutInsureOtherInfoBinding bind(View rootView) {
    // id always holds the ID of the lookup in progress, so when a lookup fails and breaks out of
    // the labeled block it names the missing view.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent view, so only that one is reported
      // even if several are missing.
      id = R.id.btBirth;
      LinearLayout btBirth = ViewBindings.findChildViewById(rootView, id);
      if (btBirth == null) {
        break missingId;
      }

      id = R.id.btGender;
      LinearLayout btGender = ViewBindings.findChildViewById(rootView, id);
      if (btGender == null) {
        break missingId;
      }

      id = R.id.edFirstName;
      EditText edFirstName = ViewBindings.findChildViewById(rootView, id);
      if (edFirstName == null) {
        break missingId;
      }

      id = R.id.edHeight;
      EditText edHeight = ViewBindings.findChildViewById(rootView, id);
      if (edHeight == null) {
        break missingId;
      }

      id = R.id.edJob;
      EditText edJob = ViewBindings.findChildViewById(rootView, id);
      if (edJob == null) {
        break missingId;
      }

      id = R.id.edLastName;
      EditText edLastName = ViewBindings.findChildViewById(rootView, id);
      if (edLastName == null) {
        break missingId;
      }

      id = R.id.edLocation;
      EditText edLocation = ViewBindings.findChildViewById(rootView, id);
      if (edLocation == null) {
        break missingId;
      }

      id = R.id.edPhone;
      EditText edPhone = ViewBindings.findChildViewById(rootView, id);
      if (edPhone == null) {
        break missingId;
      }

      id = R.id.edWeight;
      // The lookup's generic result is cast to DecimalEditText here, so a plain EditText under
      // this ID throws ClassCastException, not the missing-view error.
      DecimalEditText edWeight = ViewBindings.findChildViewById(rootView, id);
      if (edWeight == null) {
        break missingId;
      }

      id = R.id.tvBirth;
      TextView tvBirth = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth == null) {
        break missingId;
      }

      id = R.id.tvChangeTip;
      TextView tvChangeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTip == null) {
        break missingId;
      }

      id = R.id.tvFirstNameTitle;
      TextView tvFirstNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstNameTitle == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvHeightTitle;
      TextView tvHeightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeightTitle == null) {
        break missingId;
      }

      id = R.id.tvLastNameTitle;
      TextView tvLastNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLastNameTitle == null) {
        break missingId;
      }

      id = R.id.tvOccupationTitle;
      TextView tvOccupationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOccupationTitle == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumberTitle;
      TextView tvPhoneNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumberTitle == null) {
        break missingId;
      }

      id = R.id.tvWeightTitle;
      TextView tvWeightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeightTitle == null) {
        break missingId;
      }

      id = R.id.viewNoClick;
      // Typed as plain View, so any widget type with this ID is accepted.
      View viewNoClick = ViewBindings.findChildViewById(rootView, id);
      if (viewNoClick == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root cast throws ClassCastException
      // if the layout's root is not a FrameLayout.
      return new LayoutInsureOtherInfoBinding((FrameLayout) rootView, btBirth, btGender,
          edFirstName, edHeight, edJob, edLastName, edLocation, edPhone, edWeight, tvBirth,
          tvChangeTip, tvFirstNameTitle, tvGender, tvHeightTitle, tvLastNameTitle,
          tvOccupationTitle, tvPhoneNumberTitle, tvWeightTitle, viewNoClick);
    }
    // Example: a tree lacking tvChangeTip breaks out with id set to R.id.tvChangeTip, and the
    // message ends with that ID's resource name as returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LayoutInsureOtherInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutInsureOtherInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; adding happens below, and
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.layout_insure_other_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
