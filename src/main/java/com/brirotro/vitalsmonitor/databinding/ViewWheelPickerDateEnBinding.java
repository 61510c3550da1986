/*
 * Backs a three-column date picker layout in which day, month and year are each a TextView label
 * paired with a NumberWheelView, under a LinearLayout root. Both inflate overloads end in bind,
 * which looks up the six children label-then-wheel for day, month and year in turn, and throws at
 * the first one absent. A returned binding has all six fields set and stays tied to the one view
 * tree passed to bind.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ViewWheelPickerDateEnBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView wheelPickerDateDayLabel;

  /**
   * NumberWheelView comes from the imported wheelview library; the binding only holds the
   * reference and configures nothing.
   */
  public final NumberWheelView wheelPickerDateDayWheel;

  public final TextView wheelPickerDateMonthLabel;

  public final NumberWheelView wheelPickerDateMonthWheel;

  public final TextView wheelPickerDateYearLabel;

  public final NumberWheelView wheelPickerDateYearWheel;

  private ViewWheelPickerDateEnBinding(LinearLayout rootView,
      TextView wheelPickerDateDayLabel, NumberWheelView wheelPickerDateDayWheel,
      TextView wheelPickerDateMonthLabel,
      NumberWheelView wheelPickerDateMonthWheel,
      TextView wheelPickerDateYearLabel,
      NumberWheelView wheelPickerDateYearWheel) {
    this.rootView = rootView;
    this.wheelPickerDateDayLabel = wheelPickerDateDayLabel;
    this.wheelPickerDateDayWheel = wheelPickerDateDayWheel;
    this.wheelPickerDateMonthLabel = wheelPickerDateMonthLabel;
    this.wheelPickerDateMonthWheel = wheelPickerDateMonthWheel;
    this.wheelPickerDateYearLabel = wheelPickerDateYearLabel;
    this.wheelPickerDateYearWheel = wheelPickerDateYearWheel;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewWheelPickerDateEnBinding inflate(LayoutInflater inflater) {
    // No parent means no container layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  public static ViewWheelPickerDateEnBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the picker root; with attachToParent true, a null
    // parent fails at addView.
    View root = inflater.inflate(Ids.view_wheel_picker_date_en, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewWheelPickerDateEnBinding bind(View rootView) {
    int id;
    // id is set before each of the six lookups, so the exception names whichever was not found
    // first. For example, with the day label and day wheel found but the month label missing, it
    // names wheel_picker_date_month_label.
    missingId: {
      id = ResourceIds.wheel_picker_date_day_label;
      TextView wheelPickerDateDayLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerDateDayLabel == null) {
        break missingId;
      }

      id = ResourceIds.wheel_picker_date_day_wheel;
      // A view under this id that is not a NumberWheelView throws ClassCastException here, not the
      // missing-view exception.
      NumberWheelView wheelPickerDateDayWheel = (NumberWheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerDateDayWheel == null) {
        break missingId;
      }

      id = ResourceIds.wheel_picker_date_month_label;
      TextView wheelPickerDateMonthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerDateMonthLabel == null) {
        break missingId;
      }

      id = ResourceIds.wheel_picker_date_month_wheel;
      NumberWheelView wheelPickerDateMonthWheel = (NumberWheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerDateMonthWheel == null) {
        break missingId;
      }

      id = ResourceIds.wheel_picker_date_year_label;
      TextView wheelPickerDateYearLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerDateYearLabel == null) {
        break missingId;
      }

      id = ResourceIds.wheel_picker_date_year_wheel;
      NumberWheelView wheelPickerDateYearWheel = (NumberWheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerDateYearWheel == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root cast needs a LinearLayout.
      return new ViewWheelPickerDateEnBinding((LinearLayout) rootView, wheelPickerDateDayLabel,
          wheelPickerDateDayWheel, wheelPickerDateMonthLabel, wheelPickerDateMonthWheel,
          wheelPickerDateYearLabel, wheelPickerDateYearWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
