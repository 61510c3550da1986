/*
 * Binds the dlgview_time_range_picker layout: a ConstraintLayout root with four NumberPickers for
 * the start and end hour and minute. inflate creates the tree and passes it to bind. bind looks
 * the pickers up in the fixed order end hour, end minute, start hour, start minute, and builds the
 * instance only when all four exist. The first absent one is reported by resource name in the
 * exception.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.Ids;
import app.resources2.Layouts;

public final class DlgviewTimeRangePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker dpTimeEndH;

  @NonNull
  public final NumberPicker dpTimeEndM;

  @NonNull
  public final NumberPicker dpTimeStartH;

  @NonNull
  public final NumberPicker dpTimeStartM;

  /**
   * All four parameters are NumberPickers, so the compiler cannot catch a swapped argument; the
   * call in bind must keep this exact order.
   */
  private DlgviewTimeRangePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker dpTimeEndH, @NonNull NumberPicker dpTimeEndM,
      @NonNull NumberPicker dpTimeStartH, @NonNull NumberPicker dpTimeStartM) {
    this.rootView = rootView;
    this.dpTimeEndH = dpTimeEndH;
    this.dpTimeEndM = dpTimeEndM;
    this.dpTimeStartH = dpTimeStartH;
    this.dpTimeStartM = dpTimeStartM;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgviewTimeRangePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgviewTimeRangePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the explicit add below does, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(Layouts.dlgview_time_range_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgviewTimeRangePickerBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view; its ID is reported below.
    int id;
    missingId: {
      // The end pickers are searched before the start pickers. For example, with dpTimeEndH and
      // dpTimeEndM present but dpTimeStartH absent, id is Ids.dpTimeStartH at the break and
      // dpTimeStartM is never searched.
      id = Ids.dpTimeEndH;
      NumberPicker dpTimeEndH = ViewBindings.findChildViewById(rootView, id);
      if (dpTimeEndH == null) {
        break missingId;
      }

      id = Ids.dpTimeEndM;
      NumberPicker dpTimeEndM = ViewBindings.findChildViewById(rootView, id);
      if (dpTimeEndM == null) {
        break missingId;
      }

      id = Ids.dpTimeStartH;
      NumberPicker dpTimeStartH = ViewBindings.findChildViewById(rootView, id);
      if (dpTimeStartH == null) {
        break missingId;
      }

      id = Ids.dpTimeStartM;
      NumberPicker dpTimeStartM = ViewBindings.findChildViewById(rootView, id);
      if (dpTimeStartM == null) {
        break missingId;
      }

      // Argument order here mirrors the constructor, so each picker field is bound to its own ID.
      return new DlgviewTimeRangePickerBinding((ConstraintLayout) rootView, dpTimeEndH, dpTimeEndM,
          dpTimeStartH, dpTimeStartM);
    }
    // The message comes from the ID of the failing step, not from the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
