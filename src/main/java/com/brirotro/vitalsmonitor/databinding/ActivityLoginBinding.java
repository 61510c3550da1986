/*
 * Binds the views of the layout referenced by Ids.activityLogin, among them the EditText
 * etOrganizationId, the CheckBox cbPrivacy and the Button btnNext, to typed final fields. inflate
 * inflates the layout and passes its root to bind, and bind may also be used on a view inflated
 * elsewhere. bind requires all six views and throws on the first id it cannot find, so callers can
 * use any field without a null check.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.Ids;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The root that getRoot returns. bind casts the inflated view to LinearLayout, so the layout
   * root must be one.
   */
  private final LinearLayout rootView;

  public final Button btnNext;

  public final CheckBox cbPrivacy;

  public final EditText etOrganizationId;

  public final LinearLayout llViewPage;

  public final TextView tvNoProjectID;

  public final TextView tvPrivacy;

  private ActivityLoginBinding(LinearLayout rootView, Button btnNext,
      CheckBox cbPrivacy, EditText etOrganizationId,
      LinearLayout llViewPage, TextView tvNoProjectID,
      TextView tvPrivacy) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cbPrivacy = cbPrivacy;
    this.etOrganizationId = etOrganizationId;
    this.llViewPage = llViewPage;
    this.tvNoProjectID = tvNoProjectID;
    this.tvPrivacy = tvPrivacy;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    // Gives a detached root with no parent and no parent layout params.
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself here. The addView that follows does it only on request,
    // and then parent must be non-null.
    View root = inflater.inflate(Ids.activityLogin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, each storing its id first, so a null result breaks out with id
   * naming the view that is absent. Only when all six are found is the binding built.
   */
  public static ActivityLoginBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.btnNext;
      Button btnNext = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = ResourceIds.cbPrivacy;
      // A view with this id whose type differs fails the unchecked cast with a ClassCastException,
      // not the missing-view error.
      CheckBox cbPrivacy = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
        break missingId;
      }

      id = ResourceIds.etOrganizationId;
      EditText etOrganizationId = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etOrganizationId == null) {
        break missingId;
      }

      id = ResourceIds.llViewPage;
      LinearLayout llViewPage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llViewPage == null) {
        break missingId;
      }

      id = ResourceIds.tvNoProjectID;
      TextView tvNoProjectID = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoProjectID == null) {
        break missingId;
      }

      id = ResourceIds.tvPrivacy;
      TextView tvPrivacy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, btnNext, cbPrivacy, etOrganizationId,
          llViewPage, tvNoProjectID, tvPrivacy);
    }
    // The numeric id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
