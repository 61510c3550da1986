/*
 * Exposes the content and info text views of the add-and-confirm-patient layout, under a
 * LinearLayout root. Both inflate overloads end in bind, which requires both views and throws
 * otherwise.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class PopViewContentAddConfirmPatientBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvContent;

  public final TextView tvInfo;

  private PopViewContentAddConfirmPatientBinding(LinearLayout rootView,
      TextView tvContent, TextView tvInfo) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvInfo = tvInfo;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopViewContentAddConfirmPatientBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so no container layout parameters apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static PopViewContentAddConfirmPatientBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind gets the inflated root; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(Ids.pop_view_content_add_confirm_patient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopViewContentAddConfirmPatientBinding bind(View rootView) {
    int id;
    // If tv_content is found and tv_info is not, id is left as the tv_info id and the exception
    // names it.
    missingId: {
      id = ResourceIds.tv_content;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = ResourceIds.tv_info;
      TextView tvInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a LinearLayout.
      return new PopViewContentAddConfirmPatientBinding((LinearLayout) rootView, tvContent, tvInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
