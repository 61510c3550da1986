/*
 * Gives a typed reference to a layout made of a single EditText, so the root and its only field
 * are the same view and no child lookup is needed. Both inflate overloads feed bind, which checks
 * the root and wraps it.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import app.resources2.Ids;

public final class CustomSubjectidItemEditNumberViewBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText edIDCMSubject;

  private CustomSubjectidItemEditNumberViewBinding(@NonNull EditText rootView,
      @NonNull EditText edIDCMSubject) {
    this.rootView = rootView;
    this.edIDCMSubject = edIDCMSubject;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSubjectidItemEditNumberViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSubjectidItemEditNumberViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(Ids.custom_subjectid_item_edit_number_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSubjectidItemEditNumberViewBinding bind(@NonNull View rootView) {
    // With no lookups there is no missing-id path. A null root is the only case rejected here, and
    // the message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here. When the cast passes, getRoot()
    // and edIDCMSubject return one object.
    EditText edIDCMSubject = (EditText) rootView;

    return new CustomSubjectidItemEditNumberViewBinding((EditText) rootView, edIDCMSubject);
  }
}
