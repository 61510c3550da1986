/*
 * Gives typed access to the views of a screen layout whose root is a ConstraintLayout, including a
 * CustomToolbar title bar. Callers reach bind through either inflate overload or by passing an
 * already inflated root. bind checks seven children in a fixed order before building the object.
 * The first missing child ends binding with a NullPointerException that names it.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityTermsConditionsBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its ConstraintLayout type. The cast in bind is what makes that
   * type hold.
   */
  private final ConstraintLayout rootView;

  public final Button btnProceed;

  public final CheckBox cbPrivacy;

  public final CheckBox cbTerms;

  public final LinearLayout ll;

  public final CustomToolbar titleBar;

  public final TextView tvPrivacy;

  public final TextView tvTerms;

  private ActivityTermsConditionsBinding(ConstraintLayout rootView,
      Button btnProceed, CheckBox cbPrivacy, CheckBox cbTerms,
      LinearLayout ll, CustomToolbar titleBar, TextView tvPrivacy,
      TextView tvTerms) {
    this.rootView = rootView;
    this.btnProceed = btnProceed;
    this.cbPrivacy = cbPrivacy;
    this.cbTerms = cbTerms;
    this.ll = ll;
    this.titleBar = titleBar;
    this.tvPrivacy = tvPrivacy;
    this.tvTerms = tvTerms;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityTermsConditionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTermsConditionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView means the returned root is always the layout itself,
    // never the parent. A null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(Ids.activityTermsConditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout passes every lookup but then fails at the cast with
   * ClassCastException.
   */
  public static ActivityTermsConditionsBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // For example, if btnProceed and cbPrivacy exist but cbTerms does not, the break leaves id
      // at ResourceIds.cbTerms, and ll, titleBar and the two text views are not searched.
      id = ResourceIds.btnProceed;
      Button btnProceed = ViewBindings.findChildViewById(rootView, id);
      if (btnProceed == null) {
        break missingId;
      }

      id = ResourceIds.cbPrivacy;
      CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
        break missingId;
      }

      id = ResourceIds.cbTerms;
      CheckBox cbTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbTerms == null) {
        break missingId;
      }

      id = ResourceIds.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = ResourceIds.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      return new ActivityTermsConditionsBinding((ConstraintLayout) rootView, btnProceed, cbPrivacy,
          cbTerms, ll, titleBar, tvPrivacy, tvTerms);
    }
    // Only a break reaches here, so id is always the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
