/*
 * Binds a LinearLayout-rooted layout of fifteen required views to typed fields: a Button, two
 * plain Views, two nested LinearLayouts, a SwitchCompat, a CustomToolbar and eight TextViews.
 * inflate builds the tree from the layout resource and hands it to bind, which resolves each view
 * by id in declaration order. The binding is constructed only once all fifteen are found. Any
 * missing view aborts with a NullPointerException naming it, so a layout edit that drops or
 * renames one of these ids makes bind throw for this layout.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityBackgroundPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBgSet;

  /**
   * Declared as plain View, so only View methods are available on l0 without a cast, and the
   * layout may use any view type for this id.
   */
  @NonNull
  public final View l0;

  @NonNull
  public final View l1;

  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final LinearLayout llPowerOpti;

  /**
   * The layout element with this id must be SwitchCompat or a subclass for the typed lookup in
   * bind to succeed; a platform Switch would not match.
   */
  @NonNull
  public final SwitchCompat swPowerOpt;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvBgPermission;

  @NonNull
  public final TextView tvBgPermissionBg;

  @NonNull
  public final TextView tvBgPermissionBgDetail;

  @NonNull
  public final TextView tvBgPermissionPowOpti;

  @NonNull
  public final TextView tvBgPermissionPowOptiDetail;

  @NonNull
  public final TextView tvState;

  /**
   * Parameters arrive in the same order bind resolves them, which is alphabetical by field name.
   * Adding a view means updating the fields, this constructor, the lookup sequence and the
   * constructor call together.
   */
  private ActivityBackgroundPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBgSet, @NonNull View l0, @NonNull View l1, @NonNull LinearLayout llBg,
      @NonNull LinearLayout llPowerOpti, @NonNull SwitchCompat swPowerOpt,
      @NonNull TextView textView7, @NonNull TextView textView9, @NonNull CustomToolbar titleBar,
      @NonNull TextView tvBgPermission, @NonNull TextView tvBgPermissionBg,
      @NonNull TextView tvBgPermissionBgDetail, @NonNull TextView tvBgPermissionPowOpti,
      @NonNull TextView tvBgPermissionPowOptiDetail, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.btnBgSet = btnBgSet;
    this.l0 = l0;
    this.l1 = l1;
    this.llBg = llBg;
    this.llPowerOpti = llPowerOpti;
    this.swPowerOpt = swPowerOpt;
    this.textView7 = textView7;
    this.textView9 = textView9;
    this.titleBar = titleBar;
    this.tvBgPermission = tvBgPermission;
    this.tvBgPermissionBg = tvBgPermissionBg;
    this.tvBgPermissionBgDetail = tvBgPermissionBgDetail;
    this.tvBgPermissionPowOpti = tvBgPermissionPowOpti;
    this.tvBgPermissionPowOptiDetail = tvBgPermissionPowOptiDetail;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackgroundPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is unattached and addView runs later; attachToParent true needs a non-null parent.
    View root = inflater.inflate(Ids.activityBackgroundPermission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackgroundPermissionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // With fifteen sequential checks, only the first absent id is reported. If both l1 and tvState
    // are missing, the message names l1, and tvState surfaces only after l1 is restored.
    missingId: {
      id = ResourceIds.btnBgSet;
      Button btnBgSet = ViewBindings.findChildViewById(rootView, id);
      if (btnBgSet == null) {
        break missingId;
      }

      id = ResourceIds.l0;
      View l0 = ViewBindings.findChildViewById(rootView, id);
      if (l0 == null) {
        break missingId;
      }

      id = ResourceIds.l1;
      View l1 = ViewBindings.findChildViewById(rootView, id);
      if (l1 == null) {
        break missingId;
      }

      // llBg and llPowerOpti are found by id anywhere below the root, because findChildViewById
      // searches each child's subtree, so they need not be direct children of the root.
      id = ResourceIds.llBg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = ResourceIds.llPowerOpti;
      LinearLayout llPowerOpti = ViewBindings.findChildViewById(rootView, id);
      if (llPowerOpti == null) {
        break missingId;
      }

      id = ResourceIds.swPowerOpt;
      SwitchCompat swPowerOpt = ViewBindings.findChildViewById(rootView, id);
      if (swPowerOpt == null) {
        break missingId;
      }

      id = ResourceIds.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = ResourceIds.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvBgPermission;
      TextView tvBgPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvBgPermission == null) {
        break missingId;
      }

      id = ResourceIds.tvBgPermissionBg;
      TextView tvBgPermissionBg = ViewBindings.findChildViewById(rootView, id);
      if (tvBgPermissionBg == null) {
        break missingId;
      }

      id = ResourceIds.tvBgPermissionBgDetail;
      TextView tvBgPermissionBgDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvBgPermissionBgDetail == null) {
        break missingId;
      }

      id = ResourceIds.tvBgPermissionPowOpti;
      TextView tvBgPermissionPowOpti = ViewBindings.findChildViewById(rootView, id);
      if (tvBgPermissionPowOpti == null) {
        break missingId;
      }

      id = ResourceIds.tvBgPermissionPowOptiDetail;
      TextView tvBgPermissionPowOptiDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvBgPermissionPowOptiDetail == null) {
        break missingId;
      }

      id = ResourceIds.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; every argument here has already passed its null
      // check.
      return new ActivityBackgroundPermissionBinding((LinearLayout) rootView, btnBgSet, l0, l1,
          llBg, llPowerOpti, swPowerOpt, textView7, textView9, titleBar, tvBgPermission,
          tvBgPermissionBg, tvBgPermissionBgDetail, tvBgPermissionPowOpti,
          tvBgPermissionPowOptiDetail, tvState);
    }
    // id holds whichever resource id failed, and getResourceName turns it into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
