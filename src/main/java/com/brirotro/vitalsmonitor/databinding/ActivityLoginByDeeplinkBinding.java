/*
 * Gives callers typed access to the eight required child views of the deeplink login screen.
 * Either inflate overload builds the view tree from Ids.activity_login_by_deeplink and passes its
 * root to bind. bind looks up each child by its ResourceIds entry and calls the private
 * constructor only after every lookup has returned a view. If any child is absent, bind throws and
 * no binding is created. The instance holds nothing but these final references, set once in the
 * constructor.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;
import com.brirotro.vitalsmonitor.view.MyInputView;

import app.resources2.Ids;
import app.resources2.ResourceIds;

public final class ActivityLoginByDeeplinkBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree, typed as ConstraintLayout because bind casts the view
   * it receives; getRoot hands back this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSignIn;

  @NonNull
  public final CheckBox cbPrivacy;

  /**
   * etOrganizationId and etUserId are both MyInputView, so only their resource ids in bind tell
   * them apart; a swapped id in the layout would bind the wrong field without any error.
   */
  @NonNull
  public final MyInputView etOrganizationId;

  @NonNull
  public final MyInputView etUserId;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvLoginTipDefault;

  @NonNull
  public final TextView tvPrivacy;

  /**
   * Only bind calls this, and only after all eight lookups succeeded, so every argument really is
   * non-null as annotated.
   */
  private ActivityLoginByDeeplinkBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSignIn,
      @NonNull CheckBox cbPrivacy, @NonNull MyInputView etOrganizationId,
      @NonNull MyInputView etUserId, @NonNull LinearLayout ll, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvLoginTipDefault, @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.btnSignIn = btnSignIn;
    this.cbPrivacy = cbPrivacy;
    this.etOrganizationId = etOrganizationId;
    this.etUserId = etUserId;
    this.ll = ll;
    this.titleBar = titleBar;
    this.tvLoginTipDefault = tvLoginTipDefault;
    this.tvPrivacy = tvPrivacy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginByDeeplinkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginByDeeplinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply the root's layout
    // params; the attach, if wanted, happens separately below.
    View root = inflater.inflate(Ids.activity_login_by_deeplink, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if a child is missing the exception is thrown after
      // the view is already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginByDeeplinkBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = ResourceIds.btnSignIn;
      Button btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = ResourceIds.cbPrivacy;
      CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
        break missingId;
      }

      id = ResourceIds.etOrganizationId;
      MyInputView etOrganizationId = ViewBindings.findChildViewById(rootView, id);
      if (etOrganizationId == null) {
        break missingId;
      }

      id = ResourceIds.etUserId;
      MyInputView etUserId = ViewBindings.findChildViewById(rootView, id);
      if (etUserId == null) {
        break missingId;
      }

      id = ResourceIds.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = ResourceIds.title_bar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvLoginTipDefault;
      TextView tvLoginTipDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTipDefault == null) {
        break missingId;
      }

      id = ResourceIds.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; a root of another class fails
      // here with ClassCastException.
      return new ActivityLoginByDeeplinkBinding((ConstraintLayout) rootView, btnSignIn, cbPrivacy,
          etOrganizationId, etUserId, ll, titleBar, tvLoginTipDefault, tvPrivacy);
    }
    // id still holds the value set just before the failed lookup, so a layout without tvPrivacy
    // produces "Missing required view with ID: " followed by tvPrivacy's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
