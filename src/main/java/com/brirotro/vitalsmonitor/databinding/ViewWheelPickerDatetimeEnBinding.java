/*
 * Binds a date-and-time picker made of a MyDateWheelLayout and a TimeWheelLayout under a
 * LinearLayout root. Both inflate overloads end in bind, which finds the date part first, then the
 * time part, and throws naming the first one absent.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.brirotro.vitalsmonitor.view.selector.MyDateWheelLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ViewWheelPickerDatetimeEnBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MyDateWheelLayout wheelPickerDateWheel;

  public final TimeWheelLayout wheelPickerTimeWheel;

  private ViewWheelPickerDatetimeEnBinding(LinearLayout rootView,
      MyDateWheelLayout wheelPickerDateWheel,
      TimeWheelLayout wheelPickerTimeWheel) {
    this.rootView = rootView;
    this.wheelPickerDateWheel = wheelPickerDateWheel;
    this.wheelPickerTimeWheel = wheelPickerTimeWheel;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewWheelPickerDatetimeEnBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewWheelPickerDatetimeEnBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false returns the picker root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(Ids.view_wheel_picker_datetime_en, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewWheelPickerDatetimeEnBinding bind(View rootView) {
    int id;
    missingId: {
      // If the date wheel is found but the time wheel is not, id is left as
      // wheel_picker_time_wheel for the message.
      id = ResourceIds.wheel_picker_date_wheel;
      // A view of another class under this id throws ClassCastException instead of the
      // missing-view exception.
      MyDateWheelLayout wheelPickerDateWheel = (MyDateWheelLayout) ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerDateWheel == null) {
        break missingId;
      }

      id = ResourceIds.wheel_picker_time_wheel;
      TimeWheelLayout wheelPickerTimeWheel = (TimeWheelLayout) ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerTimeWheel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ViewWheelPickerDatetimeEnBinding((LinearLayout) rootView, wheelPickerDateWheel,
          wheelPickerTimeWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
