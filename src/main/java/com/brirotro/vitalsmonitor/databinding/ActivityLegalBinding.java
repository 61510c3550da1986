/*
 * Binds the views of the layout referenced by Ids.activityLegal to typed final fields. inflate
 * inflates that layout and passes its root to bind, and callers may also call bind on their own
 * inflated view. bind looks up the five required views by id and throws on the first one that
 * cannot be found, so a binding that is returned never has a null field.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.Ids;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLegalBinding implements ViewBinding {
  /**
   * bind casts the layout root to RelativeLayout unchecked, and getRoot hands that same instance
   * back.
   */
  private final RelativeLayout rootView;

  public final CustomToolbar titleBar;

  public final TextView tvDatauseonly;

  public final TextView tvPrivacyPolicy;

  public final TextView tvTermsAndConditions;

  public final TextView tvTitle;

  private ActivityLegalBinding(RelativeLayout rootView, CustomToolbar titleBar,
      TextView tvDatauseonly, TextView tvPrivacyPolicy,
      TextView tvTermsAndConditions, TextView tvTitle) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvDatauseonly = tvDatauseonly;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTermsAndConditions = tvTermsAndConditions;
    this.tvTitle = tvTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityLegalBinding inflate(LayoutInflater inflater) {
    // A null parent with no attach returns a detached root that has no parent layout params.
    return inflate(inflater, null, false);
  }

  public static ActivityLegalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the addView below is the only way the root joins parent.
    // With attachToParent true and a null parent, that call throws.
    View root = inflater.inflate(Ids.activityLegal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block acts as a single exit for failures. Every null lookup breaks out with id
   * still set to the id just tried, and only a full run reaches the constructor call.
   */
  public static ActivityLegalBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = (CustomToolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvDatauseonly;
      TextView tvDatauseonly = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDatauseonly == null) {
        break missingId;
      }

      id = ResourceIds.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = ResourceIds.tvTermsAndConditions;
      TextView tvTermsAndConditions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndConditions == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityLegalBinding((RelativeLayout) rootView, titleBar, tvDatauseonly,
          tvPrivacyPolicy, tvTermsAndConditions, tvTitle);
    }
    // The failing id is resolved to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
