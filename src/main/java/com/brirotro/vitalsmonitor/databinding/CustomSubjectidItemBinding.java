/*
 * Gives typed references to a small layout whose root is a LinearLayout holding a site control, a
 * text field and a label. Both inflate overloads end in bind, which looks up three children by id
 * and throws if any is missing, so every returned instance has all fields set.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class CustomSubjectidItemBinding implements ViewBinding {
  /**
   * The same object as llCustomSubjectid, because bind stores the received root in both fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSite;

  @NonNull
  public final EditText edIDCMSubject;

  @NonNull
  public final LinearLayout llCustomSubjectid;

  @NonNull
  public final TextView tvSite;

  private CustomSubjectidItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnSite,
      @NonNull EditText edIDCMSubject, @NonNull LinearLayout llCustomSubjectid,
      @NonNull TextView tvSite) {
    this.rootView = rootView;
    this.btnSite = btnSite;
    this.edIDCMSubject = edIDCMSubject;
    this.llCustomSubjectid = llCustomSubjectid;
    this.tvSite = tvSite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSubjectidItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSubjectidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only shapes the root's layout params. Attaching, if asked for, is done by
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(Ids.custom_subjectid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSubjectidItemBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // id always holds the last id searched, so a break leads to a message naming that view.
    missingId: {
      id = ResourceIds.btnSite;
      LinearLayout btnSite = ViewBindings.findChildViewById(rootView, id);
      if (btnSite == null) {
        break missingId;
      }

      id = ResourceIds.edIDCMSubject;
      // Any EditText subclass under this id passes; another view class fails this assignment with
      // ClassCastException.
      EditText edIDCMSubject = ViewBindings.findChildViewById(rootView, id);
      if (edIDCMSubject == null) {
        break missingId;
      }

      // No lookup is done for llCustomSubjectid, because the root itself fills it, so getRoot()
      // and llCustomSubjectid return one object. A root that is not a LinearLayout throws
      // ClassCastException here, after btnSite and edIDCMSubject have already been found.
      LinearLayout llCustomSubjectid = (LinearLayout) rootView;

      id = ResourceIds.tvSite;
      TextView tvSite = ViewBindings.findChildViewById(rootView, id);
      if (tvSite == null) {
        break missingId;
      }

      return new CustomSubjectidItemBinding((LinearLayout) rootView, btnSite, edIDCMSubject,
          llCustomSubjectid, tvSite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
