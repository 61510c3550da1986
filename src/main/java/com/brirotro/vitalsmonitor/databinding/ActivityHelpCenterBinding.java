/*
 * Holds typed references to the help center screen's views: a RelativeLayout root with two
 * LinearLayout groups, five RelativeLayout rows, seven TextView titles, a CustomToolbar and a
 * plain spacer View. An instance comes either from inflate, which builds the tree from the layout
 * resource and then hands it to bind, or from bind called directly on a tree that already exists.
 * bind looks up all sixteen children in a fixed order and only constructs the object once every
 * one is found, so each public field is non-null for the life of the instance.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirotro.baselibrary.view.CustomToolbar;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class ActivityHelpCenterBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the same View object that was passed to
   * bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llMultiPatch;

  @NonNull
  public final LinearLayout llTemPatch;

  @NonNull
  public final RelativeLayout rlMultiPatchVideo1;

  @NonNull
  public final RelativeLayout rlMultiPatchVideo2;

  @NonNull
  public final RelativeLayout rlTemPatchVideo1;

  @NonNull
  public final RelativeLayout rlTemPatchVideo2;

  @NonNull
  public final RelativeLayout rlTemPatchVideo3;

  @NonNull
  public final TextView temPatchViceosTitle;

  @NonNull
  public final CustomToolbar titleBar;

  @NonNull
  public final TextView tvMultiVitalPatchViceosTitle;

  @NonNull
  public final TextView tvMutiPatchVideo1Title;

  @NonNull
  public final TextView tvMutiPatchVideo2Title;

  @NonNull
  public final TextView tvTemPatchVideo1Title;

  @NonNull
  public final TextView tvTemPatchVideo2Title;

  @NonNull
  public final TextView tvTemPatchVideo3Title;

  @NonNull
  public final View viewMargin;

  /**
   * Private so that bind is the only way to obtain an instance; it stores the arguments without
   * checking them, relying on bind having already rejected every null lookup.
   */
  private ActivityHelpCenterBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llMultiPatch, @NonNull LinearLayout llTemPatch,
      @NonNull RelativeLayout rlMultiPatchVideo1, @NonNull RelativeLayout rlMultiPatchVideo2,
      @NonNull RelativeLayout rlTemPatchVideo1, @NonNull RelativeLayout rlTemPatchVideo2,
      @NonNull RelativeLayout rlTemPatchVideo3, @NonNull TextView temPatchViceosTitle,
      @NonNull CustomToolbar titleBar, @NonNull TextView tvMultiVitalPatchViceosTitle,
      @NonNull TextView tvMutiPatchVideo1Title, @NonNull TextView tvMutiPatchVideo2Title,
      @NonNull TextView tvTemPatchVideo1Title, @NonNull TextView tvTemPatchVideo2Title,
      @NonNull TextView tvTemPatchVideo3Title, @NonNull View viewMargin) {
    this.rootView = rootView;
    this.llMultiPatch = llMultiPatch;
    this.llTemPatch = llTemPatch;
    this.rlMultiPatchVideo1 = rlMultiPatchVideo1;
    this.rlMultiPatchVideo2 = rlMultiPatchVideo2;
    this.rlTemPatchVideo1 = rlTemPatchVideo1;
    this.rlTemPatchVideo2 = rlTemPatchVideo2;
    this.rlTemPatchVideo3 = rlTemPatchVideo3;
    this.temPatchViceosTitle = temPatchViceosTitle;
    this.titleBar = titleBar;
    this.tvMultiVitalPatchViceosTitle = tvMultiVitalPatchViceosTitle;
    this.tvMutiPatchVideo1Title = tvMutiPatchVideo1Title;
    this.tvMutiPatchVideo2Title = tvMutiPatchVideo2Title;
    this.tvTemPatchVideo1Title = tvTemPatchVideo1Title;
    this.tvTemPatchVideo2Title = tvTemPatchVideo2Title;
    this.tvTemPatchVideo3Title = tvTemPatchVideo3Title;
    this.viewMargin = viewMargin;
  }

  /**
   * Returns the root of the bound tree; the child fields all sit below this view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflated root receives no layout parameters from a container, and nothing
   * is attached.
   */
  @NonNull
  public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent only supplies layout parameters, and
    // attaching is done separately below so that bind always receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(Ids.activityHelpCenter, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    // The freshly inflated tree goes through exactly the same checks as a tree passed to bind by a
    // caller.
    return bind(root);
  }

  /**
   * Lookups search below rootView, not rootView itself, and their order decides which id is
   * reported when several views are missing.
   */
  @NonNull
  public static ActivityHelpCenterBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // id is assigned before each lookup so that after a break it still names the view that
      // failed; for example, if both LinearLayouts are found but rlMultiPatchVideo1 is not, id
      // holds ResourceIds.rlMultiPatchVideo1 when control leaves the block.
      id = ResourceIds.llMultiPatch;
      LinearLayout llMultiPatch = ViewBindings.findChildViewById(rootView, id);
      if (llMultiPatch == null) {
        break missingId;
      }

      id = ResourceIds.llTemPatch;
      LinearLayout llTemPatch = ViewBindings.findChildViewById(rootView, id);
      if (llTemPatch == null) {
        break missingId;
      }

      id = ResourceIds.rlMultiPatchVideo1;
      RelativeLayout rlMultiPatchVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (rlMultiPatchVideo1 == null) {
        break missingId;
      }

      id = ResourceIds.rlMultiPatchVideo2;
      RelativeLayout rlMultiPatchVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (rlMultiPatchVideo2 == null) {
        break missingId;
      }

      id = ResourceIds.rlTemPatchVideo1;
      RelativeLayout rlTemPatchVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (rlTemPatchVideo1 == null) {
        break missingId;
      }

      id = ResourceIds.rlTemPatchVideo2;
      RelativeLayout rlTemPatchVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (rlTemPatchVideo2 == null) {
        break missingId;
      }

      id = ResourceIds.rlTemPatchVideo3;
      RelativeLayout rlTemPatchVideo3 = ViewBindings.findChildViewById(rootView, id);
      if (rlTemPatchVideo3 == null) {
        break missingId;
      }

      id = ResourceIds.temPatchViceosTitle;
      TextView temPatchViceosTitle = ViewBindings.findChildViewById(rootView, id);
      if (temPatchViceosTitle == null) {
        break missingId;
      }

      // The toolbar is looked up as CustomToolbar, so the layout entry with this id must be that
      // type for the assignment to succeed.
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ResourceIds.tvMultiVitalPatchViceosTitle;
      TextView tvMultiVitalPatchViceosTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiVitalPatchViceosTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvMutiPatchVideo1Title;
      TextView tvMutiPatchVideo1Title = ViewBindings.findChildViewById(rootView, id);
      if (tvMutiPatchVideo1Title == null) {
        break missingId;
      }

      id = ResourceIds.tvMutiPatchVideo2Title;
      TextView tvMutiPatchVideo2Title = ViewBindings.findChildViewById(rootView, id);
      if (tvMutiPatchVideo2Title == null) {
        break missingId;
      }

      id = ResourceIds.tvTemPatchVideo1Title;
      TextView tvTemPatchVideo1Title = ViewBindings.findChildViewById(rootView, id);
      if (tvTemPatchVideo1Title == null) {
        break missingId;
      }

      id = ResourceIds.tvTemPatchVideo2Title;
      TextView tvTemPatchVideo2Title = ViewBindings.findChildViewById(rootView, id);
      if (tvTemPatchVideo2Title == null) {
        break missingId;
      }

      id = ResourceIds.tvTemPatchVideo3Title;
      TextView tvTemPatchVideo3Title = ViewBindings.findChildViewById(rootView, id);
      if (tvTemPatchVideo3Title == null) {
        break missingId;
      }

      id = ResourceIds.viewMargin;
      View viewMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewMargin == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast still throws a
      // ClassCastException if rootView is not a RelativeLayout.
      return new ActivityHelpCenterBinding((RelativeLayout) rootView, llMultiPatch, llTemPatch,
          rlMultiPatchVideo1, rlMultiPatchVideo2, rlTemPatchVideo1, rlTemPatchVideo2,
          rlTemPatchVideo3, temPatchViceosTitle, titleBar, tvMultiVitalPatchViceosTitle,
          tvMutiPatchVideo1Title, tvMutiPatchVideo2Title, tvTemPatchVideo1Title,
          tvTemPatchVideo2Title, tvTemPatchVideo3Title, viewMargin);
    }
    // Control gets here only through a break, so id is the last id tried; getResourceName turns it
    // into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
