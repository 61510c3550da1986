/*
 * Binds the views of the activity_dct_settings layout to typed final fields, so callers reach them
 * without doing their own lookups. Both inflate methods build the view tree and hand its root to
 * bind. Callers that already hold a root can call bind directly. bind finds all twelve child views
 * by ID and builds the object only if every one is present; otherwise it throws, naming the first
 * missing ID. The root must be a LinearLayout, and getRoot returns it.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * Instances are immutable: every field is final and set once by the private constructor, which
 * only bind calls.
 */
public final class ActivityDctSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; every public field below is a view found beneath
   * this root.
   */
  private final LinearLayout rootView;

  /**
   * Typed only as View, so callers get just the View API (for example click listeners) unless they
   * cast.
   */
  public final View btnLog;

  /**
   * A CustomToolbar from the base library; bind rejects the layout if it is absent, like every
   * other field.
   */
  public final CustomToolbar titleBar;

  public final TextView tvAbout;

  public final TextView tvBPRecorde;

  public final TextView tvBackground;

  public final TextView tvDelAccount;

  public final TextView tvFirmware;

  public final TextView tvNewProfile;

  public final TextView tvNotiOptions;

  public final TextView tvProfile;

  public final TextView tvReport;

  public final TextView tvUserInfo;

  /**
   * Private so that objects only come from bind, which has already checked that none of these
   * arguments is null.
   */
  private ActivityDctSettingsBinding(LinearLayout rootView, View btnLog, CustomToolbar titleBar,
      TextView tvAbout, TextView tvBPRecorde, TextView tvBackground, TextView tvDelAccount,
      TextView tvFirmware, TextView tvNewProfile, TextView tvNotiOptions, TextView tvProfile,
      TextView tvReport, TextView tvUserInfo) {
    this.rootView = rootView;
    this.btnLog = btnLog;
    this.titleBar = titleBar;
    this.tvAbout = tvAbout;
    this.tvBPRecorde = tvBPRecorde;
    this.tvBackground = tvBackground;
    this.tvDelAccount = tvDelAccount;
    this.tvFirmware = tvFirmware;
    this.tvNewProfile = tvNewProfile;
    this.tvNotiOptions = tvNotiOptions;
    this.tvProfile = tvProfile;
    this.tvReport = tvReport;
    this.tvUserInfo = tvUserInfo;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  public static ActivityDctSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDctSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always passes false here so the inflater uses parent only to build layout parameters;
    // attaching is done by hand just below.
    View root = inflater.inflate(Ids.activity_dct_settings, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDctSettingsBinding bind(View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed.
    int id;
    // Any break leaves this block past the return and drops to the error code at its end. Lookups
    // run in field order, sorted by name with uppercase before lowercase, so the first missing one
    // is the one reported.
    missingId: {
      id = ResourceIds.btnLog;
      View btnLog = ViewBindings.findChildViewById(rootView, id);
      if (btnLog == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvAbout;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = ResourceIds.tvBPRecorde;
      TextView tvBPRecorde = ViewBindings.findChildViewById(rootView, id);
      if (tvBPRecorde == null) {
        break missingId;
      }

      id = ResourceIds.tvBackground;
      TextView tvBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvBackground == null) {
        break missingId;
      }

      id = ResourceIds.tvDelAccount;
      TextView tvDelAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDelAccount == null) {
        break missingId;
      }

      id = ResourceIds.tvFirmware;
      TextView tvFirmware = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmware == null) {
        break missingId;
      }

      id = ResourceIds.tvNewProfile;
      TextView tvNewProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvNewProfile == null) {
        break missingId;
      }

      id = ResourceIds.tvNotiOptions;
      TextView tvNotiOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvNotiOptions == null) {
        break missingId;
      }

      id = ResourceIds.tvProfile;
      TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      id = ResourceIds.tvReport;
      TextView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      id = ResourceIds.tvUserInfo;
      TextView tvUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when all
      // twelve children were found.
      return new ActivityDctSettingsBinding((LinearLayout) rootView, btnLog, titleBar, tvAbout,
          tvBPRecorde, tvBackground, tvDelAccount, tvFirmware, tvNewProfile, tvNotiOptions,
          tvProfile, tvReport, tvUserInfo);
    }
    // Turns the numeric ID into its full resource name for the message, for example the entry name
    // tvAbout if that view was the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
