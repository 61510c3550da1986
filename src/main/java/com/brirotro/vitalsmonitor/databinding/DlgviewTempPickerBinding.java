/*
 * Binds the dlgview_temp_picker layout: a ConstraintLayout root holding two NumberPickers,
 * dpTempDecimal and dpTempInteger, and the TextView tvDlgTempUnit. inflate creates the tree and
 * hands it to bind. bind finds the three children by ID in that order and constructs the instance
 * only when all are present. A missing child ends in an exception that names its ID.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.Layouts;

public final class DlgviewTempPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * NumberPicker rather than TextView, so callers can use the picker API on it directly.
   */
  @NonNull
  public final NumberPicker dpTempDecimal;

  @NonNull
  public final NumberPicker dpTempInteger;

  @NonNull
  public final TextView tvDlgTempUnit;

  private DlgviewTempPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker dpTempDecimal, @NonNull NumberPicker dpTempInteger,
      @NonNull TextView tvDlgTempUnit) {
    this.rootView = rootView;
    this.dpTempDecimal = dpTempDecimal;
    this.dpTempInteger = dpTempInteger;
    this.tvDlgTempUnit = tvDlgTempUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgviewTempPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgviewTempPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching, if asked, is done by the addView below
    // and needs a non-null parent.
    View root = inflater.inflate(Layouts.dlgview_temp_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgviewTempPickerBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view; its ID is reported below.
    int id;
    missingId: {
      id = Ids.dpTempDecimal;
      // findChildViewById is generic over the target type, so a view with this ID that is not a
      // NumberPicker fails with ClassCastException on assignment, not with the missing-view
      // exception.
      NumberPicker dpTempDecimal = ViewBindings.findChildViewById(rootView, id);
      if (dpTempDecimal == null) {
        break missingId;
      }

      id = Ids.dpTempInteger;
      NumberPicker dpTempInteger = ViewBindings.findChildViewById(rootView, id);
      if (dpTempInteger == null) {
        break missingId;
      }

      // Reached only if both pickers were found; if this lookup fails, the message names
      // tvDlgTempUnit.
      id = Ids.tvDlgTempUnit;
      TextView tvDlgTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDlgTempUnit == null) {
        break missingId;
      }

      // The two NumberPicker arguments share a type, so their order must match the constructor's
      // parameters; the cast needs a ConstraintLayout root.
      return new DlgviewTempPickerBinding((ConstraintLayout) rootView, dpTempDecimal, dpTempInteger,
          tvDlgTempUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
