/*
 * Wraps the add-new-patient content layout, exposing only its LinearLayout root and performing no
 * child lookups.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class PopViewContentAddNewPatientBinding implements ViewBinding {
  private final LinearLayout rootView;

  private PopViewContentAddNewPatientBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopViewContentAddNewPatientBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PopViewContentAddNewPatientBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(Ids.pop_view_content_add_new_patient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopViewContentAddNewPatientBinding bind(View rootView) {
    // This is the only check, since no children are looked up; a null root fails here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root passed in is not a LinearLayout.
    return new PopViewContentAddNewPatientBinding((LinearLayout) rootView);
  }
}
